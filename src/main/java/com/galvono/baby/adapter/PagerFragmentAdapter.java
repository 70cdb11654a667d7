/*
 * Feeds a list of fragments to a ViewPager through FragmentPagerAdapter, passing the pager's
 * behavior flag straight to the superclass.
 */
package com.galvono.baby.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public PagerFragmentAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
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
     * Must be called before the pager asks for getCount or getItem, because both read this list
     * directly.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
