package br.eb.ime.orivalde.model.local;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

/**
 * A position given by a geometry; its coordinate is the geometry's first one.
 */
public class GeographicPosition {

	private Geometry geometry;

	public GeographicPosition(Geometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * JTS gives the first coordinate, or null for an empty geometry.
	 */
	public Coordinate getCoordinate() {
		return geometry.getCoordinate();
	}
}
