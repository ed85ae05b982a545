/*
 * Hosts campaign and goal tabs in a view pager, with a stats button and an options menu for adding
 * campaigns or goals. On the first menu creation, a tooltip anchored to the add item disables the
 * pager and stats button until it is dismissed, and a preference flag keeps it from coming back.
 * Adding a campaign checks Realm for an active one and, when a chant is running, asks before
 * cancelling it. Fragments report emptiness through EmptyContentHolder, which toggles an
 * empty-state slider and inverts the stats button's colours.
 */
package com.milavia.activities.achievement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import com.milavia.activities.AddEditCampaign;
import com.milavia.activities.AddEditGoalActivity;
import com.milavia.activities.stats.StatsActivity;
import com.milavia.chant.ChantService;
import com.milavia.fragments.campaigns.CampaignsFragment;
import com.milavia.fragments.campaigns.EmptyContentHolder;
import com.milavia.fragments.campaigns.goal.GoalsFragment;
import com.milavia.models.Campaign;
import com.milavia.sgi.R;
import com.milavia.utilities.Utils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Achievements extends AppCompatActivity implements EmptyContentHolder{



    private ViewPagerAdapter adapter;
    private AchievementsSliderController sliderController;
    private FloatingActionButton stats;
    private SimpleTooltip tooltip;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_campaign);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ViewStub viewStub  = findViewById(R.id.achievements_slider_stub);
        // The controller wraps the stub; onEmptyContentChanged shows or hides it.
        sliderController = new AchievementsSliderController(viewStub);

        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager so the tabs can take their titles from
        // it.
        setupViewPager(viewPager);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        stats = findViewById(R.id.stats);
        stats.setOnClickListener(eventView -> {
            startActivity(StatsActivity.makeIntent(this));
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // Insertion order fixes tab order: campaigns at position 0, goals at 1.
        CampaignsFragment campaignFragment = CampaignsFragment.newInstance();
        GoalsFragment goalFragment = GoalsFragment.newInstance();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(campaignFragment, getString(R.string.achievements_campaigns));
        adapter.addFragment(goalFragment, getString(R.string.achievements_goals));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_campaigns_add, menu);

        // The flag defaults to true, so the tooltip shows until its dismiss listener stores false.
        SharedPreferences preferences = getSharedPreferences("com.milavia.sgi", Context.MODE_PRIVATE);

        // The first-launch tooltip blocks the screen until it is dismissed
        if (preferences.getBoolean("show_tooltip", true)) {


            // Posting runs the setup after this method returns, once the inflated menu is in place
            // to act as the anchor.
            final Handler handler = new Handler();
            handler.post(() -> {

                viewPager.setEnabled(false);
                stats.setEnabled(false);
                final View overlay = findViewById(R.id.tooltip_overlay);
                overlay.setVisibility(View.VISIBLE);
                // Touch dismissal is turned off, so in this code the tooltip closes only when the
                // add item is selected and calls dismiss.
                tooltip = new SimpleTooltip.Builder(this)
                        .anchorView(findViewById(R.id.menu_add))
                        .showArrow(false)
                        .contentView(R.layout.tooltip_bubble)
                        .gravity(Gravity.START)
                        .dismissOnInsideTouch(false)
                        .dismissOnOutsideTouch(false)
                        .transparentOverlay(false)
                        .animated(true)
                        .onDismissListener(simpleTooltip -> {

                            // Dismissal stores the flag and undoes the blocking: it re-enables the
                            // pager and stats button and hides the overlay.
                            preferences.edit().putBoolean("show_tooltip", false).apply();
                            viewPager.setEnabled(true);
                            stats.setEnabled(true);
                            overlay.setVisibility(View.GONE);
                        })
                        .build();

                tooltip.show();
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_add:{

                // Tapping the add item closes the first-run tooltip; the campaign and goal entries
                // are handled as separate items below.
                if (tooltip != null) {
                    tooltip.dismiss();
                }
            }
            break;

            case R.id.menu_campaigns_add_campaign:{
                addCampaign();
            }
            break;

            case R.id.menu_campaigns_add_goal: {
                startActivity(AddEditGoalActivity.makeIntent(this));
            }
            break;

            case android.R.id.home: {
                finish();
            }
            break;
        }

        // Handled items still return the superclass result, since every case breaks out to this
        // line.
        return super.onOptionsItemSelected(item);
    }




    public void addCampaign() {
        Realm realm = Realm.getDefaultInstance();
        // A campaign counts as active when it has no accomplished date and ends today or later;
        // only one may be active, otherwise an error is shown.
        boolean hasActiveCampaigns = realm.where(Campaign.class)
                .equalTo("accomplished", (Date) null)
                .greaterThanOrEqualTo("enddate", Utils.today()).findFirst() != null;
        if (!hasActiveCampaigns) {
            // A running chant must be cancelled first. After the user confirms, the cancel intent
            // goes to startForegroundService on API 26 and later, or to startService before that,
            // and then the add screen opens. Choosing no does nothing.
            if (ChantService.isChanting()) {
                new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                        .setTitle(getString(R.string.reset_counter))
                        .setMessage(getString(R.string.reset_counter_descr))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Achievements.this.startForegroundService(ChantService.cancel(Achievements.this));
                                } else {
                                    Achievements.this.startService(ChantService.cancel(Achievements.this));
                                }
                                Intent intent = new Intent(Achievements.this, AddEditCampaign.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else AddEditCampaign.startActivityToAdd(this);
        } else Utils.showError(this, getString(R.string.error_campaign_active));
        // The Realm instance is closed once the query is done; the dialog callbacks do not use it.
        realm.close();
    }



    /**
     * Keeps fragments and titles in parallel lists, so index i of each describes the same tab.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onEmptyContentChanged(boolean isEmpty) {
        // When empty, the slider shows and the stats button turns white with an accent-coloured
        // icon; otherwise the colours are reversed.
        if (isEmpty){
            sliderController.show();

        } else {
            sliderController.hide();
        }


        final int backgroundTint;
        final int color;
        if(isEmpty)
        {
            backgroundTint = ContextCompat.getColor(this, R.color.white);
            color = ContextCompat.getColor(this, R.color.colorAccent);
        }
        else
        {
            backgroundTint = ContextCompat.getColor(this, R.color.colorAccent);
            color = ContextCompat.getColor(this, R.color.white);
        }

        final ColorStateList tint = ColorStateList.valueOf(backgroundTint);

        stats.setBackgroundTintList(tint);
        // MULTIPLY tints the icon's pixels with the chosen colour.
        stats.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }
}
