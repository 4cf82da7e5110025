// Stand-in for OpenJUMP's FeatureSchema (not served by any registry): the ordered attribute names and types of a layer.
package com.vividsolutions.jump.feature;

import java.util.ArrayList;
import java.util.List;

public class FeatureSchema {
    private final List<String> names = new ArrayList<>();
    private final List<AttributeType> types = new ArrayList<>();

    /**
     * Unlike OpenJUMP, which asserts that a schema holds at most one GEOMETRY attribute, this stub
     * accepts several.
     */
    public void addAttribute(String name, AttributeType type) {
        names.add(name);
        types.add(type);
    }

    public boolean hasAttribute(String name) {
        return names.contains(name);
    }

    public int getAttributeIndex(String name) {
        int index = names.indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown attribute: " + name);
        }
        return index;
    }

    public AttributeType getAttributeType(String name) {
        return types.get(getAttributeIndex(name));
    }

    public AttributeType getAttributeType(int index) {
        return types.get(index);
    }

    public String getAttributeName(int index) {
        return names.get(index);
    }

    public int getAttributeCount() {
        return names.size();
    }

    public int getGeometryIndex() {
        return types.indexOf(AttributeType.GEOMETRY);
    }
}
