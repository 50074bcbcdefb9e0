// Stand-in for the crash reporter com.crash.report.CrashReporter, whose library is not served:
// reported exceptions are logged locally with android.util.Log instead of being sent anywhere.
package com.crash.report;

import android.util.Log;

public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
