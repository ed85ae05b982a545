/*
 * Shows the goals as one list built from Realm: active goals in their stored order, then a header
 * for the completed section, then the completed goals with the newest completion first. updateData
 * rebuilds the whole item list from two queries. It runs on start and after each change made here:
 * toggling completion, collapsing or expanding the header, and dismissing the delete dialog. The
 * ItemTouchHelper with the inner TouchCallback lets active rows be dragged, which swaps their
 * stored order, and lets any goal row be swiped left to delete it after confirmation. The Realm
 * instance is opened in onViewCreated and closed in onDestroyView, and each write runs in a
 * transaction on it.
 */
package com.milavia.fragments.campaigns.goal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.activities.GoalDetailActivity;
import com.milavia.fragments.BaseFragment;
import com.milavia.fragments.campaigns.EmptyContent;
import com.milavia.fragments.campaigns.EmptyContentHolder;
import com.milavia.fragments.campaigns.SwipeListItemDrawable;
import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.CollectionUtils;
import com.milavia.utilities.HtmlUtils;
import com.milavia.utilities.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewTypes;
import ru.noties.vt.ViewTypesAdapter;

public class GoalsFragment extends BaseFragment implements EmptyContent {

    /**
     * The bundle stays empty; nothing in the fragment reads its arguments.
     */
    public static GoalsFragment newInstance() {
        final Bundle bundle = new Bundle();
        final GoalsFragment fragment = new GoalsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View emptyView;
    private ViewTypesAdapter<Item> adapter;

    private Realm realm;

    /**
     * Pattern of month, day and two-digit year, used for both due dates and achieved dates.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);

    /**
     * False by default, so completed goals start expanded; the header click flips it.
     */
    private boolean hideCompleted;

    private EmptyContentHolder emptyContentHolder;
    /**
     * The last value passed to setUserVisibleHint; empty-state reports go to the host only while
     * it is true.
     */
    private boolean userVisibleHint;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must receive changes to the empty state, so attaching to any other kind of
        // context fails at once.
        if (!(context instanceof EmptyContentHolder)) {
            throw new IllegalStateException("Holding context must implement: " + EmptyContentHolder.class.getName());
        }

        emptyContentHolder = (EmptyContentHolder) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_goals,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opened here and closed in onDestroyView; onStart follows this call, so the first
        // updateData finds the instance open.
        realm = Realm.getDefaultInstance();

        final Context context = getContext();

        emptyView = view.findViewById(R.id.goals_empty_view);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Created before the adapter because the active-row callbacks below need the helper to
        // start drags; the view type ids are given to it only after the adapter is built.
        final TouchCallback touchCallback = new TouchCallback();
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);

        final ActiveViewType.Callbacks activeCallbacks = new ActiveViewType.Callbacks() {
            @Override
            public void onCompleteClicked(@NonNull Goal goal) {
                toggleCompletion(goal);
            }

            @Override
            public void onReorderRequested(@NonNull Holder holder) {
                itemTouchHelper.startDrag(holder);
            }
        };

        // Completed rows need only the completion toggle, so a method reference is enough.
        final CompleteViewType.Callbacks completeCallbacks = this::toggleCompletion;

        // Each registration pairs an item class with its view type and a row click handler. Goal
        // rows open their details, and the header shows or hides the completed section. Stable ids
        // come from each view type's itemId.
        adapter = ViewTypesAdapter.builder(Item.class)
                .register(Item.Active.class, new ActiveViewType(activeCallbacks), (item, holder) -> {
                    // click to open goal
                    openGoalDetails(((Item.GoalItem)item).goal);
                })
                .register(Item.Complete.class, new CompleteViewType(completeCallbacks), (item, holder) -> {
                    // click to open goal
                    openGoalDetails(((Item.GoalItem)item).goal);
                })
                .register(Item.CompleteHeader.class, new CompleteHeaderViewType(), (item, holder) -> {
                    // click to open or close drawer of completed items
                    toggleCompletedVisibility();
                })
                .setHasStableIds(true)
                .build(context);

        recyclerView.setAdapter(adapter);

        final ViewTypes viewTypes = adapter.viewTypes();
        // The adapter assigns the view type numbers, so TouchCallback learns them only here; until
        // then no row matches and none can move.
        touchCallback.init(viewTypes.assignedViewType(Item.Active.class), viewTypes.assignedViewType(Item.Complete.class));
        touchCallback.swipeBackground(new SwipeListItemDrawable(ContextCompat.getDrawable(context, R.drawable.ic_delete_white_24dp), ContextCompat.getColor(context, R.color.colorRed)));

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Balances getDefaultInstance in onViewCreated.
        realm.close();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds the list each time the fragment starts, so it picks up any Realm changes made
        // while it was stopped.
        updateData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before attach or before the view exists; deliverEmptyContentValueIfVisible
        // handles both through its null checks.
        userVisibleHint = isVisibleToUser;

        deliverEmptyContentValueIfVisible();
    }

    private void deliverEmptyContentValueIfVisible() {

        if (emptyContentHolder != null) {

            if (userVisibleHint) {
                // With no adapter yet, the page counts as empty.
                final boolean isEmpty = adapter == null || CollectionUtils.isEmpty(adapter.getItems());
                emptyContentHolder.onEmptyContentChanged(isEmpty);
            }
        }
    }

    private void openGoalDetails(@NonNull Goal goal) {
        final Context context = getContext();

        final Intent intent = GoalDetailActivity.makeIntent(context, goal.getId());
        startActivity(intent);
    }

    private void updateData() {

        // Active goals are those with no accomplished date, sorted by orderPosition; completed
        // goals are sorted newest accomplishment first.
        final RealmResults<Goal> activeGoals = realm.where(Goal.class).equalTo("accomplished", (Date)null).sort("orderPosition", Sort.ASCENDING).findAll();
        final RealmResults<Goal> completedGoals = realm.where(Goal.class).notEqualTo("accomplished", (Date)null).sort("accomplished", Sort.DESCENDING).findAll();

        final List<Item> items = new ArrayList<>();

        if (!CollectionUtils.isEmpty(activeGoals)) {

            // Read once per rebuild, so every row compares against the same value.
            final Date today = Utils.today();
            for (Goal goal : activeGoals) {

                final String dueDateDescription;
                final boolean pastDueDate;

                if (goal.getDueDate() == null) {
                    dueDateDescription = getString(R.string.goal_due_date_none);
                    pastDueDate = false;
                } else {
                    dueDateDescription = getString(R.string.goal_due_date, dateFormat.format(goal.getDueDate()));
                    // after is strict, so a goal due exactly at today's value is not yet counted
                    // as past.
                    pastDueDate = today.after(goal.getDueDate());
                }

                items.add(Item.active(
                        goal,
                        goal.getName(),
                        dueDateDescription,
                        pastDueDate
                ));
            }
        }

        if (!CollectionUtils.isEmpty(completedGoals)) {

            // The header appears only when at least one goal is completed, and it carries the
            // expanded state even while its rows are hidden.
            items.add(Item.completeHeader(!hideCompleted));

            if (!hideCompleted) {

                for (Goal goal : completedGoals) {
                    items.add(Item.complete(
                            goal,
                            goal.getName(),
                            getString(R.string.goal_achieved, dateFormat.format(goal.getAccomplished()))
                    ));
                }
            }
        }

        // The whole list is replaced on each rebuild, not patched.
        adapter.setItems(items);

        // The local empty view shows only when there are neither active nor completed goals; a
        // collapsed section still leaves the header in the list.
        emptyView.setVisibility(CollectionUtils.isEmpty(items) ? View.VISIBLE : View.GONE);

        deliverEmptyContentValueIfVisible();
    }

    private void toggleCompletedVisibility() {

        hideCompleted = !hideCompleted;

        updateData();
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || CollectionUtils.isEmpty(adapter.getItems());
    }

    /**
     * Writes position2 into goal1 and position1 into goal2. The commit runs even if a setter
     * throws.
     */
    private void swapGoals(@NonNull Goal goal1, @NonNull Goal goal2, int position1, int position2) {

        realm.beginTransaction();
        try {
            // Example: goals stored at 3 and 7 end up at 7 and 3.
            goal1.setOrderPosition(position2);
            goal2.setOrderPosition(position1);
        } finally {
            realm.commitTransaction();
        }
    }

    private void toggleCompletion(@NonNull Goal goal) {

        realm.beginTransaction();
        try {
            // A null date means active, so the goal becomes completed now; any date means
            // completed, so clearing it makes the goal active again.
            if (goal.getAccomplished() == null) {
                goal.setAccomplished(new Date());
            } else {
                goal.setAccomplished(null);
            }
        } finally {
            realm.commitTransaction();
        }

        // The goal moves to the other section, so the full list is rebuilt.
        updateData();
    }

    private void deleteGoal(@NonNull Goal goal) {

        // The string resource is rendered as HTML with the goal name filled in.
        final CharSequence message = HtmlUtils.fromHtml(getString(R.string.goal_delete_message, goal.getName()));

        // The swipe has already taken the row off the list, so this dialog decides what happens to
        // the goal. Either button dismisses the dialog, and the dismiss listener then rebuilds
        // from Realm, which brings the row back if the goal was kept.
        new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom)
                .setTitle(R.string.goal_delete_title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {

                        realm.beginTransaction();
                        try {
                            goal.deleteFromRealm();
                        } finally {
                            realm.commitTransaction();
                        }
                })
                .setOnDismissListener(dialog -> updateData())
                .show();
    }

    /**
     * Decides which rows may move. Active rows can be dragged up or down and swiped left,
     * completed rows can only be swiped left, and the header can do neither.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {

        /**
         * INVALID_TYPE matches no row until init runs, so nothing can be dragged or swiped before
         * then.
         */
        private int activeViewType = RecyclerView.INVALID_TYPE;
        private int completeViewType = RecyclerView.INVALID_TYPE;

        /**
         * Null until swipeBackground is called; onChildDraw skips drawing while it is null.
         */
        private Drawable swipeBackground;

        void init(int activeViewType, int completeViewType) {
            this.activeViewType = activeViewType;
            this.completeViewType = completeViewType;
        }

        void swipeBackground(@NonNull Drawable drawable) {
            this.swipeBackground = drawable;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            int drag = 0;
            int swipe = 0;

            // Example: a header row matches neither type, so the flags are made from drag 0 and
            // swipe 0.
            if (viewHolder != null && (activeViewType == viewHolder.getItemViewType() || completeViewType == viewHolder.getItemViewType())) {

                if (activeViewType == viewHolder.getItemViewType()) {
                    drag = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
                }

                swipe = ItemTouchHelper.LEFT;
            }

            return makeMovementFlags(drag, swipe);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // A drag may only swap two active rows, so an active goal cannot land on the header or
            // on a completed row.
            return viewHolder != null && target != null && activeViewType == viewHolder.getItemViewType() && activeViewType == target.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

            // The adapter's own list is edited in place so it matches the rows moved on screen
            // without a full rebuild.
            final List<Item> items = adapter.getItems();

            if (items != null) {

                // onMove and canDropOver accept only active rows, so both positions hold
                // Item.Active.
                final Goal fromGoal = ((Item.Active) items.get(fromPos)).goal;
                final Goal toGoal = ((Item.Active) items.get(toPos)).goal;

                // The stored orders are swapped: adapter positions differ from them once goals
                // were completed or deleted.
                swapGoals(fromGoal, toGoal, fromGoal.getOrderPosition(), toGoal.getOrderPosition());
                // Example: a drag from position 0 to 1 swaps items 0 and 1 here, and swapGoals has
                // swapped their orderPosition values, so list and storage agree until the next
                // rebuild.
                Collections.swap(items, fromPos, toPos);

                adapter.notifyItemMoved(fromPos, toPos);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            if (viewHolder != null && (activeViewType == viewHolder.getItemViewType() || completeViewType == viewHolder.getItemViewType())) {

                // Read before the removal below; the item is looked up at the same position.
                final int position = viewHolder.getAdapterPosition();

                final Item.GoalItem item = (Item.GoalItem) adapter.getItem(position);

                // Removed from the list at once so the row disappears; the goal stays in Realm
                // until the user confirms in deleteGoal.
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);

                deleteGoal(item.goal);
            }
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // Only active rows accept a drop, the same rule onMove applies.
            return target != null && activeViewType == target.getItemViewType();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            if (viewHolder != null) {

                if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                    // The dragged row is dimmed, and clearView restores its alpha.
                    viewHolder.itemView.setAlpha(.75F);
                }
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            if (viewHolder != null) {

                super.clearView(recyclerView, viewHolder);

                // Undoes the dimming and the drag or swipe offsets, since the holder is reused for
                // other rows.
                viewHolder.itemView.setAlpha(1.F);

                viewHolder.itemView.setTranslationX(0.F);
                viewHolder.itemView.setTranslationY(0.F);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            if (viewHolder != null) {

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

                if (swipeBackground != null) {

                    if (ItemTouchHelper.ACTION_STATE_SWIPE == actionState) {
                        // draw background while swiping

                        final View item = viewHolder.itemView;

                        // getLeft and the other bounds give the row's untranslated layout box, so
                        // the background stays in place while the row slides across it.
                        swipeBackground.setBounds(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
                        swipeBackground.draw(c);
                    }
                }
            }
        }
    }
}
