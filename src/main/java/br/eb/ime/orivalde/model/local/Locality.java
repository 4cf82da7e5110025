package br.eb.ime.orivalde.model.local;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * Where a local lies: its ID (the row and column of the path matrices), its own position, its
 * address and the road position it is connected to.
 */
public class Locality {

	/**
	 * Must be below the size of the path matrices, as it is used as their row and column.
	 */
	private int localID;
	private GeographicPosition geographicPosition;
	/**
	 * Stays null until setGeographicPositionRoad is called; getCoordinateRoad throws
	 * NullPointerException before that.
	 */
	private GeographicPosition geographicPositionRoad;
	private String address;

	public Locality(int localID, GeographicPosition geographicPosition, String address) {
		this.localID = localID;
		this.geographicPosition = geographicPosition;
		this.address = address;
	}

	public int getLocalID() {
		return localID;
	}

	public String getAddress() {
		return address;
	}

	public Coordinate getCoordinate() {
		return geographicPosition.getCoordinate();
	}

	public Coordinate getCoordinateRoad() {
		return geographicPositionRoad.getCoordinate();
	}

	public void setGeographicPositionRoad(GeographicPosition geographicPositionRoad) {
		this.geographicPositionRoad = geographicPositionRoad;
	}
}
