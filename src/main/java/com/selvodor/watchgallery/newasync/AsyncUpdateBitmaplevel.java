/*
 * Rotates a bitmap on a worker thread and overwrites the row's file in place, at quality 100, in
 * the format its extension names. doInBackground looks the row up by id, rotates and writes.
 * onPostExecute then runs on the main thread and passes the result and id to the listener. The
 * activity serves only as a context for the database.
 */
package com.selvodor.watchgallery.newasync;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.database.MobileImageDataStorage;
import com.selvodor.watchgallery.database.RoomImage;
import com.selvodor.watchgallery.interfaces.onChnageBittmap;

import java.io.FileOutputStream;

/**
 * Turns the bitmap by the given degrees, rewrites the file of the row with this id with it, and
 * reports on the main thread whether that worked. A null bitmap is a failure.
 */
public class AsyncUpdateBitmaplevel extends AsyncTask<Void, Void, Boolean> {
    private final Activity activity;
    private final long id;
    private final int degrees;
    private final onChnageBittmap listener;
    private final Bitmap bitmap;

    public AsyncUpdateBitmaplevel(Activity activity, long id, int degrees, onChnageBittmap listener, Bitmap bitmap) {
        this.activity = activity;
        this.id = id;
        this.degrees = degrees;
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        RoomImage roomImage = MobileImageDataStorage.getDatabase(activity).daoAccess().getRoom(id);
        if (bitmap == null || roomImage == null || WearUtil.isNullString(roomImage.getKEY_FILEURI())) {
            return false;
        }
        Matrix matrix = new Matrix();
        // At 90 degrees a 40x20 bitmap comes out 20x40; filtering smooths the resampled pixels.
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Opening the stream truncates the old file before the new bytes are written.
        try (FileOutputStream out = new FileOutputStream(roomImage.getKEY_FILEURI())) {
            return rotated.compress(WearUtil.getCompressFormat(roomImage.getKEY_FILEURI()), 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Called for failures too, but not if the task is cancelled.
        listener.onChangeBitmap(success, id);
    }
}
