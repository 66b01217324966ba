/*
 * Fragment state pager that reports four pages while getItem returns null for every position, so
 * no page fragment comes from here.
 */
package com.galbeto.party.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class GlidePager extends FragmentStatePagerAdapter {



    public GlidePager(FragmentManager manager) {
        super(manager);

    }

    @Override
    public Fragment getItem(int position) {
        return null;

    }

    @Override
    public int getCount() {
        return 4;
    }
}
