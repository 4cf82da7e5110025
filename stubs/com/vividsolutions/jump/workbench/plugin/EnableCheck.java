// Stand-in for OpenJUMP's EnableCheck (not served by any registry): null when a menu item may be used, else the reason it may not.
package com.vividsolutions.jump.workbench.plugin;

import javax.swing.JComponent;

public interface EnableCheck {
    String check(JComponent component);
}
