package com.milavia.fragments.campaigns;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

/**
 * Custom implementation of the MarkerView. It passes the x-axis index to the content holder's
 * 'provider' to get the label to show.
 */
public class SGIMarkerView extends MarkerView {
  private TextView tvContent;
  private LabelProvider provider;

  public SGIMarkerView(Context context, int layoutResource) {
    super(context, layoutResource);
    tvContent = findViewById(R.id.tvContent);
  }

  /**
   * Must be called before the marker is drawn, because refreshContent reads provider
   * unconditionally.
   */
  public void setProvider(@NonNull LabelProvider provider) {
    this.provider = provider;
  }

  // callbacks everytime the MarkerView is redrawn, can be
  // used to update the content (user-interface)
  @Override public void refreshContent(Entry e, Highlight highlight) {
    // The entry's x value is truncated to an int index for the provider.
    tvContent.setText(provider.provideAt((int) e.getX()));
    super.refreshContent(e, highlight);
  }

  private MPPointF mOffset;

  @Override public MPPointF getOffset() {
    // The offset is computed once, from the size at the first call, and reused. For a 100 by 40 px
    // marker it is (-50, -40 minus 10dp in px).
    if(mOffset == null) {
      // center the marker horizontally and put it above the highlighted dot
      mOffset = new MPPointF(-(getWidth() / 2), -getHeight() - Utils.pxFromDp(getContext(), 10f));
    }
    return mOffset;
  }

  public interface LabelProvider {
    @NonNull String provideAt(final int xIndex);
  }
}
