/*
 * Helpers for views: whenReady runs a callback right away if the view already has a size,
 * otherwise once at its next pre-draw pass, and then removes its own listener. setEnabled applies
 * one enabled state to a view group and recursively to all its descendants. The private
 * constructor together with abstract prevents instantiation.
 */
package com.milavia.utilities;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public abstract class ViewUtils {
  public static void whenReady(@NonNull final View view, @NonNull final WhenReady callback) {
    if (view.getWidth() != 0 && view.getHeight() != 0) {
      callback.apply();
    } else {
      final ViewTreeObserver treeObserver = view.getViewTreeObserver();
      treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // Runs at the first pre-draw whether or not the size is non-zero by then.
          callback.apply();

          // The observer is fetched again, as the one captured earlier may no longer be alive;
          // removing from a dead observer would throw.
          final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
          if (viewTreeObserver.isAlive())
            viewTreeObserver.removeOnPreDrawListener(this);
          // Returning true lets the current frame draw.
          return true;
        }
      });
    }
  }

  // Enable or disable ViewGroup and all child with any level of nesting
  public static void setEnabled(@NonNull ViewGroup vg, boolean enabled) {
    vg.setEnabled(enabled);
    int size = vg.getChildCount();
    for (int i = 0; i < size; i++) {
      View v = vg.getChildAt(i);
      if (v instanceof ViewGroup) {
        setEnabled((ViewGroup) v, enabled);
      } else {
        v.setEnabled(enabled);
      }
    }
  }

  private ViewUtils() {
  }

  public interface WhenReady {
    void apply();
  }

}
