/*
 * Renders the summary row for a StatsItem.InfoItem: createView inflates the info layout into an
 * InfoHolder, and bindView writes the total, the selected-point header and value, and the current
 * rate into its four text views. Every InfoItem reports the same row id, so a new InfoItem takes
 * the place of the previous summary rather than showing up as a different row.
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

class InfoItemViewType extends ViewType<StatsItem.InfoItem, InfoItemViewType.InfoHolder> {

    /**
     * Derived from the class, not the instance; InfoItem does not override hashCode, so an
     * instance hash would differ for each new item.
     */
    private static final long ID = StatsItem.InfoItem.class.hashCode();

    @Override
    protected InfoHolder createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_stats_info, parent, false);
        return new InfoHolder(view);
    }

    @Override
    protected void bindView(@NonNull Context context, @NonNull InfoHolder holder,
                            @NonNull StatsItem.InfoItem item, @NonNull List<Object> payloads) {
        holder.total.setText(item.total);
        holder.selectedHeader.setText(item.selectedHeader);
        holder.selectedValue.setText(item.selectedValue);
        holder.currentRate.setText(item.currentRate);
    }

    @Override
    public long itemId(@NonNull StatsItem.InfoItem item) {
        return ID;
    }

    static class InfoHolder extends Holder {

        final TextView total = findView(R.id.adapter_stats_info_total);
        final TextView selectedHeader = findView(R.id.adapter_stats_info_selected_header);
        final TextView selectedValue = findView(R.id.adapter_stats_info_selected_value);
        final TextView currentRate = findView(R.id.adapter_stats_info_current_rate);

        InfoHolder(@NonNull View view) {
            super(view);
        }
    }
}
