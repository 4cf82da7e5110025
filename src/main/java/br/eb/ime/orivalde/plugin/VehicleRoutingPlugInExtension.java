/*
 * Workbench extension whose configure step creates the vehicle routing plug-in and lets it
 * register its menu item; getName and getVersion supply the extension's label.
 */
package br.eb.ime.orivalde.plugin;

import com.vividsolutions.jump.workbench.plugin.Extension;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

public class VehicleRoutingPlugInExtension extends Extension {
    
  public void configure(PlugInContext context) throws Exception {
    new VehicleRoutingPlugIn().initialize(context);
  }

  public String getName() {
      return "Vehicle Routing (Routewright)";
  }
         
      public String getVersion() {
          return "0.1 (2008-07-04)";
      }
  
}
