/*
 * Sets up process-wide services when the app process starts: it first registers crash reporting,
 * then configures and initializes the shared ImageLoader singleton with default display options.
 */
package com.priviren.masterid;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {

    /**
     * Static and mutable, so one value is shared across the process and returns to these defaults
     * whenever the process restarts.
     */
    public static int connectTimeout = 30000;
    public static boolean useDiskCache = false;
    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the image loader setup, so crash reporting is already active if that
        // setup throws.
        Fabric.with(this, new Crashlytics());

        // Images are cached on disk but not in memory, fade in over 250 ms after a 1000 ms delay,
        // and show the logo while loading or when the URI is empty.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250)).delayBeforeLoading(1000)
                .showImageForEmptyUri(R.drawable.ic_masterid_logo).showImageOnLoading(R.drawable.ic_masterid_logo).build();

        // LIFO loads the most recently requested image first; three threads load at once, bitmaps
        // kept in memory are capped at 3000x3000, and disk cache files are named by an MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheExtraOptions(3000, 3000).threadPoolSize(3).threadPriority(3)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();

        // Application.onCreate runs before any activity, so the shared ImageLoader instance is configured
        // before first use.
        ImageLoader.getInstance().init(config);
    }
}
