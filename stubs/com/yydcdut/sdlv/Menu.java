// Stand-in for com.yydcdut.sdlv.Menu (SlideAndDragListView): the buttons every row of the list can
// slide out.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu buttons of the rows; on each side they are laid out from left to right in the order
 * they were added, and numbered from 0 in that order.
 */
public class Menu {

    /**
     * Returned by a menu click listener to leave the row as it is.
     */
    public static final int ITEM_NOTHING = 0;

    private final boolean slideOver;
    private final int menuViewType;
    private final List<MenuItem> items = new ArrayList<>();

    /**
     * @param slideOver    kept as given: the row always slides to show the buttons behind it
     * @param menuViewType kept as given: all rows get the same buttons
     */
    public Menu(boolean slideOver, int menuViewType) {
        this.slideOver = slideOver;
        this.menuViewType = menuViewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /**
     * The buttons on one side (MenuItem.DIRECTION_LEFT or DIRECTION_RIGHT), in the order added.
     */
    List<MenuItem> items(int direction) {
        final List<MenuItem> out = new ArrayList<>();
        for (MenuItem item : items) {
            if (item.direction == direction) {
                out.add(item);
            }
        }
        return out;
    }
}
