package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;

import java.util.ArrayList;
import java.util.Iterator;

/** 
 * ParallelAssignmentAndCWLS combina a atribuição paralela de clientes aos depósitos (ParallelAssignment)
 * com a roteirização de cada depósito por CWLS.
 **/
public class ParallelAssignmentAndCWLS implements MDVRPSolver {
	
	/**Soluções CWLS obtidas para cada depósito.*/
	public ArrayList<VRPSolver> bestSolution;
	
	/**Lista de clientes que devem ser atendidos.*/
	public ArrayList<Client> client4Today;

	/**Lista de depósitos que devem atender aos clientes.*/
	public ArrayList<Depot> depot4Today;

	/**Algoritmo de pré-alocação paralela dos clientes aos depósitos.*/
	private AssignmentSolver parallelAssignment;

	MDVRPdata input;
	
	/**
	 * Construtor da classe ParallelAssignmentAndCWLS.
	 * 
	 * @param input
	 * @param clientList
	 * @param depotList
	 */
	public ParallelAssignmentAndCWLS(MDVRPdata input, ArrayList<Client> clientList, ArrayList<Depot> depotList){

		//Clona todos os clientes e depósitos.
		client4Today = (ArrayList<Client>) clientList.clone();
		depot4Today = (ArrayList<Depot>) depotList.clone();
		this.input = input;
		bestSolution = new ArrayList<VRPSolver>();
	}

	/**
	 * Método que instancia ParallelAssignment para alocar clientes aos devidos depósitos e chama seu searchAssignments.
	 */
	public void searchAssignments(int thread) {
		
		parallelAssignment = new ParallelAssignment(input, client4Today, depot4Today);
		parallelAssignment.searchAssignments(1);
		
	}

	/**
	 * Uma vez feita a pré-atribuição paralela dos clientes aos depósitos, calcula as rotas de cada depósito com CWLS
	 * e junta as soluções obtidas.
	 */
	public void searchRoutes(int thread) {
		// Depends on searchAssignments having run first; otherwise parallelAssignment is null.
		for (Iterator listDepots = parallelAssignment.depot4Today.iterator(); listDepots.hasNext();) {
			
			Depot aDepot =  (Depot) listDepots.next();
			CWLS vrpSolver = new CWLS(input, aDepot);
			vrpSolver.searchRoutes(1);
			bestSolution.add(vrpSolver);

		}
	}

	/**
	 * Resultado "composto de soluções" obtidas para todos os depósitos é retornado
	 */
	public ArrayList<VRPSolver> getSolution(){
		return bestSolution;
	}

}
