/*
 * A ProgressDialog built with a theme resource and with its message set in the constructor; like
 * any dialog, it appears only when show() is called.
 */
package com.priviren.masterid.customWidget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog in the given theme that shows the message it is built with.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message, int theme) {
        super(context, theme);
        setMessage(message);
    }
}
