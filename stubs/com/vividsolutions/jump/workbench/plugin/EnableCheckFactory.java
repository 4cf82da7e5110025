// Stand-in for OpenJUMP's EnableCheckFactory (not served by any registry): the checks that the plug-in asks for.
package com.vividsolutions.jump.workbench.plugin;

import com.vividsolutions.jump.workbench.WorkbenchContext;

public class EnableCheckFactory {
    private final WorkbenchContext workbenchContext;

    public EnableCheckFactory(WorkbenchContext workbenchContext) {
        this.workbenchContext = workbenchContext;
    }

    public EnableCheck createTaskWindowMustBeActiveCheck() {
        // Passes whenever the context has a layer manager; OpenJUMP checks that the active window
        // is a task window.
        return component -> workbenchContext.getLayerManager() == null ? "A task window must be active" : null;
    }

    public EnableCheck createAtLeastNLayersMustExistCheck(int n) {
        return component -> workbenchContext.getLayerManager().getLayers().size() < n
                ? "At least " + n + " layer(s) must exist" : null;
    }
}
