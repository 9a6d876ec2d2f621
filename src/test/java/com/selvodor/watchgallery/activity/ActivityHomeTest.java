/*
 * Tests the folder list screen, which builds one row per folder from Room rows. The tests check
 * folder names and counts, the scaling layout callback and a click that opens the grid with
 * DirPath. They also cover live updates, a data event that supplies the phone node id, and that a
 * destroyed list stops following Room. Other tests cover the no-data panel and the reply message
 * that drives the loading text and the node lookup. message() and changed() build minimal Wearable
 * MessageEvent and DataEventBuffer objects to pass to the activity's callbacks.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.customecontrol.Recycleview.CustomScrollingLayoutCallback;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityHomeTest extends AppTestCase {

    /**
     * Only the path varies; the request id is 0, the data is empty and the source node is "phone".
     */
    static MessageEvent message(String path) {
        return new MessageEvent() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @NonNull
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return new byte[0];
            }

            @NonNull
            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        };
    }

    /**
     * Maps each visible row's folder name to its count text, so assertions do not depend on row
     * order; only laid-out children are read.
     */
    private Map<String, String> shownRows(RecyclerView list) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.tv_foldername)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_foldercount)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsOneScaledRowPerFolderFromRoomAndOpensItsGrid() throws Exception {
        String camera = putPhoto("DCIM/Camera", "a.jpg", 40, 20);
        storeRow(camera, 2000, "1");
        // b.jpg is given a path next to a.jpg but no photo is written for it, yet the Camera count
        // below is still 2, so counts follow Room rows.
        storeRow(new File(new File(camera).getParent(), "b.jpg").getPath(), 1000, "2");
        storeRow(putPhoto("Pictures/Screenshots", "c.jpg", 40, 20), 3000, "3");

        ActivityController<ActivityHome> controller = launch(ActivityHome.class, null);
        ActivityHome activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rcv_gallery);
        // Two children means one row each for Camera and Screenshots.
        idleUntil(() -> list.getChildCount() == 2);
        Map<String, String> expected = new HashMap<>();
        expected.put("Camera", "2");
        expected.put("Screenshots", "1");
        assertEquals(expected, shownRows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.ln_nodata).getVisibility());
        assertTrue(((WearableLinearLayoutManager) list.getLayoutManager()).getLayoutCallback() instanceof CustomScrollingLayoutCallback);
        // A scale below 1 shows the custom callback resized the child as the list laid it out.
        assertTrue(list.getChildAt(0).getScaleX() < 1f);

        // Child 1 is the Camera row here, since the expected DirPath is the Camera folder.
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGalleryDetailView.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(camera).getParent(), next.getStringExtra("DirPath"));

        // A later Screenshots photo raises that row's count to "2" without relaunching, because
        // the list observes Room.
        storeRow(putPhoto("Pictures/Screenshots", "d.jpg", 40, 20), 4000, "4");
        idleUntil(() -> "2".equals(shownRows(list).get("Screenshots")));

        // The phone's first gallery data item names the node that the rows then hand on.
        activity.onDataChanged(changed(Uri.parse("wear://phone-node" + activity.getString(R.string.PASS_GALLERY_DIR))));
        idleUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        assertEquals("phone-node", shadowOf(activity).getNextStartedActivity().getStringExtra("NodeId"));

        // A closed list no longer follows Room.
        controller.pause().stop().destroy();
        // A photo in a third folder would add a row if the list still observed Room.
        storeRow(putPhoto("Pictures/Other", "e.jpg", 40, 20), 5000, "5");
        // Waits until Room's live query reports 3, so the adapter still holding 2 shows the list
        // stopped following it rather than lagging.
        awaitRoom(dao().getAllOrderByDSCLiveWear(), 3);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Wraps one TYPE_CHANGED event whose item carries the given URI and the bytes of an empty
     * DataMap.
     */
    private static DataEventBuffer changed(Uri uri) {
        DataItem item = new DataItem() {
            public Uri getUri() {
                return uri;
            }

            public byte[] getData() {
                return new DataMap().toByteArray();
            }

            public DataItem setData(byte[] data) {
                return this;
            }

            public Map<String, DataItemAsset> getAssets() {
                return new HashMap<>();
            }

            public DataItem freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
        DataEvent event = new DataEvent() {
            public DataItem getDataItem() {
                return item;
            }

            public int getType() {
                return TYPE_CHANGED;
            }

            public DataEvent freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
        // The buffer sits on an empty DataHolder, and only iterator() is overridden, so the single
        // event is seen by code that loops over the buffer.
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return List.of(event).iterator();
            }
        };
    }

    @Test
    public void noRowsShowTheNoDataPanel() {
        // With no rows stored, the no-data panel shows and the list is hidden.
        ActivityHome activity = start(ActivityHome.class);
        idleUntil(() -> activity.findViewById(R.id.ln_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rcv_gallery).getVisibility());
    }

    @Test
    public void theGalleryReplyMessageSetsTheLoadingTextAndTheNodeLookupRuns() {
        ActivityHome activity = start(ActivityHome.class);
        TextView loading = activity.findViewById(R.id.tv_dataload);
        // An unrelated path leaves the loading text alone.
        activity.onMessageReceived(message("/other"));
        assertNotEquals(activity.getString(R.string.str_connection_pleasewaitload_data), loading.getText().toString());
        // The first reply message sets the loading text and shows the progress marker; an
        // identical second one hides the marker again.
        activity.onMessageReceived(message(activity.getString(R.string.madhav_attansationPlease_galleryDataReplay)));
        assertEquals(activity.getString(R.string.str_connection_pleasewaitload_data), loading.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.marker_progress).getVisibility());
        activity.onMessageReceived(message(activity.getString(R.string.madhav_attansationPlease_galleryDataReplay)));
        assertEquals(View.GONE, activity.findViewById(R.id.marker_progress).getVisibility());

        // Waits for the node lookup task that the reply started to finish.
        idleUntil(() -> activity.getAllNodes.getStatus() == AsyncTask.Status.FINISHED);
    }
}
