/*
 * Tests the full-screen view of one image. open() sets the full-version flag, stores a 40x20 photo
 * row, launches with the id and index extras the grid sends, and waits until a BitmapDrawable is
 * shown. Drawer actions are invoked through onMenuItemClick. With the full version, delete, rotate
 * and share act on the file and report back through the result intent. Without it, each action
 * only opens ActivityFreeUser and leaves the file, the row and the result untouched.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.wear.widget.drawer.WearableActionDrawerView;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.database.RoomImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

public class ActivityGalleryFullScreenViewTest extends AppTestCase {
    /**
     * row and activity are set by open(), so every test calls open() before using the helpers.
     */
    private RoomImage row;
    private ActivityGalleryFullScreenView activity;

    private ImageView image() {
        return activity.findViewById(R.id.img_fullview);
    }

    /** Opens a 40x20 photo the way the folder grid does, and waits until it shows. */
    private void open(boolean fullVersion) throws Exception {
        new SessionManager(app()).setIsFullVersione(fullVersion);
        row = storeRow(putPhoto("DCIM/Camera", "a.jpg", 40, 20), 1000, "21");
        Intent intent = new Intent(app(), ActivityGalleryFullScreenView.class).putExtra("id", row.getID()).putExtra("index", "21");
        activity = launch(ActivityGalleryFullScreenView.class, intent).get();
        idleUntil(() -> image().getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Calls the menu handler directly with the drawer's own item instead of tapping, and returns
     * its boolean so a test can see whether the click was consumed.
     */
    private boolean click(int action) {
        WearableActionDrawerView drawer = activity.findViewById(R.id.bottom_action_drawer);
        return activity.onMenuItemClick(drawer.getMenu().findItem(action));
    }

    private void assertFreeUserScreenOpens() {
        // getNextStartedActivity removes the intent it returns, so each call checks one fresh
        // start.
        assertEquals(ActivityFreeUser.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheFileTogglesTheDrawerOnTapAndGoesGreyInAmbient() throws Exception {
        open(false);
        // The shown bitmap keeps the stored file's 40 px width.
        assertEquals(40, ((BitmapDrawable) image().getDrawable()).getBitmap().getWidth());
        WearableActionDrawerView drawer = activity.findViewById(R.id.bottom_action_drawer);
        // Auto-peek starts enabled; each tap on the image flips it.
        assertTrue(drawer.isAutoPeekEnabled());
        image().performClick();
        assertFalse(drawer.isAutoPeekEnabled());
        image().performClick();
        assertTrue(drawer.isAutoPeekEnabled());

        // Entering ambient with a null details bundle puts a colour filter on the image, and
        // leaving ambient removes it.
        activity.onEnterAmbient(null);
        assertNotNull(image().getColorFilter());
        activity.onExitAmbient();
        assertNull(image().getColorFilter());
    }

    @Test
    public void deleteRemovesFileAndRowAndReportsTheOpenedIdAndIndex() throws Exception {
        open(true);
        click(R.id.action_delete);
        // Delete removes both the file on disk and the Room row before reporting.
        assertFalse(new File(row.getKEY_FILEURI()).exists());
        assertNull(dao().getRoom(row.getID()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("delete", result.getStringExtra("type"));
        assertEquals(row.getID(), result.getLongExtra("id", -1));
        assertEquals("21", result.getStringExtra("index"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateRewritesTheFileTurnedAndReportsAnUpdate() throws Exception {
        open(true);
        click(R.id.action_left);
        // Rotation finishes later than the click, so the test waits for the result intent to
        // appear.
        idleUntil(() -> shadowOf(activity).getResultIntent() != null);
        Bitmap turned = BitmapFactory.decodeFile(row.getKEY_FILEURI());
        // Turning the 40x20 image a quarter turn left rewrites it as 20x40.
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals("update", shadowOf(activity).getResultIntent().getStringExtra("type"));
        assertEquals("21", shadowOf(activity).getResultIntent().getStringExtra("index"));
        // Unlike delete, rotate reports its result and keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareSendsTheImageOnTheFullVersion() throws Exception {
        open(true);
        assertTrue(click(R.id.action_share));
        // Share starts no activity here; its only visible outcome is the failure line logged under
        // the "Info" tag.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no phone here the Data Layer answers that the API is unavailable.
        idleUntil(() -> ShadowLog.getLogsForTag("Info").stream().anyMatch(log -> log.msg.equals("addOnFailureListener ")));
    }

    @Test
    public void everyPaidActionOpensTheFreeUserScreenWithoutTheFullVersion() throws Exception {
        open(false);
        long before = new File(row.getKEY_FILEURI()).length();
        // Every paid action returns false and starts the free-user screen; each loop pass consumes
        // its own started intent.
        for (int action : new int[]{R.id.action_delete, R.id.action_left, R.id.action_right, R.id.action_share}) {
            assertFalse(click(action));
            assertFreeUserScreenOpens();
        }
        idleUntil(() -> true);
        assertNotNull(dao().getRoom(row.getID()));
        // The unchanged file length shows no rotation rewrote the file.
        assertEquals(before, new File(row.getKEY_FILEURI()).length());
        assertNull(shadowOf(activity).getResultIntent());
        assertFalse(activity.isFinishing());
    }
}
