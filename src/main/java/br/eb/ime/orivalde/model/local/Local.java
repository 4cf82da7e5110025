package br.eb.ime.orivalde.model.local;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * Implemented by Client and Depot. ShortestPathMatrix uses getLocalID as a row and column index.
 */
public interface Local {
	
	public int getLocalID();
	
	public String getLocalName();
	
	/**
	 * 
	 * @return coordinates of this point
	 */
	public Coordinate getCoordinate();

	
	/**
	 * 
	 * @return coordinates of this point (geographical coordinates) but more precise
	 */
	public Coordinate getCoordinateRoad();
	
	/**
	 * Implementations write through to the locality and need one set first.
	 */
	public void setCoordinateRoad(Coordinate coord);
	
	/**
	 * 
	 * @return an object that describes an address
	 */
	public Locality getLocality();
	
	
	/**
	 * The demand is a kind of capacity
	 * @return the demand
	 */
	public double getDemandCapacity();
	
	/**
	 * Is this a Depot?
	 * @return true if this is a Depot
	 */
	public boolean isDepot();

}
