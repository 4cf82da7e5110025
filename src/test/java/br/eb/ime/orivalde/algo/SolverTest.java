/*
 * Checks ParallelAssignment and CWLS on small hand-written path matrices. The helpers fix the
 * vehicle data, fill a square cost matrix and have CWLS route the clients added to one depot. The
 * tests trace which client wins a scarce depot, and the distances, times and loads of the routes,
 * including the capacity and work-time limits that keep clients apart.
 */
package br.eb.ime.orivalde.algo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.eb.ime.orivalde.matrix.Path;
import br.eb.ime.orivalde.matrix.ShortestPathMatrix;
import br.eb.ime.orivalde.model.Client;
import br.eb.ime.orivalde.model.Depot;
import br.eb.ime.orivalde.model.Route;
import br.eb.ime.orivalde.model.local.GeographicPosition;
import br.eb.ime.orivalde.model.local.Locality;
import br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** ParallelAssignment and CWLS on hand-made path matrices; a local's ID is its row. */
public class SolverTest {

    private static Locality locality(int id) {
        return new Locality(id, new GeographicPosition(new GeometryFactory().createPoint(new Coordinate(id, 0))), "");
    }

    /** Vehicle speed 10, cost per km 1, no download time. */
    private static MDVRPdata data(double vehicleCapacity, double maximumWorkTime, double[][] costs) {
        // The five strings are speed, cost per km, download time, capacity and maximum work time,
        // all passed as text.
        MDVRPdata data = new MDVRPdata(new VehicleRoutingPlugIn());
        data.setVehicleData("10", "1", "0", String.valueOf(vehicleCapacity), String.valueOf(maximumWorkTime));
        ShortestPathMatrix matrix = new ShortestPathMatrix(costs.length, costs.length);
        for (int i = 0; i < costs.length; i++) {
            for (int j = 0; j < costs.length; j++) {
                // The one-argument Path leaves the type at 0, which is neither road nor straight
                // line.
                matrix.setElement(i, j, new Path(costs[i][j]));
            }
        }
        data.setShortPathMatrix(matrix);
        return data;
    }

    private static List<Route> routes(MDVRPdata data, Depot depot, Client... clients) {
        for (Client client : clients) {
            // Clients go into the depot's list before CWLS is built, because its constructor takes
            // that list from the depot.
            depot.addClient4Today(client);
        }
        CWLS cwls = new CWLS(data, depot);
        cwls.searchRoutes(1);
        return cwls.bestSolution.getRoutes();
    }

    private static ArrayList<Object> list(Object... elements) {
        // ArrayList equality compares the elements in order, so this matches a depot's client list
        // holding the same objects.
        return new ArrayList<Object>(List.of(elements));
    }

    @Test
    public void mostUrgentClientIsServedFirstFromTheNearestDepotWithRoom() {
        // Client 1 loses more than client 0 by missing depot 2, so it takes depot 2's only room.
        MDVRPdata data = data(100, 100, new double[][] {
            {0, 0, 1, 2}, {0, 0, 1, 9}, {1, 1, 0, 0}, {2, 9, 0, 0}});
        // From the matrix, local 0 is 1 from near and 2 from far, a loss of 1; local 1 is 1 and 9,
        // a loss of 8, so urgent claims near's capacity of 10.
        Client first = new Client("first", 10, locality(0));
        Client urgent = new Client("urgent", 10, locality(1));
        // Its demand of 200 exceeds either depot's capacity (10 and 100), so it lands in neither
        // list.
        Client tooBig = new Client("too big", 200, locality(0));
        Depot near = new Depot("near", 10, locality(2));
        Depot far = new Depot("far", 100, locality(3));
        data.setClientList(new ArrayList<Client>(List.of(first, urgent, tooBig)));
        data.setDepotList(new ArrayList<Depot>(List.of(near, far)));
        new ParallelAssignment(data, data.getClientList(), data.getDepotList()).searchAssignments(1);
        assertEquals(list(urgent), near.getClient4Today());
        assertEquals(list(first), far.getClient4Today());

        // The combined solver assigns only the clients and depots it was given.
        Depot other = new Depot("other", 300, locality(3));
        // Depot other, with capacity 300, takes tooBig, while far's earlier list stays as it was.
        new ParallelAssignmentAndCWLS(data, new ArrayList<Client>(List.of(tooBig)), new ArrayList<Depot>(List.of(other))).searchAssignments(1);
        assertEquals(list(tooBig), other.getClient4Today());
        assertEquals(list(first), far.getClient4Today());
    }

    /**
     * The clients at rows 0 and 1 are 5 apart, and the depot at row 2 is 10 from each.
     */
    private static final double[][] TWO_CLIENTS = {{0, 5, 10}, {5, 0, 10}, {10, 10, 0}};

    @Test
    public void cwlsJoinsTwoClientsWhenLoadAndTimeAllow() {
        Depot depot = new Depot("depot", 100, locality(2));
        Client a = new Client("a", 10, locality(0));
        Client b = new Client("b", 10, locality(1));
        // The route runs 10 + 5 + 10 = 25 km, which takes 2.5 hours at speed 10, and its load of
        // 20 exactly meets the capacity.
        List<Route> routes = routes(data(20, 4, TWO_CLIENTS), depot, a, b);
        assertEquals(1, routes.size());
        assertEquals(list(depot, a, b, depot), routes.get(0).visitedLocals);
        assertEquals(25, routes.get(0).totalDistance, 1e-9);
        assertEquals(2.5, routes.get(0).time, 1e-9);
        assertEquals(20, routes.get(0).demand, 1e-9);

        // After b joins a, route a ends at b, so c follows on b's saving (4); a's own is 0.
        List<Route> merged = routes(data(100, 100, new double[][] {
            {0, 13, 20, 10}, {13, 0, 16, 10}, {20, 16, 0, 10}, {10, 10, 10, 0}}),
            new Depot("depot", 100, locality(3)), a, b, new Client("c", 10, locality(2)));
        // Against the depot's 10 each way, a-b saves 7, b-c 4 and a-c 0; the single route is
        // depot, a, b, c, depot: 10 + 13 + 16 + 10 = 49.
        assertEquals(1, merged.size());
        assertEquals(49, merged.get(0).totalDistance, 1e-9);
    }

    @Test
    public void cwlsKeepsClientsApartWhenCapacityOrWorkTimeForbids() {
        // Capacity 19 is below the joint load of 20, so the first case keeps two routes.
        Client a = new Client("a", 10, locality(0));
        Client b = new Client("b", 10, locality(1));
        // The check counts the time of both separate round trips: 4 hours.
        assertEquals(2, routes(data(19, 4, TWO_CLIENTS), new Depot("depot", 100, locality(2)), a, b).size());
        // Each round trip is 20 km at speed 10, two hours, so 3.9 falls short even though the
        // joined route would take 2.5.
        assertEquals(2, routes(data(20, 3.9, TWO_CLIENTS), new Depot("depot", 100, locality(2)), a, b).size());
    }

    @Test
    public void singleClientRouteIsTheRoundTripFromTheDepot() {
        Depot depot = new Depot("depot", 100, locality(1));
        // The costs are asymmetric: client to depot is 8 and depot to client is 7, so the round
        // trip is 15 and, at 1 per km, so is the cost.
        List<Route> routes = routes(data(100, 100, new double[][] {{0, 8}, {7, 0}}), depot, new Client("a", 1, locality(0)));
        assertEquals(1, routes.size());
        assertEquals(15, routes.get(0).totalDistance, 1e-9);
        assertEquals(15, routes.get(0).cost, 1e-9);
        // Identity check: the route opens with the depot object itself.
        assertTrue(routes.get(0).visitedLocals.get(0) == depot);
    }
}
