/*
 * Looks up a freshly saved file in the device media store by its absolute path and inserts a
 * matching row into the local image database. onPreExecute builds a CursorLoader over the external
 * files content URI. doInBackground runs the query and converts the first row into a RoomImage
 * through AskyFileHelper. It then replaces that row's mobile URL with MobilePath, copies the
 * folder fields from temp when given, and inserts it. If the media store returns no row for the
 * path, nothing is inserted and only a log line is written.
 */
package com.selvodor.watchgallery.asyTaks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.database.MobileImageDataStorage;
import com.selvodor.watchgallery.database.RoomImage;
import com.selvodor.watchgallery.database.utilitys.AskyFileHelper;

public class AsynAddOneMedia extends AsyncTask<Void,Void,Void> {
    Cursor cursor = null;
    AskyFileHelper askyFileHelper = null;
    String[] projection = null;
    String selection ="";
    CursorLoader cursorLoader = null;
    public String path = "";
    public String MobilePath = "";
    private Context context;
    private MobileImageDataStorage mobileImageDataStorage;
    /**
     * Optional source image; only its folder name and parent directory fields are copied into the
     * new row.
     */
    private RoomImage temp;
    public AsynAddOneMedia(String path, String mobilePath, Context context, RoomImage temp) {
        this.temp = temp;
        this.path = path;
        MobilePath = mobilePath;
        this.context = context;
    }



    @Override
    protected void onPreExecute() {
        projection = new String[]{MediaStore.Files.FileColumns.MIME_TYPE,
               MediaStore.MediaColumns._ID,
               MediaStore.Images.Media.LATITUDE,
               MediaStore.Images.Media.LONGITUDE,
               MediaStore.Images.ImageColumns.LATITUDE,
               MediaStore.Images.ImageColumns.LONGITUDE,
               MediaStore.MediaColumns.DATA,
               MediaStore.Files.FileColumns.DATE_ADDED,
               MediaStore.Video.VideoColumns.DURATION,
               MediaStore.Files.FileColumns.DATE_MODIFIED,
               MediaStore.Files.FileColumns.MEDIA_TYPE,
               MediaStore.Files.FileColumns.MIME_TYPE,
               MediaStore.Files.FileColumns.TITLE,
               MediaStore.Files.FileColumns.DISPLAY_NAME,
               MediaStore.Files.FileColumns.SIZE,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.WIDTH
        };
        // The single placeholder is bound to path, so only a media-store entry whose DATA column
        // equals that exact path matches.
        selection = MediaStore.Files.FileColumns.DATA + " = ?";
        Uri filesUri = MediaStore.Files.getContentUri("external");
        cursorLoader = new CursorLoader(context,filesUri,projection,selection,new String[]{path},null);
        askyFileHelper = new AskyFileHelper();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The query runs here, off the main thread, and its cursor is closed at the end.
        cursor = cursorLoader.loadInBackground();
        mobileImageDataStorage = MobileImageDataStorage.getDatabase(context);
        if (cursor != null && cursor.moveToFirst()) {
            RoomImage roomImage = askyFileHelper.getCursorInfoRoom(cursor);
            // Overwriting the mobile URL keys the new row the same way AsySaveFileInBitmap looks
            // it up, so a later save of the same image finds it and stops.
            roomImage.setKEY_MOBILE_URL(MobilePath);
            if (temp != null) {
                roomImage.setKEY_MOBILE_FOLDER_NAME_OLNY(temp.getKEY_MOBILE_FOLDER_NAME_OLNY());
                roomImage.setKEY_MOBILE_PARENRDIRPATH(temp.getKEY_MOBILE_PARENRDIRPATH());
            }
            // Only the first cursor row is used; any further matches for the same path are
            // ignored.
            mobileImageDataStorage.daoAccess().insertAll(roomImage);
            askyFileHelper = null;
            temp = null;
            Logg.i("Info", "NOT NULL");
        } else {
            Logg.i("Info", " NULL");
        }
        // The cursor is closed on both the found and not-found branches.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
