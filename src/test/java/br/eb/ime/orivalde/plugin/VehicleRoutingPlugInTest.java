/*
 * Runs the plug-in end to end on a workbench loaded from three sample layer files. Each run opens
 * the routing menu item, waits for the dialog to show, applies a test's settings and presses OK on
 * the event thread, then joins the routing thread. Results come from the route layer the run adds
 * after the inputs and from the progress dialog's status text and bar. The tests cover the item's
 * enablement, Euclidean and road runs, unreadable numbers, short depot capacity, the progress
 * buttons and the label lookup.
 */
package br.eb.ime.orivalde.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.workbench.JUMPWorkbench;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Drives the workbench as a user does: the menu item, the dialog's fields, OK, then the run. */
public class VehicleRoutingPlugInTest {

    /**
     * The order matters: the dialog picks layers 0, 1 and 2 as clients, depots and roads. One test
     * swaps entry 1 and puts it back.
     */
    private static final String[] SAMPLES = {"stubs/clients.txt", "stubs/depots.txt", "stubs/roads.txt"};

    private static JMenuItem routingItem(WorkbenchFrame frame) {
        // Calling the first menu listener by hand plays the opening of the menu before the item is
        // read.
        frame.getJMenuBar().getMenu(0).getMenuListeners()[0].menuSelected(null);
        return frame.getJMenuBar().getMenu(0).getItem(0);
    }

    /** Chooses the menu item, applies the settings to the dialog, presses OK and waits for the run. */
    private static VehicleRoutingPlugIn run(Consumer<VehicleRoutingDialog> settings) throws Exception {
        WorkbenchFrame frame = JUMPWorkbench.open(SAMPLES);
        // The click shows the modal dialog and blocks until it closes, so it is queued with
        // invokeLater rather than waited on.
        SwingUtilities.invokeLater(() -> routingItem(frame).doClick());
        VehicleRoutingDialog dialog = null;
        // Polls every 50 ms, up to 200 times (about ten seconds), for a routing dialog that is
        // showing.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof VehicleRoutingDialog && window.isShowing()) {
                    dialog = (VehicleRoutingDialog) window;
                }
            }
        }
        assertNotNull("the routing dialog opens", dialog);
        VehicleRoutingDialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
            settings.accept(shown);
            // OK hides the dialog, which releases the blocked menu click, and starts the routing
            // thread.
            shown.okButton.doClick();
        });
        // This is the thread the OK listener handed to the plug-in; joining it, for at most 60
        // seconds, lets the assertions see the finished run.
        Thread process = shown.plugIn.getProcess();
        if (process != null) {
            process.join(60000);
        }
        return shown.plugIn;
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // Text is compared through a JButton cast, so a caller that passes text must ask for
            // JButton.
            if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText()))) {
                return type.cast(component);
            }
            // The search is depth first, and the first match in component order wins.
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String status(VehicleRoutingPlugIn plugIn) {
        return find(plugIn.progressDialog.getContentPane(), JTextArea.class, null).getText();
    }

    private static List<Feature> routes(VehicleRoutingPlugIn plugIn) {
        LayerManager layerManager = plugIn.getPlugInContext().getLayerManager();
        // The route layer is the fourth, after the three sample layers.
        Layer routeLayer = layerManager.getLayers().get(3);
        assertEquals("Route", routeLayer.getName());
        assertEquals("System", layerManager.getCategory(routeLayer));
        return routeLayer.getFeatureCollectionWrapper().getFeatures();
    }

    @Test
    public void menuItemIsDisabledWithoutLayers() throws Exception {
        assertFalse(routingItem(JUMPWorkbench.open()).isEnabled());
        assertTrue(routingItem(JUMPWorkbench.open(SAMPLES)).isEnabled());
    }

    @Test
    public void euclidianRunGivesTheRouteLayerAndTotalCost() throws Exception {
        // A cost of 2 per km doubles each route's cost: 76.16 km gives 152.32.
        VehicleRoutingPlugIn plugIn = run(dialog -> dialog.costPerKm.setText("2"));
        List<Feature> routes = routes(plugIn);
        assertEquals(2, routes.size());
        Feature south = routes.get(0);
        assertEquals("Route 1", south.getAttribute("Route"));
        assertEquals("Depot South", south.getAttribute("Depot"));
        assertEquals("Vehicle 1", south.getAttribute("Vehicle"));
        assertEquals(76.16, (Double) south.getAttribute("Distance"), 1e-9);
        // 1.77 matches 76.16 / 60 + 2 × 0.25, using the default speed and download time for the
        // route's two clients.
        assertEquals(1.77, (Double) south.getAttribute("Time"), 1e-9);
        assertEquals(30.0, (Double) south.getAttribute("Demand"), 1e-9);
        assertEquals(152.32, (Double) south.getAttribute("Cost"), 1e-9);
        assertEquals("Depot South -> Client 1 -> Client 2 -> Depot South", south.getAttribute("Path"));
        assertEquals("Depot North", routes.get(1).getAttribute("Depot"));
        assertEquals(40.0, (Double) routes.get(1).getAttribute("Demand"), 1e-9);
        assertEquals(76.16, (Double) routes.get(1).getAttribute("Distance"), 1e-9);
        // Both routes are 76.16 long, so their rounded costs add up to 304.64; the asserted total
        // of 304.63 does not come from adding those figures.
        assertTrue(status(plugIn), status(plugIn).endsWith(" - Total cost $ 304.63"));
        // The status opens with a time-stamped line; (?s) lets the rest of the pattern span lines.
        assertTrue(status(plugIn).matches("\\d+:\\d+:\\d+ - Reading layers\n(?s).*"));
        assertEquals(15, plugIn.progressDialog.progressBar.getMaximum());
        assertEquals(15, plugIn.progressDialog.progressBar.getValue());
    }

    @Test
    public void roadRunFollowsTheRoadsDirectedOrNot() throws Exception {
        VehicleRoutingPlugIn plugIn = run(dialog -> {
            dialog.useRoadsLayer.setSelected(true);
            // A layer attribute replaces the default Geometry length as the road cost.
            dialog.roadCost.setSelectedItem("length_km");
        });
        Set<Coordinate> roadCoordinates = new HashSet<>();
        // Layer 2 is the road layer; its vertices collect every point a road-based route may use.
        for (Feature road : plugIn.getPlugInContext().getLayerManager().getLayers().get(2).getFeatureCollectionWrapper().getFeatures()) {
            roadCoordinates.addAll(List.of(road.getGeometry().getCoordinates()));
        }
        List<Feature> routes = routes(plugIn);
        assertEquals(4, routes.size());
        for (Feature route : routes) {
            // With undirected roads, every route vertex is a road vertex.
            assertTrue(roadCoordinates.containsAll(List.of(route.getGeometry().getCoordinates())));
        }
        // Road AB costs 23 each way, against a straight line of 19.
        assertEquals("Depot South -> Client 1 -> Depot South", routes.get(0).getAttribute("Path"));
        // 46 is road AB both ways; at the default 1 per km, the four routes' costs total 180.
        assertEquals(46.0, (Double) routes.get(0).getAttribute("Distance"), 1e-9);
        assertTrue(status(plugIn).endsWith(" - Total cost $ 180.0"));

        plugIn = run(dialog -> {
            dialog.useRoadsLayer.setSelected(true);
            dialog.roadCost.setSelectedItem("length_km");
            dialog.directedRoads.setSelected(true);
        });
        // Roads run from their first to their last point: B-C by road BC (22), C-A by the straight
        // line (38.05), as no road leads back, and A-B by road AB (23).
        Feature south = routes(plugIn).get(0);
        assertEquals("Depot South -> Client 2 -> Client 1 -> Depot South", south.getAttribute("Path"));
        // 22 + 38.05 + 23 = 83.05.
        assertEquals(83.05, (Double) south.getAttribute("Distance"), 1e-9);
        // The straight line C-A does not meet the roads, and the route keeps both pieces.
        assertTrue(List.of(south.getGeometry().getCoordinates()).containsAll(List.of(new Coordinate(-43.4, -23),
                new Coordinate(-43.2, -23), new Coordinate(-43, -23), new Coordinate(-43.01, -22.99), new Coordinate(-43.39, -23.01))));
    }

    @Test
    public void unreadableNumbersStopTheRunAndShowTheError() throws Exception {
        for (Consumer<VehicleRoutingDialog> settings : List.<Consumer<VehicleRoutingDialog>>of(
                dialog -> dialog.adjustCoefficient.setText(""), dialog -> dialog.speed.setText("6O"))) {
            VehicleRoutingPlugIn plugIn = run(settings);
            assertTrue(status(plugIn), status(plugIn).contains("Reading layers\njava.lang.NumberFormatException"));
            // Only the three inputs remain, because no route layer is added.
            assertEquals(3, plugIn.getPlugInContext().getLayerManager().getLayers().size());
        }
    }

    @Test
    public void depotsShortOfCapacityGiveTheWarningAndLeaveClientsOut() throws Exception {
        Path folder = Files.createTempDirectory("layers");
        // A tab-separated layer file whose header names each attribute's type; each depot holds
        // 20.
        Files.writeString(folder.resolve("depots.txt"), "name:STRING\taddress:STRING\tcapacity:INTEGER\tGEOMETRY\n"
                + "Depot South\tAv. B\t20\tPOINT (-43.2 -23.01)\nDepot North\tAv. E\t20\tPOINT (-43.2 -22.79)\n");
        // SAMPLES is static, so the swapped path is restored in finally for the other tests, even
        // when the run fails.
        SAMPLES[1] = folder.resolve("depots.txt").toString();
        VehicleRoutingPlugIn plugIn;
        try {
            plugIn = run(dialog -> { });
        } finally {
            SAMPLES[1] = "stubs/depots.txt";
        }
        assertTrue(status(plugIn).contains("\nThe capacity of the depots is not enough for the demand\n"));
        List<Feature> routes = routes(plugIn);
        // Each depot serves a single client here, and the other clients are left out.
        assertEquals(2, routes.size());
        assertEquals("Depot South -> Client 1 -> Depot South", routes.get(0).getAttribute("Path"));
        assertEquals("Depot North -> Client 3 -> Depot North", routes.get(1).getAttribute("Path"));
    }

    @Test
    public void progressDialogClosesAndCancels() throws Exception {
        VehicleRoutingPlugIn plugIn = run(dialog -> { });
        ProgressDialog progress = plugIn.progressDialog;
        // Close hides the progress dialog after a finished run and leaves the bar at its maximum.
        SwingUtilities.invokeAndWait(() -> find(progress.getContentPane(), JButton.class, "Close").doClick());
        assertFalse(progress.isVisible());
        assertEquals(progress.progressBar.getMaximum(), progress.progressBar.getValue());
        // A new, unstarted thread gives Cancel a process to act on; Cancel then empties the bar
        // and clears the process.
        plugIn.setProcess(new Thread());
        SwingUtilities.invokeAndWait(() -> find(progress.getContentPane(), JButton.class, "Cancel").doClick());
        assertEquals(0, progress.progressBar.getValue());
        assertEquals(null, plugIn.getProcess());
    }

    @Test
    public void labelsComeFromTheBundleWithTheKeysLastSegmentAsFallback() {
        assertEquals("Vehicle Routing", VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.VehicleRoutingDialog.Vehicle-Routing"));
        // The lower-case "cost" shows this came from the bundle, since the fallback would keep the
        // key's "Cost".
        assertEquals("Total cost $", VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.Total-Cost-$"));
        // A missing key gives its last segment with the hyphens turned into spaces.
        assertEquals("No such key", VehicleRoutingPlugIn.I18N("br.eb.ime.orivalde.plugin.VehicleRoutingPlugIn.No-such-key"));
    }
}
