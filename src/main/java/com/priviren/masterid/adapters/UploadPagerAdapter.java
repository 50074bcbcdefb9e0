/*
 * Builds one StudentSliderFragment per Record for a view pager, with a title made from the
 * record's label, value and hint, and with the record's extra passed as the code. The upload flag,
 * fixed at construction, decides whether the record's key and true are passed as well.
 */
package com.priviren.masterid.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.priviren.masterid.dto.Record;
import com.priviren.masterid.fragments.StudentSliderFragment;
import com.priviren.masterid.utilities.Logger;

import java.util.List;

public class UploadPagerAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = UploadPagerAdapter.class.getSimpleName();
    /**
     * title, code and id are rewritten by every getItem call, so they hold only the values of the
     * last page built.
     */
    private String title;
    private String code;
    private String id;
    private boolean upload = false;
    private List<Record> items;

    public UploadPagerAdapter(FragmentManager fm, List<Record> items, boolean upload) {
        super(fm);
        this.items = items;
        this.upload = upload;
    }

    @Override
    public Fragment getItem(int position) {
        Record child = items.get(position);
        code = child.getExtra();
        id = child.getKey();
        String label = child.getLabel();
        String value = child.getValue();
        String hint = child.getHint();

        // A null or empty value is left out: label "Roll" with hint "*" gives "Roll *", while
        // adding value "12" gives "Roll 12 *".
        if(TextUtils.isEmpty(value)){
            title = label + " " + hint;
        } else {
            title = label + " " + value+ " " + hint;
        }
        Logger.log(TAG,"id ::"+ id);
        if(!upload){
            Logger.log(TAG,"isUpload :::"+ upload);
           return StudentSliderFragment.newInstance(title, code, null, false);
        } else {
            Logger.log(TAG,"isUpload ::"+ upload);
            return StudentSliderFragment.newInstance(title, code, id, true);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
