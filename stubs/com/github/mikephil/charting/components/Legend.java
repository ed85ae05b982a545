// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart): the chart's legend,
// which the app only switches off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
