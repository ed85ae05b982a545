// Stand-in for com.yydcdut.sdlv.MenuItem (SlideAndDragListView): one button of a row's slide-out menu.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/**
 * A menu button: its width in pixels, background, icon and the side of the row it slides out on.
 */
public class MenuItem {

    /**
     * The button sits on the row's left side; swiping the row to the right shows it.
     */
    public static final int DIRECTION_LEFT = 1;

    /**
     * The button sits on the row's right side; swiping the row to the left shows it.
     */
    public static final int DIRECTION_RIGHT = -1;

    final int width;
    final Drawable background;
    final Drawable icon;
    final int direction;

    private MenuItem(Builder builder) {
        this.width = builder.width;
        this.background = builder.background;
        this.icon = builder.icon;
        this.direction = builder.direction;
    }

    public static class Builder {

        private int width;
        private Drawable background;
        private Drawable icon;
        private int direction = DIRECTION_LEFT;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public MenuItem build() {
            return new MenuItem(this);
        }
    }
}
