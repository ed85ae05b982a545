/*
 * Renders a completed goal row with its title and its achieved-date text, both formatted by the
 * caller beforehand. A check box tap goes to Callbacks.onCompletionClick with the bound goal, and
 * the fragment uses that call to make the goal active again. Row clicks that open the goal are
 * wired in the adapter registration.
 */
package com.milavia.fragments.campaigns.goal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.models.Goal;
import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class CompleteViewType extends ViewType<Item.Complete, CompleteViewType.CompleteHolder> {

    private final Callbacks callbacks;

    CompleteViewType(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected CompleteHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return new CompleteHolder(inflater.inflate(
                R.layout.adapter_goal_complete,
                parent,
                false
        ));
    }

    @Override
    protected void bindView(Context context, CompleteHolder holder, Item.Complete item, List<Object> payloads) {

        holder.title.setText(item.title);
        holder.achieved.setText(item.achievedDate);

        // Set again on each bind, so a recycled holder reports the goal it shows now and not the
        // one it showed before.
        holder.check.setOnClickListener(view ->
                callbacks.onCompletionClick(item.goal)
        );
    }

    @Override
    public long itemId(Item.Complete item) {
        // Uses the same goal-id hash as active rows, so the id value is the same whichever section
        // the goal is listed in.
        return item.hashCode();
    }

    static class CompleteHolder extends Holder {

        final View check;
        final TextView title;
        final TextView achieved;

        CompleteHolder(@NonNull View view) {
            super(view);
            check = findView(R.id.adapter_goal_complete_check_box);
            title = findView(R.id.adapter_goal_complete_title);
            achieved = findView(R.id.adapter_goal_complete_achieved_date);
        }
    }

    interface Callbacks {

        void onCompletionClick(@NonNull Goal goal);
    }
}
