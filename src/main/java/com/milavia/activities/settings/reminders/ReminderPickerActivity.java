/*
 * Shows a caller-supplied list of named, checkable entries under a caller-supplied title, and
 * hands the edited list back as the activity result. A caller builds the launch Intent with
 * makeIntent and, on return, reads the list with extractItems, since both directions use the same
 * extra key. onCreate copies the parcelled entries into mutable Item rows shown by a RecyclerView
 * adapter, and tapping a row flips its checked flag. Leaving via back turns the rows back into
 * ReminderPickerItem objects and sets RESULT_OK, or sets RESULT_CANCELED when there were no rows.
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsUtils;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;
import ru.noties.vt.ViewTypesAdapter;

public class ReminderPickerActivity extends BaseActivity {

    private static final String ARG_TITLE = "arg.Title";
    private static final String ARG_ITEMS = "arg.Items";

    private ViewTypesAdapter<Item> adapter;

    /**
     * The list is copied into a new ArrayList because putParcelableArrayListExtra accepts only an
     * ArrayList; the title goes to the app bar and the items become the rows.
     */
    @NonNull
    public static Intent makeIntent(@NonNull Context context,
                                    @NonNull String title,
                                    @NonNull List<ReminderPickerItem> items) {
        Intent intent = new Intent(context, ReminderPickerActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putParcelableArrayListExtra(ARG_ITEMS, new ArrayList<>(items));
        return intent;
    }

    /**
     * Reads the list from a result Intent; gives null for a null Intent or when the extra is
     * missing, so callers must handle both cases.
     */
    @Nullable
    public static List<ReminderPickerItem> extractItems(@Nullable Intent intent) {
        return intent != null
                ? intent.getParcelableArrayListExtra(ARG_ITEMS)
                : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing or empty list leaves nothing to pick, so the screen closes at once, before any
        // layout is set; adapter then stays null, which onBackPressed handles.
        final List<Item> items = createItems();
        if (items == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_reminder_picker);
        ((TextView) findViewById(R.id.app_bar_title)).setText(getIntent().getStringExtra(ARG_TITLE));
        findViewById(R.id.app_bar_back).setOnClickListener(view -> onBackPressed());

        final RecyclerView view = findViewById(R.id.recycler_view);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setItemAnimator(new DefaultItemAnimator());
        // The row count never changes on this screen, so the RecyclerView may skip re-measuring
        // itself when the data changes.
        view.setHasFixedSize(true);

        // The click lambda reads the adapter field, which is assigned by the time any row can be
        // clicked. Stable ids come from itemId, which ignores checked, so a toggled row keeps its
        // id while notifyDataSetChanged rebinds it.
        adapter = ViewTypesAdapter
                .builder(Item.class)
                .register(Item.class, new ItemViewType(), (item, holder) -> {
                    item.checked = !item.checked;
                    adapter.notifyDataSetChanged();
                })
                .setHasStableIds(true)
                .build(this);

        adapter.setItems(items);
        view.setAdapter(adapter);
    }

    @Nullable
    private List<Item> createItems() {
        final List<ReminderPickerItem> items = getIntent().getParcelableArrayListExtra(ARG_ITEMS);
        final List<Item> list;
        if (CollectionUtils.isEmpty(items)) {
            list = null;
        } else {
            list = new ArrayList<>(items.size());
            for (ReminderPickerItem item : items) {
                list.add(new Item(item.id(), item.name(), item.checked()));
            }
        }
        return list;
    }

    @Override
    public void onBackPressed() {

        // adapter is null when onCreate finished early because the list was empty.
        final List<Item> items = adapter != null
                ? adapter.getItems()
                : null;

        if (CollectionUtils.isEmpty(items)) {
            setResult(RESULT_CANCELED);
        } else {

            // Every row is returned, not only the checked ones, and the caller reads each flag;
            // e.g. rows A checked and B unchecked, after one tap on B, come back as A true and B
            // true.
            final ArrayList<ReminderPickerItem> pickerItems = new ArrayList<>(items.size());
            for (Item item : items) {
                pickerItems.add(new ReminderPickerItem(
                        item.id,
                        item.name,
                        item.checked
                ));
            }

            final Intent intent = new Intent();
            intent.putParcelableArrayListExtra(ARG_ITEMS, pickerItems);
            setResult(RESULT_OK, intent);
        }

        // The result has to be set before this call, because it finishes the activity and delivers
        // whatever result is set at that moment.
        super.onBackPressed();

        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    /**
     * The back transition runs after every finish, including the early one from onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        SettingsUtils.prepareBackTransition(this);
    }

    private static class ItemViewType extends ViewType<Item, ItemViewType.ItemHolder> {

        @Override
        protected ItemHolder createView(LayoutInflater inflater, ViewGroup parent) {
            return new ItemHolder(inflater.inflate(R.layout.adapter_reminder_picker_item, parent, false));
        }

        @Override
        protected void bindView(Context context, ItemHolder holder, Item item, List<Object> payloads) {
            holder.name.setText(item.name);
            holder.check.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * The id is Item.hashCode, built from id and name only, so it stays the same when a row's
         * checked flag flips.
         */
        @Override
        public long itemId(Item item) {
            return item.hashCode();
        }

        static class ItemHolder extends Holder {

            final TextView name = findView(R.id.adapter_reminder_picker_name);
            final View check = findView(R.id.adapter_reminder_picker_check);

            ItemHolder(@NonNull View view) {
                super(view);
            }
        }
    }

    /**
     * Row model: id and name are fixed copies of the incoming entry, while checked changes on
     * every tap.
     */
    private static class Item {

        final int id;
        final String name;
        boolean checked;

        Item(int id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
        }

        /**
         * Equality, like hashCode, uses id and name but not checked, so a row keeps its identity
         * while it is toggled.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            if (id != item.id) return false;
            return name.equals(item.name);
        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + name.hashCode();
            return result;
        }
    }
}
