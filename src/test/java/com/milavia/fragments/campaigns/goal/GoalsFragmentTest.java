/*
 * Robolectric tests for the goals list on the Achievements screen and for the older list-view
 * goals screen, driven by real clicks, swipes and drags, checking both the rows shown and the
 * Realm data. Goals are seeded through the imported CampaignsTestData helpers, and the
 * Achievements tests reach the list with goalsTab, which pages the ViewPager to its second page.
 * Several tests cycle the activity through pause, stop, restart, start and resume so the list is
 * rebuilt from what was stored, which proves that a change was saved and not only drawn.
 */
package com.milavia.fragments.campaigns.goal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milavia.activities.AddEditGoalActivity;
import com.milavia.activities.GoalDetailActivity;
import com.milavia.activities.achievement.Achievements;
import com.milavia.models.Goal;
import com.milavia.sgi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import io.realm.Realm;

import static com.milavia.fragments.campaigns.CampaignsTestData.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoalsFragmentTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started Activity, which
     * is only passed to the achievements helper.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);

    /**
     * Switches without smooth scrolling and then idles so the page has a view; the lookup assumes
     * the fragment manager lists the goals page at index 1.
     */
    private RecyclerView goalsTab(ActivityController<Achievements> controller) {
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1, false);
        idle();
        return ((GoalsFragment) controller.get().getSupportFragmentManager().getFragments().get(1))
                .getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void addsAGoalChecksItOffAndBackAndCollapsesTheCompletedOnes() {
        final ActivityController<Achievements> controller = achievements(host);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_campaigns_add_goal);
        final AddEditGoalActivity form = Robolectric.buildActivity(AddEditGoalActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        final Button create = form.findViewById(R.id.create_or_save);
        ((EditText) form.findViewById(R.id.et_goal_name)).setText("  ");
        // A name of only spaces keeps the create button disabled, while the padded name typed next
        // later shows trimmed in the list.
        assertFalse(create.isEnabled());
        ((EditText) form.findViewById(R.id.et_goal_name)).setText(" Read the letter ");
        create.performClick();
        confirm();
        assertTrue(form.isFinishing());
        // Added after the form closes, with order 2 and a due date of day(-1), which the list
        // paints red as overdue.
        goal("Visit a friend", 2, day(-1));

        controller.pause().stop().restart().start().resume();
        final RecyclerView list = goalsTab(controller);
        assertTrue(texts(list).startsWith("Read the letter\nNo due date\nVisit a friend\nDue "));
        assertEquals(form.getColor(R.color.colorRed),
                ((TextView) list.getChildAt(1).findViewById(R.id.adapter_goal_active_due_date)).getCurrentTextColor());

        // Checking the first row moves it below a Completed header, so the rows become the open
        // goal, the header, then the achieved goal.
        list.getChildAt(0).findViewById(R.id.adapter_goal_active_check_box).performClick();
        idle();
        assertTrue(texts(list).matches("(?s)Visit a friend\n.*Completed\nRead the letter\nAchieved .*"));
        list.getChildAt(1).performClick(); // the header collapses the completed goals
        idle();
        // Collapsed, the adapter holds only the open goal and the header; the next click expands
        // it again so the completed row at index 2 can be unchecked.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        idle();
        list.getChildAt(2).findViewById(R.id.adapter_goal_complete_check_box).performClick();
        idle();
        // Once unchecked, the goal is back in first place and only two rows remain, so the header
        // is gone.
        assertTrue(texts(list).startsWith("Read the letter\n"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aDragSwapsTheStoredOrderEvenAfterAGoalWasCompleted() throws Exception {
        final Goal first = goal("A", 1, null);
        goal("B", 2, null);
        goal("C", 3, null);
        goal("D", 4, null);
        // A, stored with order 1, is completed, so the open rows B, C and D sit at adapter
        // positions 0 to 2 while their stored orders are 2 to 4.
        write(realm -> first.setAccomplished(new java.util.Date()));
        final ActivityController<Achievements> controller = achievements(host);
        final RecyclerView list = goalsTab(controller);
        final ItemTouchHelper.Callback drag = touchCallback(list);
        final RecyclerView.ViewHolder d = list.getChildViewHolder(list.getChildAt(2));
        final RecyclerView.ViewHolder c = list.getChildViewHolder(list.getChildAt(1));
        // Dragging the holder at position 2 (D) onto position 1 (C) must be accepted; after
        // onMoved and a reload D comes before C, so the swap was written to the stored orders
        // despite that offset of one.
        assertTrue(drag.onMove(list, d, c));
        drag.onMoved(list, d, 2, c, 1, 0, 0);
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(texts(list).startsWith("B\nNo due date\nD\nNo due date\nC\n"));
    }

    @Test
    public void swipeDeletesAfterConfirmingAndARowOpensTheEditableDetail() throws Exception {
        final Goal goal = goal("Read", 1, null);
        goal("Walk", 2, day(3));
        final ActivityController<Achievements> controller = achievements(host);
        final RecyclerView list = goalsTab(controller);
        // Swiping the second row, Walk, left only opens a dialog naming the goal; nothing is
        // deleted until confirm().
        touchCallback(list).onSwiped(list.getChildViewHolder(list.getChildAt(1)), ItemTouchHelper.LEFT);
        assertTrue(dialogMessage().contains("Walk"));
        confirm();
        assertEquals(1, Realm.getDefaultInstance().where(Goal.class).findAll().size());
        // With no completed goals there is no Completed header, so the remaining goal is the
        // adapter's only row.
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        final Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GoalDetailActivity.class.getName(), open.getComponent().getClassName());
        final ActivityController<GoalDetailActivity> detail = Robolectric.buildActivity(GoalDetailActivity.class, open).setup();
        assertTrue(texts(detail.get().getWindow().getDecorView()).startsWith("Read\nNo due date\n"));
        detail.get().findViewById(R.id.edit).performClick();
        // The detail opens the form for a result, and that result is delivered back to the detail
        // by hand once the form has finished.
        final ShadowActivity.IntentForResult edit = shadowOf(detail.get()).getNextStartedActivityForResult();
        final AddEditGoalActivity form = Robolectric.buildActivity(AddEditGoalActivity.class, edit.intent).setup().get();
        assertEquals("Read", ((EditText) form.findViewById(R.id.et_goal_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_goal_name)).setText("Read twice");
        form.findViewById(R.id.create_or_save).performClick();
        assertTrue(form.isFinishing());
        shadowOf(detail.get()).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Read twice", text(detail.get(), R.id.goalName));
        // The managed Goal seeded at the start reads the new name too, so the edit reached the
        // store.
        assertEquals("Read twice", goal.getName());
    }

    @Test
    public void theOldGoalsListMovesACheckedGoalAndRedrawsTheNextDateUnmarked() {
        goal("Visit a friend", 1, day(-1));
        goal("Read the letter", 2, day(3));
        final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.milavia.fragments.campaigns.GoalsFragment.newInstance()).commitNow();
        idle();
        final ListView open = activity.findViewById(R.id.listview);
        final TextView date = open.getChildAt(0).findViewById(R.id.date);
        assertEquals(activity.getColor(R.color.colorRed), date.getCurrentTextColor());
        open.getChildAt(0).findViewById(R.id.finish).performClick();
        idle();
        // The 17 characters are the leading newline, the 15 of the name and the newline after it.
        assertEquals("\nRead the letter\n", texts(open).substring(0, 17));
        // The TextView taken from the first row before the click now shows the goal due in three
        // days and is no longer red, so a reused row does not keep the overdue color.
        assertNotEquals(activity.getColor(R.color.colorRed), date.getCurrentTextColor());
        assertTrue(texts(activity.findViewById(R.id.listview_checked)).startsWith("\nVisit a friend\n"));
    }
}
