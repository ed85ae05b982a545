/*
 * Renders the header row above the completed goals. It has no callbacks, because the adapter
 * registration handles the header click that expands or collapses that section. bindView only
 * turns the arrow icon: 0 degrees when expanded, 180 when collapsed.
 */
package com.milavia.fragments.campaigns.goal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class CompleteHeaderViewType extends ViewType<Item.CompleteHeader, CompleteHeaderViewType.CompleteHeaderHolder> {

    @Override
    protected CompleteHeaderHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return new CompleteHeaderHolder(inflater.inflate(
                R.layout.adapter_goal_complete_header,
                parent,
                false
        ));
    }

    @Override
    protected void bindView(Context context, CompleteHeaderHolder holder, Item.CompleteHeader item, List<Object> payloads) {

        final float rotation;

        if (item.expanded) {
            rotation = 0.F;
        } else {
            rotation = 180.F;
        }

        holder.icon.setRotation(rotation);
    }

    @Override
    public long itemId(Item.CompleteHeader item) {
        // CompleteHeader hashes to a constant taken from its class, so the single header keeps one
        // stable id whether it is expanded or collapsed.
        return item.hashCode();
    }

    static class CompleteHeaderHolder extends Holder {

        final View icon;

        CompleteHeaderHolder(@NonNull View view) {
            super(view);
            icon = findView(R.id.adapter_goal_complete_header_icon);
        }
    }
}
