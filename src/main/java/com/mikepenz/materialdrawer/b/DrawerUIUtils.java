/*
 * Builds the default avatar placeholder as an icon-font drawable, tinted with the accent color on
 * a primary-colored background.
 */
package com.mikepenz.materialdrawer.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;

@SuppressLint("InlinedApi")
public class DrawerUIUtils {
    /**
     * Returns a new drawable on each call; 16dp padding inside the 56dp size leaves a 24dp glyph.
     */
    public static Drawable getPlaceHolder(Context ctx) {
        return new IconicsDrawable(ctx, MaterialDrawerFont.Icon.mdf_person)
                .colorRes(R.color.accent)
                .backgroundColorRes(R.color.primary)
                .sizeDp(56)
                .paddingDp(16);
    }
}
