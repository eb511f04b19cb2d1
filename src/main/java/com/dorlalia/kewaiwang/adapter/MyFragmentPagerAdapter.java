package com.dorlalia.kewaiwang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments. FragmentPagerAdapter calls setUserVisibleHint, which the
 * lazy loading of BaseFragment relies on.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab texts of ProblemFragment's pages (grab pool, waiting for my answer, answered), which its
     * TabLayout reads through setupWithViewPager. The other pagers draw their own tabs.
     */
    private static final String[] TITLES = {"抢答", "待解答", "已解答"};
    private ArrayList<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Keeps the page's fragment attached when it leaves the screen: BaseFragment loads a page only
     * once, so a page whose view was dropped would come back empty.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}
