// Stand-in for OpenJUMP's Layer (not served by any registry): a named feature collection with its styles.
package com.vividsolutions.jump.workbench.model;

import com.vividsolutions.jump.feature.FeatureCollection;
import com.vividsolutions.jump.workbench.ui.renderer.style.BasicStyle;
import com.vividsolutions.jump.workbench.ui.renderer.style.Style;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class Layer {
    private final String name;
    private FeatureCollection featureCollection;
    private final LayerManager layerManager;
    private final BasicStyle basicStyle;
    private final List<Style> styles = new ArrayList<>();

    public Layer(String name, Color fillColor, FeatureCollection featureCollection, LayerManager layerManager) {
        this.name = name;
        this.featureCollection = featureCollection;
        this.layerManager = layerManager;
        this.basicStyle = new BasicStyle(fillColor);
        styles.add(basicStyle);
    }

    public String getName() {
        return name;
    }

    /**
     * Gives the collection itself, where OpenJUMP gives an observable wrapper around it.
     */
    public FeatureCollection getFeatureCollectionWrapper() {
        return featureCollection;
    }

    /**
     * Tells no listener of the change, unlike OpenJUMP.
     */
    public void setFeatureCollection(FeatureCollection featureCollection) {
        this.featureCollection = featureCollection;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public BasicStyle getBasicStyle() {
        return basicStyle;
    }

    public void addStyle(Style style) {
        styles.add(style);
    }

    public void removeStyle(Style style) {
        styles.remove(style);
    }

    public Style getStyle(Class<?> styleClass) {
        for (Style style : styles) {
            if (styleClass.isInstance(style)) {
                return style;
            }
        }
        return null;
    }

    public void fireAppearanceChanged() {
        layerManager.fireLayerChanged();
    }
}
