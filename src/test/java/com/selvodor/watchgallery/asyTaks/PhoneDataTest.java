/*
 * Tests background tasks that handle data from the phone. AsySaveFileInBitmap writes a received
 * bitmap to storage and indexes it in MediaStore and Room. SynchronizeDeleteImages applies JSON
 * messages to the MasterGallery SQLite table only when devicename equals the name saved in
 * SessionManager: type 13 deletes rows absent from a list, type 14 stores or updates one image.
 * Each task is executed and the main looper idled until its status is FINISHED. A final test
 * checks that the GetNodesFind callback gets an empty list on the main thread.
 */
package com.selvodor.watchgallery.asyTaks;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.SQLDataBase.MasterGallery;
import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.database.RoomImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The handlers for what the phone sends, and the connected-node lookup.
 */
public class PhoneDataTest extends AppTestCase {

    /**
     * Builds a row as the phone describes it: URL, file name, date, folder name and parent path.
     * The task fills in the local file path that the tests later read.
     */
    private RoomImage fromPhone(String url) {
        RoomImage image = new RoomImage();
        image.setKEY_MOBILE_URL(url);
        image.setKEY_FILENAME("phone.jpg");
        image.setKEY_ADDEDDATE(1000);
        image.setKEY_MOBILE_FOLDER_NAME_OLNY("Holidays");
        image.setKEY_MOBILE_PARENRDIRPATH("/phone/DCIM/Holidays");
        return image;
    }

    /**
     * Counts all rows in the external Files collection; the assertions expect 0 before a save, so
     * only files the task indexed are counted.
     */
    private int mediaStoreRows() {
        try (Cursor cursor = app().getContentResolver().query(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * The receiver is never unregistered, so the list collects every refresh broadcast sent during
     * the test, delivered when the main looper runs.
     */
    private List<Intent> listenForRefresh() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("BroadCastCommunicationData.Wear.Gallery"));
        return received;
    }

    /**
     * Runs the task and keeps idling until it reports FINISHED, so assertions see its finished
     * work.
     */
    private void runToEnd(android.os.AsyncTask<Void, Void, ?> task) {
        task.execute();
        idleUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    @Test
    public void aNewImageFromThePhoneIsSavedIndexedAndStoredWithThePhonesFolder() {
        grantStorage();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        runToEnd(new AsySaveFileInBitmap(app(), fromPhone("phone://1"), bitmap));
        // The Room row can appear after the task itself finishes, so the test waits for it.
        idleUntil(() -> dao().getRoom("phone://1") != null);

        RoomImage row = dao().getRoom("phone://1");
        assertEquals("Holidays", row.getKEY_MOBILE_FOLDER_NAME_OLNY());
        assertEquals("/phone/DCIM/Holidays", row.getKEY_MOBILE_PARENRDIRPATH());
        assertTrue(new File(row.getKEY_FILEURI()).length() > 0);
        // One save gives exactly one MediaStore entry and one Room row, and the task recycles the
        // bitmap it was given.
        assertEquals(1, mediaStoreRows());
        assertEquals(1, dao().getAllCounts());
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void aKnownUrlOrMissingPermissionSavesNothing() {
        // Without storage permission nothing is indexed.
        runToEnd(new AsySaveFileInBitmap(app(), fromPhone("phone://1"), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(0, mediaStoreRows());

        grantStorage();
        dao().insert(fromPhone("phone://1"));
        // With permission granted but the URL already in Room, the save is skipped: still one Room
        // row and no MediaStore entry.
        runToEnd(new AsySaveFileInBitmap(app(), fromPhone("phone://1"), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        assertEquals(0, mediaStoreRows());
        assertEquals(1, dao().getAllCounts());
    }

    /**
     * devicename is compared with the name saved by setDeviceNameFirstTime; a mismatch makes the
     * task do nothing.
     */
    private JSONObject message(int type, String device) throws Exception {
        return new JSONObject().put("type", type).put("devicename", device);
    }

    @Test
    public void type13DeletesLegacyRowsNotListedAndBroadcastsARefresh() throws Exception {
        new SessionManager(app()).setDeviceNameFirstTime("watch-1");
        MasterGallery gallery = new MasterGallery(app()).open();
        // Three rows with ids 1 to 3 and dates d1 to d3 in the Camera folder.
        for (String id : new String[]{"1", "2", "3"}) {
            gallery.insertContact("Camera", "uri" + id, "d" + id, "/DCIM/Camera", id);
        }
        List<Intent> refreshes = listenForRefresh();
        // Lists ids 1 and 9; id 9 has no row and does not affect the result.
        JSONArray listed = new JSONArray().put(new JSONObject().put("id", "1").put("date", "d1"))
                .put(new JSONObject().put("id", "9").put("date", "d9"));

        // "watch-2" does not match the saved "watch-1", so row 2 survives and no refresh is sent.
        runToEnd(new SynchronizeDeleteImages(message(13, "watch-2").put("data", listed).toString(), "node", app()));
        ShadowLooper.idleMainLooper();
        assertTrue(gallery.open().IsImageExists("2"));
        assertTrue(refreshes.isEmpty());

        // With a matching device, rows 2 and 3 go, row 1 stays, and one refresh carries the key
        // and the node id.
        runToEnd(new SynchronizeDeleteImages(message(13, "watch-1").put("data", listed).toString(), "node", app()));
        ShadowLooper.idleMainLooper();
        gallery.open();
        assertTrue(gallery.IsImageExists("1"));
        assertFalse(gallery.IsImageExists("2"));
        assertFalse(gallery.IsImageExists("3"));
        assertEquals(1, refreshes.size());
        assertEquals("ActivityHomeDialogRefresh", refreshes.get(0).getStringExtra("key"));
        assertEquals("node", refreshes.get(0).getStringExtra("nodeid"));
        gallery.close();
    }

    @Test
    public void type14StoresTheBitmapThenUpdatesItByIndex() throws Exception {
        new SessionManager(app()).setDeviceNameFirstTime("watch-1");
        String json = message(14, "watch-1").put("index", "7").put("FileDate", "d7").put("ParentFoldername", "Camera")
                .put("FileUri", "uri7").put("ParentFolderPath", "/DCIM/Camera").toString();

        runToEnd(new SynchronizeDeleteImages(json, "node", app(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        MasterGallery gallery = new MasterGallery(app()).open();
        assertTrue(gallery.IsImageExists("7", "d7"));
        // Keeps the stored image column so the update can be seen to change it.
        String first = image(gallery, "7");

        runToEnd(new SynchronizeDeleteImages(json, "node", app(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        gallery.open();
        // The same index again updates in place: still 1 row in the folder, and the 8x8 bitmap
        // stores a different image value.
        assertEquals(1, gallery.getDirectoryCount("/DCIM/Camera"));
        assertNotEquals(first, image(gallery, "7"));

        // Switches the device to watch-2 and the index to 8; the mismatched device means no row 8
        // is written.
        runToEnd(new SynchronizeDeleteImages(json.replace("watch-1", "watch-2").replace("\"7\"", "\"8\""), "node", app(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertFalse(gallery.open().IsImageExists("8"));
        gallery.close();
    }

    /**
     * Scans the folder's rows for the given KEY_IMAGEID and returns its KEY_IMAGE value, or null
     * when none matches; the cursor is closed either way.
     */
    private static String image(MasterGallery gallery, String index) {
        try (Cursor cursor = gallery.onCheckFolderavailable("/DCIM/Camera")) {
            while (cursor.moveToNext()) {
                if (index.equals(cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGEID)))) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MasterGallery.KEY_IMAGE));
                }
            }
        }
        return null;
    }

    @Test
    public void onDeletRecordNotInArrayKeepsOnlyTheIdsOfThisCall() {
        MasterGallery gallery = new MasterGallery(app()).open();
        for (String id : new String[]{"1", "2", "3"}) {
            gallery.insertContact("Camera", "uri" + id, "d" + id, "/DCIM/Camera", id);
        }
        ArrayList<String> first = new ArrayList<>(List.of("1", "2"));
        // With 1 and 2 listed, row 3 is deleted and the call returns true; the same list again
        // deletes nothing and returns false; then listing only 2 deletes 1.
        assertTrue(gallery.onDeletRecordNotInArray(first));
        assertFalse(gallery.onDeletRecordNotInArray(first));
        assertTrue(gallery.onDeletRecordNotInArray(new ArrayList<>(List.of("2"))));
        assertFalse(gallery.IsImageExists("1"));
        assertTrue(gallery.IsImageExists("2"));

        // Rows larger than one cursor window together, all of them unlisted.
        String image = new String(new char[500_000]).replace('\0', 'x');
        for (int i = 0; i < 10; i++) {
            // This overload also sets the image column of the row.
            gallery.insertContact("Camera", "big" + i, "d", "/DCIM/Camera", "big" + i, image);
        }
        assertTrue(gallery.onDeletRecordNotInArray(new ArrayList<>(List.of("2"))));
        // All ten large rows are removed, leaving only row 2.
        assertEquals(1, gallery.getDirectoryCount("/DCIM/Camera"));
        gallery.close();
    }

    @Test
    public void theNodeCallbackGetsNoNodesWithoutAPhoneOnTheMainThread() {
        // The node lookup needs an Activity, and the free-user screen is a simple one to launch.
        android.app.Activity activity = start(com.selvodor.watchgallery.activity.ActivityFreeUser.class);
        List<ArrayList<String>> calls = new ArrayList<>();
        new GetNodesFind(activity, nodes -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            calls.add(nodes);
        }).execute();
        idleUntil(() -> calls.size() == 1);
        // The callback ran exactly once, on the main looper, with an empty list.
        assertTrue(calls.get(0).isEmpty());
    }
}
