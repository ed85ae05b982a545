// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart): a view that draws its
// LineData as lines through the points and selects the entry nearest to a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Plots the entries of every data set, x from left to right and y from the bottom (0 or the lowest
 * value) up to the highest value, inside the view less its padding and the extra offsets.
 * <p>
 * A tap selects the entry whose x is nearest to the tap's x: the listener is told it and the
 * marker is drawn over it. A tap farther than {@link #MAX_HIGHLIGHT_DISTANCE_DP} from every entry,
 * or on the entry already selected, selects nothing. While drag is enabled, a drag moves the
 * selection along.
 */
public class LineChart extends View {

    private static final float MAX_HIGHLIGHT_DISTANCE_DP = 48F;
    private static final float CIRCLE_RADIUS_DP = 4F;
    private static final float LINE_WIDTH_DP = 1F;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;

    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private Description description = new Description();

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerTapEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBorders;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;

    private float downX;
    private float downY;
    private boolean dragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * This flag, pinchZoom and doubleTapToZoomEnabled are only stored, so this stub never zooms.
     * MPAndroidChart zooms on pinch and on double tap while scaling is enabled.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTapEnabled) {
        this.highlightPerTapEnabled = highlightPerTapEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    /**
     * This is stored but never read or drawn here. MPAndroidChart draws the description text on
     * the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * This stub never draws the legend, whether it is enabled or not. MPAndroidChart draws it
     * while it is enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    /**
     * Extra space, in dp, between the view's padding and the plotted area.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        this.extraLeft = left;
        this.extraTop = top;
        this.extraRight = right;
        this.extraBottom = bottom;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /**
     * Selects these entries (only the first is kept) or, with null or none, clears the selection.
     * The listener is not told.
     */
    public void highlightValues(Highlight[] highlights) {
        // MPAndroidChart keeps and draws every highlight passed in, but this stub keeps one.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    /**
     * Shows this data; the selection made on the data before is cleared.
     */
    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && (dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    final Highlight nearest = nearestHighlight(event.getX());
                    if (nearest != null && !sameEntry(nearest, highlight)) {
                        select(nearest);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && highlightPerTapEnabled) {
                    final Highlight nearest = nearestHighlight(event.getX());
                    select(nearest == null || sameEntry(nearest, highlight) ? null : nearest);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight selected) {
        highlight = selected;
        invalidate();
        if (listener != null) {
            if (selected == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entryFor(selected), selected);
            }
        }
    }

    private static boolean sameEntry(Highlight left, Highlight right) {
        return right != null
                && left.getDataSetIndex() == right.getDataSetIndex()
                && left.getX() == right.getX()
                && left.getY() == right.getY();
    }

    /**
     * The entry whose x on screen is nearest to touchX, or null when there is none within
     * MAX_HIGHLIGHT_DISTANCE_DP.
     */
    private Highlight nearestHighlight(float touchX) {
        if (data == null) {
            return null;
        }
        final Bounds bounds = bounds();
        Highlight nearest = null;
        float nearestDistance = MAX_HIGHLIGHT_DISTANCE_DP * density;
        final List<LineDataSet> dataSets = data.getDataSets();
        for (int index = 0; index < dataSets.size(); index++) {
            for (Entry entry : dataSets.get(index).getValues()) {
                final float distance = Math.abs(bounds.pixelX(entry.getX()) - touchX);
                if (distance <= nearestDistance) {
                    nearestDistance = distance;
                    nearest = new Highlight(entry.getX(), entry.getY(), index);
                }
            }
        }
        return nearest;
    }

    private Entry entryFor(Highlight selected) {
        if (data == null || selected.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        for (Entry entry : data.getDataSets().get(selected.getDataSetIndex()).getValues()) {
            if (entry.getX() == selected.getX() && entry.getY() == selected.getY()) {
                return entry;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        final Bounds bounds = bounds();
        drawAxes(canvas, bounds);

        final float circleRadius = CIRCLE_RADIUS_DP * density;
        paint.setStrokeWidth(LINE_WIDTH_DP * density);
        for (LineDataSet dataSet : data.getDataSets()) {
            final List<Entry> values = dataSet.getValues();
            paint.setColor(dataSet.getColor());
            for (int i = 1; i < values.size(); i++) {
                final Entry from = values.get(i - 1);
                final Entry to = values.get(i);
                canvas.drawLine(bounds.pixelX(from.getX()), bounds.pixelY(from.getY()),
                        bounds.pixelX(to.getX()), bounds.pixelY(to.getY()), paint);
            }
            paint.setColor(dataSet.getCircleColor());
            for (Entry entry : values) {
                // These circles are drawn filled, whereas MPAndroidChart draws them with a hole in
                // the middle by default.
                canvas.drawCircle(bounds.pixelX(entry.getX()), bounds.pixelY(entry.getY()), circleRadius, paint);
            }
            if (dataSet.isDrawValuesEnabled()) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(dataSet.getValueTextSize() * density);
                paint.setTextAlign(Paint.Align.CENTER);
                for (Entry entry : values) {
                    canvas.drawText(String.valueOf(entry.getY()), bounds.pixelX(entry.getX()),
                            bounds.pixelY(entry.getY()) - 2 * circleRadius, paint);
                }
            }
        }

        final Entry selected = highlight == null ? null : entryFor(highlight);
        if (selected != null) {
            final float x = bounds.pixelX(selected.getX());
            final float y = bounds.pixelY(selected.getY());
            final LineDataSet dataSet = data.getDataSets().get(highlight.getDataSetIndex());
            if (dataSet.isDrawHighlightIndicatorsEnabled()) {
                // MPAndroidChart draws these lines in the data set's highlight colour, not in its
                // line colour as this stub does.
                paint.setColor(dataSet.getColor());
                canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
                canvas.drawLine(bounds.left, y, bounds.right, y, paint);
            }
            if (marker != null) {
                marker.refreshContent(selected, highlight);
                marker.draw(canvas, x, y);
            }
        }
    }

    private void drawAxes(Canvas canvas, Bounds bounds) {
        paint.setStrokeWidth(LINE_WIDTH_DP * density / 2);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (LineDataSet dataSet : data.getDataSets()) {
                for (Entry entry : dataSet.getValues()) {
                    final float x = bounds.pixelX(entry.getX());
                    canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (axis.isEnabled()) {
                paint.setColor(axis.getGridColor());
                // This stub always draws five evenly spaced lines, whatever the data.
                // MPAndroidChart places its grid lines at its rounded label values.
                for (int line = 0; line <= 4; line++) {
                    final float y = bounds.bottom - (bounds.bottom - bounds.top) * line / 4;
                    canvas.drawLine(bounds.left, y, bounds.right, y, paint);
                }
                if (axis.isDrawAxisLineEnabled()) {
                    paint.setColor(Color.GRAY);
                    final float x = axis == axisLeft ? bounds.left : bounds.right;
                    canvas.drawLine(x, bounds.top, x, bounds.bottom, paint);
                }
            }
        }
        if (drawBorders) {
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private Bounds bounds() {
        final float inset = CIRCLE_RADIUS_DP * density;
        final Bounds bounds = new Bounds(
                getPaddingLeft() + extraLeft * density + inset,
                getPaddingTop() + extraTop * density + inset,
                getWidth() - getPaddingRight() - extraRight * density - inset,
                getHeight() - getPaddingBottom() - extraBottom * density - inset);
        boolean any = false;
        for (LineDataSet dataSet : data.getDataSets()) {
            for (Entry entry : dataSet.getValues()) {
                if (!any) {
                    bounds.minX = bounds.maxX = entry.getX();
                    // minY is not taken from the first entry, so it stays 0 unless some value is
                    // lower. For example, entries from 5 to 9 span 0 to 9, which puts 5 at 5/9 of
                    // the height. By default, MPAndroidChart's y axis instead starts a little
                    // below the lowest value.
                    bounds.maxY = entry.getY();
                    any = true;
                }
                bounds.minX = Math.min(bounds.minX, entry.getX());
                bounds.maxX = Math.max(bounds.maxX, entry.getX());
                bounds.minY = Math.min(bounds.minY, entry.getY());
                bounds.maxY = Math.max(bounds.maxY, entry.getY());
            }
        }
        return bounds;
    }

    /**
     * The plotted area in pixels and the data range mapped onto it.
     */
    private static class Bounds {

        final float left;
        final float top;
        final float right;
        final float bottom;
        float minX;
        float maxX;
        float minY;
        float maxY;

        Bounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        float pixelX(float x) {
            return maxX == minX
                    ? (left + right) / 2
                    : left + (right - left) * (x - minX) / (maxX - minX);
        }

        float pixelY(float y) {
            return maxY == minY
                    ? bottom
                    : bottom - (bottom - top) * (y - minY) / (maxY - minY);
        }
    }
}
