/*
 * Feeds a view pager with one OfferFragment per Option, created when the pager asks for a position
 * and built from that option's name, image and url. The page count is the list's size, logged on
 * every query.
 */
package com.priviren.masterid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.priviren.masterid.dto.Option;
import com.priviren.masterid.fragments.OfferFragment;
import com.priviren.masterid.utilities.Logger;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = TabPagerAdapter.class.getName();
    private List<Option> items;

    public TabPagerAdapter(FragmentManager fm, List<Option> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {

        Option option = items.get(position);
        // Logs each page creation with its position and option name.
        Logger.log(TAG,"position "+ position + "name : "+option.getName());
        // The Option's name, image and url are passed to the fragment in that order.
        return OfferFragment.newInstance(option.getName(),option.getImage(),option.getUrl());
    }

    @Override
    public int getCount() {
        Logger.log(TAG,"size "+items.size());
        return items.size();
    }
}
