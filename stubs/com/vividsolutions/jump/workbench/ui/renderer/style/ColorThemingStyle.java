// Stand-in for OpenJUMP's ColorThemingStyle (not served by any registry): keeps the style of each value of an attribute; nothing is rendered here.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import com.vividsolutions.jump.workbench.model.Layer;

import java.util.Map;

public class ColorThemingStyle implements Style {
    private String attributeName;
    private Map attributeValueToBasicStyleMap;
    private BasicStyle defaultStyle;
    private int alpha = 255;
    private boolean enabled = true;

    public ColorThemingStyle(String attributeName, Map attributeValueToBasicStyleMap, BasicStyle defaultStyle) {
        this.attributeName = attributeName;
        this.attributeValueToBasicStyleMap = attributeValueToBasicStyleMap;
        this.defaultStyle = defaultStyle;
    }

    public static ColorThemingStyle get(Layer layer) {
        return (ColorThemingStyle) layer.getStyle(ColorThemingStyle.class);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
