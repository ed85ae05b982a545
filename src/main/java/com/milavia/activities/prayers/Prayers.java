package com.milavia.activities.prayers;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.milavia.fragments.gongyo.GongyoTab;
import com.milavia.fragments.gongyo.Pray;
import com.milavia.sgi.R;

/**
 * Tabs for the gongyo recitation and the prayer text. The player buttons GongyoTab looks up live
 * in this activity's layout, and the menu sets the font size of both tabs.
 */
public class Prayers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the pager builds GongyoTab's view, which needs the buttons.
        setContentView(R.layout.activity_prayers);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.prayers_title);
        setSupportActionBar(toolbar);

        final ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Tab order: gongyo at 0, prayers at 1. newInstance records the tab for
        // GongyoTab.pauseMusicIfRunning.
        final Fragment[] pages = {GongyoTab.newInstance(), Pray.newInstance()};
        final int[] titles = {R.string.prayers_tab_gongyo, R.string.prayers_tab_prayers};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prayers_font_size, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 0, 1 and 2 are the small, normal and large sizes both tabs take.
        final int fontIndex;
        switch (item.getItemId()) {
            case R.id.font_size_small:
                fontIndex = 0;
                break;
            case R.id.font_size_normal:
                fontIndex = 1;
                break;
            case R.id.font_size_large:
                fontIndex = 2;
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        item.setChecked(true);
        // The pages are taken from the fragment manager, which after a re-creation holds the
        // restored pages rather than the ones built in onCreate.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Pray) {
                ((Pray) fragment).updateFontSize(fontIndex);
            } else if (fragment instanceof GongyoTab) {
                ((GongyoTab) fragment).updateFontSize(fontIndex);
            }
        }
        return true;
    }
}
