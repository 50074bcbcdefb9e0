/*
 * Shows one offer as a name and an image fetched by Universal Image Loader. onCreate reads name,
 * image and url from the argument bundle, and onCreateView calls initViews to bind the views and
 * set up the shared loader and its display options. onViewCreated then sets the name and calls
 * loadImage with the image string. loadImage depends on initViews having run, because the loader
 * and options are only assigned there. The url value is only read and logged.
 */
package com.priviren.masterid.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priviren.masterid.R;
import com.priviren.masterid.utilities.Logger;

public class OfferFragment extends Fragment {

    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String TAG = OfferFragment.class.getName();
    /**
     * Filled from the arguments bundle in onCreate; name goes to the text view and image is the
     * address handed to the image loader.
     */
    private String url, name, image;
    private ImageView offerImageView;
    private TextView nameTextView;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * The framework recreates fragments through a public no-argument constructor, and state comes
     * back through the arguments bundle.
     */
    public OfferFragment() {
        // Required empty public constructor
    }


    /**
     * The bundle keys written here must match the ones read in onCreate.
     */
    public static OfferFragment newInstance(String name, String image, String url) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", name);
        args.putString("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            name = getArguments().getString("name");
            image = getArguments().getString("image");
            Logger.log(TAG, "url ::" + url +" name : "+name+" image :" +image);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameTextView.setText(name);


        loadImage(image, offerImageView);


    }

    private void initViews(View view) {
        nameTextView = (TextView) view.findViewById(R.id.textViewOffer);
        offerImageView = (ImageView) view.findViewById(R.id.imageViewOffers);

        // getInstance returns a process-wide singleton, so StudentSliderFragment's init calls
        // configure this same loader with the same default configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));


        // The logo shows while loading and after a failure, and the view is cleared first so a
        // reused view never shows a stale image. Images are cached on disk, scaled to the view's
        // exact size, rotated by their EXIF data and faded in over 300 ms. RGB_565 uses 2 bytes
        // per pixel instead of 4, so a 1000x1000 image takes about 2 MB rather than 4 MB.
        displayOptions = new DisplayImageOptions.Builder()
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

    /**
     * The url parameter hides the url field, so callers choose the address; onViewCreated passes
     * the image string, not the offer url. The listener callbacks are empty, so a failed load just
     * leaves the fallback logo from displayOptions.
     */
    public void loadImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }


}
