/*
 * Passes context, orientation and the reverse-layout flag straight to LinearLayoutManager and
 * overrides nothing, so it lays out and scrolls exactly as its parent does.
 */
package com.priviren.masterid.customWidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the notices list.
 */
public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
