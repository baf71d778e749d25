/*
 * Supplies a fixed list of fragments to a pager, one page per fragment, with tab titles taken from
 * a separate array given to setTitles.
 */
package com.ixmevex.intelligence.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fgList) {
        super(fm);
      // The list passed in is used directly, not copied, so later changes to it change the pages.
      fragments=fgList;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setTitles needs at least getCount() titles before any title is read; otherwise this
        // throws NullPointerException or ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
