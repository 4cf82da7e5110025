/*
 * Represents a customer stop that has a demand, an urgency value and an optional assigned depot.
 * Its ID, address and both coordinates are delegated to a Locality. Equality and hashing both use
 * the locality's local ID, so clients at the same locality count as equal.
 */
package br.eb.ime.orivalde.model;

import br.eb.ime.orivalde.model.local.GeographicPosition;
import br.eb.ime.orivalde.model.local.Local;
import br.eb.ime.orivalde.model.local.Locality;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

public class Client implements Local{

	private String name;
	private double demand;
	private Locality locality;
	/**
	 * Left null until setDepotAssigned is called.
	 */
	private Depot depotAssigned;
	
	private double urgency;
	
    /** Creates a new instance of Client */
    public Client()
    {
    	name = "";
    	demand = 0;
    	// The no-argument constructor leaves locality null, so setLocality must be called before
    	// any getter that delegates to it.
    	locality = null;
    }
    
    
    /** Creates a new instance of Client */
    public Client(String name, double demand,  Locality locality)
    {
    	this.name = name;
    	this.demand = demand;
    	this.locality = locality;
    }


	public double getDemand() {
		return demand;
	}


	public Locality getLocality() {
		return locality;
	}


	public void setLocality(Locality locality) {
		this.locality = locality;
	}


	public void setDemand(double demand) {
		this.demand = demand;
	}
	
	public void printClientData()
	{
		System.out.print("Client " + name);
	}

	/**
	 * The demand is a kind of capacity
	 * @return the demand
	 */
	public double getDemandCapacity() {
		return this.demand;
	}

	/**
	 * Is this a Depot?
	 * @return true if this is a Depot
	 */
	public boolean isDepot() {
		// Always false for clients, which lets code handling Local values tell them apart from
		// depots.
		return false;
	}
	
	/**
	 * 
	 * @return Name of this client
	 */
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * 
	 * @return Adress of this client
	 */
	public String getAdress()
	{
		return locality.getAddress();
	}

	/**
	 * 
	 * @return Coordinates of this client
	 */
	public Coordinate getCoordinate()
	{
		return locality.getCoordinate();
	}
	
	
	public int getLocalID(){
		return locality.getLocalID();
	}


	public Depot getDepotAssigned() {
		return depotAssigned;
	}


	public void setDepotAssigned(Depot depotAssigned) {
		this.depotAssigned = depotAssigned;
	}


	public boolean equals(Object obj) {
		// Compares only local IDs, so name, demand and urgency play no part in equality.
		if(((Client)obj).getLocalID() == this.getLocalID()){
			return true;
		}else{
			return false;
		}
	}

	public int hashCode() {
		// Uses the same local ID as equals, which keeps equal clients in the same hash bucket.
		return this.getLocalID();
	}


	public double getUrgency() {
		return urgency;
	}


	public void setUrgency(double urgency) {
		this.urgency = urgency;
	}


	public Coordinate getCoordinateRoad() {
		return this.locality.getCoordinateRoad();
	}
	
	public void setCoordinateRoad(Coordinate coord){
		try {
			GeometryFactory factory = new GeometryFactory();
			// Replaces the locality's road position with a point built at the given coordinate.
			this.locality.setGeographicPositionRoad(new GeographicPosition(factory.createPoint(coord)));
		} catch (Exception e) {
			// Any failure, such as a missing locality, is printed to the console instead of being
			// thrown, so callers get no error signal.
			System.out.println("Create Localidade First.");
		}
	}


	public String getLocalName() {
		return this.getName();
	}

}
