package com.priviren.masterid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.dto.Detail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter class for displaying the homework details
 */

public class HomeworkAdapter extends BaseAdapter{
    /**
     * Keeps the caller's list rather than a copy.
     */
    private Context context;
    private List<Detail> homeworks;

    public HomeworkAdapter(Context context, List<Detail> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    public Detail getHomework(int position) {
        return homeworks.get(position);
    }

    @Override
    public int getCount() {
        return homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return getHomework(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across changes to the list.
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
        // Binds one homework row: the subject name, the description and the submit and due dates.
        HomeworkHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // the attribute false is set because the layout is going to be added by the adapter
            convertView = inflater.inflate(R.layout.homework_item, parent, false);
            //hold pattern for performance improvement of the list view
            holder = new HomeworkHolder();
            holder.subjectName = (TextView) convertView.findViewById(R.id.tv_subjectName);
            holder.subjectDescription = (TextView) convertView.findViewById(R.id.tv_subjectDescription);
            holder.submitDate = (TextView) convertView.findViewById(R.id.tv_subjectSubmitDate);
            holder.dueDate = (TextView) convertView.findViewById(R.id.tv_subjectDueDate);
            convertView.setTag(holder);
        } else {
            holder = (HomeworkHolder) convertView.getTag();
        }

        Detail currentHomework = getHomework(position);
        // Dates are bound before the text fields. A parse failure only skips the remaining date
        // setters.
        bindDates(currentHomework, holder);
        holder.subjectName.setText(currentHomework.getSubjectName());
        holder.subjectDescription.setText(currentHomework.getDescription());
        return convertView;
    }

    /**
     * Reads both dates as yyyy-MM-dd and shows them as "dd MMM, yyyy ", with a trailing space and
     * a month name in the default locale. A date that fails to parse clears its own view.
     */
    private void bindDates(Detail currentHomework, HomeworkHolder holder) {
        SimpleDateFormat rawFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy ");
        try {
            String rDate = currentHomework.getSubmitDate();
            String formatedDate = formatter.format(rawFormat.parse(rDate));
            holder.submitDate.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.submitDate.setText("");
        }
        try {
            String dueDate = currentHomework.getDueDate();
            String formatedDue = formatter.format(rawFormat.parse(dueDate));
            holder.dueDate.setText(formatedDue);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dueDate.setText("");
        }

    }
    /**
     * No row can be clicked or selected, because isEnabled below is false for every position as
     * well.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class HomeworkHolder {
        TextView subjectName;
        TextView subjectDescription;
        TextView submitDate;
        TextView dueDate;
    }
}
