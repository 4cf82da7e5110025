// Stand-in for the topology graph library's GraphFactory (not served by any registry): builds a JGraphT graph of
// a road layer.
package fr.michaelm.topology;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureCollection;

import org._3pq.jgrapht.EdgeFactory;
import org._3pq.jgrapht.Graph;
import org._3pq.jgrapht.LabeledElement;
import org._3pq.jgrapht.edge.DefaultEdge;
import org._3pq.jgrapht.graph.DirectedWeightedMultigraph;
import org._3pq.jgrapht.graph.WeightedMultigraph;

public class GraphFactory {

    /**
     * One node at each road's first and last coordinate, and one edge per road, labelled with its
     * feature and weighted by the numeric attribute costAttribute, or by the road's length when the
     * layer has no attribute of that name. With directed, edges run from the first coordinate to
     * the last. A road that ends where it starts is left out: it lies on no shortest path.
     */
    public static Graph createGraph(FeatureCollection features, String costAttribute, boolean directed, boolean dim3) {
        EdgeFactory edgeFactory = (source, target) -> new LabeledEdge(source, target);
        Graph graph = directed ? new DirectedWeightedMultigraph(edgeFactory) : new WeightedMultigraph(edgeFactory);
        for (Feature feature : features.getFeatures()) {
            Coordinate[] coordinates = feature.getGeometry().getCoordinates();
            Node2D start = new Node2D(coordinates[0]);
            Node2D end = new Node2D(coordinates[coordinates.length - 1]);
            if (start.equals(end)) {
                continue;
            }
            graph.addVertex(start);
            graph.addVertex(end);
            LabeledEdge edge = new LabeledEdge(start, end);
            edge.setLabel(feature);
            edge.setWeight(feature.getSchema().hasAttribute(costAttribute)
                    ? feature.getDouble(feature.getSchema().getAttributeIndex(costAttribute))
                    : feature.getGeometry().getLength());
            graph.addEdge(edge);
        }
        return graph;
    }

    private static class LabeledEdge extends DefaultEdge implements LabeledElement {
        private Object label;
        private double weight = DEFAULT_EDGE_WEIGHT;

        LabeledEdge(Object source, Object target) {
            super(source, target);
        }

        public void setLabel(Object label) {
            this.label = label;
        }

        public Object getLabel() {
            return label;
        }

        public boolean hasLabel() {
            return label != null;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getWeight() {
            return weight;
        }
    }
}
