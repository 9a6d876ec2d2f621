package com.selvodor.watchgallery.database.utilitys;

import android.database.Cursor;
import android.provider.MediaStore;

import com.selvodor.watchgallery.database.RoomImage;

import java.io.File;

/**
 * Turns one MediaStore row into a RoomImage.
 */
public class AskyFileHelper {

    /**
     * Reads the row by column name. The date added is turned from seconds into milliseconds, and
     * the folder name and parent path are taken from the file's path.
     */
    public RoomImage getCursorInfoRoom(Cursor cursor) {
        RoomImage roomImage = new RoomImage();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        roomImage.setKEY_IMAGEID(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        roomImage.setKEY_FILEURI(path);
        roomImage.setKEY_FILENAME(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        roomImage.setKEY_ADDEDDATE(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)) * 1000);
        if (path != null) {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                roomImage.setKEY_MOBILE_FOLDER_NAME_OLNY(parent.getName());
                roomImage.setKEY_MOBILE_PARENRDIRPATH(parent.getPath());
            }
        }
        return roomImage;
    }
}
