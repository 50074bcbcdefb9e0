/*
 * Supplies a view pager with one StudentSliderFragment per Group, built on demand from the group's
 * student name and photo; the page count follows the list's current size.
 */
package com.priviren.masterid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.priviren.masterid.dto.Group;
import com.priviren.masterid.fragments.StudentSliderFragment;

import java.util.List;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = DetailPagerAdapter.class.getSimpleName();
    /**
     * title and subtitle are overwritten on every getItem call, so they hold only the values of
     * the last page created, not those of the page on screen.
     */
    private String title;
    private String subtitle;
    private List<Group> items;

    public DetailPagerAdapter(FragmentManager fm, List<Group> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        Group group = items.get(position);
        title = group.getStudentName();
        subtitle = group.getStudentPhoto();
        return StudentSliderFragment.newInstance(title, subtitle, null, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
