/*
 * Shows CalendarEvent notices in a RecyclerView. Each bind picks an icon by event kind, sets the
 * title, turns the event's day, month and year into a "dd MMM" date, and sets a card click that
 * opens an AlertDialogFragment with the title and description. The dialog is shown through the
 * hosting NoticeActivity's fragment manager, so the adapter must be built with that activity as
 * its context.
 */
package com.priviren.masterid.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.masterid.R;
import com.priviren.masterid.activities.NoticeActivity;
import com.priviren.masterid.dto.CalendarEvent;
import com.priviren.masterid.fragments.AlertDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.NoticesHolder> {

    public static final String TAG = NoticesAdapter.class.getSimpleName();
    private Context context;
    private List<CalendarEvent> notices;

    public NoticesAdapter(Context context, List<CalendarEvent> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public NoticesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_notices_list, viewGroup, false);
        NoticesHolder noticesHolder = new NoticesHolder(view);
        return noticesHolder;
    }

    @Override
    public void onBindViewHolder(NoticesHolder holder, int position) {
        final CalendarEvent currentNotice = notices.get(position);
        // isAllDay takes precedence over isReminder, and any other event gets the function icon.
        if (currentNotice.isAllDay()) {
            // The background is set in every branch, so a recycled holder never keeps the previous
            // notice's icon.
            holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.holiday_drawable));
            holder.title.setText(currentNotice.getTitle());
        } else if (currentNotice.isReminder()) {
            holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.present_attendance_drawable));
            holder.title.setText(currentNotice.getTitle());
        } else {
            holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.function_drawable));
            holder.title.setText(currentNotice.getTitle());
        }
        // month is zero-based
        int month = currentNotice.getDay().getMonth() + 1;
        // Builds "day/month/year" text for formatDate. For example, day 5 of zero-based month 2 in
        // 2024 gives "5/3/2024".
        formatDate(currentNotice.getDay().getDay() + "/" + month + "/" + currentNotice.getDay().getYear(), holder);
        // currentNotice is final so the anonymous listener can capture it; each bind replaces the
        // previous listener on the recycled card.
        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialogFragment fragment = AlertDialogFragment.newInstance(currentNotice.getTitle(),currentNotice.getDescription(),1);
                // The cast throws ClassCastException if the context is not a NoticeActivity; the
                // fragment is added under the tag "alert-fragment".
                fragment.show(((NoticeActivity)context).getSupportFragmentManager(),"alert-fragment");
            }
        });
    }

    /**
     * Parses "d/M/yyyy" text, the year included so that 29 February stays in its month. Only
     * "dd MMM" is output, with the month in the default locale. On a ParseException the date keeps
     * its previous text.
     */
    private void formatDate(String date, NoticesHolder holder) {
        // dd and MM also accept single digits when parsing, so the unpadded text built in
        // onBindViewHolder still parses; for instance, day 5 and month 3 come out as "05 Mar".
        SimpleDateFormat rawFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM");
        try {
            Date rDate = rawFormat.parse(date);
            String formatedDate = formatter.format(rDate);
            holder.date.setText(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects the list's current size; the list is held by reference.
     */
    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Looks up the icon, date, title and card views once per holder.
     */
    public static class NoticesHolder extends RecyclerView.ViewHolder {

        TextView date;
        TextView title;
        ImageView image;
        CardView card;

        public NoticesHolder(View defaultView) {
            super(defaultView);
            image = (ImageView) defaultView.findViewById(R.id.imageViewDrawable);
            date = (TextView) defaultView.findViewById(R.id.textViewDate);
            title = (TextView) defaultView.findViewById(R.id.textViewNoticeTitle);
            card = (CardView)defaultView.findViewById(R.id.cardViewNotices);

        }
    }
}
