package com.stone.app.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tab's ViewPager: the given fragments in order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragmentsList = fragments;
    }

    /**
     * The page that the manager already holds for this pager and position, as when the activity
     * is recreated, else the given new one. The adapter shows a held page, not the list's.
     */
    public static Fragment heldPage(FragmentManager fm, int pagerId, int position, Fragment newPage) {
        Fragment held = fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return held != null ? held : newPage;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
