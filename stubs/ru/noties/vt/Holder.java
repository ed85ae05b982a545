// Stand-in for ru.noties.vt.Holder (ViewTypes library): the RecyclerView holder of a ViewType.
package ru.noties.vt;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A RecyclerView.ViewHolder that looks up the views of its row.
 */
public class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    /**
     * Finds a view of this row by id, typed as the caller wants it (null when the row lacks it).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }
}
