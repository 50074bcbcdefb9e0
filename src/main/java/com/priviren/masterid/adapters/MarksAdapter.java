package com.priviren.masterid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.dto.KeyValue;

import java.util.List;

/**
 * List adapter that shows marks as subject and obtained-mark pairs.
 */
public class MarksAdapter extends BaseAdapter {

    private Context context;
    private List<KeyValue> marks;

    /**
     * Keeps the caller's list rather than a copy.
     */
    public MarksAdapter(Context context, List<KeyValue> marks) {
        this.context = context;
        this.marks = marks;
    }

    public KeyValue getMark(int position) {
        return marks.get(position);
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return getMark(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    /**
     * This method set the data type of each element in the list together lable and the value
     *
     * @param position    position of selected item
     * @param convertView layout for each element in the list
     * @param parent      this is the main view :: list view
     * @return a views that represent the dataset at the specified position in the list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView and its holder when one is given, and inflates a new row only when
        // convertView is null.
        MarksHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // the attribute false is set because the layout is going to be added by the adapter
            convertView = inflater.inflate(R.layout.result_marks_item, parent, false);
            //hold pattern for performance improvement of the list view
            holder = new MarksHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.textViewResultMarkSubject);
            holder.obtained = (TextView) convertView.findViewById(R.id.textViewResultMarkObtain);
            convertView.setTag(holder);
        } else {
            holder = (MarksHolder) convertView.getTag();
        }

        KeyValue currentMark = getMark(position);
        // The key is shown as the subject and the value as the mark obtained. Both are overwritten
        // on every bind, so recycled rows never keep old text.
        holder.subject.setText(currentMark.getKey());
        holder.obtained.setText(currentMark.getValue());

        return convertView;
    }

    class MarksHolder {

        TextView subject;
        TextView obtained;

    }
}
