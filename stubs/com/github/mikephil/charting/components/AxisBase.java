// Stand-in for com.github.mikephil.charting.components.AxisBase (MPAndroidChart): an axis with its
// labels, axis line and grid lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    /**
     * This is stored but never read, so this stub draws no axis labels, unlike MPAndroidChart.
     */
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getGridColor() {
        return gridColor;
    }
}
