// Stand-in for OpenJUMP's Style (not served by any registry): what a layer draws with; nothing is rendered here.
package com.vividsolutions.jump.workbench.ui.renderer.style;

public interface Style {
    void setEnabled(boolean enabled);
}
