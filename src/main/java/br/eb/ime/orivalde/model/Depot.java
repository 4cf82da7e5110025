package br.eb.ime.orivalde.model;

import br.eb.ime.orivalde.model.local.GeographicPosition;
import br.eb.ime.orivalde.model.local.Local;
import br.eb.ime.orivalde.model.local.Locality;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;

/**
 * A supply point. capacity is the fixed total, and current_capacity is what is left after
 * assigning clients.
 */
public class Depot implements Local{

	private String name;
	private double capacity;
	private Locality locality;
	/**
	 * Lowered only by reduceDemand. setCapacity does not change it, and the no-argument
	 * constructor starts it at 0, so that depot accepts only zero-demand clients.
	 */
	private double current_capacity;
	private ArrayList<Client> client4Today;
	
    /** Creates a new instance of Depot */
    public Depot()
    {
    	name = "";
    	capacity = 0;
    	current_capacity = 0;
    	locality = null;
    	client4Today = new ArrayList<Client>();
    }
    
    
    /** Creates a new instance of Depot */
    public Depot(String name, double capacity,  Locality locality)
    {
    	this.name = name;
    	this.capacity = capacity;
    	this.current_capacity = capacity;
    	this.locality = locality;
    	this.client4Today = new ArrayList<Client>();
    }


	public double getCapacity() {
		return capacity;
	}


	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}


	public Locality getLocality() {
		return locality;
	}


	public void setLocality(Locality locality) {
		this.locality = locality;
	}

	/**
	 * The capacity is a kind of demand
	 */
	public double getDemandCapacity() {
		return this.capacity;
	}

	/**
	 * Is this a Depot?
	 * @return true if this is a Depot
	 */
	public boolean isDepot() {
		return true;
	}
	
	/**
	 * 
	 * @return Name of this depot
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
	 * @return Adress of this depot
	 */
	public String getEndereco()
	{
		return locality.getAddress();
	}

	/**
	 * 
	 * @return Coordinates of this depot
	 */
	public Coordinate getCoordinate()
	{
		return locality.getCoordinate();
	}
	
	public int getLocalID(){
		return locality.getLocalID();
	}
	
	/**
	 * Dealloc demand, there is capacity for this demand?
	 * @param demand
	 * @return if has deallocated
	 */
	public boolean reduceDemand(double demand){
		// A demand equal to the remaining capacity is accepted and leaves 0. For example, 10
		// remaining and demand 4 leaves 6, then demand 7 is refused.
		if(current_capacity >= demand){
			this.current_capacity = this.current_capacity - demand;
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * @return the current capacity of the depot
	 */
	public double getCurrent_Capacity(){
		return this.current_capacity;
	}
	
	
	/**
	 * Adds a client to this depot
	 * @param aClient
	 * @return true if can allocate
	 */
	public boolean addClient4Today(Client aClient){
		// The client is added only if the capacity was reduced. A refusal changes neither the
		// capacity nor the list.
		if(reduceDemand(aClient.getDemand())){
			this.client4Today.add(aClient);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 
	 * @return clients for this depot
	 */
	public ArrayList<Client> getClient4Today(){
		// Returns the internal list itself, so adding to it here bypasses the capacity check.
		return this.client4Today;
	}

	public boolean equals(Object obj) {
		// Same rule as Client.equals: equal local IDs, and the argument must be a Depot.
		if(((Depot)obj).getLocalID() == this.getLocalID()){
			return true;
		}else{
			return false;
		}
	}

	public int hashCode() {
		return this.getLocalID();
	}


	public Coordinate getCoordinateRoad() {
		return this.locality.getCoordinateRoad();
	}
	
	public void setCoordinateRoad(Coordinate coord){
		// A null locality is caught here and only prints a message.
		try {
			GeometryFactory factory = new GeometryFactory();
			this.locality.setGeographicPositionRoad(new GeographicPosition(factory.createPoint(coord)));
		} catch (Exception e) {
			System.out.println("Create Localidade First.");
		}
	}

	public String getLocalName() {
		return this.getName();
	}
}
