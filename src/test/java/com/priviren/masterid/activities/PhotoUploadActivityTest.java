/*
 * Checks photo upload for the parent and for each child against the test server. start() logs in,
 * keeps the token for later profile reads and waits for the children's pager. pick() puts a real
 * PNG from the server into Robolectric's media store, clicks a pick view and answers the chooser
 * with the stored image's uri, so the activity reads real bytes. After each upload the test reads
 * the profile or the children back from the server and compares the stored file byte for byte with
 * the picked one.
 */
package com.priviren.masterid.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priviren.masterid.R;
import com.priviren.masterid.ServerTest;
import com.priviren.masterid.handlers.ImageUtils;
import com.priviren.masterid.utilities.PrefsHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoUploadActivityTest extends ServerTest {

    private PhotoUploadActivity activity;
    private String token;

    private void start() throws Exception {
        // login returns the session token, which is kept for the calls that read the profile
        // directly.
        token = login("parent1", "secret1");
        activity = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerStudent);
        waitFor(() -> pager.getAdapter() != null);
    }

    private static byte[] get(String url) throws Exception {
        // Reads everything at the address into memory, closing the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The bytes picked last, compared later with the file the server stored.
     */
    private byte[] pickedPhoto;

    /** Picks a PNG kept in the media store, as a gallery app hands it back. */
    private void pick(View clicked) throws Exception {
        pickedPhoto = get(server.baseUrl() + "images/picked.png");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The row's file gets the picked bytes, so the activity can read them through the uri.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            // the store names a file in its temp folder
            Path file = Paths.get(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            Files.createDirectories(file.getParent());
            Files.write(file, pickedPhoto);
        }

        clicked.performClick();
        // The activity wraps an ACTION_PICK intent in a chooser, and the test answers the chooser
        // itself with the stored uri.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private JSONObject profile() throws Exception {
        // Reads the profile with the saved token to see what the server now holds.
        return new JSONObject(post("parent/profile", new JSONObject().put("token", token))).getJSONObject("profile");
    }

    @Test
    public void showsTheParentsPhotoAndStoresTheChildren() throws Exception {
        start();
        CircleImageView parent = activity.findViewById(R.id.imageViewParent);
        // the border is drawn once the profile's photo has loaded
        waitFor(() -> parent.getBorderWidth() == 3);
        // Two children become two pages, and the stored children list keeps S1002 second.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerStudent)).getAdapter().getCount());
        assertEquals("S1002", PrefsHelper.getChildrenInfo(context).get(1).getKey());
    }

    @Test
    public void aChildsPhotoArrivingAfterTheScreenClosedIsStillFramed() throws Exception {
        login("parent1", "secret1");
        // the photos wait until the screen has closed
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // Pausing the shared loader holds every image load until it is resumed, and that happens
        // only after the activity is destroyed.
        ImageLoader.getInstance().pause();
        CircleImageView photo;
        try {
            ActivityController<PhotoUploadActivity> controller = Robolectric.buildActivity(PhotoUploadActivity.class).setup();
            // The child pages are fragments added once the children arrive; the first page's photo
            // view is kept for use after the screen closes.
            waitFor(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
            photo = controller.get().getSupportFragmentManager().getFragments().get(0).getView()
                    .findViewById(R.id.imageViewUploadStudent);
            // Destroying the activity first means the border can only come from a load that
            // finishes after the screen has closed.
            controller.pause().stop().destroy();
        } finally {
            // Resuming in finally keeps the shared loader from staying paused for later tests if
            // setup fails.
            ImageLoader.getInstance().resume();
        }
        waitFor(() -> photo.getBorderWidth() == 3);
    }

    @Test
    public void aPickedPhotoUploadsAsTheParentsPhoto() throws Exception {
        start();
        pick(activity.findViewById(R.id.frameLayoutUpload));
        activity.findViewById(R.id.buttonUploadParent).performClick();
        // The progress dialog appears as soon as upload is pressed, before any answer arrives.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Photo uploaded successfully", snackbar(activity));
        assertFalse(progress.isShowing());
        // After success the dialog is dismissed with its progress at 100.
        assertEquals(100, progress.getProgress());
        String photo = profile().getString("parentImage");
        // The address is passed as the assertion message, so a failure shows what the server
        // returned.
        assertTrue(photo, photo.startsWith(server.baseUrl() + "uploads/"));
        assertArrayEquals(pickedPhoto, get(photo));
        // The stored flag records that the parent's photo was uploaded.
        assertTrue(PrefsHelper.isParentImageUploaded(context));
    }

    @Test
    public void aChildsPhotoUploadsThroughItsPage() throws Exception {
        start();
        // The first fragment is the first child's page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Rohan Vikram Sharma",
                ((TextView) page.getView().findViewById(R.id.textViewStudentName)).getText().toString());
        pick(page.getView().findViewById(R.id.frameLayoutUploadStudent));
        page.getView().findViewById(R.id.buttonUploadChild).performClick();
        waitFor(() -> snackbar(activity) != null);
        assertEquals("Photo uploaded successfully", snackbar(activity));
        // The children are read with the token as a query parameter and an empty JSON body.
        JSONObject child = new JSONObject(post("parent/getChildren?token=" + token, new JSONObject()))
                .getJSONArray("children").getJSONObject(0);
        assertTrue(child.getString("image").startsWith(server.baseUrl() + "uploads/"));
        assertArrayEquals(pickedPhoto, get(child.getString("image")));
        // the children are fetched again with the new photo
        waitFor(() -> PrefsHelper.getChildrenInfo(context) != null
                && child.optString("image").equals(PrefsHelper.getChildrenInfo(context).get(0).getExtra()));
        // The child's upload leaves the parent's photo unchanged.
        assertEquals(server.baseUrl() + "images/parent1.png", profile().getString("parentImage"));
    }

    @Test
    public void aPickedFileThatIsNoPictureGivesNoPhoto() {
        // A content uri that serves plain text, for which resolveImageUri returns null.
        Uri file = Uri.parse("content://files.example/notes.txt");
        shadowOf(context.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("notes".getBytes()));
        assertNull(ImageUtils.resolveImageUri(context, file));
    }

    @Test
    public void uploadRefusalsAreShown() throws Exception {
        start();
        View upload = activity.findViewById(R.id.buttonUploadParent);
        // Pressing upload with nothing picked is refused locally with a snackbar.
        upload.performClick();
        waitFor(() -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.select_photo_message), snackbar(activity));

        pick(activity.findViewById(R.id.frameLayoutUpload));
        // the uploader reads the address when it is made: no server answers there
        System.setProperty("masterid.baseUrl", "http://127.0.0.1:1/");
        upload.performClick();
        waitFor(() -> activity.getString(R.string.message_connection_error).equals(snackbar(activity)));
        // The address is restored before the next step, so later requests reach the test server.
        System.setProperty("masterid.baseUrl", server.baseUrl());

        // A rejected token brings the log-in-again alert instead of a snackbar.
        PrefsHelper.setToken(context, "bad");
        upload.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(activity.getString(R.string.message_login_again), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // None of the refused uploads changed the parent's photo on the server.
        assertEquals(server.baseUrl() + "images/parent1.png", profile().getString("parentImage"));
    }
}
