/*
 * Shows a slide pager of three empty-goal messages, inflated from a ViewStub the first time it is
 * shown. Inflation adds one indicator view per slide. It also wires previous and next buttons that
 * wrap around at both ends, and keeps the indicator for the selected page activated. The view
 * field is shared state: show creates it once and then only toggles visibility. hide does nothing
 * until show has run at least once.
 */
package com.milavia.activities.achievement;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.milavia.fragments.campaigns.ViewPagerSliderAdapter;
import com.milavia.sgi.R;

class AchievementsSliderController {

    private final ViewStub stub;

    /**
     * Null until the first show(); after that the stub has been replaced and later calls only
     * change visibility.
     */
    private View view;

    /**
     * One string resource per slide; its length sets the indicator count and the wrap bounds used
     * by both buttons.
     */
    private static final int[] RESOURCES = new int[]{
        R.string.campaigns_goal_empty_slide_1,
        R.string.campaigns_goal_empty_slide_2,
        R.string.campaigns_goal_empty_slide_3};

    AchievementsSliderController(@NonNull ViewStub stub) {
        this.stub = stub;
    }

    void show() {
        if (view == null) {
            view = inflate();
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Before the first show nothing is inflated, so hiding does nothing rather than forcing
     * inflation.
     */
    void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    void setVisible(boolean isVisible) {
        if (isVisible) {
            show();
        } else {
            hide();
        }
    }

    @NonNull
    private View inflate() {
        final View view = stub.inflate();
        final ViewPager pager = view.findViewById(R.id.goals_empty_view_pager);
        final ViewGroup indicators = view.findViewById(R.id.goals_empty_view_pager_indicators);
        final int len = RESOURCES.length;
        final LayoutInflater inflater = LayoutInflater.from(view.getContext());
        for (int i = 0; i < len; i++) {
            indicators.addView(inflater.inflate(R.layout.pager_indicator, indicators, false));
        }
        view.findViewById(R.id.goals_empty_view_pager_previous).setOnClickListener(v -> {
            final int current = pager.getCurrentItem();
            // Wraps backward: with three slides, pressing previous on page 0 jumps to page 2.
            pager.setCurrentItem(current == 0 ? RESOURCES.length - 1 : current - 1);
        });
        view.findViewById(R.id.goals_empty_view_pager_next).setOnClickListener(v -> {
            final int current = pager.getCurrentItem();
            // Wraps forward: pressing next on page 2 returns to page 0.
            pager.setCurrentItem(current == RESOURCES.length - 1 ? 0 : current + 1);
        });
        ViewPagerSliderAdapter adapter = new ViewPagerSliderAdapter(view.getContext(), RESOURCES);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                final int len = indicators.getChildCount();
                for (int i = 0; i < len; i++) {
                    // Only the indicator whose index equals the selected page is activated; all
                    // the others are cleared.
                    indicators.getChildAt(i).setActivated(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pager.setCurrentItem(0);
        pager.setAdapter(adapter);
        // The first indicator is activated directly, so the first dot shows as current without
        // relying on a page-selected callback for page 0.
        indicators.getChildAt(0).setActivated(true);
        return view;
    }
}
