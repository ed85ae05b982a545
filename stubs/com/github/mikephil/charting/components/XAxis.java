// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart): the chart's x axis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
