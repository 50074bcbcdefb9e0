/*
 * Brings up the app against a local school server inside Robolectric and writes one rendered
 * picture of the first screen. The server address must be in the system properties before the
 * activity is built, and the main looper must be idle before drawing so that posted layout work
 * has run.
 */
package com.priviren.masterid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.priviren.masterid.activities.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part and no more. It starts the stand-in school server on
 * its seed data, points the app at it, starts the app and its launcher screen at a phone size and
 * saves what the screen shows to target/screens/home.png.
 * Run with: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    /**
     * Written as a test only so the Robolectric runner supplies the Android classes; the NATIVE
     * graphics mode is what makes draw produce real pixels.
     */
    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(Paths.get("stubs/server/data.json"));
        System.setProperty("masterid.baseUrl", server.baseUrl());
        // The standard Java proxy properties send plain HTTP requests for any host to the local
        // server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the whole window: at w411dp and xxhdpi, density 3,
        // that is 1233 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("School server (stand-in): " + server.baseUrl());
        System.out.println("Seed login: parent1 / secret1");
        System.out.println("Login screen saved to " + file.getAbsolutePath());
        server.stop();
    }
}
