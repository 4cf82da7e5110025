// Stand-in for OpenJUMP's PlugInContext (not served by any registry): what a plug-in reaches of the workbench.
package com.vividsolutions.jump.workbench.plugin;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;
import com.vividsolutions.jump.workbench.ui.plugin.FeatureInstaller;

public class PlugInContext {
    private final WorkbenchContext workbenchContext;

    public PlugInContext(WorkbenchContext workbenchContext) {
        this.workbenchContext = workbenchContext;
    }

    public WorkbenchContext getWorkbenchContext() {
        return workbenchContext;
    }

    public FeatureInstaller getFeatureInstaller() {
        return new FeatureInstaller(workbenchContext);
    }

    public WorkbenchFrame getWorkbenchFrame() {
        return workbenchContext.getWorkbenchFrame();
    }

    public LayerManager getLayerManager() {
        return workbenchContext.getLayerManager();
    }
}
