/*
 * Shows Notice items in a RecyclerView using the layout_messages_list row. Each bind logs the raw
 * date, then writes a "dd MMM" date, the title and the description into a holder whose views were
 * found once at creation. The notice list is kept by reference, and getItemCount reads its current
 * size.
 */
package com.priviren.masterid.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.dto.Notice;
import com.priviren.masterid.utilities.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessagesHolder> {

    public static final String TAG = MessagesAdapter.class.getSimpleName();
    private Context context;
    private List<Notice> messages;

    public MessagesAdapter(Context context, List<Notice> messegaes) {
        this.context = context;
        this.messages = messegaes;
    }

    @Override
    public MessagesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the returned row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_messages_list, viewGroup, false);
        MessagesHolder messagesHolder = new MessagesHolder(view);
        return messagesHolder;
    }

    @Override
    public void onBindViewHolder(MessagesHolder holder, int position) {
        Notice currentMessage = messages.get(position);
        Logger.log(TAG, "Date: " + currentMessage.getDate());
        formatDate(currentMessage.getDate(), holder);
        holder.title.setText(currentMessage.getTitle());
        holder.description.setText(currentMessage.getDescription());
    }

    /**
     * Expects yyyy-MM-dd text and writes only the day and abbreviated month in the default locale,
     * so day 5 of month 3 becomes "05 Mar". On a ParseException the date view is left untouched,
     * so a recycled holder keeps the date of the item it last showed.
     */
    private void formatDate(String date, MessagesHolder holder) {
        SimpleDateFormat rawFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        try {
            Date rDate = rawFormat.parse(date);
            String formatedDate = formatter.format(rDate);
            holder.date.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Finds the row's date, title, description and image views once per holder.
     */
    public static class MessagesHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView title;
        TextView description;
        ImageView imageView;

        public MessagesHolder(View defaultView) {
            super(defaultView);
            imageView = (ImageView) defaultView.findViewById(R.id.imageViewDrawable);
            date = (TextView) defaultView.findViewById(R.id.textViewDate);
            title = (TextView) defaultView.findViewById(R.id.textViewMessageTitle);
            description = (TextView) defaultView.findViewById(R.id.textViewMessageDescription);
        }
    }
}
