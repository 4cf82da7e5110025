// Stand-in for OpenJUMP's FeatureInstaller (not served by any registry): puts a plug-in's item on the workbench menu bar.
package com.vividsolutions.jump.workbench.ui.plugin;

import com.vividsolutions.jump.workbench.WorkbenchContext;
import com.vividsolutions.jump.workbench.plugin.AbstractPlugIn;
import com.vividsolutions.jump.workbench.plugin.EnableCheck;
import com.vividsolutions.jump.workbench.plugin.PlugInContext;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class FeatureInstaller {
    private final WorkbenchContext workbenchContext;

    public FeatureInstaller(WorkbenchContext workbenchContext) {
        this.workbenchContext = workbenchContext;
    }

    /** The item runs the plug-in when chosen, and is enabled only while its check passes. */
    public void addMainMenuItem(AbstractPlugIn plugIn, String[] menuPath, String menuItemName, boolean checkBox,
            Icon icon, EnableCheck enableCheck) {
        JMenu menu = menu(workbenchContext.getWorkbenchFrame().getJMenuBar(), menuPath);
        JMenuItem item = new JMenuItem(menuItemName, icon);
        item.addActionListener(e -> {
            try {
                plugIn.execute(new PlugInContext(workbenchContext));
            } catch (Exception ex) {
                // The exception leaves the menu action as a RuntimeException; OpenJUMP instead
                // hands a plug-in's exception to the workbench's error handler.
                throw new RuntimeException(ex);
            }
        });
        Runnable update = () -> item.setEnabled(enableCheck == null || enableCheck.check(item) == null);
        update.run();
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                update.run();
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        menu.add(item);
    }

    private JMenu menu(JMenuBar menuBar, String[] menuPath) {
        JMenu menu = null;
        for (String name : menuPath) {
            JMenu child = null;
            int count = menu == null ? menuBar.getMenuCount() : menu.getItemCount();
            for (int i = 0; i < count && child == null; i++) {
                JMenuItem candidate = menu == null ? menuBar.getMenu(i) : menu.getItem(i);
                if (candidate instanceof JMenu && name.equals(candidate.getText())) {
                    child = (JMenu) candidate;
                }
            }
            if (child == null) {
                child = new JMenu(name);
                if (menu == null) {
                    menuBar.add(child);
                } else {
                    menu.add(child);
                }
            }
            menu = child;
        }
        return menu;
    }
}
