/*
 * Tests the launch screen on top of AppTestCase. Without storage permission it shows an ask panel
 * whose buttons request permission or close the screen. With permission it imports MediaStore's
 * images and videos into Room, then opens ActivityHome, or ActivityAskPin when a PIN is stored. An
 * empty table gets a full import; otherwise only new rows are added and rows whose file is gone
 * are dropped. Each test seeds MediaStore and Room before starting the screen, since the screen
 * reads them as it loads.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.database.RoomImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ActivityAskPermissionsTest extends AppTestCase {

    /**
     * Polls until the screen starts an activity and fails the test after 200 rounds; each intent
     * is taken off the queue, so it is returned once.
     */
    private Intent nextStarted(ActivityAskPermissions activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutPermissionsTheAskPanelShowsAndItsButtonsWork() {
        // No grantStorage, so both permissions are denied.
        ActivityAskPermissions activity = start(ActivityAskPermissions.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_askpermission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ln_loadingview).getVisibility());

        activity.findViewById(R.id.img_ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Compared as sets, so the order of the request does not matter.
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        assertFalse(activity.isFinishing());
        // Empty arrays, as when the request is cancelled, leave the panel shown and the screen
        // open.
        activity.onRequestPermissionsResult(300, new String[0], new int[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_askpermission).getVisibility());

        activity.findViewById(R.id.img_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Puts a document, which is no image or video, into MediaStore's Files collection. */
    private void putDocument(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Documents");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        try (OutputStream out = app().getContentResolver().openOutputStream(
                app().getContentResolver().insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values))) {
            // One byte gives the document real content.
            out.write('%');
        }
    }

    @Test
    public void firstRunImportsEveryImageRowOfMediaStoreThenOpensTheFolderList() throws Exception {
        // The document comes first, so the import has to skip a non-media row before the photos.
        putDocument("first.pdf");
        String a = putPhoto("DCIM/Camera", "a.jpg", 40, 20);
        String b = putPhoto("DCIM/Camera", "b.jpg", 40, 20);
        String c = putPhoto("Pictures/Screenshots", "c.jpg", 40, 20);
        grantStorage();

        ActivityAskPermissions activity = start(ActivityAskPermissions.class);
        // The table is empty, so the first-time message shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_loadingview).getVisibility());
        assertEquals(activity.getString(R.string.str_activity_ask_permission_firsttime_message),
                ((TextView) activity.findViewById(R.id.tv_dataload)).getText().toString());

        assertEquals(ActivityHome.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        List<RoomImage> rows = dao().getAll();
        // Three photos give three rows; the PDF is not imported.
        assertEquals(3, rows.size());
        RoomImage row = dao().getRecord(c);
        assertEquals("c.jpg", row.getKEY_FILENAME());
        assertEquals("Screenshots", row.getKEY_MOBILE_FOLDER_NAME_OLNY());
        assertEquals(new File(c).getParent(), row.getKEY_MOBILE_PARENRDIRPATH());
        // Seconds are near 10^9, far below 10^12, so an unconverted date fails here.
        assertTrue("date added is kept in ms", row.getKEY_ADDEDDATE() > 1_000_000_000_000L);
        assertNotNull(dao().getRecord(a));
        assertNotNull(dao().getRecord(b));
    }

    @Test
    public void filledTableGetsOnlyNewRowsAndLosesRowsWhoseFileIsGone() throws Exception {
        String kept = putPhoto("DCIM/Camera", "kept.jpg", 40, 20);
        storeRow(kept, System.currentTimeMillis(), "1");
        // A row whose file was never written, dated 1000 ms.
        storeRow(new File(new File(kept).getParent(), "gone.jpg").getPath(), 1000, "2");
        String added = putPhoto("DCIM/Camera", "added.jpg", 40, 20);
        putDocument("added.pdf");
        grantStorage();

        ActivityAskPermissions activity = start(ActivityAskPermissions.class);
        // Rows exist, so the second-time message shows.
        assertEquals(activity.getString(R.string.str_activity_ask_permission_secondtime_message),
                ((TextView) activity.findViewById(R.id.tv_dataload)).getText().toString());
        assertEquals(ActivityHome.class.getName(), nextStarted(activity).getComponent().getClassName());

        List<RoomImage> rows = dao().getAll();
        // kept is not doubled, gone is dropped, added is new and the PDF is skipped: 2 rows.
        assertEquals(2, rows.size());
        assertNotNull(dao().getRecord(kept));
        assertNotNull(dao().getRecord(added));
    }

    @Test
    public void aStoredPinOpensThePinScreenOnceGranted() throws Exception {
        putPhoto("DCIM/Camera", "a.jpg", 40, 20);
        new SessionManager(app()).setWearPin("1234");
        ActivityAskPermissions activity = start(ActivityAskPermissions.class);

        grantStorage();
        // The grant happens after start and the result is delivered by hand; 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(300,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        assertEquals(View.GONE, activity.findViewById(R.id.ln_askpermission).getVisibility());
        assertEquals(ActivityAskPin.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The import still ran: the one photo is a row.
        assertEquals(1, dao().getAllCounts());
    }
}
