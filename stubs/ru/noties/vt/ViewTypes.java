// Stand-in for ru.noties.vt.ViewTypes (ViewTypes library): the registered item classes and their view types.
package ru.noties.vt;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds, in the order they were registered, each item class with its ViewType and click listener.
 * A class's RecyclerView view type is its position in that order.
 */
public class ViewTypes {

    private final List<Class<?>> types = new ArrayList<>();
    private final List<ViewType<Object, Holder>> viewTypes = new ArrayList<>();
    private final List<OnItemClickListener<Object, Holder>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    void add(Class<?> type, ViewType<?, ?> viewType, OnItemClickListener<?, ?> listener) {
        if (types.contains(type)) {
            throw new IllegalStateException("Type is already registered: " + type.getName());
        }
        types.add(type);
        viewTypes.add((ViewType<Object, Holder>) viewType);
        listeners.add((OnItemClickListener<Object, Holder>) listener);
    }

    /**
     * The view type given to the item class (its own registration, else its nearest registered
     * superclass), or -1 when none is registered.
     */
    public int assignedViewType(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            final int index = types.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    ViewType<Object, Holder> viewType(int assignedViewType) {
        return viewTypes.get(assignedViewType);
    }

    OnItemClickListener<Object, Holder> listener(int assignedViewType) {
        return listeners.get(assignedViewType);
    }
}
