// Stand-in for OpenJUMP's LayerManager (not served by any registry): the task's layers by category, telling its listeners of each change.
package com.vividsolutions.jump.workbench.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LayerManager {
    private final Map<Layer, String> categories = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean firingEvents = true;
    private int colorCount;

    /**
     * Layers keep insertion order here, where OpenJUMP puts each new layer at the top of its
     * category.
     */
    public synchronized void addLayer(String category, Layer layer) {
        categories.put(layer, category);
        fireLayerChanged();
    }

    public synchronized List<Layer> getLayers() {
        return new ArrayList<>(categories.keySet());
    }

    public synchronized String getCategory(Layer layer) {
        return categories.get(layer);
    }

    public Color generateLayerFillColor() {
        return Color.getHSBColor(colorCount++ * 0.13f, 0.7f, 0.9f);
    }

    public boolean isFiringEvents() {
        return firingEvents;
    }

    public void setFiringEvents(boolean firingEvents) {
        this.firingEvents = firingEvents;
    }

    public void addLayerListener(Runnable listener) {
        listeners.add(listener);
    }

    void fireLayerChanged() {
        if (firingEvents) {
            listeners.forEach(Runnable::run);
        }
    }
}
