package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * ParallelAssignment é uma subclasse de AssignmentSolver que atribui os clientes aos depósitos em paralelo.
 * A urgência de cada cliente é a soma das diferenças entre o custo até cada depósito e o custo até o depósito mais próximo.
 * O cliente de maior urgência é atribuído ao depósito viável mais próximo.
 * 
 * @see AssignmentSolver
 */
public class ParallelAssignment extends AssignmentSolver {

	/**
	 * Used as "infinity" when looking for the smallest cost; a depot whose cost is 999999999 or
	 * higher is never picked as closest.
	 */
	public static  double BIG_NUMBER = 999999999;
	public static  double SMALL_NUMBER = 0.00;
	
	/** 
	 * Construtor de ParallelAssignment.
	 * @param input dados do MDVRP.
	 * @param clientList referência para lista de clientes.
	 * @param depotList referência para lista de depósitos.
	 */
	public ParallelAssignment(MDVRPdata input, ArrayList<Client> clientList, ArrayList<Depot> depotList) {
		super(input, clientList, depotList);
	}
	/**
	 * Define quais clientes são atendidos por cada depósito.
	 * <ul>
	 * <li>Calcula a urgência de todos os clientes não atendidos.</li>
	 * <li>Seleciona o cliente não atendido de urgência máxima.</li>
	 * <li>Atribui-o ao depósito mais próximo com capacidade para atendê-lo; se não houver, o cliente não é atendido.</li>
	 * <li>Move o cliente para a lista de atendidos e repete enquanto houver clientes não atendidos.</li>
	 * </ul>
	 */
	@Override
	public void searchAssignments (int thread){
		
		ArrayList<Client> A = new ArrayList<Client>(); //Lista dos clientes atendidos
		ArrayList<Client> NA = this.client4Today; //Lista dos clientes não-atendidos
		ArrayList<Depot> DNS = this.depot4Today; //Lista de depósitos ainda com espaço disponível
		ArrayList<Depot> DS = new ArrayList<Depot>(); //Lista de depósitos saturado
		
		
	 	//*************************iteração*************************
		while (!NA.isEmpty()) {
			for (Iterator iterator = NA.iterator(); iterator.hasNext();) {
				Client naClient =  (Client) iterator.next();
				naClient.setUrgency(getParallelUrgency(naClient, DNS)); 
			}
			while (!NA.isEmpty() && !DNS.isEmpty()) {
								
				Client clientMax = getClientWithMaxUrgency(NA);
				Depot closestAndFeasibleDepot = getClosestAndFeasibleDepot4Client(DNS, clientMax);
				if(closestAndFeasibleDepot == null ){
					System.out.println("O cliente "+clientMax.getName()+" ("+clientMax.getDemand()+") não será atendido por falta de depósitos com capacidade para atendê-lo.");
				}else{
					closestAndFeasibleDepot.addClient4Today(clientMax);
				}
				// An unassigned client still goes to A, so client4Today afterwards holds every
				// processed client, not only the served ones.
				A.add(clientMax);
				NA.remove(clientMax);
			}
		}
		
		for (Iterator iterator = DNS.iterator(); iterator.hasNext();) {
			Depot aDepot =  (Depot) iterator.next();
			DS.add(aDepot);
		}
		DNS.clear();
		
		client4Today = A; //Passa a lista de clientes atendidos
		depot4Today = DS; //Passa a lista de depósitos.
		
	}

	
	private double getCust4Depot(Client aClient, Depot aDepot){

		return shortestPathMatrix.getCost(aClient.getLocalID(), aDepot.getLocalID());

	}
	
	private Client getClientWithMaxUrgency(ArrayList<Client> NA){
		
		double maxUrgency = SMALL_NUMBER;
		Client clientWithMaxUrgency = null;
		
		for (Iterator iterator = NA.iterator(); iterator.hasNext();) {
			Client aClient =  (Client) iterator.next();
			// The null check makes the first client the starting candidate, so a zero or negative
			// urgency is still chosen; ties go to the earliest client in the list.
			if(clientWithMaxUrgency == null || aClient.getUrgency() > maxUrgency){
				maxUrgency = aClient.getUrgency();
				clientWithMaxUrgency = aClient;
			}
		}
		return clientWithMaxUrgency;
	}
	
	private Depot getClosestDepot4Client(Client aClient, ArrayList<Depot> DNS){
		
		double shortestDepotCost = BIG_NUMBER;
		Depot closestDepot = null;
		double cost = 0;
		
		for (Iterator iterator2 = DNS.iterator(); iterator2.hasNext();) {
			Depot aDepot =  (Depot) iterator2.next();
			cost =  getCust4Depot(aClient, aDepot);
			if(cost < shortestDepotCost){
				shortestDepotCost = cost;
				closestDepot = aDepot;
			}
		}
		
		return closestDepot;
	}
	
	private Depot getClosestAndFeasibleDepot4Client(ArrayList<Depot> DNS, Client aClient){
		
		double shortestDepotCost = BIG_NUMBER;
		Depot feasibleDepot= null;
		double cost = 0;
	
		for (Iterator iterator2 = DNS.iterator(); iterator2.hasNext();) {
			Depot aDepot =  (Depot) iterator2.next();
			cost = getCust4Depot(aClient, aDepot);
			// Feasibility uses the depot's remaining capacity, so earlier assignments in this run
			// lower it.
			if(aDepot.getCurrent_Capacity() >= aClient.getDemand()){ //Se for possível alocar o cliente.
				if(feasibleDepot == null){
					shortestDepotCost = cost;
					feasibleDepot = aDepot;
				}else //Atualiza o mais próximo
					if(cost < shortestDepotCost){
						shortestDepotCost = cost;
						feasibleDepot = aDepot;
					}
			}
		}
		return feasibleDepot;
	}

	/**
	 * Example: costs 5, 8 and 12 to the three depots give urgency 0+3+7 = 10; a client with a
	 * single depot always has urgency 0.
	 */
	private double getParallelUrgency(Client naClient, ArrayList<Depot> DNS){
		//Urgencia para atendimento em paralelo
		Depot closestDepot = getClosestDepot4Client(naClient, DNS);
		double closestDepotCust = getCust4Depot( naClient, closestDepot);
		double urgency= 0;
		double cost = 0;
		for (Iterator iterator2 = DNS.iterator(); iterator2.hasNext();) {
			Depot depot =  (Depot) iterator2.next();
			cost =  getCust4Depot(naClient, depot);
			urgency = urgency + (cost - closestDepotCust);
		}
		return urgency;
	}
}
