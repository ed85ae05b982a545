/*
 * Shows a list of reminders backed by Realm query results, each row showing a 12-hour time with
 * AM/PM, an on/off switch, and short lists of repeat days and notification types. The caller
 * supplies results through setModels, which also refreshes the list; until then the list is empty.
 * Toggling a row's switch writes the new enabled flag inside a default-Realm transaction,
 * refreshes the list, then informs the optional SwitchListener. deleteItem removes a reminder the
 * same way. Row views are recycled, with a Holder kept in a view tag so child lookups happen once
 * per inflated row.
 */
package com.milavia.activities.settings.reminders;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.milavia.models.Reminder;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;
import com.milavia.utilities.StringUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class RemindersAdapter extends ArrayAdapter<Reminder> {

    /**
     * Called after a toggle has been written to the database, with the switch's checked state
     * after the click and the reminder the row was showing.
     */
    interface SwitchListener {

        void onSwitchChecked(boolean isChecked, Reminder reminder);
    }

    private final LayoutInflater inflater;
    @Nullable private SwitchListener switchListener;

    /**
     * Null until setModels is called, which getCount treats as zero rows, so no row is requested
     * before then.
     */
    private RealmResults<Reminder> models;

    RemindersAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Nullable
    @Override
    public Reminder getItem(int position) {
        // A position at or past the end gives null instead of throwing, which getItemId and
        // deleteItem check for.
        return position < models.size() ? models.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        final Reminder item = getItem(position);
        // Ids come from the reminder itself, so they follow a reminder when rows shift after a
        // delete, as hasStableIds promises; -1 marks a position with no reminder.
        return item != null ? item.id() : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A row must never map to a null reminder; if one does, the view fails with the position
        // in the message rather than showing an unbound row.
        final Reminder model = models.get(position);
        if (model == null) {
            throw new IllegalStateException("Unexpected state of reminders adapter, reminder at index: "
                                                + position + " is null");
        }
        final View out;
        final Holder holder;
        if (convertView == null) {
            out = createView(parent);
            holder = new Holder(out);
            // The holder is stored under a dedicated tag key so a recycled row can cast it back
            // without repeating findViewById.
            out.setTag(R.id.list_view_holder, holder);
        } else {
            out = convertView;
            holder = (Holder) out.getTag(R.id.list_view_holder);
        }

        bindView(holder, model);

        return out;
    }

    @NonNull
    private View createView(@NonNull ViewGroup parent) {
        return inflater.inflate(R.layout.reminder, parent, false);
    }

    private void bindView(@NonNull Holder holder, @NonNull Reminder model) {
        final Resources resources = getContext().getResources();

        final int hour = model.hour();
        final boolean isAm = Reminder.isAm(hour);
        final int hour12 = Reminder.displayHour(hour);

        holder.timeView.setText(resources.getString(R.string.settings_reminder_time_format,
                hour12, model.minute()));
        holder.timeAmPmView.setText(resources.getString(isAm ? R.string.am : R.string.pm));

        holder.switchView.setChecked(model.isEnabled());
        // A new listener replaces the previous one on every bind, so a recycled switch always
        // writes to the reminder now shown. The write runs in its own transaction on a default
        // Realm that is closed right after, and the list is refreshed before the listener hears of
        // the change.
        holder.switchView.setOnClickListener(v -> {
            final Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            final Switch switchView = (Switch) v;
            model.isEnabled(switchView.isChecked());
            realm.commitTransaction();
            realm.close();
            notifyDataSetChanged();

            if (switchListener != null) {
                switchListener.onSwitchChecked(switchView.isChecked(), model);
            }
        });

        // When CollectionUtils reports the list empty, a fixed zero-days string is shown;
        // otherwise short day names are joined with ", ", a null day passing null to the joiner.
        final List<NotificationDay> days = model.notificationDays();
        final String daysText = (CollectionUtils.isEmpty(days)
                                         ? resources.getString(R.string.reminder_repeat_zero)
                                         : StringUtils.join(days, ", ",
                day -> day != null ? day.displayShortName() : null));
        holder.daysView.setText(daysText);

        // Types are formatted the same way, except that their short names need the Resources to
        // look up text.
        final List<NotificationType> types = model.notificationTypes();
        final String typesText = (CollectionUtils.isEmpty(types)
                ? resources.getString(R.string.reminder_notification_type_zero)
                : StringUtils.join(types, ", ",
                type -> type != null ? type.displayShortName(resources) : null));
        holder.typesView.setText(typesText);
    }

    /**
     * Returns false and changes nothing when the position has no reminder; otherwise deletes it in
     * one transaction, closes that Realm and refreshes the list.
     */
    public boolean deleteItem(int position) {
        final Reminder reminder = getItem(position);
        if (reminder == null) {
            return false;
        }

        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        reminder.deleteFromRealm();

        realm.commitTransaction();
        realm.close();

        notifyDataSetChanged();

        return true;
    }

    /**
     * Replaces the backing results and redraws; passing null empties the list.
     */
    public void setModels(RealmResults<Reminder> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    void setSwitchListener(@Nullable SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    private static class Holder {

        final TextView timeView;
        final TextView timeAmPmView;
        final Switch switchView;
        final TextView daysView;
        final TextView typesView;

        Holder(@NonNull View convertView) {
            timeView = convertView.findViewById(R.id.time);
            timeAmPmView = convertView.findViewById(R.id.time_am_pm);
            switchView = convertView.findViewById(R.id.switcher);
            daysView = convertView.findViewById(R.id.days);
            typesView = convertView.findViewById(R.id.types);
        }
    }
}
