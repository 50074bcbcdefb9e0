// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), which is not served.
// It is handed to Fabric.with; the exceptions it would report are logged locally by the handler
// that Fabric installs.
package com.crashlytics.android;

public class Crashlytics {
}
