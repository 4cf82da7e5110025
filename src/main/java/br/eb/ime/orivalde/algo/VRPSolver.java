package br.eb.ime.orivalde.algo;

import br.eb.ime.orivalde.matrix.ShortestPathMatrix;
import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;
import br.eb.ime.orivalde.model.Solution;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base for solvers that build the routes of one depot for the clients assigned to it, with the
 * vehicle data and the path matrix of the MDVRP.
 */
public abstract class VRPSolver implements Serializable {

	/**
	 * The constructor copies the scalars below from inputData once, so later changes to
	 * inputData's vehicle values do not reach this solver.
	 */
	public Depot depot;
	public ArrayList<Client> client4Today;
	public ShortestPathMatrix shortestPathMatrix;
	public double speed;
	public double costPerKm;
	public double downloadTime;
	public double vehicleCapacity;
	public double maximumWorkTime;
	/**
	 * Starts with no routes, so a solver that adds none leaves an empty solution rather than null.
	 */
	public Solution bestSolution = new Solution();

	public VRPSolver(MDVRPdata inputData, Depot depot) {
		this.depot = depot;
		this.client4Today = depot.getClient4Today();
		this.shortestPathMatrix = inputData.getShortPathMatrix();
		this.speed = inputData.getSpeed();
		this.costPerKm = inputData.getCostPerKm();
		this.downloadTime = inputData.getDownloadTime();
		this.vehicleCapacity = inputData.getVehicleCapacity();
		this.maximumWorkTime = inputData.getMaximumWorkTime();
	}

	public abstract void searchRoutes(int thread);
}
