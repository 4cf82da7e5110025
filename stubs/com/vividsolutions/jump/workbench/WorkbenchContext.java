// Stand-in for OpenJUMP's WorkbenchContext (not served by any registry): the workbench window and the layers of its task.
package com.vividsolutions.jump.workbench;

import com.vividsolutions.jump.workbench.model.LayerManager;
import com.vividsolutions.jump.workbench.ui.WorkbenchFrame;

public class WorkbenchContext {
    private final WorkbenchFrame workbenchFrame;
    private final LayerManager layerManager;

    public WorkbenchContext(WorkbenchFrame workbenchFrame, LayerManager layerManager) {
        this.workbenchFrame = workbenchFrame;
        this.layerManager = layerManager;
    }

    public WorkbenchFrame getWorkbenchFrame() {
        return workbenchFrame;
    }

    /**
     * Fixed for the window's lifetime here; OpenJUMP gives null when no task window is active.
     */
    public LayerManager getLayerManager() {
        return layerManager;
    }
}
