package com.priviren.masterid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.dto.FeeItem;
import com.priviren.masterid.utilities.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter class for displaying the student fees details
 */
public class FeesAdapter extends BaseAdapter {

    /**
     * Log tag taken from the class name, so it follows a rename.
     */
    public static final String TAG = FeesAdapter.class.getSimpleName();
    private Context context;
    private List<FeeItem> fees;

    /**
     * Keeps the caller's list rather than a copy, so changes made to it by the caller show in the
     * list after the next refresh.
     */
    public FeesAdapter(Context context, List<FeeItem> fees) {
        this.context = context;
        this.fees = fees;
    }

    public FeeItem getFee(int position) {
        return fees.get(position);
    }


    @Override
    public int getCount() {
        // An empty list shows no rows, and so no header either.
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        return getFee(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable once items are inserted or removed.
        return position;
    }

    /**
     * This method set the data type of each element in the list together lable and the value
     * @param position position of selected item
     * @param convertView    layout for each element in the list
     * @param parent this is the main view :: list view
     * @return  a views that represent the dataset at the specified position in the list
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds one fee row. The column header is shown only on the first row, and the amounts are
        // prefixed with "Rs. ".
        FeesHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // the attribute false is set because the layout is going to be added by the adapter
            convertView = inflater.inflate(R.layout.layout_fees_detail, parent, false);
            //hold pattern for performance improvement of the list view
            holder = new FeesHolder();
            holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutFeesItems);
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutFeesHeader);
            holder.feesAmount = (TextView) convertView.findViewById(R.id.textViewFees);
            holder.dueFees = (TextView) convertView.findViewById(R.id.textViewDueFees);
            holder.paidDate = (TextView) convertView.findViewById(R.id.textViewPaidDate);
            holder.paidStatus = (TextView) convertView.findViewById(R.id.textViewPaidStatus);
            convertView.setTag(holder);
        } else {
            holder = (FeesHolder) convertView.getTag();
        }
        // Both branches are needed because a recycled view may come from the first row with its
        // header still visible, or from another row with it hidden.
        if (position != 0) {
            holder.headerLayout.setVisibility(View.GONE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }

        FeeItem currentFee = getFee(position);
        // getDueFee, getPaidDate and getPaidStatus must not return null, since each is compared
        // with equalsIgnoreCase.
        String dues = currentFee.getDueFee();
        // "na" in any case is shown as "N/A" instead of an amount.
        if(dues.equalsIgnoreCase("na")){
            holder.dueFees.setText("N/A");
        } else {
            holder.dueFees.setText("Rs. "+ dues);
        }
        // The fee is an int, so it shows with no decimals, for example 1500 becomes "Rs. 1500".
        holder.feesAmount.setText("Rs. "+Integer.toString(currentFee.getFee()));
        if(!currentFee.getPaidDate().equalsIgnoreCase("na")){
            formatDate(currentFee.getPaidDate(),holder);
        }else{
            holder.paidDate.setText("N/A");
        }

        // Only the exact word "Paid", in any case, is green. Every other status, including an
        // empty one, is red.
        if(currentFee.getPaidStatus().equalsIgnoreCase("Paid")){
            holder.paidStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.paidStatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        holder.paidStatus.setText(currentFee.getPaidStatus());
        return convertView;
    }

    /**
     * Turns MM/dd/yyyy text into the "dd MMM, yyyy " pattern, with a trailing space and the month
     * name in the device's default locale. On a ParseException the paid date text is cleared.
     */
    private void formatDate(String paidDate, FeesHolder holder) {
        SimpleDateFormat rawFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy ");
        try {
            Date rDate = rawFormat.parse(paidDate);
            String formatedDate = formatter.format(rDate);
            Logger.log(TAG,"formatted date :: "+formatedDate);
            holder.paidDate.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.paidDate.setText("");
        }
    }

    /**
     * Together with isEnabled, this makes every row non-clickable and non-selectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    class FeesHolder {
        LinearLayout itemsLayout;
        LinearLayout headerLayout;
        TextView dueFees;
        TextView feesAmount;
        TextView paidDate;
        TextView paidStatus;
    }

}
