/*
 * Saves a bitmap received for an image to storage in the background, then records it in the local
 * database and signals that the next image can be sent. doInBackground looks up the image's mobile
 * URL in the database and checks storage permissions. It then writes the bitmap through
 * WearUtil.StoreFile and keeps the returned location in Path. Back on the main thread,
 * onPostExecute starts AsynAddOneMedia with that path only when the save returned true. It sends
 * the next-image event whether or not the save happened, then recycles the bitmap, so callers must
 * not reuse the bitmap after the task finishes.
 */
package com.selvodor.watchgallery.asyTaks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.DataItem;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearEventer;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrols.UtilMemory;
import com.selvodor.watchgallery.database.MobileImageDataStorage;
import com.selvodor.watchgallery.database.RoomImage;

public class AsySaveFileInBitmap extends AsyncTask<Void, Void, Boolean> {
    private RoomImage roomImage;
    private Bitmap bitmap;
    private Context context;
    private MobileImageDataStorage mobileImageDataStorage;
    /**
     * Stays empty unless StoreFile runs; onPostExecute checks it again before starting the
     * database insert.
     */
    private String Path = "";

    public AsySaveFileInBitmap(Context context, RoomImage roomImage, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.context = context;
        mobileImageDataStorage = MobileImageDataStorage.getDatabase(context);
        this.roomImage = roomImage;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mobileImageDataStorage = MobileImageDataStorage.getDatabase(context);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        try {
            // The insert task is built before the check but runs only after a successful save, so
            // a skipped or failed save adds no database row.
            AsyncTask<Void, Void, Void> task = new AsynAddOneMedia(Path, roomImage.getKEY_MOBILE_URL(), context, roomImage);
            if (aBoolean && WearUtil.onChecknotnull(Path)) {
                task.execute();
            }

            // This event goes out whether the image was saved, skipped as already present, or
            // rejected for memory or permissions.
            WearEventer.onSendEvent(context.getResources().getString(R.string.communication_file_transfer_nextimageSend), context, context.getString(R.string.communication_file_transfer_nextimageSend_context))
                    .addOnSuccessListener(new OnSuccessListener<DataItem>() {
                        @Override
                        public void onSuccess(DataItem dataItem) {
                            Logg.i("Info", "addOnSuccessListener " + context.getResources().getString(R.string.communication_file_transfer_nextimageSend));
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logg.i("Info", "addOnFailureListener " + context.getResources().getString(R.string.communication_file_transfer_nextimageSend));
                }
            });
            // Recycling here is possible because the insert task receives only the path, never the
            // bitmap.
            bitmap.recycle();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // A row already keyed by this mobile URL means the image was stored before, so nothing
            // is written and false is returned.
            RoomImage temproomImage = mobileImageDataStorage.daoAccess().getRoom(roomImage.getKEY_MOBILE_URL());
            if (temproomImage != null || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                // A null bitmap or a failed free-memory check only logs and falls through to the
                // final return of false.
                if (bitmap != null && UtilMemory.onCheckFreeMemory(context)) {

                    if (roomImage != null && !WearUtil.isNullString(roomImage.getKEY_FILENAME()) && !WearUtil.isNullString(roomImage.getKEY_MOBILE_URL())) {
                        if (!WearUtil.isNullString(roomImage.getKEY_MOBILE_URL())) {
                            if (!WearUtil.isNullString("" + roomImage.getKEY_ADDEDDATE())) {
                                // Path is assigned inside the condition, and on success the stored
                                // location is also written into roomImage as its file URI.
                                if (WearUtil.onChecknotnull(Path = WearUtil.StoreFile(context, bitmap, roomImage))) {
                                    roomImage.setKEY_FILEURI(Path);
                                    Logg.i("Info", " FILE SAVED NOW");
                                    return true;
                                }
                                return false;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }

                    } else {
                        return false;
                    }
                } else {
                    Logg.i("Info", " BIT MPA NOT NULL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the memory check fails or after any exception in the steps above.
        return false;
    }
}
