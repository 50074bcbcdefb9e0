// Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated as a.a.a.a.c in the sources),
// which is not served. a(Context, kits) stands for Fabric.with: the first call installs a handler
// that logs uncaught exceptions locally through CrashReporter, then passes them on as before.
package a.a.a.a;

import android.content.Context;
import android.util.Log;

import com.crash.report.CrashReporter;

public class c {

    private static final String TAG = "Fabric";
    private static c singleton;

    /**
     * Ignores the context and starts none of the kits it is given, only counting them for the log.
     */
    public static synchronized c a(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new c();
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
