package com.priviren.masterid;

import a.a.a.a.c;

import android.app.Application;

import com.d.a.b.a.g;
import com.d.a.b.c.b;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;

public class AppController extends Application {

    public static int connectTimeout = 30000;
    public static boolean useDiskCache = false;
    public static boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(this, new com.a.a.a_2());

        // Both drawable settings use the app logo, so the same image appears in each case they
        // cover.
        c_2 defaultOptions = new c_2.a_2()
                .b(false).c(true).a(new b(250)).d(1000)
                .b(R.drawable.ic_masterid_logo).a(R.drawable.ic_masterid_logo).a();

        e_2 config = new e_2.a_2(getApplicationContext())
                .a(defaultOptions).a(g.LIFO).a(3000, 3000).a(3).b(3)
                .a(new com.d.a.a.a.b.c()).a();

        // Application.onCreate runs before any activity, so the shared d_2 instance is configured
        // before first use.
        d_2.a().a(config);
    }
}
