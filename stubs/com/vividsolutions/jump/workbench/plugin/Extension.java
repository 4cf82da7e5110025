// Stand-in for OpenJUMP's Extension (not served by any registry): what the workbench configures at start-up.
package com.vividsolutions.jump.workbench.plugin;

public abstract class Extension {
    public abstract void configure(PlugInContext context) throws Exception;
}
