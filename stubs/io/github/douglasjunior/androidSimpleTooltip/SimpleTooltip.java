// Stand-in for io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip (Android Simple Tooltip):
// a popup beside an anchor view showing a layout, until it is dismissed.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows the content layout in a popup window next to the anchor, on the side the gravity names
 * (START, END, TOP, BOTTOM, else centred over it). The popup takes no focus, so touches outside it
 * reach the screen beneath; it closes on a touch inside or outside when asked to, and on
 * {@link #dismiss()}, which tells the OnDismissListener.
 * <p>
 * The Builder keeps showArrow, transparentOverlay and animated as given: no arrow, overlay or
 * animation is drawn.
 */
public class SimpleTooltip {

    public interface OnDismissListener {

        void onDismiss(SimpleTooltip tooltip);
    }

    private final View anchorView;
    private final int gravity;
    private final PopupWindow popupWindow;
    private final View content;

    private SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        content = LayoutInflater.from(builder.context).inflate(builder.contentView, null, false);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(builder.dismissOnOutsideTouch);
        final boolean dismissOnInsideTouch = builder.dismissOnInsideTouch;
        final boolean dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        popupWindow.setTouchInterceptor((view, event) -> {
            final boolean outside = event.getActionMasked() == MotionEvent.ACTION_OUTSIDE;
            if ((outside && dismissOnOutsideTouch)
                    || (!outside && dismissOnInsideTouch && event.getActionMasked() == MotionEvent.ACTION_UP)) {
                dismiss();
                return true;
            }
            return !outside && !dismissOnInsideTouch;
        });
        final OnDismissListener onDismissListener = builder.onDismissListener;
        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(() -> onDismissListener.onDismiss(this));
        }
    }

    /**
     * Opens the popup beside the anchor as it is laid out now.
     */
    public void show() {
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        final int width = content.getMeasuredWidth();
        final int height = content.getMeasuredHeight();

        final int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        final int anchorX = location[0];
        final int anchorY = location[1];
        int x = anchorX + (anchorView.getWidth() - width) / 2;
        int y = anchorY + (anchorView.getHeight() - height) / 2;
        switch (Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection())) {
            case Gravity.LEFT:
                x = anchorX - width;
                break;
            case Gravity.RIGHT:
                x = anchorX + anchorView.getWidth();
                break;
            case Gravity.TOP:
                y = anchorY - height;
                break;
            case Gravity.BOTTOM:
                y = anchorY + anchorView.getHeight();
                break;
            default:
                break;
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Closes the popup if it is showing; the OnDismissListener is told.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private boolean showArrow = true;
        @LayoutRes
        private int contentView;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean transparentOverlay = true;
        private boolean animated;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        /**
         * The layout shown in the popup; it carries its own text.
         */
        public Builder contentView(@LayoutRes int contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        /**
         * @throws IllegalArgumentException when no anchor view was given
         */
        public SimpleTooltip build() {
            if (anchorView == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
