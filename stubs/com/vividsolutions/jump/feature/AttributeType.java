// Stand-in for OpenJUMP's attribute types (not served by any registry): the types a layer file names.
package com.vividsolutions.jump.feature;

public enum AttributeType {
    /**
     * OpenJUMP also defines DATE and OBJECT.
     */
    STRING, DOUBLE, INTEGER, GEOMETRY
}
