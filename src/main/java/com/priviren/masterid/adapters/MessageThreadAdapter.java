/*
 * Binds a RecyclerView of Attachment messages into the layout_messages_list row that
 * MessagesAdapter also uses. onCreateViewHolder inflates a row and the holder looks up its views
 * once; onBindViewHolder then fills the title, the message text and a short date for each
 * position. The list is held by reference, so the caller must notify the adapter after changing
 * it.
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
import com.priviren.masterid.dto.Attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageThreadAdapter
        extends RecyclerView.Adapter<MessageThreadAdapter.MessageThreadHolder> {

    public static final String TAG = MessageThreadAdapter.class.getSimpleName();
    private Context context;
    private List<Attachment> messages;

    public MessageThreadAdapter(Context context, List<Attachment> allAttachments) {
        this.context = context;
        this.messages = allAttachments;
    }

    @Override
    public MessageThreadHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; inflating against the
        // parent still applies its layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_messages_list, viewGroup, false);
        MessageThreadHolder messageThreadHolder = new MessageThreadHolder(view);
        return messageThreadHolder;
    }

    @Override
    public void onBindViewHolder(MessageThreadHolder holder, int position) {
        Attachment currentMessage = messages.get(position);
        // The send date has to be yyyy-MM-dd text for the date to show.
        formatDate(currentMessage.getSendDate(), holder);
        holder.title.setText(currentMessage.getTitle());
        // The message text is used as the description.
        holder.description.setText(currentMessage.getMessage());
    }

    /**
     * Parses yyyy-MM-dd and shows "dd MMM", dropping the year. On a ParseException the date view
     * is cleared.
     */
    private void formatDate(String date, MessageThreadHolder holder) {
        // A new pair of formatters is made on each call. Month names follow the default locale, so
        // a send date of day 5, month 3 shows "05 Mar" on an English device.
        SimpleDateFormat rawFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        try {
            Date rDate = rawFormat.parse(date);
            String formatedDate = formatter.format(rDate);
            holder.date.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing matters because holders are recycled: without it, a row with an unparsable
            // date would show the date of the item bound before it.
            holder.date.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks the row's views up once when the holder is created, so binding does no findViewById
     * calls.
     */
    public static class MessageThreadHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView title;
        TextView description;
        ImageView imageView;

        public MessageThreadHolder(View defaultView) {
            super(defaultView);
            imageView = (ImageView) defaultView.findViewById(R.id.imageViewDrawable);
            date = (TextView) defaultView.findViewById(R.id.textViewDate);
            title = (TextView) defaultView.findViewById(R.id.textViewMessageTitle);
            description = (TextView) defaultView.findViewById(R.id.textViewMessageDescription);
        }
    }
}
