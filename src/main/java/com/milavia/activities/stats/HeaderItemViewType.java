/*
 * Renders a StatsItem.HeaderItem as a single title row: createView inflates the header layout into
 * a HeaderHolder, and bindView writes the header text into its title view.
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

class HeaderItemViewType extends ViewType<StatsItem.HeaderItem, HeaderItemViewType.HeaderHolder> {

    @Override
    protected HeaderHolder createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_stats_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected void bindView(@NonNull Context context, @NonNull HeaderHolder holder,
                            @NonNull StatsItem.HeaderItem item, @NonNull List<Object> payloads) {
        holder.title.setText(item.text);
    }

    @Override
    public long itemId(@NonNull StatsItem.HeaderItem item) {
        // HeaderItem hashes its text, so headers with equal text get the same row id.
        return item.hashCode();
    }

    static class HeaderHolder extends Holder {

        final TextView title;

        HeaderHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per inflated row, then reused on every bind of that row.
            title = itemView.findViewById(R.id.text_view);
        }
    }
}
