/*
 * Renders an active goal row in the goals list. createView inflates the row layout for each new
 * holder. bindView fills in the title and the due date, and colours the due date red once it has
 * passed and gray otherwise. Taps on the check box and touches on the drag handle are not handled
 * here. They go through the Callbacks given at construction, so the owning screen decides how
 * completion and reordering behave. itemId reuses the item's hash, which Item derives from the
 * goal id, so a row keeps its id across rebinds.
 */
package com.milavia.fragments.campaigns.goal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.models.Goal;
import com.milavia.sgi.R;

import java.util.List;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

class ActiveViewType extends ViewType<Item.Active, ActiveViewType.ActiveHolder> {

    /**
     * Given by the owner; bindView sends every check tap and every drag-handle touch through it.
     */
    private final Callbacks callbacks;

    ActiveViewType(@NonNull Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected ActiveHolder createView(LayoutInflater inflater, ViewGroup parent) {
        return new ActiveHolder(inflater.inflate(
                R.layout.adapter_goal_active,
                parent,
                false
        ));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindView(Context context, final ActiveHolder holder, Item.Active item, List<Object> payloads) {

        holder.title.setText(item.title);

        final int dueDateColorRes;

        // dueDateInPast is worked out by the caller, and a goal without a due date arrives with
        // false, so its text stays gray.
        if (item.dueDateInPast) {
            dueDateColorRes = R.color.colorRed;
        } else {
            dueDateColorRes = R.color.colorGray2;
        }

        holder.dueDate.setText(item.dueDate);
        holder.dueDate.setTextColor(ContextCompat.getColor(context, dueDateColorRes));

        // Listeners are set again on every bind and replace those left by the item this recycled
        // holder showed before, so a tap always reports the goal that is bound now.
        holder.check.setOnClickListener(view ->
                callbacks.onCompleteClicked(item.goal)
        );

        // Only the finger going down starts the drag, so the handle reacts at once without a long
        // press; returning false leaves the event unconsumed.
        holder.drag.setOnTouchListener((v, event) -> {
            //noinspection ResourceType
            if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                // request drag
                callbacks.onReorderRequested(holder);
            }
            return false;
        });
    }

    @Override
    public long itemId(Item.Active item) {
        // Item hashes a goal row by its goal id, so the id stays the same when the row is rebuilt
        // with new text.
        return item.hashCode();
    }

    /**
     * Looks up the four child views by id once, so binding does not search the layout again.
     */
    static class ActiveHolder extends Holder {

        private final View check;
        private final TextView title;
        private final TextView dueDate;
        private final View drag;

        ActiveHolder(@NonNull View view) {
            super(view);
            check = findView(R.id.adapter_goal_active_check_box);
            title = findView(R.id.adapter_goal_active_title);
            dueDate = findView(R.id.adapter_goal_active_due_date);
            drag = findView(R.id.adapter_goal_active_reorder);
        }
    }

    /**
     * Implemented by the goals fragment: completion toggles the goal's accomplished date, and
     * reorder hands this holder to the drag helper.
     */
    public interface Callbacks {

        void onCompleteClicked(@NonNull Goal goal);

        void onReorderRequested(@NonNull Holder holder);
    }
}
