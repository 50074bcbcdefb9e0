/*
 * Base class for tests that drive the app against a live local school server. Before each test it
 * writes a fresh copy of the data with the current month filled in, starts a server on it and
 * routes the app's HTTP there; after each test the server stops. Because each test gets its own
 * server, changes a test makes, such as a new password, never reach the next. Subclasses use login
 * to seed a session, post for direct requests, snackbar to read messages and waitFor to let
 * background work finish.
 */
package com.priviren.masterid;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.priviren.masterid.utilities.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in school server on the tests' data (src/test/resources/school.json, whose
 * {month}, {m} and {y} become this month, as the screens open on today's month), points the app at
 * it, and gives the device a connected wifi network, as DeviceUtils.isNetworkAvailable reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected SchoolServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added: March gives 3.
        int month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR);
        // The quoted "{m}" and "{y}" are replaced before the bare ones, turning those JSON strings
        // into numbers. In March "{m}" becomes 3, while {m} inside a longer string becomes 03; the
        // reverse order would leave quoted strings such as "03".
        String data = new String(Files.readAllBytes(Paths.get("src/test/resources/school.json")), StandardCharsets.UTF_8)
                .replace("{month}", String.format("%04d-%02d", year, month))
                .replace("\"{m}\"", String.valueOf(month)).replace("{m}", String.format("%02d", month))
                .replace("\"{y}\"", String.valueOf(year)).replace("{y}", String.valueOf(year));
        // The filled copy goes to a temp file, so the resource keeps its placeholders for the next
        // test.
        Path file = Files.createTempFile("school", ".json");
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        server = SchoolServer.start(file);
        System.setProperty("masterid.baseUrl", server.baseUrl());
        // Routing plain HTTP for any host to the local server means requests the app builds from
        // other addresses reach it too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in at the server and keeps the session as the login screen does. */
    protected String login(String username, String password) throws Exception {
        // The token is read only after the logged-in flag and username are stored, so a reply
        // without a token fails the test with those two already written.
        JSONObject reply = new JSONObject(post("parent/loginnew",
                new JSONObject().put("username", username).put("password", password)));
        PrefsHelper.setUserLoggedIn(context, true);
        PrefsHelper.setLoggedUsername(context, username);
        PrefsHelper.setToken(context, reply.getString("token"));
        return reply.getString("token");
    }

    /** A request of the test's own, straight to the server. */
    protected String post(String path, JSONObject body) throws Exception {
        // The path is appended as is, so callers pass it without a leading slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        // Output must be enabled before getOutputStream is called, or the request cannot carry a
        // body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // For an error status getInputStream throws, so a refused request fails the test instead
        // of returning the error body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the Snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        // Null means no Snackbar text view is attached to the window at this moment.
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper until the condition holds, while requests and image loads run on their threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives the condition up to 10 seconds, checked about every 10 ms, with the main looper
        // drained between checks so callbacks posted from worker threads get to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last drain and check, so a condition that turned true right at the deadline still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
