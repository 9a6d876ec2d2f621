/*
 * Keeps one Room database per process, built on first use and then shared by every caller.
 */
package com.selvodor.watchgallery.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database of images. The screens query it on the main thread.
 */
@Database(entities = {RoomImage.class}, version = 1, exportSchema = false)
public abstract class MobileImageDataStorage extends RoomDatabase {
    // volatile makes the double-checked build publish a fully built instance; the test base clears
    // this field by reflection between tests.
    private static volatile MobileImageDataStorage INSTANCE;

    public abstract DaoAccess daoAccess();

    public static MobileImageDataStorage getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (MobileImageDataStorage.class) {
                if (INSTANCE == null) {
                    // The application context keeps the database from holding on to a screen.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            MobileImageDataStorage.class, "MobileImageDataStorage")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
