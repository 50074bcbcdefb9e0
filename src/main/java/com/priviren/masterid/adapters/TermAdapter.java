package com.priviren.masterid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.dto.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over Banner items. Each row shows only the banner title.
 */
public class TermAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor argument. A null argument makes getCount
     * throw.
     */
    private List<Banner> terms = new ArrayList<>();
    private Context context;

    public TermAdapter(Context context, List<Banner> terms) {
        this.context = context;
        this.terms = terms;
    }

    /**
     * Returns the title string, so getItem returns a String, not a Banner.
     */
    public String getTerm(int position) {
        return terms.get(position).getTitle();
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setTerms(List<Banner> terms){
        this.terms = terms;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return terms.size();
    }

    @Override
    public Object getItem(int position) {
        return getTerm(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever setTerms reorders the items.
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
        TermHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // the attribute false is set because the layout is going to be added by the adapter
            convertView = inflater.inflate(R.layout.result_term_item, parent, false);
            //hold pattern for performance improvement of the list view
            holder = new TermHolder();
            holder.termText = (TextView) convertView.findViewById(R.id.tv_result_single_term);
            convertView.setTag(holder);
        } else {
            holder = (TermHolder) convertView.getTag();
        }

        String currentTerm = getTerm(position);
        holder.termText.setText(currentTerm);
        return convertView;
    }

    class TermHolder {

        TextView termText;

    }
}
