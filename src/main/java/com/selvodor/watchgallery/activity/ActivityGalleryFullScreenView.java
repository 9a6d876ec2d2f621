/*
 * Shows one stored image full screen on the watch, with delete, rotate and share actions in a
 * bottom action drawer. initview reads the record id and list index from the launching intent,
 * looks up the RoomImage, and onUpdateImage loads its file URI through Glide into both the bitmap
 * field and the TouchImageView. A rotation runs in AsyncUpdateBitmaplevel, which is handed this
 * activity as its onChnageBittmap listener; a successful onChangeBitmap sets an "update" result
 * and reloads the image, while a successful delete sets a "delete" result and finishes. Each
 * action opens the upgrade screen instead when the session is not a full version. Ambient mode
 * swaps in a grayscale filter and later restores the filter captured at startup.
 */
package com.selvodor.watchgallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.wear.widget.drawer.WearableActionDrawerView;
import androidx.wear.widget.drawer.WearableDrawerLayout;
import androidx.wear.widget.drawer.WearableNavigationDrawerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearEventer;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.imageview.TouchImageView;
import com.selvodor.watchgallery.database.RoomImage;
import com.selvodor.watchgallery.fragment.FragmentSceenView;
import com.selvodor.watchgallery.interfaces.onChnageBittmap;
import com.selvodor.watchgallery.newasync.AsyncUpdateBitmaplevel;

public class ActivityGalleryFullScreenView extends BaseActivity implements  MenuItem.OnMenuItemClickListener,
        WearableNavigationDrawerView.OnItemSelectedListener, View.OnClickListener ,onChnageBittmap {

    private WearableDrawerLayout drawer_layout;

    private TouchImageView img_fullview;
    FragmentSceenView fragmentSceenView ;
    /**
     * Stays -1 when the intent carries no "id" extra; the same value is used for the database
     * lookup, the delete and the rotations.
     */
    private long id =-1;
    /**
     * Not used locally; it is copied unchanged into every result bundle so the caller can locate
     * the item it had opened.
     */
    private String index ="";
    /**
     * Tracks which drawer mode the next tap switches to: true means the drawer is currently
     * peeking, so the next tap hides it.
     */
    private boolean isClick=true;
    /**
     * Null until Glide delivers the first decoded image; share and left rotation are skipped while
     * it is null.
     */
    private Bitmap bitmap;

    private RoomImage roomImage=null ;
    private WearableActionDrawerView mWearableActionDrawer;
    private boolean anyChange=false;

    /**
     * One result intent is reused for the whole activity, so each putExtras merges into the extras
     * already set on it.
     */
    private Intent intent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_fullscreenview);
        // Enables the ambient callbacks below, which grey out the image while the watch is in
        // ambient mode.
        setAmbientEnabled();

        initview();

    }
    private String TAG = "Info";

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        Logg.i(TAG," onEnterAmbient onEnterAmbient");

        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour, so the filter turns the image grayscale.
        matrix.setSaturation(0f);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        img_fullview.setColorFilter(filter);
    }



    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();

        Logg.i(TAG," onUpdateAmbient onUpdateAmbient");
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        Logg.i(TAG," Exit onExitAmbient");
        // Restores the filter read at the end of initview; if the view had no filter then, this
        // passes null and clears the grayscale.
        img_fullview.setColorFilter(mImageViewColorFilter);
    }

    /**
     * Captured once, at the end of initview, before any ambient switch can replace it.
     */
    private ColorFilter mImageViewColorFilter;

    private void initview() {
        intent = new Intent();
        drawer_layout = findViewById(R.id.drawer_layout);
        img_fullview = findViewById(R.id.img_fullview);


        fragmentSceenView = new FragmentSceenView();
        mWearableActionDrawer = findViewById(R.id.bottom_action_drawer);
        // Starts with the action drawer peeking at the bottom so its actions can be found.
        mWearableActionDrawer.getController().peekDrawer();
        mWearableActionDrawer.setOnMenuItemClickListener(this);

        if(getIntent()!=null) {
            Bundle data_bundle=  getIntent().getExtras();
            // The fragment receives the same extras as this activity, or null when the intent has
            // none.
            fragmentSceenView.setArguments(data_bundle);
        }


        try {
            if (getIntent()!=null && getIntent().getExtras()!=null){
                Logg.i(TAG, " NOT NULL");
                id =  getIntent().getExtras().getLong("id", -1);
                Logg.i(TAG, " id "+id);
                index = getIntent().getExtras().getString("index", "");
                // Synchronous lookup on this thread; a missing row leaves roomImage null.
                roomImage =  getMobileImageDataStorage().daoAccess().getRoom(id);
                // Only a found record with a non-empty file URI is loaded; otherwise the view
                // stays empty and taps are not handled, because the click listener is attached
                // only here.
                if (roomImage!=null && !WearUtil.isNullString(roomImage.getKEY_FILEURI()) )
                {
                    onUpdateImage();
                    img_fullview.setOnClickListener(this);


                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mImageViewColorFilter = img_fullview.getColorFilter();
    }

    private void onUpdateImage() {
        try {
            // Disk and memory caching are turned off so every call, including the reload after a
            // rotation, decodes the source again instead of reusing a cached copy.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(R.drawable.no_image_ava_small);
            requestOptions = requestOptions.placeholder(R.drawable.default_place_holder);


            RequestBuilder requestBuilder = Glide.with(this)
                    .asBitmap()
                    .load(roomImage.getKEY_FILEURI())
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .onlyRetrieveFromCache(false)
                    .error(R.drawable.loading);



            // apply merges requestOptions into the builder, so its placeholder and error drawables
            // replace the loading drawable set on the builder above.
            requestBuilder.apply(requestOptions).into(new CustomTarget<Bitmap>() {
               @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The decoded bitmap is kept for share and rotation, which work on this copy
                    // rather than on the view.
                    bitmap=resource;
                    img_fullview.setImageBitmap(resource);
                }

               @Override
               public void onLoadCleared(@Nullable Drawable placeholder) {
                    img_fullview.setImageDrawable(placeholder);
                }
        });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int pos) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String result = "";
        Logg.d(TAG, "onMenuItemClick(): " + item);
        switch (item.getItemId()) {
            case R.id.action_delete:
                if (!getSessionManager().getFullVersion()) {
                    onFreeAccount();
                }else {
                    try {
                        // deleteImage reports whether anything was deleted; only then is the
                        // "delete" result set and the screen closed, so a failed delete leaves the
                        // user here.
                        anyChange = new WearUtil().deleteImage(id, this);
                        if (anyChange){
                            Bundle data_bundle=new Bundle();
                            data_bundle.putString("type","delete");
                            data_bundle.putLong("id",id);
                            data_bundle.putString("index",index);
                            intent.putExtras(data_bundle);
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.action_left:
                if (!getSessionManager().getFullVersion()) {
                    onFreeAccount();
                }else {
                        if (bitmap!=null){
                            // Rotates 90 degrees the other way from the right action; the outcome
                            // arrives later through onChangeBitmap.
                            new AsyncUpdateBitmaplevel(this,id,-90,this,bitmap).execute();
                        }
                }
                break;
            case R.id.action_right:
                if (!getSessionManager().getFullVersion()) {
                    onFreeAccount();
                }else {
                    new AsyncUpdateBitmaplevel(this,id,90,this,bitmap).execute();
                }
                break;
            case R.id.action_share:
                if (!getSessionManager().getFullVersion()) {
                    onFreeAccount();
                }else {
                    if (bitmap!=null){
                        // Sends the current bitmap as a data item on the path read from the share
                        // string resource, with an empty data string; success and failure are only
                        // logged.
                        Task<DataItem> task = WearEventer.onGetGalleryDataBitmap(
                                getResources().getString(R.string.madhav_shareImageInMobile),
                                getApplicationContext(),"",bitmap);
                        task.addOnSuccessListener(new OnSuccessListener<DataItem>() {
                            @Override
                            public void onSuccess(DataItem dataItem) {
                                Logg.i(TAG,"addOnSuccessListener ");
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Logg.i(TAG,"addOnFailureListener ");
                            }
                        });

                    }
                    // Set even when bitmap is null, so the menu reports share as handled in either
                    // case.
                    result="Share";

                }
                break;
        }
        mWearableActionDrawer.getController().closeDrawer();
        return result.length() > 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_fullview) {


            if (isClick) {
                isClick =false;
                mWearableActionDrawer.getController().closeDrawer();
                mWearableActionDrawer.setNestedScrollingEnabled(true);
                mWearableActionDrawer.setPeekOnScrollDownEnabled(true);
                mWearableActionDrawer.setIsAutoPeekEnabled(false);

            }else {
                isClick =true;
                mWearableActionDrawer.setNestedScrollingEnabled(false);
                mWearableActionDrawer.setPeekOnScrollDownEnabled(false);
                mWearableActionDrawer.setIsAutoPeekEnabled(true);
                mWearableActionDrawer.getController().peekDrawer();
            }
        }
    }

    public void onFreeAccount() {
        Intent upgradeAccount = new Intent(this, ActivityFreeUser.class);
        startActivity(upgradeAccount);
    }

    @Override
    public void onChangeBitmap(boolean status, long id) {
        if (status){
            anyChange=true;
           if (anyChange){
               Bundle data_bundle=new Bundle();
               data_bundle.putString("type","update");
               data_bundle.putLong("id",id);
               data_bundle.putString("index",index);
               intent.putExtras(data_bundle);
               setResult(Activity.RESULT_OK,intent);
           }
            onUpdateImage();
        }
    }
}
