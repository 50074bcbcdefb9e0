package com.priviren.masterid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;

import com.priviren.masterid.dto.Option;
import com.priviren.masterid.fragments.OfferFragment;
import com.priviren.masterid.utilities.Logger;

import java.util.List;

/**
 * One OfferFragment per Option, in list order.
 */
public class TabPagerAdapter extends r {
    private static final String TAG = TabPagerAdapter.class.getName();
    private List<Option> items;

    public TabPagerAdapter(FragmentManager fm, List<Option> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment a(int position) {

        // The position must be in range, or get throws IndexOutOfBoundsException.
        Option option = items.get(position);
        Logger.log(TAG,"position "+ position + "name : "+option.getValue());
        // The Option's value, label and hint are passed to the fragment in that order.
        return OfferFragment.newInstance(option.getValue(),option.getLabel(),option.getHint());
    }

    @Override
    public int b() {
        Logger.log(TAG,"size "+items.size());
        // Logs and returns the current size on every call.
        return items.size();
    }
}
