/*
 * Static helpers the screens share: a text check that treats blank text and "null" as missing, a
 * compress format picked from the file extension, and storing or deleting image files. deleteImage
 * ties a Room row to its file and removes the file before the row. StoreFile writes a bitmap as a
 * new MediaStore item and reads back the file path MediaStore gave it.
 */
package com.selvodor.watchgallery.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.activity.ActivityOpenPhone;
import com.selvodor.watchgallery.database.MobileImageDataStorage;
import com.selvodor.watchgallery.database.RoomImage;

import java.io.File;
import java.io.OutputStream;

public class WearUtil {

    /**
     * False for null, empty or blank text and for the text "null".
     */
    public static boolean onChecknotnull(String value) {
        // Both checks use the trimmed text: " NULL " gives false, "nullx" gives true.
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isNullString(String value) {
        return !onChecknotnull(value);
    }

    public static void OpenActivityOpenPhone(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityOpenPhone.class));
    }

    /**
     * PNG for a .png file name, JPEG for any other.
     */
    public static Bitmap.CompressFormat getCompressFormat(String fileName) {
        // Case-insensitive: "A.PNG" gives PNG; null or "b.webp" gives JPEG.
        return fileName != null && fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Removes the file of the row with this id, then the row. True when both are gone.
     */
    public boolean deleteImage(long id, Context context) {
        MobileImageDataStorage storage = MobileImageDataStorage.getDatabase(context);
        RoomImage roomImage = storage.daoAccess().getRoom(id);
        if (roomImage == null || isNullString(roomImage.getKEY_FILEURI())) {
            return false;
        }
        File file = new File(roomImage.getKEY_FILEURI());
        // A file already gone is no failure; only an existing file that will not delete stops the
        // row's removal.
        if (file.exists() && !file.delete()) {
            return false;
        }
        // Deletes by path, so every row with this path goes; true when at least one row was
        // removed.
        return storage.daoAccess().delete(roomImage.getKEY_FILEURI()) > 0;
    }

    /**
     * Saves the bitmap as a new image in MediaStore under the row's file name and returns the
     * file's path, or an empty string when it could not be saved.
     */
    public static String StoreFile(Context context, Bitmap bitmap, RoomImage roomImage) {
        // The empty string is the failure value, also returned when the insert gives no URI or the
        // read-back finds no row.
        String path = "";
        try {
            String fileName = roomImage.getKEY_FILENAME();
            Bitmap.CompressFormat format = getCompressFormat(fileName);
            String folder = Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
            // From Android 10 on, MediaStore places the file from RELATIVE_PATH; before that, DATA
            // names the absolute path and the folder must already exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
            } else {
                File dir = new File(Environment.getExternalStorageDirectory(), folder);
                dir.mkdirs();
                values.put(MediaStore.MediaColumns.DATA, new File(dir, fileName).getPath());
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    bitmap.compress(format, 100, out);
                }
                // DATA is read back to return an absolute file path rather than the content URI.
                try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
