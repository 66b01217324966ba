/*
 * Supplies a three-page fragment pager, creating a new fragment for each position on demand.
 */
package com.galbeto.party.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galbeto.party.ui.fragment.FirstlyFragment;
import com.galbeto.party.ui.fragment.SecondFragment;
import com.galbeto.party.ui.fragment.ThirdlyFragment;

public class GlidePagerAdapter extends FragmentPagerAdapter {

    public GlidePagerAdapter(FragmentManager manager) {
        super(manager);

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0, 1 and 2 map to FirstlyFragment, SecondFragment and ThirdlyFragment; any
        // other position returns null, which the count of 3 keeps the pager from asking for.
        switch (position) {
            case 0:
                fragment = new FirstlyFragment();
                break;
            case 1:

                fragment = new SecondFragment();
                break;
            case 2:

                fragment = new ThirdlyFragment();
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return 3;
    }
}
