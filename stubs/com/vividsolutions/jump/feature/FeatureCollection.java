// Stand-in for OpenJUMP's FeatureCollection (not served by any registry): the features of one schema, in order.
package com.vividsolutions.jump.feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FeatureCollection {
    private final FeatureSchema schema;
    private final List<Feature> features = new ArrayList<>();

    protected FeatureCollection(FeatureSchema schema) {
        this.schema = schema;
    }

    public FeatureSchema getFeatureSchema() {
        return schema;
    }

    public void add(Feature feature) {
        features.add(feature);
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public Iterator<Feature> iterator() {
        return features.iterator();
    }
}
