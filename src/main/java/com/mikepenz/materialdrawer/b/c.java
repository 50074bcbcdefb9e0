package com.mikepenz.materialdrawer.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.b_2;

@SuppressLint("InlinedApi")
public class c {
    /**
     * Builds the mdf_person icon with the accent and primary colour resources and the values 56
     * and 16.
     */
    public static Drawable a(Context ctx) {
        return new b_2(ctx, com.mikepenz.materialdrawer.a.a_2.a_3.mdf_person)
                .b(com.mikepenz.materialdrawer.a_2.a_3.accent)
                .o(com.mikepenz.materialdrawer.a_2.a_3.primary)
                .h(56)
                .f(16);
    }
}
