// Stand-in for OpenJUMP's WorkbenchFrame (not served by any registry): a plain window with the menu bar that
// shows the task's layers and their features as text; nothing is rendered.
package com.vividsolutions.jump.workbench.ui;

import com.vividsolutions.jump.feature.Feature;
import com.vividsolutions.jump.feature.FeatureSchema;
import com.vividsolutions.jump.workbench.model.Layer;
import com.vividsolutions.jump.workbench.model.LayerManager;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class WorkbenchFrame extends JFrame {
    private final JTextArea layersText = new JTextArea();
    private final LayerManager layerManager;

    public WorkbenchFrame(LayerManager layerManager) {
        super("Workbench");
        this.layerManager = layerManager;
        setJMenuBar(new JMenuBar());
        layersText.setEditable(false);
        getContentPane().add(new JScrollPane(layersText));
        setSize(900, 600);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        layerManager.addLayerListener(() -> SwingUtilities.invokeLater(this::refresh));
        refresh();
    }

    /** Lists each layer as "[category] name", then one line per feature: name=value pairs, the geometry as WKT. */
    private void refresh() {
        StringBuilder text = new StringBuilder();
        for (Layer layer : layerManager.getLayers()) {
            text.append('[').append(layerManager.getCategory(layer)).append("] ").append(layer.getName()).append('\n');
            FeatureSchema schema = layer.getFeatureCollectionWrapper().getFeatureSchema();
            for (Feature feature : layer.getFeatureCollectionWrapper().getFeatures()) {
                text.append(' ');
                for (int i = 0; i < schema.getAttributeCount(); i++) {
                    String name = schema.getAttributeName(i);
                    text.append(' ').append(name).append('=').append(feature.getAttribute(name));
                }
                text.append('\n');
            }
        }
        layersText.setText(text.toString());
    }
}
