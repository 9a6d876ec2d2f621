/*
 * Tests the folder grid screen against Room. start() stores two rows in DCIM/Camera and one in
 * Pictures/Screenshots, then launches the grid for the Camera folder with a phone node id. The
 * tests check that only that folder's rows appear and that a tap opens the full-screen view for a
 * result. They also check that the reply broadcast reloads the grid only for its own folder, and
 * that an emptied folder closes the screen. Constant.CurrentDirectoryName is static state that the
 * screen sets while open and that reads as "" after destroy.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.database.RoomImage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class ActivityGalleryDetailViewTest extends AppTestCase {
    /**
     * Parent directory of a.jpg, set by start(); it is both the DirPath extra and the dirname a
     * matching broadcast must carry.
     */
    private String folder;
    /**
     * Row of b.jpg, the Camera photo with the later date, which the first grid cell is expected to
     * show.
     */
    private RoomImage newest;

    private ActivityController<ActivityGalleryDetailView> start() throws Exception {
        String path = putPhoto("DCIM/Camera", "a.jpg", 40, 20);
        folder = new File(path).getParent();
        storeRow(path, 1000, "11");
        // b.jpg's date 2000 is later than a.jpg's 1000; the click test expects it in cell 0 with
        // index "12".
        newest = storeRow(putPhoto("DCIM/Camera", "b.jpg", 40, 20), 2000, "12");
        // c.jpg sits in another folder, so the grid must hold 2 cells, not 3.
        storeRow(putPhoto("Pictures/Screenshots", "c.jpg", 40, 20), 3000, "13");
        Intent intent = new Intent(app(), ActivityGalleryDetailView.class).putExtra("DirPath", folder).putExtra("NodeId", "phone-node");
        return launch(ActivityGalleryDetailView.class, intent);
    }

    /**
     * Builds the local broadcast the grid listens for; only the dirname extra varies, and it
     * decides whether this screen reacts.
     */
    private Intent broadcast(String dirname) {
        return new Intent("BroadCastCommunicationData.Wear.Gallery.details")
                .putExtra("type", "ActivityHomeDialogSuccessReplay").putExtra("dirname", dirname);
    }

    @Test
    public void showsTheFolderInTwoColumnsAndOpensAnImageForResult() throws Exception {
        ActivityGalleryDetailView activity = start().get();
        RecyclerView grid = activity.findViewById(R.id.gr_view);
        // Rows arrive asynchronously, so the test waits for both cells before checking the layout.
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_recv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ln_progress).getVisibility());
        assertEquals(folder, Constant.CurrentDirectoryName);

        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constant.intNeedToRefresh, opened.requestCode);
        assertEquals(ActivityGalleryFullScreenView.class.getName(), opened.intent.getComponent().getClassName());
        // The -1 default makes a missing id extra fail the comparison instead of matching by
        // chance.
        assertEquals(newest.getID(), opened.intent.getLongExtra("id", -1));
        assertEquals("12", opened.intent.getStringExtra("index"));
    }

    @Test
    public void theReplyBroadcastForThisFolderReloadsTheGridFromRoom() throws Exception {
        ActivityGalleryDetailView activity = start().get();
        RecyclerView grid = activity.findViewById(R.id.gr_view);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);

        LocalBroadcastManager.getInstance(app()).sendBroadcast(broadcast("/elsewhere"));
        shadowOf(Looper.getMainLooper()).idle();
        // A dirname for another folder starts no reload task, so the field stays null.
        assertNull(activity.loadTheImages);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(broadcast(folder));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.loadTheImages);
        // Waits for the reload task to finish; the count stays 2 because Room did not change.
        idleUntil(() -> activity.loadTheImages.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void anEmptiedFolderClosesTheScreenAndDataChangesHideTheProgress() throws Exception {
        ActivityController<ActivityGalleryDetailView> controller = start();
        ActivityGalleryDetailView activity = controller.get();
        // The progress view is made visible first, so that onDataChanged has something to hide; a
        // null buffer is accepted.
        activity.findViewById(R.id.ln_progress).setVisibility(View.VISIBLE);
        activity.onDataChanged(null);
        assertEquals(View.GONE, activity.findViewById(R.id.ln_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ln_recv).getVisibility());

        // Deleting every row of the folder empties its live query, which is what makes the screen
        // finish.
        for (RoomImage row : dao().getAllOrderByDSCLivedataWear(folder)) {
            dao().delete(row.getKEY_FILEURI());
        }
        idleUntil(activity::isFinishing);
        controller.destroy();
        // The folder name is cleared only once the controller has destroyed the activity.
        assertEquals("", Constant.CurrentDirectoryName);

        // A closed grid no longer follows its folder.
        storeRow(putPhoto("DCIM/Camera", "e.jpg", 40, 20), 5000, "15");
        // Waits until Room's live query itself reports the new row, so an adapter still at 0 shows
        // the grid stopped observing, not that the update was late.
        awaitRoom(dao().getAllOrderByDSCLivedataWearLive(folder), 1);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.gr_view)).getAdapter().getItemCount());
    }
}
