/*
 * Declares assignment search, route search and retrieval of the resulting VRPSolver list.
 */
package br.eb.ime.orivalde.algo;

import java.util.ArrayList;

public interface MDVRPSolver {

	public void searchAssignments(int threads);
	
	public void searchRoutes(int threads);
	
	public ArrayList <VRPSolver> getSolution();
	
}
