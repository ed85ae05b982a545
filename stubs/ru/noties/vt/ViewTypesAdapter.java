// Stand-in for ru.noties.vt.ViewTypesAdapter (ViewTypes library): a RecyclerView adapter that picks
// each row's ViewType by the item's class.
package ru.noties.vt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Shows a list of items of a common type T; every item class is registered with its ViewType and
 * an optional click listener through {@link #builder(Class)}.
 */
public class ViewTypesAdapter<T> extends RecyclerView.Adapter<Holder> {

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final ViewTypes viewTypes;

    private List<T> items;

    private ViewTypesAdapter(Context context, ViewTypes viewTypes) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewTypes = viewTypes;
    }

    public ViewTypes viewTypes() {
        return viewTypes;
    }

    /**
     * Shows these items (the list itself is kept, so changes to {@link #getItems()} are changes to it).
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> items) {
        this.items = (List<T>) items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final T item = getItem(position);
        final int viewType = viewTypes.assignedViewType(item.getClass());
        if (viewType < 0) {
            throw new IllegalStateException("No ViewType registered for: " + item.getClass().getName());
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return viewTypes.viewType(getItemViewType(position)).itemId(getItem(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = viewTypes.viewType(viewType).createView(inflater, parent);
        final OnItemClickListener<Object, Holder> listener = viewTypes.listener(viewType);
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> {
                final int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getItem(position), holder);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        viewTypes.viewType(holder.getItemViewType()).bindView(context, holder, getItem(position), payloads);
    }

    /**
     * Registers the item classes of a ViewTypesAdapter. A null click listener leaves those rows
     * not clickable.
     */
    public static class Builder<T> {

        private final ViewTypes viewTypes = new ViewTypes();
        private boolean hasStableIds;

        Builder() {
        }

        public <A extends T, H extends Holder> Builder<T> register(
                Class<A> type,
                ViewType<? super A, H> viewType,
                OnItemClickListener<A, H> listener) {
            viewTypes.add(type, viewType, listener);
            return this;
        }

        public Builder<T> setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
            return this;
        }

        public ViewTypesAdapter<T> build(Context context) {
            final ViewTypesAdapter<T> adapter = new ViewTypesAdapter<>(context, viewTypes);
            adapter.setHasStableIds(hasStableIds);
            return adapter;
        }
    }
}
