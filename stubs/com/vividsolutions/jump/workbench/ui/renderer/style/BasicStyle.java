// Stand-in for OpenJUMP's BasicStyle (not served by any registry): keeps a layer's colour, line width and alpha; nothing is rendered here.
package com.vividsolutions.jump.workbench.ui.renderer.style;

import java.awt.Color;

public class BasicStyle implements Style {
    private Color fillColor;
    private int lineWidth = 1;
    private int alpha = 255;
    private boolean enabled = true;

    public BasicStyle() {
        this(Color.BLACK);
    }

    public BasicStyle(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
