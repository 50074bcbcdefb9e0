package com.mikepenz.materialdrawer.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class DrawerImageLoader {

    private static DrawerImageLoader instance = null;

    private IDrawerImageLoader imageLoader;
    // when false, only http and https uris are handed to the loader
    private boolean handleAllUris = false;

    //base image loader interface
    public interface IDrawerImageLoader {

        void set(ImageView imageView, Uri imageUri, Drawable placeholder);

        Drawable placeholder(Context ctx, String placeholder);
    }

    /**
     * Lazily creates one shared instance; its default loader draws nothing and returns a null
     * placeholder until another loader is set.
     */
    public static DrawerImageLoader getInstance() {
        if(instance == null) {
            instance = new DrawerImageLoader(new IDrawerImageLoader() {
                public void set(ImageView imageView, Uri imageUri, Drawable placeholder) {

                }

                public Drawable placeholder(Context ctx, String placeholder) {
                  return null;
                }
            });
        }
        return instance;
    }

    private DrawerImageLoader(IDrawerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Returns true whenever the uri qualifies, even with no loader set; false only when
     * handleAllUris is off and the scheme is neither "http" nor "https", compared case-sensitively.
     */
    public boolean setImage(ImageView imageView, Uri imageUri, String placeholder) {
        //validate if images should be loaded, or not
        if (handleAllUris || "http".equals(imageUri.getScheme()) || "https".equals(imageUri.getScheme())) {
            //check if we have a imageLoader implementation, if not do nothing
            if (imageLoader != null) {
               // The placeholder is resolved first, so the loader always receives a Drawable
               // argument, possibly null.
               Drawable placeholderDrawable = imageLoader.placeholder(imageView.getContext(), placeholder);
                imageLoader.set(imageView, imageUri, placeholderDrawable);
            }
            return true;
        }
        return false;
    }
}
