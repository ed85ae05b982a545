/*
 * Binds Realm goals to list rows showing a name, a due or achieved date, a completion checkbox and
 * a reorder handle. The results set through setModels back every count and lookup, so they must be
 * set before the list asks for rows. Ticking the checkbox writes today's date, or clears it, as
 * the goal's accomplished date in a Realm transaction, then redraws and tells the optional
 * CheckboxListener; touching the handle reports the row position to the optional drag listener.
 * Row views keep a ViewHolder in their tag for reuse.
 */
package com.milavia.fragments.campaigns;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

@Deprecated
public class GoalsAdapter extends ArrayAdapter<Goal> {

    private RealmResults<Goal> models;
    private LayoutInflater mInflater;
    @Nullable private CheckboxListener checkboxListener;
    @Nullable private OnStartDragItemListener onStartDragItemListener;

    public GoalsAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Requires setModels to have been called first, since models is unset until then.
        return models.size();
    }

    @Override
    public Goal getItem(int position) {
        // Positions past the end give null instead of an exception; deleteItem relies on this to
        // return false.
        if (position < models.size())
            return models.get(position);
        else
            return null;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        Goal entry = models.get(position);
        // Every branch ends in fillRowView; a recycled view without a holder tag is passed on as
        // null, so a fresh row is inflated rather than reused.
        if (null != v) {
            if (v.getTag() == null) {
                v = fillRowView(position, entry, null, parent);
            } else {
                v = fillRowView(position, entry, v, parent);
            }
        } else {
            v = fillRowView(position, entry, v, parent);
        }

        return v;
    }

    private View fillRowView(int position, Goal entry, View v, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag gets a holder built from its children, while a tagged one reuses
        // its stored holder.
        if (v == null) {
            v = mInflater.inflate(R.layout.goal, parent, false);
            holder = (ViewHolder) setAppropriateTag(v);
        } else {
            if (v.getTag() == null) {
                holder = (ViewHolder) setAppropriateTag(v);
            } else {
                holder = (ViewHolder) v.getTag();
            }
        }

        holder.nameView.setText(entry.realmGet$name());
        // A reused row may have been red for an overdue goal, so each bind starts from the
        // layout's colours.
        holder.dateView.setTextColor(holder.dateColors);
        // A goal with no accomplished date shows its due date, or an empty date when none is set,
        // in red once today is after it; an accomplished goal shows its achieved date, a ticked
        // box and a hidden handle.
        if (null == entry.realmGet$accomplished()) {
            // not yet accomplished
            CharSequence date = "";
            if (null != entry.realmGet$dueDate()) {
                date = DateFormat.format("MM/dd/yy", entry.realmGet$dueDate());
            }

            holder.dateView.setText(getContext().getResources().getString(R.string.goal_due_date, date));
            if (null != entry.realmGet$dueDate() && Utils.today().after(entry.realmGet$dueDate())) {
                holder.dateView.setTextColor(getContext().getResources().getColor(R.color.colorRed));
            }
            holder.finishView.setChecked(false);
        } else {
            // already accomplished
            holder.dateView.setText(getContext().getResources().getString(R.string.goal_achieved,
                    DateFormat.format("MM/dd/yy", entry.realmGet$accomplished())));
            holder.finishView.setChecked(true);
            holder.reorderView.setVisibility(View.GONE);
        }
        // The goal is stored on the checkbox so the click handler reads back whichever goal the
        // row is currently bound to.
        holder.finishView.setTag(entry);
        holder.finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Realm realm = Realm.getDefaultInstance();
                Goal goal = (Goal) view.getTag();
                realm.beginTransaction();
                CheckBox cb = (CheckBox) view;
                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state to save and to report.
                goal.realmSet$accomplished(cb.isChecked() ? Utils.today() : null);
                realm.commitTransaction();
                realm.close();
                GoalsAdapter.this.notifyDataSetChanged();
                // deliver callback
                if (checkboxListener != null) {
                    checkboxListener.onCheckbox(cb.isChecked(), goal);
                }
            }
        });

        // The row position is kept as the handle's tag and read back when it is touched.
        holder.reorderView.setTag(position);
        holder.reorderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int rowPosition = (Integer) view.getTag();
                if (onStartDragItemListener != null) {
                    onStartDragItemListener.onStartDragItem(rowPosition);
                }
                // Returning false leaves the touch unconsumed, so the event still reaches other
                // handlers.
                return false;
            }
        });

        return v;
    }

    /**
     * Deletes the goal at this position from Realm and redraws the list; returns false when the
     * position has no goal.
     */
    public boolean deleteItem(int position) {
        Goal goal = getItem(position);
        if (null != goal) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            goal.deleteFromRealm();
            realm.commitTransaction();
            realm.close();
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    public RealmResults<Goal> getModels() {
        return models;
    }

    public void setModels(RealmResults<Goal> models) {
        this.models = models;
    }

    class ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public ColorStateList dateColors;
        public CheckBox finishView;
        public View reorderView;
    }

    /**
     * Looks up the four child views and the date's colours once, and stores the holder as the
     * view's tag for reuse.
     */
    public Object setAppropriateTag(View v) {
        ViewHolder holder = new ViewHolder();
        holder.nameView = v.findViewById(R.id.name);
        holder.dateView = v.findViewById(R.id.date);
        holder.dateColors = holder.dateView.getTextColors();
        holder.finishView = v.findViewById(R.id.finish);
        holder.reorderView = v.findViewById(R.id.goal_list_reorder);
        v.setTag(holder);
        return holder;
    }

    interface CheckboxListener {
        void onCheckbox(boolean isChecked, Goal goal);
    }

    void setCheckboxListener(CheckboxListener checkboxListener) {
        this.checkboxListener = checkboxListener;
    }

    interface OnStartDragItemListener {
        void onStartDragItem(int position);
    }

    void setOnStartDragItemListener(OnStartDragItemListener onStartDragItemListener) {
        this.onStartDragItemListener = onStartDragItemListener;
    }
}
