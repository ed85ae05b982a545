// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart): the chart's
// description text. The app only clears it (LineChart.setDescription(null)), so it carries nothing.
package com.github.mikephil.charting.components;

public class Description {
}
