/*
 * Shows the images stored for one directory in a two-column wearable grid. The directory comes
 * from the DirPath extra. A Room LiveData query for it is observed forever; each emission replaces
 * rows and switches between the progress panel and the grid, and the activity finishes when the
 * directory has no images. While the activity is resumed, a local broadcast receiver and Wearable
 * data, message and capability listeners are registered, and onPause removes them. A matching
 * broadcast starts a loadTheImages task that clears rows, re-reads the directory on a background
 * thread and notifies the adapter. Constant.CurrentDirectoryName mirrors the open directory from
 * initview until onDestroy.
 */
package com.selvodor.watchgallery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.adapter.AdapterGalleryViewDetail;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.common.FabricEventer;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;
import com.selvodor.watchgallery.database.RoomImage;

import java.util.ArrayList;
import java.util.List;

public class ActivityGalleryDetailView extends BaseActivity implements View.OnClickListener,
        DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener,
        CapabilityClient.OnCapabilityChangedListener {
    private static final String TAG = "InfoGv";

    WearableRecyclerView gr_view;
    AdapterGalleryViewDetail adapterGalleryView;
    private ArrayList<RoomImage> rows;
    /**
     * Directory key for the DAO queries and for filtering broadcasts. While it is empty, no
     * observer is attached.
     */
    private String ImageDir = "";
    /**
     * Node id taken from the NodeId extra or from a later broadcast. It is logged in initview and
     * handed to the adapter built on the non-refresh path of loadTheImages.
     */
    private String NodeId = "";
    LinearLayout ln_recv, ln_progress;
    TextviewSFPRORegular tv_progress;
    /**
     * Most recent refresh task, kept so onDestroy can cancel it while it runs.
     */
    loadTheImages loadTheImages = null;
    IntentFilter intentFilter;
    /**
     * Kept together so onDestroy can detach the observer from the exact LiveData it was added to.
     */
    private LiveData<List<RoomImage>> liveRows;
    private Observer<List<RoomImage>> rowsObserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail_view);
        gr_view = findViewById(R.id.gr_view);
        setAmbientEnabled();
        initview();
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on broadcasts whose type is "ActivityHomeDialogSuccessReplay" and whose
            // dirname equals ImageDir. Broadcasts for other directories are ignored, and NodeId is
            // taken from the same broadcast.
            if (intent != null && intent.getExtras().getString("type", "").equals("ActivityHomeDialogSuccessReplay")) {
                String DIRPATH = intent.getExtras().getString("dirname", "");
                if (ImageDir.equals(DIRPATH)) {
                    loadGalleryRefresh(DIRPATH, ActivityGalleryDetailView.this);
                    NodeId = intent.getExtras().getString("nodeid", "");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the shared static that initview set to ImageDir.
        Constant.CurrentDirectoryName = "";
        if (liveRows != null) {
            liveRows.removeObserver(rowsObserver);
        }
        // cancel(true) interrupts the background query and, per AsyncTask, skips onPostExecute, so
        // no view is touched after destroy.
        try {
            if (loadTheImages != null && loadTheImages.getStatus() == AsyncTask.Status.RUNNING)
                loadTheImages.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initview() {
        try {
            // Only local broadcasts with this action reach the receiver registered in onResume.
            intentFilter = new IntentFilter("BroadCastCommunicationData.Wear.Gallery.details");
            rows = new ArrayList<>();
            gr_view = findViewById(R.id.gr_view);
            gr_view.setLayoutManager(new GridLayoutManager(ActivityGalleryDetailView.this, 2));
            // The adapter starts with the empty rows list and an empty node id. The LiveData
            // observer fills it later through setData.
            adapterGalleryView = new AdapterGalleryViewDetail(ActivityGalleryDetailView.this, rows, "");
            gr_view.setAdapter(adapterGalleryView);
            tv_progress = findViewById(R.id.tv_dataload);
            tv_progress.setText(getResources().getString(R.string.str_connection_pleasewaitload_data));
            ln_recv = findViewById(R.id.ln_recv);
            ln_progress = findViewById(R.id.ln_progress);
            // The progress panel stays visible until the first non-empty emission.
            ln_progress.setVisibility(View.VISIBLE);
            ln_recv.setVisibility(View.GONE);
            if (getIntent() != null) {
                // Values of two characters or fewer are ignored and the empty default stays. For
                // example, "ab" is skipped while "/a/b" is taken. The same rule applies to NodeId
                // below.
                if (getIntent().getExtras().getString("DirPath", "").length() > 2) {
                    ImageDir = getIntent().getExtras().getString("DirPath", "");
                    Constant.CurrentDirectoryName = ImageDir;
                }
                if (getIntent().getExtras().getString("NodeId", "").length() > 2) {
                    NodeId = getIntent().getExtras().getString("NodeId", "");
                }
                if (WearUtil.onChecknotnull(ImageDir)) {
                    // observeForever is not bound to this activity's lifecycle, so onDestroy
                    // removes the observer. Each emission replaces rows and updates the adapter.
                    liveRows = getMobileImageDataStorage().daoAccess().getAllOrderByDSCLivedataWearLive(ImageDir);
                    liveRows.observeForever(rowsObserver = list -> {
                                this.rows = (ArrayList<RoomImage>) list;
                                adapterGalleryView.setData(rows);
                                // A non-empty list reveals the grid. An empty list means the
                                // directory has nothing to show, so the activity finishes.
                                if (rows.size() > 0){
                                    ln_progress.setVisibility(View.GONE);
                                    ln_recv.setVisibility(View.VISIBLE);
                                }else if (rows.size() == 0){
                                    ln_progress.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                    finish();
                                }else {
                                    ln_progress.setVisibility(View.VISIBLE);
                                    ln_recv.setVisibility(View.GONE);
                                }
                            });
                }
                Logg.i("Info", " NODEID " + NodeId);
                Logg.i("Info", " ImageDir " + ImageDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result flag picks the mode. True clears rows before reloading and then notifies the
     * grid's adapter. False reloads without clearing and swaps the progress panel for the grid.
     * loadGalleryRefresh is the only caller shown, and it always passes true.
     */
    public class loadTheImages extends AsyncTask<Void, Void, Void> {
        Activity activity;
        String path;
        boolean result = false;

        public loadTheImages(boolean result,Activity activity, String path) {
            this.activity = activity;
            this.result = result;
            this.path = path;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!result) {
                loadGalleryData(path, activity, result);
            } else {
                // Cleared first because loadGalleryData appends. Without this, a refresh would
                // duplicate every image.
                rows.clear();
                loadGalleryData(path, activity, result);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Logg.i("Info", " result " + result);
            if (!result) {
                adapterGalleryView = new AdapterGalleryViewDetail(activity, rows, NodeId);
                ln_progress.setVisibility(View.GONE);
                ln_recv.setVisibility(View.VISIBLE);
            } else if (result) {
                // Runs on the main thread after the reload and notifies whichever adapter is
                // attached to gr_view.
                gr_view.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by the broadcast receiver. Each call creates a new task and overwrites the
     * loadTheImages field.
     */
    public void loadGalleryRefresh(String dirname, Activity activity) {
        loadTheImages = new loadTheImages(true, activity, dirname);
        loadTheImages.execute();
    }

    public void loadGalleryData(String dirPath, Activity activity, boolean isrefresh) {
        // Appends the synchronous DAO result for dirPath to rows. It is called from
        // doInBackground, so the query stays off the main thread.
        rows.addAll(getMobileImageDataStorage().daoAccess().getAllOrderByDSCLivedataWear(dirPath));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
            Wearable.getDataClient(this).addListener(this);
            Wearable.getMessageClient(this).addListener(this);
            Wearable.getCapabilityClient(this).addListener(this, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);
        } catch (Exception e) {
            // Failures are reported through FabricEventer and logged, but they do not stop the
            // activity.
            new FabricEventer(this, e.getMessage(), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
            Wearable.getDataClient(this).removeListener(this);
            Wearable.getMessageClient(this).removeListener(this);
            Wearable.getCapabilityClient(this).removeListener(this);
        } catch (Exception e) {
            new FabricEventer(this, e.getMessage(), e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {
    }

    @Override
    public void onDataChanged(@NonNull DataEventBuffer dataEventBuffer) {
        // Any incoming data event counts as data arriving: if the progress panel is still visible,
        // the grid replaces it.
        try {
            if (ln_progress.getVisibility() == View.VISIBLE) {
                ln_recv.setVisibility(View.VISIBLE);
                ln_progress.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {
        // Capability changes are only logged.
        Logg.i(TAG, "onCapabilityChanged: " + capabilityInfo);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class LoadBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Asset asset = null;
        private String FileUri = "";
        private String FileName = "";
        private String FileParentFolderPath = "";

        public LoadBitmapAsyncTask(Asset asset, String finalFileUri, String finalFileName, String finalFilePath) {
            this.FileUri = finalFileUri;
            this.FileName = finalFileName;
            this.FileParentFolderPath = finalFilePath;
            this.asset = asset;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitm) {
        }
    }

    /**
     * Unlike ActivityFreeUser, entering ambient mode only calls the base class, so this activity
     * keeps running.
     */
    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
    }
}
