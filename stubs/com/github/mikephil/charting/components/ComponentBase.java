// Stand-in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart): a part of a
// chart (axis, legend) that can be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
