// Stand-in for OpenJUMP's Feature (not served by any registry): one row of attribute values, its geometry among them.
package com.vividsolutions.jump.feature;

import com.vividsolutions.jts.geom.Geometry;

public abstract class Feature {
    private final FeatureSchema schema;
    private final Object[] attributes;

    protected Feature(FeatureSchema schema) {
        this.schema = schema;
        this.attributes = new Object[schema.getAttributeCount()];
    }

    public FeatureSchema getSchema() {
        return schema;
    }

    public Object getAttribute(String name) {
        return attributes[schema.getAttributeIndex(name)];
    }

    public void setAttribute(String name, Object value) {
        attributes[schema.getAttributeIndex(name)] = value;
    }

    public String getString(String name) {
        Object value = getAttribute(name);
        return value == null ? "" : value.toString();
    }

    /**
     * Reads any Number, whereas OpenJUMP's basic feature casts to Double here (and to Integer in
     * getInteger), so a mismatched numeric type throws there.
     */
    public double getDouble(int index) {
        return ((Number) attributes[index]).doubleValue();
    }

    public int getInteger(int index) {
        return ((Number) attributes[index]).intValue();
    }

    public Geometry getGeometry() {
        return (Geometry) attributes[schema.getGeometryIndex()];
    }

    public void setGeometry(Geometry geometry) {
        attributes[schema.getGeometryIndex()] = geometry;
    }
}
