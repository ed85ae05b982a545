/*
 * Lists every stored reminder in creation order and manages them: tapping a row opens it for
 * editing, either add button opens the creation screen, a switch turns a reminder's alarm on or
 * off, and swiping right reveals a delete action. The Realm opened in onCreate backs the adapter's
 * live results until onDestroy closes it. onResume refreshes the list and the empty-state view, so
 * changes made on the edit screen show on return. Alarm changes go through the shared
 * ReminderScheduler.
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.milavia.SGI;
import com.milavia.activities.BaseActivity;
import com.milavia.activities.settings.SettingsUtils;
import com.milavia.models.Reminder;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class RemindersActivity extends BaseActivity {

    private ReminderScheduler reminderScheduler;
    private RemindersAdapter adapter;
    private SlideAndDragListView listView;
    private Realm realm;

    public RemindersActivity() {
        // Taken once per activity instance from SGI, the same source ReminderService uses to rearm
        // reminders.
        this.reminderScheduler = SGI.reminderScheduler();
    }

    @NonNull
    public static Intent makeIntent(@NonNull Context context) {
        return new Intent(context, RemindersActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminders);

        realm = Realm.getDefaultInstance();
        // Sorted ascending by created, so older reminders come first.
        final RealmResults<Reminder> reminders = realm.where(Reminder.class)
                .findAllSorted("created", Sort.ASCENDING);

        Menu menu = new Menu(false, 0);
        // A single delete item, opened by sliding in the right direction; its width is a dimension
        // resource converted to pixels.
        menu.addItem(new MenuItem.Builder().setWidth(Utils.dpRes2px(R.dimen.list_delete_layout_width))
                .setBackground(new ColorDrawable(Color.RED))
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setIcon(getResources().getDrawable(R.mipmap.ic_delete))
                .build());

        listView = findViewById(R.id.listview);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new RemindersAdapter(this, R.id.listview);

        initListView(menu, listView, adapter, reminders);
        updateVisibility();

        // add_reminder and app_bar_add both open the creation screen with the forward transition.
        findViewById(R.id.add_reminder).setOnClickListener(v -> {
            startActivity(AddEditReminderActivity.createNewIntent(RemindersActivity.this));
            SettingsUtils.prepareForwardTransition(this);
        });

        findViewById(R.id.app_bar_back).setOnClickListener(v -> finish());
        findViewById(R.id.app_bar_add).setOnClickListener(v -> {
            startActivity(AddEditReminderActivity.createNewIntent(RemindersActivity.this));
            SettingsUtils.prepareForwardTransition(this);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    private void initListView(Menu menu,
                              SlideAndDragListView listView,
                              final RemindersAdapter adapter,
                              RealmResults<Reminder> reminders) {

        adapter.setModels(reminders);
        listView.setMenu(menu);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Reminder reminder = adapter.getItem(position);
            if (reminder != null) {
                startActivity(AddEditReminderActivity.editIntent(this, reminder.id()));
                SettingsUtils.prepareForwardTransition(this);
            }
        });

        // Cancel first, so switching off removes the alarm and switching on arms a fresh one for
        // the next matching slot.
        adapter.setSwitchListener((enabled, reminder) -> {

            reminderScheduler.cancel(reminder);
            if (enabled) {
                reminderScheduler.schedule(reminder);
            }
        });

        listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // Only the first button slid in from the right acts; a left slide does nothing.
                switch (buttonPosition) {
                    case 0:
                        switch (direction) {
                            case MenuItem.DIRECTION_LEFT:
                                break;
                            case MenuItem.DIRECTION_RIGHT:
                                // A deleted reminder's alarm must not fire.
                                final Reminder reminder = adapter.getItem(itemPosition);
                                // The reminder is looked up before deleteItem, since afterwards
                                // that position no longer refers to it; a null item skips the
                                // cancel but the delete is still attempted.
                                if (reminder != null) {
                                    reminderScheduler.cancel(reminder);
                                }
                                boolean deleted = adapter.deleteItem(itemPosition);
                                // The empty-state view is refreshed only when a row was actually
                                // removed.
                                if (deleted) {
                                    updateVisibility();
                                }
                                break;
                        }
                }
                // This value is returned for every click, whatever the button or direction.
                return Menu.ITEM_NOTHING;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list's results are live until the screen goes.
        realm.close();
    }

    /**
     * Shows the empty-state view when the adapter has no rows and hides it otherwise; called after
     * creation, on resume and after a delete.
     */
    private void updateVisibility() {
        findViewById(R.id.empty_reminders).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The back transition is applied only when back actually finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing()) {
            SettingsUtils.prepareBackTransition(this);
        }
    }

    /**
     * Also reached from the app bar back arrow, so every close uses the back transition.
     */
    @Override
    public void finish() {
        super.finish();
        SettingsUtils.prepareBackTransition(this);
    }
}
