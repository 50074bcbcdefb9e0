// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served. The first call of
// with(Context, kits) installs a handler that logs uncaught exceptions locally through
// CrashReporter, then passes them on as before.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crash.report.CrashReporter;

public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    CrashReporter.logException(throwable);
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
            Log.d(TAG, "started with " + kits.length + " kit(s)");
        }
        return singleton;
    }
}
