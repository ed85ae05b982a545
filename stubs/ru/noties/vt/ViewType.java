// Stand-in for ru.noties.vt.ViewType (ViewTypes library): creates and binds the rows of one item class.
package ru.noties.vt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes the holder for one kind of item and binds an item of that kind to it.
 */
public abstract class ViewType<T, H extends Holder> {

    protected abstract H createView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void bindView(Context context, H holder, T item, List<Object> payloads);

    /**
     * The item's stable id, used when the adapter has stable ids. NO_ID unless overridden.
     */
    public long itemId(T item) {
        return RecyclerView.NO_ID;
    }
}
