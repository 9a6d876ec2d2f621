package com.selvodor.watchgallery.database.utilitys;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Reads MediaStore for the first full import.
 */
public class NewTesting {
    private static NewTesting instance;
    private final Context context;

    public NewTesting(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * The instance made last, or null before the first one.
     */
    public static NewTesting getInstance() {
        return instance;
    }

    /**
     * Every image and video row of the external Files collection, with the columns AskyFileHelper
     * reads.
     */
    public Cursor getCursor() {
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        return context.getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                projection, MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?",
                new String[]{"image/%", "video/%"}, null);
    }
}
