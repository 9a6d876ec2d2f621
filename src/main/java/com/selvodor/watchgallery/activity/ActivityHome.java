/*
 * Home screen that lists gallery folders stored on the watch and keeps them current through a Room
 * LiveData observer, while it also listens to Wearable Data Layer events from the phone. onCreate
 * builds the list and starts GetNodesFind, which reports the connected node ids back through
 * getNodes. The data, message and capability listeners are registered in onResume and removed in
 * onPause, so these events arrive only while the screen is resumed. A gallery data event from the
 * phone records the sending node in the static NodeId and rebuilds the adapter with it, and reply
 * messages advance the loading indicator. Entering ambient mode finishes the whole task.
 */
package com.selvodor.watchgallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.adapter.AdapterGalleryView;
import com.selvodor.watchgallery.asyTaks.GetNodesFind;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.common.FabricEventer;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearEventer;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.Recycleview.CustomScrollingLayoutCallback;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;
import com.selvodor.watchgallery.database.RoomImage;
import com.selvodor.watchgallery.interfaces.InterfacegetAllNodes;

import java.util.ArrayList;
import java.util.List;

public class ActivityHome extends BaseActivity implements  InterfacegetAllNodes, DataClient.OnDataChangedListener,
        MessageClient.OnMessageReceivedListener, CapabilityClient.OnCapabilityChangedListener {

    private static final String TAG = "InfoActivityHome";
    /**
     * Replaced wholesale by the list given to getNodes.
     */
    private ArrayList<String> NodesConnected;

    GetNodesFind getAllNodes;
    IntentFilter intentFilter;
    /**
     * Static, so it is shared by every instance and outlives this activity while the process
     * lives; empty means no phone node is known yet, and it is set only once, from the first
     * gallery data event.
     */
    private static String NodeId = "";
    /**
     * The same list instance is handed to the adapter and is cleared and refilled by the LiveData
     * observer.
     */
    private ArrayList<RoomImage> rows;
    private WearableRecyclerView rcv_gallery;
    private ProgressBar progressBar;
    private AdapterGalleryView adapterGalleryView;
    private LinearLayoutCompat ln_nodata;
    /**
     * An empty FirstEventType means getNodes has nothing to send.
     */
    private String FirstEventType ="", FirstEventData="";
    private LiveData<List<RoomImage>> liveRows;
    private Observer<List<RoomImage>> rowsObserver;
    TextviewSFPRORegular tv_dataload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        NodesConnected = new ArrayList<>();
        setAmbientEnabled();

        initview();
        getAllNodes = new GetNodesFind(this, this);
        getAllNodes.execute();
        // Logs whatever NodesConnected holds at this moment, which is the empty list created above
        // unless getNodes has already replaced it.
        printnode();
    }

    private ColorFilter mImageViewColorFilter;

    private void initview() {
        rows  = new ArrayList<>();
        progressBar = findViewById(R.id.marker_progress);
        tv_dataload = findViewById(R.id.tv_dataload);
        ln_nodata = findViewById(R.id.ln_nodata) ;

        // Built with the current NodeId, which may still be empty; onDataChanged builds a new
        // adapter once a node id is known.
        adapterGalleryView = new AdapterGalleryView(this,rows,NodeId);
        rcv_gallery = findViewById(R.id.rcv_gallery);

        CustomScrollingLayoutCallback customScrollingLayoutCallback =
                new CustomScrollingLayoutCallback();
        RecyclerView.LayoutManager mLayoutManager =
                new WearableLinearLayoutManager(this, customScrollingLayoutCallback);
        rcv_gallery.setLayoutManager(mLayoutManager);
        rcv_gallery.setCircularScrollingGestureEnabled(false);
         // Round screens centre the first and last items so they are not clipped by the edge.
         if (getResources().getBoolean(R.bool.is_round)) {
            rcv_gallery.setEdgeItemsCenteringEnabled(true);
        } else {
            rcv_gallery.setEdgeItemsCenteringEnabled(false);
        }
        rcv_gallery.setBezelFraction(0.5f);
        rcv_gallery.setAdapter(adapterGalleryView);
        intentFilter = new IntentFilter("BroadCastCommunicationData.Wear.Gallery");
        if (Constant.isAvailableInMobile) {
            Logg.i("Info", "PHONE CONNECTED NOW");
        } else if(!Constant.isAvailableInMobile){
            Intent intent = new Intent(this, ActivityOpenPhone.class);
        }
        try {
            // observeForever ignores the lifecycle, so the list keeps updating while the activity
            // is paused or stopped, until onDestroy removes the observer.
            liveRows = super.getMobileImageDataStorage().daoAccess().getAllOrderByDSCLiveWear();
            liveRows.observeForever(rowsObserver = new Observer<List<RoomImage>>() {
                @Override
                public void onChanged(List<RoomImage> rowsGallery) {
                    // Cleared first so the list reflects only the latest emission and never holds
                    // duplicates from earlier ones.
                    rows.clear();

                    if (rowsGallery != null) {
                        try {
                            if (rowsGallery.size() > 0) {
                                for (int i = 0; i < rowsGallery.size(); i++) {
                                    String ParentPath = rowsGallery.get(i).getKEY_MOBILE_PARENRDIRPATH();
                                    // Runs one extra query per folder to count the media stored
                                    // under its parent path; for three folders the observer makes
                                    // three more queries on this thread.
                                    ArrayList<RoomImage> midearow = (ArrayList<RoomImage>) getMobileImageDataStorage().daoAccess().getAllOrderByDSCLivedataWear(ParentPath);
                                    rows.add(rowsGallery.get(i));
                                    // rows.get(i) is the row appended just above, because rows was
                                    // emptied at the start and filled in the same order as
                                    // rowsGallery.
                                    rows.get(i).setKEY_TOTAL_MEDIAL(midearow.size());
                                    midearow.clear();
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // An empty result shows the no-data panel and hides the list; the adapter is
                    // not updated in that case and keeps its previous data.
                    if (rows.size() > 0) {
                        adapterGalleryView.setData(rows);
                        rcv_gallery.setVisibility(View.VISIBLE);
                        ln_nodata.setVisibility(View.GONE);
                    }else if (rows.size() == 0) {
                        ln_nodata.setVisibility(View.VISIBLE);
                        rcv_gallery.setVisibility(View.GONE);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    @Override
    protected void onPostResume() {
        super.onPostResume();



    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        if (liveRows != null) {
            // Needed because observeForever keeps the observer, and through it this activity,
            // alive until it is removed.
            liveRows.removeObserver(rowsObserver);
        }
        super.onDestroy();
    }
    private void printnode() {
        for (int i = 0; i < NodesConnected.size(); i++) {
            Logg.i("Info", i + " NODE " + NodesConnected.get(i));
        }
    }
    @Override
    public void getNodes(ArrayList<String> nodeAll) {
        System.out.println("SIZE WAY "+nodeAll.size());
        NodesConnected =nodeAll;

        if (!FirstEventType.equals("")) {
            Task<DataItem> task =
                    WearEventer.onGetGalleryData(FirstEventType, getApplicationContext(),
                            FirstEventData);

            task.addOnSuccessListener(new OnSuccessListener<DataItem>() {
                @Override
                public void onSuccess(DataItem dataItem) {
                    Logg.i("Info","addOnSuccessListener "+FirstEventType);

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logg.i("Info","addOnFailureListener "+FirstEventType);

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            int intCheckActivityOpenInphone = Constant.intCheckActivityOpenInphone;
        }
    }

    /**
     * Sends a data item of the given type; if sending fails and the type is the attention request,
     * the open-on-phone screen is shown.
     */
    private void sendAttansactionEvent(String type, String data) {
        try {
            Task<DataItem> task = WearEventer.onGetGalleryData(type,this,data);
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logg.i("Info", " FAIL TO SEND");


                    if (type.equals(getResources().getString(R.string.madhav_attansationPlease))) {
                        WearUtil.OpenActivityOpenPhone(ActivityHome.this);
                    }

                    Logg.i("Info", " FAIL TO SEND");
                }
            }).addOnSuccessListener(new OnSuccessListener<DataItem>() {
                @Override
                public void onSuccess(DataItem dataItem) {
                    Logg.i("Info", " addOnSuccessListener TO SEND");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCapabilityChanged(@NonNull CapabilityInfo capabilityInfo) {
        Logg.i( "InfoActivityHome", "onCapabilityChanged: " + capabilityInfo);

    }

    @Override
    public void onDataChanged(@NonNull DataEventBuffer dataEventBuffer) {
        Logg.i( "InfoActivityHome", "onDataChanged: " + dataEventBuffer);

        for (DataEvent event : dataEventBuffer) {
            Logg.i( "InfoActivityHome", "onDataChanged: " + event.getDataItem().getUri().toString());
            if (event.getType() == DataEvent.TYPE_CHANGED) {

                String path =  event.getDataItem().getUri().getPath();
                String GetGalleryData = getResources().getString(R.string.PASS_GALLERY_DIR);
                if(path.equals(GetGalleryData)){
                    if (NodeId.equals("")){
                        // Only the first matching event sets the node id, and the adapter is
                        // rebuilt over the same rows list so it carries the new id.
                        NodeId = event.getDataItem().getUri().getHost();


                        adapterGalleryView = new AdapterGalleryView(this,rows,NodeId);
                        rcv_gallery.setAdapter(adapterGalleryView);
                    }
                    Logg.i("Info"," HOST "+ NodeId);

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    dataMapItem.getDataMap().getAsset(getResources().getString(R.string.PASS_GALLERY_DIRField));
                    dataMapItem.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderCount),"");
                    dataMapItem.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderFoldername),"");
                    dataMapItem.getDataMap().getString(getResources().getString(R.string.PASS_GALLERY_DIRFieldFloderFolderParentPath),"");

                    Logg.i( "InfoActivityHome", "onDataChanged: final" + dataEventBuffer + " ");
                }

            }
        }
    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {
        Logg.i( "InfoActivityHome", " NAME EVENT " + messageEvent.getPath());


        if (messageEvent.getPath().equals(getResources().getString(R.string.madhav_attansationPlease_galleryDataReplay))){
            // The first reply sets the loading text; the next one hides the progress bar.
            String loadingText = getResources().getString(R.string.str_connection_pleasewaitload_data);
            // For example, with the progress bar visible the first reply finds different text and
            // sets the loading message; the second finds that message already shown and hides the
            // bar; later replies do nothing because the bar is gone.
            if ( progressBar.getVisibility() == View.VISIBLE && !loadingText.contentEquals(tv_dataload.getText())){
                tv_dataload.setText(loadingText);
            }else if ( progressBar.getVisibility() == View.VISIBLE){
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Listeners are added on every resume and removed in onPause, so events are delivered
            // only while this screen is in the foreground.
            Wearable.getDataClient(this).addListener(this);
            Wearable.getMessageClient(this).addListener(this);
            Wearable.getCapabilityClient(this)
                    .addListener(
                            this, Uri.parse("wear://"), CapabilityClient.FILTER_REACHABLE);

        }catch (Exception e){
            // Failures in registering are passed to FabricEventer with the exception messages and
            // printed; the activity continues without the listeners.
            FabricEventer fabricEventer = new FabricEventer(this,e.getMessage(),e.getLocalizedMessage());
            e.printStackTrace();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            Wearable.getDataClient(this).removeListener(this);
            Wearable.getMessageClient(this).removeListener(this);
            Wearable.getCapabilityClient(this).removeListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private interface Callback {
        void success(String text);

        void failed(String text);
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        // Finishes this activity and every activity below it in the task, so the app closes
        // instead of showing the home list in ambient mode.
        ActivityCompat.finishAffinity(this);
        finishAffinity();
        super.onEnterAmbient(ambientDetails);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();



    }

}
