// Stand-in for com.github.mikephil.charting.components.MarkerView (MPAndroidChart): the view a chart
// draws over its selected entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A layout that the chart does not attach: it refreshes it for the selected entry, which measures
 * and lays it out, and draws it at the entry's point moved by {@link #getOffset()}.
 */
public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Binds the entry; subclasses set their content first and then call this, which sizes the view
     * to that content.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Where the marker's top left corner sits relative to the entry's point.
     */
    public MPPointF getOffset() {
        return new MPPointF(0F, 0F);
    }

    /**
     * Draws the marker for the entry at (posX, posY), in the chart's pixels.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        final MPPointF offset = getOffset();
        final int save = canvas.save();
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
