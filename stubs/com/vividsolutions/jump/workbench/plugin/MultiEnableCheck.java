// Stand-in for OpenJUMP's MultiEnableCheck (not served by any registry): passes when all of its checks pass.
package com.vividsolutions.jump.workbench.plugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class MultiEnableCheck implements EnableCheck {
    private final List<EnableCheck> checks = new ArrayList<>();

    public MultiEnableCheck add(EnableCheck check) {
        checks.add(check);
        return this;
    }

    public String check(JComponent component) {
        for (EnableCheck check : checks) {
            String message = check.check(component);
            if (message != null) {
                return message;
            }
        }
        return null;
    }
}
