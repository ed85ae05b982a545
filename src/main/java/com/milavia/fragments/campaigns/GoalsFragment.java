/*
 * Shows the user's goals in two Realm-backed lists inside one screen: open goals (no accomplished
 * date) ordered by orderPosition and reorderable by drag, and accomplished goals newest first in a
 * list the header can collapse. Both lists are sized to the full height of their items so they can
 * sit in one scrolling layout, and each checkbox, delete or resume re-notifies both adapters,
 * re-measures both lists and recomputes the empty view and header. The Realm opened in
 * onCreateView backs the live results the adapters read until onDestroyView closes it. An intro
 * text pager with dot indicators is also set up.
 */
package com.milavia.fragments.campaigns;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.milavia.activities.GoalDetailActivity;
import com.milavia.models.Goal;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

@Deprecated
public class GoalsFragment extends Fragment {

  SlideAndDragListView listView;
  SlideAndDragListView listViewChecked;
  private GoalsAdapter adapter;
  private GoalsAdapter adapterChecked;
  // Opened with the view and closed in onDestroyView, as the adapters read the live results.
  private Realm realm;

  /**
   * Set from the pager adapter in initializeSlider; the arrow listeners read it at click time to
   * wrap around.
   */
  private int dotsCount;

  private int[] sliderTextResources =
      {
          R.string.campaigns_goal_empty_slide_1,
          R.string.campaigns_goal_empty_slide_2,
          R.string.campaigns_goal_empty_slide_3
      };

  public static GoalsFragment newInstance() {
    return new GoalsFragment();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.fragment_campaign_goals, container, false);

    realm = Realm.getDefaultInstance();
    // A null accomplished date marks an open goal; ordering by orderPosition is what the drag swap
    // below changes.
    final RealmResults<Goal> models = realm.where(Goal.class).equalTo("accomplished", (Date)null).findAllSorted("orderPosition", Sort.ASCENDING);
    // Accomplished goals, most recent accomplished date first.
    final RealmResults<Goal> modelsChecked = realm.where(Goal.class).notEqualTo("accomplished", (Date)null).findAllSorted("accomplished", Sort.DESCENDING);

    // One delete button on DIRECTION_RIGHT at index 0; the menu click listener only acts on that
    // direction and button.
    final Menu menu = new Menu(false, 0);
    menu.addItem(
        new MenuItem.Builder()
        .setWidth(Utils.dpRes2px(R.dimen.list_delete_layout_width))
        .setBackground(new ColorDrawable(Color.RED))
        .setDirection(MenuItem.DIRECTION_RIGHT)
        .setIcon(getResources().getDrawable(R.mipmap.ic_delete))
        .build()
    );

    listView = v.findViewById(R.id.listview);
    listViewChecked = v.findViewById(R.id.listview_checked);

    adapter = new GoalsAdapter(getActivity(), R.id.listview);
    adapterChecked = new GoalsAdapter(getActivity(), R.id.listview_checked);

    // The same delete menu is shared by both lists, but only the open-goals list is made
    // draggable.
    initListView(menu, listView, adapter, models, true);
    initListView(menu, listViewChecked, adapterChecked, modelsChecked, false);

    final ImageView showHide = v.findViewById(R.id.show_hide);
    View.OnClickListener showHideListener = new View.OnClickListener() {
      // Kept inside the listener and starts true to match the checked list being visible at first.
      boolean isShow = true;
      @Override public void onClick(View view) {
        if (isShow) {
          isShow = false;
          showHide.setImageDrawable(getActivity().getDrawable(R.mipmap.icon_up_chevron_gray));
          listViewChecked.setVisibility(View.GONE);
        } else {
          isShow = true;
          showHide.setImageDrawable(getActivity().getDrawable(R.mipmap.icon_down_chevron_gray));
          listViewChecked.setVisibility(View.VISIBLE);
        }

        Utils.animateViewShowIn(showHide);
        // Hiding or showing the checked list changes the layout, so it is re-measured.
        setListViewHeightBasedOnItems(listViewChecked);
      }
    };

    (v.findViewById(R.id.show_hide_layout)).setOnClickListener(showHideListener);

    // Initialize slider
    initializeSlider(v);

    updateVisibility();

    return v;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Closing this instance invalidates the results held by both adapters, so no adapter may be
    // read after this.
    realm.close();
  }

  @Override public void onResume() {
    super.onResume();
    // Re-reads the live results and re-measures, so changes made while another screen was in front
    // are shown.
    adapter.notifyDataSetChanged();
    adapterChecked.notifyDataSetChanged();
    updateBothListViewsHeight();
    updateVisibility();
  }

  private void initListView(
      Menu menu,
      SlideAndDragListView listView,
      final GoalsAdapter adapter,
      final RealmResults<Goal> models,
      boolean dragable)
  {
    adapter.setModels(models);
    listView.setMenu(menu);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes into the adapter's own results, so the goal id passed in the extra
        // matches the tapped row.
        Goal model = adapter.getItem(position);
        Intent intent = new Intent(getContext(), GoalDetailActivity.class);
        intent.putExtra("id", model.getId());
        getContext().startActivity(intent);
      }
    });

    // On the first call only the open list has an adapter, so the checked list's measure returns
    // false and is skipped; the second call sizes both.
    updateBothListViewsHeight();

    // Add listener of the checkbox to update the height of the views when user checked or unchecked
    // items.
    adapter.setCheckboxListener(new GoalsAdapter.CheckboxListener() {
      // A checkbox change can alter either list, so both adapters are notified and both heights
      // and the empty and header state are recomputed.
      @Override public void onCheckbox(boolean isChecked, Goal model) {
        GoalsFragment.this.adapter.notifyDataSetChanged();
        adapterChecked.notifyDataSetChanged();
        updateBothListViewsHeight();
        updateVisibility();
      }
    });

    listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
      @Override
      public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        switch (direction) {
          case MenuItem.DIRECTION_RIGHT:
            if (buttonPosition == 0) {
              // Heights and visibility are only recomputed when the adapter reports that a row was
              // actually removed.
              if (adapter.deleteItem(itemPosition)) {
                updateBothListViewsHeight();
                updateVisibility();
              }
              return 0;
            }
        }
        return 0;
      }
    });

    // The checked list stops here, so it gets no drag handling.
    if (!dragable) { return; }

    // If it is not dragable, then no need to define the two listeners below.
    adapter.setOnStartDragItemListener(new GoalsAdapter.OnStartDragItemListener() {
      @Override public void onStartDragItem(int position) {
        // The adapter reports which row should start dragging and the list view performs the drag.
        listView.startDrag(position);
      }
    });

    listView.setOnDragDropListener(new SlideAndDragListView.OnDragDropListener() {
      @Override public void onDragViewStart(int beginPosition) {}

      // Swaps the two goals' orderPosition values in one write transaction, e.g. from 3 and to 5
      // become 5 and 3, so the ascending query keeps the new order.
      @Override public void onDragDropViewMoved(int fromPosition, int toPosition) {
        Goal fromModel = adapter.getItem(fromPosition);
        Goal toModel = adapter.getItem(toPosition);
        if (fromModel != null && toModel != null) {
          // Saved first because fromModel's value is overwritten before toModel is set.
          int sourceOrderPosition = fromModel.getOrderPosition();

          Realm realm = Realm.getDefaultInstance();
          realm.beginTransaction();
          fromModel.setOrderPosition(toModel.getOrderPosition());
          toModel.setOrderPosition(sourceOrderPosition);
          realm.commitTransaction();
          realm.close();
        }
      }

      @Override public void onDragViewDown(int finalPosition) {}
    });
  }

  private void initializeSlider(View rootView) {
    ViewPager vpPager = rootView.findViewById(R.id.pager_introduction);
    final ImageButton nextBtn = rootView.findViewById(R.id.btn_next);
    final ImageButton previousBtn  = rootView.findViewById(R.id.btn_previous);
    final LinearLayout pagerIndicator = rootView.findViewById(R.id.view_pager_count_dots);
    // Adding click listeners
    nextBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        int tab = vpPager.getCurrentItem();
        // Wraps from the last page to the first: with 3 pages, page 2 goes to 0.
        tab = (tab == (dotsCount - 1) ? 0 : tab + 1);
        vpPager.setCurrentItem(tab);
      }
    });
    // Adding click listeners
    previousBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int tab = vpPager.getCurrentItem();
        // From page 0 this yields dotsCount, so setCurrentItem(dotsCount - 1) goes to the last
        // page; otherwise it moves back one.
        tab = (tab == 0) ? dotsCount : vpPager.getCurrentItem();
        vpPager.setCurrentItem(tab-1);
      }
    });

    ViewPagerSliderAdapter adapterViewPager = new ViewPagerSliderAdapter(getActivity(),
        sliderTextResources);
    dotsCount = adapterViewPager.getCount();
    // Captured by the page listener; filled in the loop below.
    final ImageView[] dots = new ImageView[dotsCount];
    vpPager.setAdapter(adapterViewPager);
    vpPager.setCurrentItem(0);
    vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        for (int i = 0; i < dotsCount; i++) {
          // Every dot is reset first, so exactly one is shown as selected.
          dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_dot_nonselected));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_dot_selected));
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    for (int i = 0; i < dotsCount; i++) {
      dots[i] = new ImageView(getActivity());
      dots[i].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_dot_nonselected));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(6, 0, 6, 0);
      pagerIndicator.addView(dots[i], params);
    }

    // The pager was set to page 0 before the listener was added, so the first dot is marked here
    // by hand.
    dots[0].setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_dot_selected));
  }

  private void updateVisibility() {
    View rootView = getView();
    if (rootView != null) {
      int countUnchecked = adapter.getCount();
      int countChecked = adapterChecked.getCount();

      boolean isEmpty = countUnchecked == 0 && countChecked == 0;
      rootView.findViewById(R.id.empty_campaign_goal).setVisibility(isEmpty ? View.VISIBLE : View.GONE);

      // The header and divider are hidden only when there are open goals and no accomplished ones,
      // e.g. 3 and 0 hides them, while 0 and 0 or 2 and 1 shows them.
      int headerVisibility = countUnchecked > 0 && countChecked == 0 ? View.GONE : View.VISIBLE;
      rootView.findViewById(R.id.show_hide_layout).setVisibility(headerVisibility);
      rootView.findViewById(R.id.show_hide_divider).setVisibility(headerVisibility);
    }
  }

  public void updateBothListViewsHeight() {
    setListViewHeightBasedOnItems(listView);
    setListViewHeightBasedOnItems(listViewChecked);
  }

  // This is for a solution to have nested listviews: the list is sized to fit all of its items.
  public boolean setListViewHeightBasedOnItems(SlideAndDragListView listView) {
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter != null) {
      int numberOfItems = listAdapter.getCount();

      // Get total height of all items.
      int totalItemsHeight = 0;
      for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
        // A fresh view is built for each item with no recycled view, and measure(0, 0) measures it
        // with no size limit.
        View item = listAdapter.getView(itemPos, null, listView);

        item.measure(0, 0);
        totalItemsHeight += item.getMeasuredHeight();
      }

      // Get total height of all item dividers.
      int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

      // Set list height.
      ViewGroup.LayoutParams params = listView.getLayoutParams();
      params.height = totalItemsHeight + totalDividersHeight;
      listView.setLayoutParams(params);
      listView.requestLayout();

      // Returns false only when the list has no adapter yet, leaving its height unchanged.
      return true;
    } else {
      return false;
    }
  }
}
