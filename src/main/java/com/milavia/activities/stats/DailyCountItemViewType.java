/*
 * Renders a StatsItem.DailyCountItem as one list row: createView inflates the daily-count layout
 * into a DailyCountHolder, and bindView copies the item's date and value strings into the holder's
 * two text views. Row ids come from the item's hashCode, so with stable ids on, two items with the
 * same date and value share an id.
 */
package com.milavia.activities.stats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class DailyCountItemViewType extends ViewType<StatsItem.DailyCountItem, DailyCountItemViewType.DailyCountHolder> {

    @Override
    protected DailyCountHolder createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_stats_daily_count, parent, false);
        return new DailyCountHolder(view);
    }

    @Override
    protected void bindView(@NonNull Context context, @NonNull DailyCountHolder holder,
                            @NonNull StatsItem.DailyCountItem item, @NonNull List<Object> payloads) {
        holder.date.setText(item.date);
        holder.value.setText(item.value);
    }

    @Override
    public long itemId(@NonNull StatsItem.DailyCountItem item) {
        // Widens the int hash to long; changing either string gives a different id.
        return item.hashCode();
    }

    static class DailyCountHolder extends Holder {

        final TextView date = findView(R.id.adapter_stats_daily_count_date);
        final TextView value = findView(R.id.adapter_stats_daily_count_value);

        DailyCountHolder(@NonNull View view) {
            super(view);
        }
    }
}
