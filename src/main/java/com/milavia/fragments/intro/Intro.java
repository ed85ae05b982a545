/*
 * Builds a three-page tabbed screen. onCreateView inflates the layout, and setupViewPager fills a
 * pager adapter with WebViewSGI pages, each loaded from a URL string resource. The TabLayout is
 * then bound to the ViewPager, so the tabs take their labels from the adapter's page titles. The
 * adapter keeps pages and titles in two parallel lists indexed by position.
 */
package com.milavia.fragments.intro;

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

public class Intro extends Fragment {

    public static Intro newInstance() {
        return new Intro();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.intro_tab, container, false);
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        // setupViewPager runs first, so the pager already has its adapter when the tabs are
        // populated from it.
        setupViewPager(viewPager);
        TabLayout tabLayout = v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        return v;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted directly by the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages are added in tab order: basics at 0, SGI-USA at 1 and the map at 2, each paired
        // with its title at the same index.
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_basics_of_buddhism)),
                getString(R.string.intro_basics));
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_sgi_usa)),
                getString(R.string.intro_sgi_usa));
        adapter.addFragment(WebViewSGI.newInstance(getActivity().getString(R.string.url_find_us)),
                getString(R.string.intro_sgi_map));
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists are parallel. addFragment appends to both together, so a page and its
         * title always share an index, and getCount reads only the fragment list.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager){
            super(manager);
        }

        @Override
        public Fragment getItem(int position){
            // The pager asks only for positions from 0 to getCount()-1; any index outside that
            // range throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount(){
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title){
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position){
            return mFragmentTitleList.get(position);
        }
    }

}
