// Stand-in for com.yydcdut.sdlv.SlideAndDragListView: a ListView whose rows slide sideways to show
// the buttons of a Menu, and whose rows can be dragged to another position.
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

/**
 * Each row is the adapter's view over the menu buttons of both sides. Swiping a row sideways moves
 * it by the finger, at most by the width of that side's buttons; let go past half of it, the row
 * stays open, else it closes. A click on a shown button goes to the OnMenuItemClickListener; a touch
 * anywhere else while a row is open closes it. After {@link #startDrag(int)}, moving the finger
 * over another row tells the OnDragDropListener of the move, until the finger is lifted.
 */
public class SlideAndDragListView extends ListView {

    public interface OnMenuItemClickListener {

        /**
         * @return what to do with the row; {@link Menu#ITEM_NOTHING} leaves it as it is
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnDragDropListener {

        void onDragViewStart(int beginPosition);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int finalPosition);
    }

    private final int touchSlop;

    private Menu menu;
    private MenuAdapter menuAdapter;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnDragDropListener onDragDropListener;

    private float downX;
    private float downY;
    private ItemLayout openRow;
    private ItemLayout slidingRow;
    private float slideStart;
    private boolean closing;
    private int dragPosition = INVALID_POSITION;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnDragDropListener(OnDragDropListener onDragDropListener) {
        this.onDragDropListener = onDragDropListener;
    }

    /**
     * Starts dragging the row at this position; the gesture under way moves it.
     */
    public void startDrag(int position) {
        closeOpenRow();
        dragPosition = position;
        if (onDragDropListener != null) {
            onDragDropListener.onDragViewStart(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                slidingRow = null;
                closing = openRow != null && !openRow.menuContains(event.getX() - openRow.getLeft(), event.getY() - openRow.getTop());
                if (closing) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION || startSlide(event)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (dragPosition != INVALID_POSITION) {
            drag(event.getX(), event.getY(), end);
            return true;
        }
        if (closing) {
            if (end) {
                closing = false;
                closeOpenRow();
            }
            return true;
        }
        if (slidingRow != null || (action == MotionEvent.ACTION_MOVE && startSlide(event))) {
            slide(event.getX(), end);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts sliding the row under the finger when it has moved sideways past the touch slop and
     * the row has buttons on the side it uncovers (or is open already).
     */
    private boolean startSlide(MotionEvent event) {
        final float dx = event.getX() - downX;
        if (slidingRow != null || menu == null || Math.abs(dx) <= touchSlop
                || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
            return slidingRow != null;
        }
        final int position = pointToPosition((int) downX, (int) downY);
        final View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (!(child instanceof ItemLayout)) {
            return false;
        }
        final ItemLayout row = (ItemLayout) child;
        if (row != openRow && (dx < 0 ? row.rightWidth() : row.leftWidth()) == 0) {
            return false;
        }
        if (openRow != null && openRow != row) {
            closeOpenRow();
        }
        slidingRow = row;
        slideStart = row.slide();
        // The list stops treating the gesture as a press, a click or a scroll of its own.
        final MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void slide(float x, boolean end) {
        final ItemLayout row = slidingRow;
        float slide = Math.max(-row.rightWidth(), Math.min(row.leftWidth(), slideStart + x - downX));
        if (end) {
            if (slide <= -row.rightWidth() / 2F && row.rightWidth() > 0) {
                slide = -row.rightWidth();
            } else if (slide >= row.leftWidth() / 2F && row.leftWidth() > 0) {
                slide = row.leftWidth();
            } else {
                slide = 0;
            }
            openRow = slide == 0 ? null : row;
            slidingRow = null;
        }
        // In this stub the row jumps to its end place at once, where the library animates it
        // there.
        row.slide(slide);
    }

    private void closeOpenRow() {
        if (openRow != null) {
            openRow.slide(0);
            openRow = null;
        }
    }

    private void drag(float x, float y, boolean end) {
        final int position = pointToPosition((int) x, (int) y);
        if (position != INVALID_POSITION && position != dragPosition) {
            if (onDragDropListener != null) {
                onDragDropListener.onDragDropViewMoved(dragPosition, position);
            }
            dragPosition = position;
            // No floating copy of the row follows the finger in this stub, unlike the library; the
            // move shows only through the listener calls and this refresh of the list.
            menuAdapter.notifyDataSetChanged();
        }
        if (end) {
            final int finalPosition = dragPosition;
            dragPosition = INVALID_POSITION;
            if (onDragDropListener != null) {
                onDragDropListener.onDragViewDown(finalPosition);
            }
        }
    }

    private void onMenuButtonClick(ItemLayout row, View button, int buttonPosition, int direction) {
        final int position = getPositionForView(row);
        if (position != INVALID_POSITION && onMenuItemClickListener != null) {
            // This stub ignores the listener's returned value, so the row stays as it is whatever
            // comes back; the library acts on it, for example closing the row for
            // Menu.ITEM_SCROLL_BACK.
            onMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, direction);
        }
    }

    /**
     * Wraps the app's adapter: each of its views goes into an ItemLayout with the menu buttons.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemLayout row = convertView instanceof ItemLayout
                    ? (ItemLayout) convertView
                    : new ItemLayout(getContext());
            if (row == openRow) {
                openRow = null;
            }
            row.slide(0);
            row.setContent(adapter.getView(position, row.content, parent));
            return row;
        }
    }

    /**
     * A row: the app's view on top, the buttons of each side behind it, shown while it slides.
     */
    private class ItemLayout extends ViewGroup {

        private final LinearLayout leftMenu;
        private final LinearLayout rightMenu;
        private View content;

        ItemLayout(Context context) {
            super(context);
            leftMenu = menuLayout(context, MenuItem.DIRECTION_LEFT);
            rightMenu = menuLayout(context, MenuItem.DIRECTION_RIGHT);
            addView(leftMenu);
            addView(rightMenu);
        }

        private LinearLayout menuLayout(Context context, int direction) {
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setVisibility(INVISIBLE);
            final List<MenuItem> items = menu == null ? Collections.<MenuItem>emptyList() : menu.items(direction);
            for (int index = 0; index < items.size(); index++) {
                final MenuItem item = items.get(index);
                final ImageView button = new ImageView(context);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackground(copy(item.background));
                button.setImageDrawable(copy(item.icon));
                final int buttonPosition = index;
                button.setOnClickListener(v -> onMenuButtonClick(this, v, buttonPosition, direction));
                layout.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            return layout;
        }

        private Drawable copy(Drawable drawable) {
            return drawable == null || drawable.getConstantState() == null
                    ? drawable
                    : drawable.getConstantState().newDrawable(getResources());
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view);
            }
        }

        int leftWidth() {
            return menuWidth(leftMenu);
        }

        int rightWidth() {
            return menuWidth(rightMenu);
        }

        private int menuWidth(LinearLayout menuLayout) {
            int width = 0;
            for (int index = 0; index < menuLayout.getChildCount(); index++) {
                width += menuLayout.getChildAt(index).getLayoutParams().width;
            }
            return width;
        }

        float slide() {
            return content == null ? 0 : content.getTranslationX();
        }

        void slide(float slide) {
            if (content != null) {
                content.setTranslationX(slide);
            }
            leftMenu.setVisibility(slide > 0 ? VISIBLE : INVISIBLE);
            rightMenu.setVisibility(slide < 0 ? VISIBLE : INVISIBLE);
        }

        boolean menuContains(float x, float y) {
            final LinearLayout shown = slide() > 0 ? leftMenu : rightMenu;
            return y >= 0 && y < getHeight()
                    && x >= shown.getLeft() && x < shown.getRight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                final LayoutParams params = content.getLayoutParams();
                content.measure(
                        getChildMeasureSpec(widthMeasureSpec, 0, params.width),
                        getChildMeasureSpec(heightMeasureSpec, 0, params.height));
                height = content.getMeasuredHeight();
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                    width = content.getMeasuredWidth();
                }
            }
            leftMenu.measure(
                    MeasureSpec.makeMeasureSpec(leftWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            rightMenu.measure(
                    MeasureSpec.makeMeasureSpec(rightWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            final int width = right - left;
            final int height = bottom - top;
            leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(), height);
            rightMenu.layout(width - rightMenu.getMeasuredWidth(), 0, width, height);
            if (content != null) {
                content.layout(0, 0, width, height);
            }
        }
    }
}
