/*
 * Static helpers that query Android system services through the caller's Context: scaling a bitmap
 * to a target size, checking connectivity, and reading the app version name, the telephony device
 * id and the Wi-Fi MAC address.
 */
package com.priviren.masterid.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getName();


    /**
     * Fits the longer side to screenWidth and derives the other side from the aspect ratio. With
     * 500, a 2000x1000 image becomes 500x250 and a 1000x2000 image becomes 250x500. A square image
     * takes the else branch and becomes 500x500.
     */
    public static Bitmap scaleBitmap(Bitmap originalImage, int screenWidth) {
        float curRatio = (float) originalImage.getWidth() / (float) originalImage.getHeight();

        int newWidth;
        int newHeight;
        if (curRatio > 1) {
            newWidth = screenWidth;
            newHeight = (int) (newWidth / curRatio);
        } else {
            newHeight = screenWidth;
            newWidth = (int) (newHeight * curRatio);
        }
        return Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
    }

    /**
     * Returns true if any network whose type name is WIFI or MOBILE reports connected. If the loop
     * throws, the flags set before the exception decide the result.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean isWifiEnable = false;
        boolean isData = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        try {

            isWifiEnable = false;

            NetworkInfo[] info = conManager.getAllNetworkInfo();
            for (NetworkInfo item : info) {

                if (item.getTypeName().equalsIgnoreCase("WIFI") && item.isConnected()) {
                    isWifiEnable = true;
                }

                if (item.getTypeName().equalsIgnoreCase("MOBILE") && item.isConnected()) {
                    isData = true;
                }

            }

            if (!isWifiEnable && !isData) {
                return false;
            }
            return true;

        } catch (Exception e) {

            e.printStackTrace();

            if (!isWifiEnable && !isData) {
                return false;
            }

            return true;

        }


    }

    public static String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            Logger.log(TAG, "app version " + result);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Turns the checked lookup failure into an unchecked exception instead of returning
            // the empty initial value.
            throw new RuntimeException("Could not get package name");
        }

        return result;
    }


    public static String getDeviceId(Context context) {
        Logger.log(TAG, "getDeviceId :: ");
        // Stays empty when reading the id throws SecurityException, for example when the
        // phone-state permission is not granted.
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (SecurityException se) {
        }
        return deviceId;
    }


    public static String getMacAddress(Context context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macID = wifiInf.getMacAddress();
        Logger.log(TAG, "macID :: " + macID);
        return macID;
    }
}
