/*
 * Builds a screen of four swipeable web pages with a tab strip above them. onCreateView inflates
 * the layout and hands the ViewPager to setupViewPager, which fills a ViewPagerAdapter with one
 * WebViewSGI page per address string resource. It then binds the TabLayout to the pager, so each
 * tab takes its label from the adapter's page titles.
 */
package com.milavia.fragments.study;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.fragments.WebViewSGI;
import com.milavia.sgi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Study tab showing study web pages in swipeable tabs.
 */
public class StudyTab extends Fragment {
    /**
     * Takes no arguments, so the fragment carries no Bundle and every instance shows the same four
     * pages.
     */
    public static StudyTab newInstance() {
        return new StudyTab();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.intro_tab, container, false);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Binding must come after setAdapter, because setupWithViewPager reads the adapter's count
        // and titles to create the tabs.
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private void setupViewPager(ViewPager viewPager){
        // The child fragment manager holds the pages because they live inside this fragment rather
        // than directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // Page order here is tab order, and each call stores the address and title at the same
        // index.
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_toMyFriends)), this.getString(R.string.study_tomyfriends));
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_wnd)), this.getString(R.string.study_wnd));
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_ikeda_quotes)), this.getString(R.string.study_ikeda_quotes));
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_wt)), this.getString(R.string.study_world_tribune));

        viewPager.setAdapter(adapter);
    }

    /**
     * Page and title sit at matching indexes in two parallel lists, and addFragment is the only
     * writer, so the lists always stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the instance built in setupViewPager rather than a new one; a position outside 0
         * to getCount minus one throws IndexOutOfBoundsException.
         */
        @Override public Fragment getItem(int position) {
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
}
