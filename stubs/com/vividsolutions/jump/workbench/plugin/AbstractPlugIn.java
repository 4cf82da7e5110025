// Stand-in for OpenJUMP's AbstractPlugIn (not served by any registry): what a menu item runs.
package com.vividsolutions.jump.workbench.plugin;

public abstract class AbstractPlugIn {
    public abstract boolean execute(PlugInContext context) throws Exception;
}
