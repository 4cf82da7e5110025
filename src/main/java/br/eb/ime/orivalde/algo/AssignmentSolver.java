/*
 * Abstract base whose subclasses implement searchAssignments; the constructor keeps shallow copies
 * of the given client and depot lists, so adding or removing entries doesn't change the caller's
 * lists, plus the input's shortest-path matrix.
 */
package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.matrix.ShortestPathMatrix;
import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;

import java.util.ArrayList;

public abstract class AssignmentSolver{	

	public ArrayList <Client> client4Today;
	public ArrayList <Depot> depot4Today;
	public ShortestPathMatrix shortestPathMatrix;
	
	public AssignmentSolver(MDVRPdata inputData, ArrayList <Client> clientList, ArrayList <Depot> depotList) {
		this.client4Today = (ArrayList <Client>) clientList.clone();
		this.depot4Today = (ArrayList <Depot>) depotList.clone();
		this.shortestPathMatrix = inputData.getShortPathMatrix();
	}
		
	public abstract void searchAssignments(int thread);
	
}
