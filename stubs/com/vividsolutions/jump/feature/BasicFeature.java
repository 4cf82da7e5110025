// Stand-in for OpenJUMP's BasicFeature (not served by any registry): a Feature of the given schema.
package com.vividsolutions.jump.feature;

public class BasicFeature extends Feature {
    public BasicFeature(FeatureSchema schema) {
        super(schema);
    }
}
