// Stand-in for the OpenJUMP workbench's start (not served by any registry): loads the layer files named on the
// command line, opens the workbench window and configures the plug-in's extension, as the workbench would.
package com.vividsolutions.jump.workbench;

import br.eb.ime.orivalde.plugin.VehicleRoutingPlugInExtension;

import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jump.feature.AttributeType;
import com.vividsolutions.jump.feature.BasicFeature;
import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureDataset;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

public class JUMPWorkbench {

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                open(args).setVisible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    public static WorkbenchFrame open(String... layerFiles) throws Exception {
        LayerManager layerManager = new LayerManager();
        for (String file : layerFiles) {
            layerManager.addLayer("Working", readLayer(Path.of(file), layerManager));
        }
        WorkbenchFrame frame = new WorkbenchFrame(layerManager);
        // Only this one extension is configured, built directly; OpenJUMP instead finds and
        // configures the extensions in the jars of its plug-in directory.
        new VehicleRoutingPlugInExtension().configure(new PlugInContext(new WorkbenchContext(frame, layerManager)));
        return frame;
    }

    /**
     * A layer file is tab-separated text: the first line names the columns as name:TYPE, and the
     * GEOMETRY column holds WKT. The layer takes the file's name without its extension.
     */
    static Layer readLayer(Path file, LayerManager layerManager) throws Exception {
        List<String> lines = Files.readAllLines(file);
        String[] columns = lines.get(0).split("\t");
        FeatureSchema schema = new FeatureSchema();
        for (String column : columns) {
            String[] nameAndType = column.split(":");
            schema.addAttribute(nameAndType[0],
                    AttributeType.valueOf(nameAndType.length > 1 ? nameAndType[1] : nameAndType[0]));
        }
        FeatureDataset dataset = new FeatureDataset(schema);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split("\t");
            Feature feature = new BasicFeature(schema);
            for (int i = 0; i < columns.length; i++) {
                feature.setAttribute(schema.getAttributeName(i), value(schema.getAttributeType(i), values[i]));
            }
            dataset.add(feature);
        }
        String name = file.getFileName().toString().replaceFirst("\\.[^.]*$", "");
        return new Layer(name, layerManager.generateLayerFillColor(), dataset, layerManager);
    }

    private static Object value(AttributeType type, String text) throws Exception {
        switch (type) {
            case DOUBLE: return Double.valueOf(text);
            case INTEGER: return Integer.valueOf(text);
            case GEOMETRY: return new WKTReader().read(text);
            default: return text;
        }
    }
}
