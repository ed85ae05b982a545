/*
 * Paints a solid background over its bounds and draws a wrapped icon on top, vertically centred.
 * Bounds come from a list row through setBoundsBasedOnParentViewItem: the left half, the right
 * half or the whole row, depending on the position. onBoundsChange recomputes the icon offset,
 * which draw applies by translating the canvas.
 */
package com.milavia.fragments.campaigns;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavia.utilities.DrawableUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SwipeListItemDrawable extends Drawable {
  public static final int NO = -1;
  public static final int LEFT = 0;
  public static final int RIGHT = 1;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Drawable origin;
  private final @Position int position;
  /**
   * Icon offset worked out in onBoundsChange and applied in draw.
   */
  private float x, y;

  public SwipeListItemDrawable(@NonNull Drawable origin, @ColorInt int bg) {
    // NO makes the drawable cover the whole parent row.
    this(origin, bg, NO);
  }

  public SwipeListItemDrawable(@NonNull Drawable origin, @ColorInt int bg, @Position int position) {
    this.origin = origin;
    // An icon without bounds is given its intrinsic bounds here, because its size drives the
    // layout in onBoundsChange.
    if (this.origin.getBounds().isEmpty()) {
      DrawableUtils.intrinsicBounds(this.origin);
    }
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(bg);
    this.position = position;
  }

  @Override protected void onBoundsChange(@NonNull Rect bounds) {
    super.onBoundsChange(bounds);

    Rect rect = origin.getBounds();
    // Centres vertically: a 120px row and a 48px icon leave 36px above it.
    int topBottom = (bounds.height() - rect.height()) / 2;
    if (position != LEFT) {
      // Places the icon two icon widths in from the right edge: with right 1080 and a 48px icon, x
      // is 984.
      x = bounds.right - 2 * rect.width();
    }
    else {
      // For LEFT the icon is one icon width from the canvas origin, not from bounds.left.
      x = rect.width();
    }
    y = bounds.top + topBottom;
  }

  @Override public void draw(@NonNull Canvas canvas) {
    // Saving and restoring in finally keeps the translation from leaking to whoever draws next.
    final int restore = canvas.save();
    try {
      canvas.drawRect(getBounds(), paint);
      canvas.translate(x, y);
      origin.draw(canvas);
    } finally {
      canvas.restoreToCount(restore);
    }
  }

  @Override public void setAlpha(int alpha) {  }
  @Override public void setColorFilter(@Nullable ColorFilter colorFilter) { }
  @Override public int getOpacity() { return PixelFormat.OPAQUE; }

  @IntDef(value = {
      NO,
      LEFT,
      RIGHT
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface Position{}

  public void setBoundsBasedOnParentViewItem(@NonNull View parent) {
    switch (position) {
      case LEFT: setBounds(parent.getLeft(), parent.getTop(),
          parent.getRight() / 2, parent.getBottom());
        break;
      case RIGHT: setBounds(parent.getRight() / 2, parent.getTop(),
          parent.getRight(), parent.getBottom());
        break;
      default: setBounds(parent.getLeft(), parent.getTop(),
          parent.getRight(), parent.getBottom());
    }
  }
}
