// Stand-in for com.github.mikephil.charting.data.LineData (MPAndroidChart): the data sets a
// LineChart draws.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * The lines of a chart.
 */
public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
