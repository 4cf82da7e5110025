// Stand-in for the topology graph library's Node2D (not served by any registry): a vertex at a point, equal to
// any other at the same x and y.
package fr.michaelm.topology;

import com.vividsolutions.jts.geom.Coordinate;

public class Node2D implements INode {
    private final Coordinate coordinate;

    public Node2D(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public boolean equals(Object other) {
        return other instanceof Node2D && coordinate.equals2D(((Node2D) other).coordinate);
    }

    public int hashCode() {
        return Double.hashCode(coordinate.x) * 31 + Double.hashCode(coordinate.y);
    }
}
