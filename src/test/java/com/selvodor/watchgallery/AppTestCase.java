package com.selvodor.watchgallery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;

import com.google.android.gms.common.GoogleApiAvailability;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.database.DaoAccess;
import com.selvodor.watchgallery.database.MobileImageDataStorage;
import com.selvodor.watchgallery.database.RoomImage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in a fresh app: the Room singleton and the app's static state are reset after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the screen as the system does; it is paused and destroyed after the test. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return launch(screen, null).get();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected DaoAccess dao() {
        return MobileImageDataStorage.getDatabase(app()).daoAccess();
    }

    protected void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Idles the main looper, letting background work land, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("condition not met in time");
    }

    /** Idles until Room has sent these rows to an observer of its own, and a while after, so other observers have had them too. */
    protected static void awaitRoom(LiveData<List<RoomImage>> rows, int size) {
        List<Integer> sizes = new ArrayList<>();
        rows.observeForever(list -> sizes.add(list.size()));
        int[] rounds = {0};
        idleUntil(() -> sizes.contains(size) && ++rounds[0] > 10);
    }

    /** Puts a width x height JPEG into MediaStore as a camera would and returns its path. */
    protected String putPhoto(String folder, String name, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (Cursor cursor = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Stores a Room row for an image file with that path, as the import does. */
    protected RoomImage storeRow(String path, long addedDate, String imageId) {
        RoomImage row = new RoomImage();
        row.setKEY_FILEURI(path);
        row.setKEY_FILENAME(new File(path).getName());
        row.setKEY_ADDEDDATE(addedDate);
        row.setKEY_IMAGEID(imageId);
        row.setKEY_MOBILE_FOLDER_NAME_OLNY(new File(path).getParentFile().getName());
        row.setKEY_MOBILE_PARENRDIRPATH(new File(path).getParent());
        dao().insert(row);
        return dao().getRecord(path);
    }

    /**
     * Play services reads the app's meta-data once per JVM and keeps it. Reading it here, on a live
     * app, keeps a check that a Data Layer thread runs after a test has ended from caching none.
     */
    @Before
    public void readPlayServicesMetaData() {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app());
    }

    @After
    public void resetApp() throws Exception {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // AsyncTasks run one at a time: let this test's finish while its app is alive.
        boolean[] drained = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
        idleUntil(() -> drained[0]);
        Field instance = MobileImageDataStorage.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        MobileImageDataStorage database = (MobileImageDataStorage) instance.get(null);
        if (database != null) {
            database.close();
        }
        instance.set(null, null);
        Field nodeId = Class.forName("com.selvodor.watchgallery.activity.ActivityHome").getDeclaredField("NodeId");
        nodeId.setAccessible(true);
        nodeId.set(null, "");
        Constant.CurrentDirectoryName = "";
    }
}
