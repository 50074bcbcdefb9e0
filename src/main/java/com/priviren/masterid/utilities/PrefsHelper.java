/*
 * Stores and reads login state, the session token, cached children and result JSON, image flags
 * and identifiers in private SharedPreferences files. Most values live in the file named "prefs".
 * The parent id and GCM id go through getUserPrefs into the separate "user" file, which clearAll
 * does not edit. Setters write with commit(), which blocks until the value is saved. Getters fall
 * back to an empty string or false when a key was never set.
 */
package com.priviren.masterid.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priviren.masterid.dto.Record;

import java.lang.reflect.Type;
import java.util.List;

public class PrefsHelper {




    /**
     * Logs the username, then saves it under pref_logged_username, the key that getLoggedUsername
     * reads.
     */
    public static void setLoggedUsername(Context context, String username) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Logger.log(" shared pref :::: " + username);
        sharedPreferences.edit().putString("pref_logged_username", username).commit();

    }


    public static void setUserLoggedIn(Context context, boolean isLoggedIn) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("user_logged", isLoggedIn).commit();

    }

    public static boolean isUserLoggedIn(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("user_logged", false);
    }


    public static String getLoggedUsername(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("pref_logged_username", "");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("token", token).commit();
    }


    public static void setParentImageUploaded(Context context, boolean isParentImageUploaded) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("has_parent_image_uploaded", isParentImageUploaded).commit();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("token", "");
    }

    /**
     * Stores the JSON text as given; getChildrenInfo later parses it as a list of Record.
     */
    public static void setChildrenInfo(Context context, String json) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("children_info", json).commit();
    }


    public static void setActivated(Context context, boolean isActivated) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("is_activated", isActivated).commit();
    }


    public static List<Record> getChildrenInfo(Context context) {
        String json = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("children_info", "");
        Logger.log("shared ::: " + json);
        // Stays null when nothing is stored or when parsing throws IllegalStateException, which is
        // reported to CrashReporter, so callers must handle a null result.
        List<Record> records = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic List<Record> type, which
                // erasure would otherwise lose, so Gson builds Record objects rather than generic
                // maps.
                Type type = new TypeToken<List<Record>>() {
                }.getType();
                Gson gson = new Gson();
                records = gson.fromJson(json, type);
                Logger.log("shared:: " + records.size());
                return records;
            } catch (IllegalStateException e) {
                com.crash.report.CrashReporter.logException(e);
            }


        }
        return records;
    }


    public static void setImageUri(Context context, String imageUri) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("image_uri", imageUri).commit();
    }

    public static String getImageUri(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("image_uri", "");
    }

    /**
     * Holds raw text; nothing here parses or checks it.
     */
    public static void setResult(Context context, String json) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("result", json).commit();
    }

    public static String getResult(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("result", "");
    }

    public static void setParentImageUrl(Context context, String url) {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("parent_image_url", url).commit();    }

    /**
     * Writes to the "user" file, unlike most keys here, so getParentId must also read through
     * getUserPrefs.
     */
    public static void setParentId(Context context, String parentId) {
        getUserPrefs(context).edit().putString("parent_id", parentId).commit();
    }

    public static boolean isParentImageUploaded(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("has_parent_image_uploaded", false);
    }

    public static String getParentImageUrl(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("parent_image_url", "");
    }

    /**
     * Logs the id, then commits it to the "user" file that getGcmId reads.
     */
    public static void setGcmId(Context context, String aGcmId) {
        SharedPreferences.Editor editor = getUserPrefs(context).edit();
        Logger.log("set regid from server :::::" + aGcmId);
        editor.putString("gcm_id", aGcmId).commit();
    }


    public static boolean isActivated(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("is_activated", false);
    }


    public static void clearAll(Context context) {
        // Removing a key that is absent has no effect, so the list may name keys that no setter
        // here writes.
        SharedPreferences.Editor editor = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.remove("user_logged");
        editor.remove("pref_logged_username");
        editor.remove("hasRunBefore");
        editor.remove("gcm");
        editor.remove("hasRunSuccessfully");
        editor.remove("navigation_drawer_learned");
        editor.remove("contact");
        editor.remove("");
        editor.remove("vision");
        editor.remove("depart");
        editor.remove("services");
        editor.remove("security_code");
        editor.remove("token");
        editor.remove("children_info");
        editor.remove("children_id");
        editor.remove("result");
        editor.remove("image_uri");
        editor.remove("has_parent_image_uploaded");
        editor.remove("parent_image_url");
        editor.remove("is_activated");
        editor.remove("parent_id");
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this already sees the cleared keys.
        editor.apply();

    }

    public static String getParentId(Context context) {
        return getUserPrefs(context).getString("parent_id", "");

    }

    public static String getGcmId(Context context) {
        SharedPreferences prefs = getUserPrefs(context);
        Logger.log("get regid from server :::::" + prefs.getString("gcm_id", ""));
        return prefs.getString("gcm_id", "");
    }

    /**
     * The one place that names the "user" file, shared by the parent id and GCM id accessors.
     */
    private static SharedPreferences getUserPrefs(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }


}
