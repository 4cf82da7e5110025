// Stand-in for OpenJUMP's FeatureDataset (not served by any registry): an in-memory FeatureCollection.
package com.vividsolutions.jump.feature;

public class FeatureDataset extends FeatureCollection {
    public FeatureDataset(FeatureSchema schema) {
        super(schema);
    }
}
