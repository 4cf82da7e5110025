/*
 * Builds vehicle routes for one depot with a savings heuristic followed by local search.
 * searchRoutes starts with one depot-client-depot route per client, held in two parallel lists. It
 * merges the route pair with the largest saving while load and work-time limits allow. It then
 * swaps clients within each route and between routes when that lowers cost, and finally turns the
 * lists into Route objects added to bestSolution. Routes are delimited only by occurrences of the
 * depot's local ID in clientList.
 */
package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.model.Depot;
import br.eb.ime.orivalde.model.Route;
import br.eb.ime.orivalde.model.local.Local;

import java.util.ArrayList;

public class CWLS extends VRPSolver {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Index into client4Today for each position, or -1 for a depot; kept parallel to clientList,
	 * so every insert, remove or swap is done on both lists.
	 */
	private ArrayList <Integer> posicionList =  new ArrayList <Integer>();
	/**
	 * Local ID at each position of the concatenated routes; route boundaries are wherever the
	 * depot's ID appears.
	 */
	private ArrayList <Integer> clientList =  new ArrayList <Integer>();
	/**
	 * Current number of routes, which is also the dimension of the savings matrix; it drops by one
	 * per merge.
	 */
	private int numero_rotas;

		
	public CWLS(MDVRPdata inputData, Depot depotWithClients4Today) {
		super(inputData, depotWithClients4Today);
		// Every client starts in a route of its own.
		this.numero_rotas = client4Today.size();
	} 

	@Override
	public void searchRoutes(int thread) {
		
		// one route depot -> client -> depot per client; -1 marks a depot position
		for (int i=0; i < client4Today.size(); i++) {
			posicionList.add( new Integer(-1) );
			posicionList.add( new Integer(i) );
			clientList.add( Integer.valueOf(depot.getLocalID()) );
			clientList.add( Integer.valueOf(client4Today.get(i).getLocalID()) );
		}
		posicionList.add( new Integer(-1) );
		clientList.add( Integer.valueOf(depot.getLocalID()) );

		// savings of joining route i with route j
		double [][] custos = new double [numero_rotas][numero_rotas];
		// Example saving: with cost 10 from client i to the depot, 8 from the depot to client j
		// and 5 from i to j, custos[i][j] = 10 + 8 - 5 = 13.
		for (int i=0; i < numero_rotas; i++) {
			for (int j=0; j < numero_rotas; j++) {
				if (i == j)	custos[i][j] = 0;
				else {
					// Before any merge, route r's single client sits at position 2r+1 in
					// clientList.
					int rota_i = 2*i+1;
					int rota_j = 2*j+1;
					int local_i = clientList.get(rota_i);
					int local_j = clientList.get(rota_j);
					custos[i][j] =  custo_trajeto(local_i, depot.getLocalID());
					custos[i][j] += custo_trajeto(depot.getLocalID(), local_j);
					custos[i][j] -= custo_trajeto(local_i, local_j);
				}
			}
		}
		
		boolean segue = true;
		while (segue) {
			int [] r_melhores = maximo(custos);
			// maximo returns -1,-1 once no positive saving is left; rejected pairs are zeroed
			// below, so each pass either merges or clears an entry and the loop ends.
			if (r_melhores[0] == -1 && r_melhores[1] == -1) {
				segue = false;
			} else {
				// Route numbers become 1-based here because posicoes_rota and combina count routes
				// from 1.
				r_melhores[0] = r_melhores[0] + 1;
				r_melhores[1] = r_melhores[1] + 1;
				if (combinacao_possivel(r_melhores)) {
					// Route i now ends with route j's last client, so row i takes row j's savings.
					custos[r_melhores[0]-1] = custos[r_melhores[1]-1].clone();
					custos[r_melhores[0]-1][r_melhores[0]-1] = 0.0;
					combina(r_melhores);
					
					// Drops the row and column of the absorbed route j, shifting later routes down
					// by one to match the route order in clientList after combina; this runs
					// before the decrement because elimina reads the old size from numero_rotas.
					custos = elimina(r_melhores[1]-1, custos);
					numero_rotas--;
				} else {
					// The infeasible pair is cleared so maximo won't pick it again.
					custos[r_melhores[0]-1][r_melhores[1]-1] = 0.0;
				}
			}
		}
		
		// Local search runs only after all merges, and conversion to Route objects comes last.
		melhora_rotas();
		intercambio_rotas();
		
		converter_rotas();
	}
	
	private int [] maximo(double [][] c) {
		int [] r_melhores = new int[2];
		r_melhores[0] = -1;
		r_melhores[1] = -1;
		double max = 0.0;
		for (int i=0; i < numero_rotas; i++) {
			for (int j=0; j < numero_rotas; j++) {
				if (j != i) {
					if (c[i][j] > max) {
						if (c[i][j] != 0.0) {
							r_melhores[0] = i;
							r_melhores[1] = j;
							max = c[i][j];
						}
					}
				}
			}
		}
		return r_melhores;
	}
	
	private boolean combinacao_possivel(int[] r_melhores) {
		boolean p = true;
		// Adds the travel time (including downloadTime for each client reached) and the demand of
		// route i and of route j, each with its leg back to the depot, and rejects the pair if
		// either total exceeds maximumWorkTime or vehicleCapacity.
		int [] rota_i = posicoes_rota(r_melhores[0]);
		int [] rota_j = posicoes_rota(r_melhores[1]);
		double tempo = 0;
		double carga = 0;
		int atual = clientList.get(rota_i[0]);
		int seguinte;
		int posicao_seguinte;
		for (int pos=rota_i[0]+1; pos<rota_i[1]; pos++) {
			seguinte = clientList.get(pos);
			tempo += tempo_trajeto(atual, seguinte);
			
			posicao_seguinte = posicionList.get(pos);
			carga += client4Today.get(posicao_seguinte).getDemandCapacity();
			
			atual = seguinte;
		}
		tempo += tempo_trajeto(atual, depot.getLocalID());
		atual = clientList.get(rota_j[0]);
		for (int pos=rota_j[0]+1; pos<rota_j[1]; pos++) {
			seguinte = clientList.get(pos);
			tempo += tempo_trajeto(atual, seguinte);
			
			posicao_seguinte = posicionList.get(pos);
			carga += client4Today.get(posicao_seguinte).getDemandCapacity();
			
			atual = seguinte;
		}
		tempo += tempo_trajeto(atual, depot.getLocalID());
		if (tempo > maximumWorkTime) p = false;
		if (carga > vehicleCapacity) p = false;
		return p;
	}
	
	private void combina(int [] rotas) {
		ArrayList <Integer> localTemp =  new ArrayList <Integer>();
		ArrayList <Integer> posicaoTemp =  new ArrayList <Integer>();
		// Removes route j's opening depot and its clients (k entries) from both lists; its closing
		// depot stays as the boundary between its neighbouring routes.
		int [] rota_j = posicoes_rota(rotas[1]);
		int k = rota_j[1]-rota_j[0];
		for (int i=0; i < k; i++ ) {
			localTemp.add(clientList.remove(rota_j[0]));
			posicaoTemp.add(posicionList.remove(rota_j[0]));
		}
		// Removing route j ahead of route i shifts route i's number down by one.
		if (rotas[1] < rotas[0]) {
			rotas[0]--;
		}
		int [] rota_i = posicoes_rota(rotas[0]);
		// localTemp index 0 is the removed depot, so only the clients are inserted, in order, just
		// before route i's closing depot.
		for (int i=1; i < k; i++) {
			clientList.add(rota_i[1]+i-1, localTemp.get(i));
			posicionList.add(rota_i[1]+i-1, posicaoTemp.get(i));
		}
	}
	
	/**
	 * Example: removing row and column 1 of a 4x4 matrix gives a 3x3 one, with old entry [2][3]
	 * landing at [1][2].
	 */
	private double [][] elimina(int rota, double [][] custo_antigo) {
		double [][] novo_custo = new double [numero_rotas-1][numero_rotas-1];
		for (int i=0; i < rota; i++) {
			for (int j=0; j < rota; j++) {
				novo_custo[i][j] = custo_antigo[i][j];
			}
			for (int j=rota+1; j < numero_rotas; j++) {
				novo_custo[i][j-1] = custo_antigo[i][j];			
			}
		}
		for (int i=rota+1; i < numero_rotas; i++) {
			for (int j=0; j < rota; j++) {
				novo_custo[i-1][j] = custo_antigo[i][j];
			}
			for (int j=rota+1; j < numero_rotas; j++) {
				novo_custo[i-1][j-1] = custo_antigo[i][j];			
			}
		}
		return novo_custo;
	}
	
	/**
	 * For each route, tries swapping every pair of client positions and keeps a swap only if the
	 * route cost drops strictly, otherwise swaps back; reordering leaves the route's load
	 * unchanged.
	 */
	private void melhora_rotas() {
		int pos_inic;
		int pos_fin = 0;
		for (int i=0; i < numero_rotas; i++) {
			pos_inic = pos_fin;
			// pos_fin walks from one depot to the next; the closing depot of one route is the
			// opening depot of the next.
			pos_fin++;
			while (clientList.get(pos_fin) != depot.getLocalID()) pos_fin++;
			double c1 = custo_rota(pos_inic, pos_fin);
			for (int j=pos_inic+1; j < pos_fin; j++) {
				for (int k=pos_inic+1; k < pos_fin; k++) {
					Integer local = clientList.get(j);
					clientList.set(j, clientList.get(k));
					clientList.set(k, local);
					Integer posicao = posicionList.get(j);
					posicionList.set(j, posicionList.get(k));
					posicionList.set(k, posicao);
					double c2 = custo_rota(pos_inic, pos_fin);
					if (c2 < c1) {
						c1 = c2;
					} else {
						local = clientList.get(j);
						clientList.set(j, clientList.get(k));
						clientList.set(k, local);
						posicao = posicionList.get(j);
						posicionList.set(j, posicionList.get(k));
						posicionList.set(k, posicao);
					}
				}
			}
		}
	}
	
	private void intercambio_rotas() {
		// inicio holds the position of each depot in clientList, numero_rotas+1 entries, so route
		// r spans inicio[r] to inicio[r+1].
		int [] inicio = new int [numero_rotas+1];
		int j;
		inicio[0] = 0;
		int nr=1;
		for (j=1; j < clientList.size(); j++) {
			if (clientList.get(j) == depot.getLocalID()) {
				inicio[nr] = j;
				nr++;
			}
		}
		double c_i, c_j, c_i2, c_j2;
		int pos_inic_i, pos_fin_i, pos_inic_j, pos_fin_j;
		for (int i=0; i < numero_rotas; i++) {
			pos_inic_i = inicio[i];
			pos_fin_i = inicio[i+1];
			c_i = custo_rota(pos_inic_i, pos_fin_i);
			for (j=i+1; j < numero_rotas; j++) {
				pos_inic_j = inicio[j];
				pos_fin_j = inicio[j+1];
				c_j = custo_rota(pos_inic_j, pos_fin_j);
				for (int a=pos_inic_i+1; a < pos_fin_i; a++) {
					for (int b=pos_inic_j+1; b < pos_fin_j; b++) {
						Integer local = clientList.get(a);
						clientList.set(a, clientList.get(b));
						clientList.set(b, local);
						Integer posicao = posicionList.get(a);
						posicionList.set(a, posicionList.get(b));
						posicionList.set(b, posicao);
						c_i2 = custo_rota(pos_inic_i, pos_fin_i);
						c_j2 = custo_rota(pos_inic_j, pos_fin_j);
						// An exchange of clients between routes i and j is kept only when both
						// route costs fall strictly.
						if (c_i2 < c_i && c_j2 < c_j) {
							c_i = c_i2;
							c_j = c_j2;
						} else {
							local = clientList.get(a);
							clientList.set(a, clientList.get(b));
							clientList.set(b, local);
							posicao = posicionList.get(a);
							posicionList.set(a, posicionList.get(b));
							posicionList.set(b, posicao);
						}
					}
				}
			}
		}
	}
	
	private void converter_rotas() {
		// Walks the final lists, adding each client to the open Route with its cost, time,
		// distance and demand; each depot position closes the route, adds it to bestSolution and
		// opens a new one.
		Route R = new Route();
		R.visitedLocals.add(this.depot);
		R.cost = 0;
		R.demand = 0;
		R.totalDistance = 0;
		R.time = 0;
		int atual = clientList.get(0);
		int seguinte, p;
		Local local;
		for (int i=1; i < posicionList.size(); i++) {
			seguinte = clientList.get(i);
			if (seguinte == depot.getLocalID()) {
				R.visitedLocals.add(this.depot);
				R.cost += custo_trajeto(atual, seguinte);
				R.time += tempo_trajeto(atual, seguinte);
				R.totalDistance += distancia_trajeto(atual, seguinte);
				bestSolution.addRoute(R);
				// The Route opened after the final depot gets no clients and is never added.
				R = new Route();
				R.visitedLocals.add(this.depot);				
			} else {
				p = posicionList.get(i);
				local = client4Today.get(p);
				R.visitedLocals.add(local);
				R.cost += custo_trajeto(atual, seguinte);
				R.demand += local.getDemandCapacity();
				R.time += tempo_trajeto(atual, seguinte);
				R.totalDistance += distancia_trajeto(atual, seguinte);
			}
			atual = seguinte;
		}
	}
	
	private double distancia_trajeto(int atual, int seguinte) {
		// Raw matrix value without costPerKm, used for totalDistance.
		return shortestPathMatrix.getCost(atual, seguinte);
	}
	
	/**
	 * Sums the costs of consecutive legs from pos_inic through pos_fin inclusive, so both depot
	 * ends count.
	 */
	private double custo_rota(int pos_inic, int pos_fin) {
		double c = 0.0;
		int atual = clientList.get(pos_inic);
		int seguinte;
		for (int pos=pos_inic+1; pos <= pos_fin; pos++) {
			seguinte = clientList.get(pos);
			c += custo_trajeto(atual, seguinte);
			atual = seguinte;
		}
		return c;
	}
	
	/**
	 * Returns the positions of the opening and closing depots of a 1-based route number; e.g. with
	 * clientList [D, c0, D, c1, D] and route 2, the scan stops after the second D and returns {2,
	 * 4}.
	 */
	private int[] posicoes_rota(int rota_selecionada) {
		int [] pos = new int[2];
		int i = 0;
		int p = 0;
		while (i < rota_selecionada) {
			if (clientList.get(p) == depot.getLocalID()) i++;
			p++;
		}
		p--;
		pos[0] = p;
		p++;
		while (clientList.get(p) != depot.getLocalID()) p++;
		pos[1] = p;
		return pos;
	}
	
	private double custo_trajeto(int atual, int seguinte) {
		return shortestPathMatrix.getCost(atual, seguinte) * costPerKm;
	}
	
	private double tempo_trajeto(int atual, int seguinte) {
		// Travel time is the matrix value divided by speed, plus downloadTime when arriving at a
		// client rather than the depot.
		double t = shortestPathMatrix.getCost(atual, seguinte)/speed;
		if (seguinte != depot.getLocalID()) {
			t += downloadTime;
		}
		return t;
	}
}
