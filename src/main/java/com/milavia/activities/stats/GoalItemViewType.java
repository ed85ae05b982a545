/*
 * Renders a StatsItem.GoalItem as a list row: createView inflates the goal layout into a
 * GoalHolder, and bindView fills its two text views with the goal's name and achieved text.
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

class GoalItemViewType extends ViewType<StatsItem.GoalItem, GoalItemViewType.GoalHolder> {

    @Override
    protected GoalHolder createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View view = inflater.inflate(R.layout.adapter_stats_goal, parent, false);
        return new GoalHolder(view);
    }

    @Override
    protected void bindView(@NonNull Context context, @NonNull GoalHolder holder,
                            @NonNull StatsItem.GoalItem item, @NonNull List<Object> payloads) {
        holder.name.setText(item.name);
        holder.achieved.setText(item.achieved);
    }

    @Override
    public long itemId(@NonNull StatsItem.GoalItem item) {
        // GoalItem hashes only its id, so a goal keeps its row id when its name or achieved text
        // changes, and the list treats it as the same row.
        return item.hashCode();
    }

    static class GoalHolder extends Holder {

        final TextView name = findView(R.id.adapter_stats_goal_name);
        final TextView achieved = findView(R.id.adapter_stats_goal_achieved);

        GoalHolder(@NonNull View view) {
            super(view);
        }
    }
}
