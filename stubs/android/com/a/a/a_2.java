// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics, obfuscated as com.a.a.a_2
// in the sources), which is not served. Started through a.a.a.a.c (Fabric); a(Throwable) stands for
// Crashlytics.logException and logs locally through CrashReporter.
package com.a.a;

import com.crash.report.CrashReporter;

public class a_2 {

    public a_2() {
    }

    public static void a(Throwable throwable) {
        CrashReporter.logException(throwable);
    }
}
