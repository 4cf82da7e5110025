/*
 * Builds a one-road graph and checks how ShortestPathMatrix prices a pair of locals: by the chosen
 * road cost attribute, by geometry length, or, where no road leads, by the adjusted straight line
 * between the locals. It also checks that a stored road path gives back the road's geometry.
 */
package br.eb.ime.orivalde.matrix;

import static org.junit.Assert.assertEquals;

import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;
import br.eb.ime.orivalde.model.local.GeographicPosition;
import br.eb.ime.orivalde.model.local.Locality;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;

import fr.michaelm.topology.GraphFactory;

import org.junit.Test;

public class ShortestPathMatrixTest {

    @Test
    public void roadPairsCostByTheRoadAndOthersByTheAdjustedStraightLine() {
        GeometryFactory factory = new GeometryFactory();
        FeatureSchema schema = new FeatureSchema();
        schema.addAttribute("cost", AttributeType.DOUBLE);
        schema.addAttribute("GEOMETRY", AttributeType.GEOMETRY);
        BasicFeature road = new BasicFeature(schema);
        road.setAttribute("cost", 7.0);
        // The road runs 4 and then 3, a length of 7, and its cost attribute is also 7.
        road.setGeometry(factory.createLineString(new Coordinate[] {new Coordinate(0, 0), new Coordinate(0, 4), new Coordinate(3, 4)}));
        FeatureDataset roads = new FeatureDataset(schema);
        roads.add(road);

        Client client = new Client("client", 1, new Locality(0, new GeographicPosition(factory.createPoint(new Coordinate(0.1, 0))), ""));
        Depot depot = new Depot("depot", 1, new Locality(1, new GeographicPosition(factory.createPoint(new Coordinate(3.1, 4))), ""));
        // Each local sits 0.1 off a road end, and its road position is that end.
        client.setCoordinateRoad(new Coordinate(0, 0));
        depot.setCoordinateRoad(new Coordinate(3, 4));

        ShortestPathMatrix matrix = new ShortestPathMatrix(2, 2);
        matrix.setGraph(GraphFactory.createGraph(roads, "cost", true, false));
        matrix.setCoefficientAdjust(1.2);
        Path byRoad = matrix.calcShortestPath(client, depot, "cost");
        assertEquals(Path.ROADS_DISTANCE, byRoad.getType());
        assertEquals(7.0, byRoad.getCost(), 1e-9);
        // The geometry length of 7 comes out as 700, 100 per unit, without the 1.2 coefficient.
        assertEquals(700.0, matrix.calcShortestPath(client, depot, "Geometry length").getCost(), 1e-9);
        // The path is stored at row 0, column 1, which are the two locals' IDs, before its
        // geometry is asked for.
        matrix.setElement(0, 1, byRoad);
        assertEquals(road.getGeometry(), matrix.getGeometryPath(client, depot));

        // The road runs one way only: back, the cost is 5 x 100 x 1.2 between the locals themselves.
        Path back = matrix.calcShortestPath(depot, client, "cost");
        assertEquals(Path.EUCLIDIAN_DISTANCE, back.getType());
        assertEquals(600.0, back.getCost(), 1e-9);
    }
}
