/*
 * Lists news Summary cards in a RecyclerView. Each bind sets the title, description and source
 * text, then loads the thumbnail through the shared Universal Image Loader instance using one set
 * of display options built in the constructor, and attaches a click listener. A tap opens
 * NewsWebViewActivity with the story's title, description and URL when the network is available,
 * or shows a Snackbar otherwise. addNews appends to the held list and redraws all rows.
 */
package com.priviren.masterid.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priviren.masterid.R;
import com.priviren.masterid.activities.NewsWebViewActivity;
import com.priviren.masterid.dto.Summary;
import com.priviren.masterid.utilities.DeviceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    Context context;
    public static final String TAG = NewsAdapter.class.getSimpleName();
    /**
     * Built once in the constructor and reused for every image load.
     */
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    private List<Summary> news;

    public NewsAdapter(Context context, List<Summary> news) {
        this.context = context;
        this.news = news;
        this.imageLoader = ImageLoader.getInstance();
        // The logo stands in while loading and on failure. resetViewBeforeLoading clears a
        // recycled view's old picture. Images are cached on disk, scaled exactly to the view,
        // decoded as RGB_565 (2 bytes a pixel rather than 4), rotated per EXIF data and faded in
        // over 300 ms.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_masterid_logo)
                .showImageOnFail(R.drawable.ic_masterid_logo)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }


    @Override
    public NewsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_item, viewGroup, false);
        NewsHolder newsHolder = new NewsHolder(view);
        return newsHolder;
    }

    @Override
    public void onBindViewHolder(final NewsHolder holder, final int position) {

        final Summary currentNews = news.get(position);
        holder.title.setText(currentNews.getTitle());
        holder.description.setText(currentNews.getDescription());
        holder.source.setText(currentNews.getSource());
        loadImage(currentNews.getImage(), holder.image);
        // A new listener is set on each bind, replacing the one left from the item the recycled
        // card showed before.
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DeviceUtils.isNetworkAvailable(context)) {

                    Summary selectedNews = news.get(position);
                    // Passes the story under the extra keys "title", "news_description" and
                    // "news_url"; the receiving activity must read the same keys.
                    Intent intent = new Intent(context, NewsWebViewActivity.class);
                    intent.putExtra("title", selectedNews.getTitle());
                    intent.putExtra("news_description", selectedNews.getDescription());
                    intent.putExtra("news_url", selectedNews.getNewsUrl());
                    context.startActivity(intent);
                } else {
                    // The Snackbar is anchored to the tapped card, from which it finds a suitable
                    // parent to show in.
                    Snackbar.make(holder.cardView, R.string.message_no_internet, Snackbar.LENGTH_LONG)
                            .show();
                }
            }
        });

    }

    /**
     * Appends into the same list the adapter was built with, then rebinds every row; an empty list
     * adds nothing but still triggers a full refresh.
     */
    public void addNews(List<Summary> newItems) {
        news.addAll(newItems);
        notifyDataSetChanged();
    }

    public void loadImage(final String imageUriString, ImageView imageView) {

        // Loading runs asynchronously. Every listener callback is empty, so the display options
        // alone decide what the view shows on start, failure or cancel.
        imageLoader.displayImage(imageUriString, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Do nothing

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                // Do nothing
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Do nothing
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    public static class NewsHolder extends RecyclerView.ViewHolder {

        final CardView cardView;
        TextView title;
        TextView description;
        TextView source;
        CircleImageView image;

        public NewsHolder(View defaultView) {
            super(defaultView);

            cardView = (CardView) defaultView.findViewById(R.id.cardViewNews);
            image = (CircleImageView) defaultView.findViewById(R.id.imageViewNews);
            title = (TextView) defaultView.findViewById(R.id.textViewNewsTitle);
            description = (TextView) defaultView.findViewById(R.id.textViewNewsDescription);
            source = (TextView) defaultView.findViewById(R.id.textViewNewsSource);
        }
    }

}
