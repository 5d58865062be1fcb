package com.garvinex.tjyp.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the list, in list order. FragmentPagerAdapter keeps
 * every page's fragment in the FragmentManager (pages out of reach are only detached), so the
 * hosts can save and restore them with putFragment/getFragment.
 */
public class NormalFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public NormalFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
