/*
 * Turns a content Uri into a Uri for the image. It first asks the content resolver for a file path
 * in the media DATA column. If there is none but the Uri has an authority, it decodes the stream
 * into a Bitmap and inserts a copy into the device's media store, under a name from
 * createImageName. A missing stream or a failed insert gives null.
 */
package com.priviren.masterid.handlers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, createImageName(), null);
        // insertImage returns null when the insert fails. That null is passed on as is instead of
        // being parsed.
        Uri imageUri = imagePath == null ? null : Uri.parse(imagePath);
        return imageUri;
    }

    public static Uri resolveImageUri(Context context, Uri uri) {
        // Try to acquire real image file path
        String imagePath = queryDataPath(context, uri);
        if(imagePath != null) {
            return Uri.parse(imagePath);
        } else if (uri.getAuthority() != null) { // Cache remote image file
            Bitmap bitmap;
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                // decodeStream reads the whole image into memory at full size. The finally block
                // closes the stream whether or not this succeeds.
                bitmap = BitmapFactory.decodeStream(is);
                return saveBitmapToUri(context, bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached when no path was found and the Uri has no authority, or when opening the stream
        // failed.
        return null;
    }

    public static String createImageName(){
        String fileName = null;
        try {
            // Creates a real empty temp file only to borrow its unique name, then deletes it. If
            // that fails, the current time in milliseconds forms the name.
            final File file = File.createTempFile("img_", ".jpg");
            fileName = file.getName();
            file.delete();
        } catch (IOException e) {
            fileName = "img_" + System.currentTimeMillis() + ".jpg";
        }

        return fileName;
    }

    /**
     * Returns the DATA column of the first row. It returns null when the query gives no cursor, no
     * rows or no such column. The finally block closes the cursor on every path.
     */
    private static String queryDataPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null)
                return null;
            if (!cursor.moveToFirst())
                return null;
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (dataIndex == -1)
                return null;
            return cursor.getString(dataIndex);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
