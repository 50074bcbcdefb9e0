package com.mikepenz.materialdrawer.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class b {

    private static b a = null;

    private a_2 b;
    // when false, only http and https uris are handed to the loader
    private boolean c = false;

    //base image loader interface
    public interface a_2 {

        void a(ImageView imageView, Uri imageUri, Drawable placeholder);

        Drawable a(Context ctx, String placeholder);
    }

    /**
     * Lazily creates one shared instance; its default loader draws nothing and returns a null
     * placeholder until another loader is set.
     */
    public static b a() {
        if(a == null) {
            a = new b(new a_2() {
                public void a(ImageView imageView, Uri imageUri, Drawable placeholder) {

                }

                public Drawable a(Context ctx, String placeholder) {
                  return null;
                }
            });
        }
        return a;
    }

    private b(a_2 imageLoader) {
        this.b = imageLoader;
    }

    /**
     * Returns true whenever the uri qualifies, even with no loader set; false only when c is off
     * and the scheme is neither "http" nor "https", compared case-sensitively.
     */
    public boolean a(ImageView imageView, Uri imageUri, String placeholder) {
        //validate if images should be loaded, or not
        if (c || "http".equals(imageUri.getScheme()) || "https".equals(imageUri.getScheme())) {
            //check if we have a imageLoader implementation, if not do nothing
            if (b != null) {
               // The placeholder is resolved first, so the loader always receives a Drawable
               // argument, possibly null.
               Drawable placeholderDrawable = b.a(imageView.getContext(), placeholder);
                b.a(imageView, imageUri, placeholderDrawable);
            }
            return true;
        }
        return false;
    }
}
