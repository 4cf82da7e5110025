// Stand-in for OpenJUMP's InteriorPointFinder (not served by any registry): hands on to JTS's interior point.
package com.vividsolutions.jump.geom;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

public class InteriorPointFinder {
    public Coordinate findPoint(Geometry geometry) {
        return geometry.getInteriorPoint().getCoordinate();
    }
}
