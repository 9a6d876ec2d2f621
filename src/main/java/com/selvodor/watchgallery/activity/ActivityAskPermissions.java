/*
 * Asks for storage access, then brings a Room image table in line with the device's MediaStore
 * before opening the next screen. With both storage permissions granted, loadfirsttime either
 * imports every item from the NewTesting cursor into an empty table, or adds items newer than the
 * newest stored date and removes records whose files are gone. Without the permissions, the ask
 * view waits for the OK button, and the permission result re-enters the same path. Each successful
 * path ends in openHomeSCreen, which picks the home or pin screen based on the saved pin.
 */
package com.selvodor.watchgallery.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.WearUtil;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;
import com.selvodor.watchgallery.database.RoomImage;
import com.selvodor.watchgallery.database.utilitys.AskyFileHelper;
import com.selvodor.watchgallery.database.utilitys.NewTesting;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityAskPermissions extends BaseActivity implements View.OnClickListener {
    private LinearLayoutCompat ln_askpermission, ln_loadingview;
    private TextviewSFPRORegular tv_dataload;
    private AppCompatImageView img_close, img_ok;
    /**
     * Request code echoed back to onRequestPermissionsResult to recognise this request.
     */
    private final int MY_PERMISSIONS_REQUEST_STORAGE = 300;
    /**
     * Built by initializeData and read once by updateDataIntoDatabase; each call replaces it with
     * a new loader.
     */
    private CursorLoader cursorLoader;
    /**
     * Holds the MediaStore query result; it is filled and closed within updateDataIntoDatabase and
     * walked by getDateDataFromCursor.
     */
    private Cursor cursorNew;
    private AskyFileHelper cursorHelper;
    private NewTesting newTesting;
    /**
     * Holds the value from getMaximumAddedDate, used as a millisecond lower bound; 0 means not yet
     * read.
     */
    private long date = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_permissions);
        setAmbientEnabled();
        initview();
    }

    private void initview() {
        newTesting = NewTesting.getInstance();
        img_close = findViewById(R.id.img_close);
        img_ok = findViewById(R.id.img_ok);
        ln_loadingview = findViewById(R.id.ln_loadingview);
        tv_dataload = findViewById(R.id.tv_dataload);
        ln_askpermission = findViewById(R.id.ln_askpermission);
        img_ok.setOnClickListener(this);
        img_close.setOnClickListener(this);
        // Both permissions are needed. If either is missing, the ask view shows and no loading
        // starts until the user taps OK.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            ln_loadingview.setVisibility(View.VISIBLE);
            ln_askpermission.setVisibility(View.GONE);
            loadfirsttime();
        } else {
            ln_askpermission.setVisibility(View.VISIBLE);
            ln_loadingview.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one branch runs. An empty table starts a full import; otherwise an incremental
     * insert runs synchronously, followed by the missing-file cleanup. Each branch navigates when
     * its background work reports success. An exception here is printed and leaves the loading
     * view showing.
     */
    private void loadfirsttime() {
        try {
            int count = getMobileImageDataStorage().daoAccess().getAllCounts();
            if (count == 0) {
                // Replaces the instance taken from getInstance in initview with one built on this
                // activity, before its cursor is read.
                newTesting = new NewTesting(ActivityAskPermissions.this);
                tv_dataload.setText(getResources().getString(R.string.str_activity_ask_permission_firsttime_message));
                addDataIntoDatabase();
            } else if (count > 0) {
                // Passed on as the lower bound of the MediaStore query, so only items added since
                // then are considered.
                date = getMobileImageDataStorage().daoAccess().getMaximumAddedDate();
                updateDataIntoDatabase(date);
                // Runs after the synchronous insert, so the list it reads already contains the
                // newly added records.
                deleteImagesFromDatabase();
                tv_dataload.setText(getResources().getString(R.string.str_activity_ask_permission_secondtime_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The cursor is fetched on the calling thread but walked and closed on an io thread. Rows are
     * inserted one by one and each failure is caught, so a bad row doesn't stop the rest. A null
     * cursor makes the callable return false, and no navigation happens.
     */
    private void addDataIntoDatabase() {
        Cursor cursor = newTesting.getCursor();
        AskyFileHelper helper = new AskyFileHelper();
        Observable.fromCallable(() -> {
            boolean done = false;
            if (cursor != null) {
                for (int j = 0; j < cursor.getCount(); j++) {
                    if (cursor.moveToPosition(j)) {
                        RoomImage temp = helper.getCursorInfoRoom(cursor);
                        try {
                            // Rows whose file URI fails the onChecknotnull check are not stored.
                            if (WearUtil.onChecknotnull(temp.getKEY_FILEURI())) {
                                getMobileImageDataStorage().daoAccess().insert(temp);
                            } else {
                                Logg.i("Info", " NKJHSJDHSJDHK");
                            }
                            Logg.i("Info", " NKJHSJDHSJDHK " + temp.getKEY_FILEURI());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                cursor.close();
                done = true;
            }
            return done;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((x) -> {
            if (x) {
                openHomeSCreen();
            }
        }, (e) -> {
            Logg.i("info", e.getMessage());
        });


    }

    /**
     * When the stored pin fails onChecknotnull, the home screen opens directly; otherwise the pin
     * screen opens. Both paths finish this activity, so Back doesn't return here.
     */
    private void openHomeSCreen() {
        if (!WearUtil.onChecknotnull(getSessionManager().getWearPin())) {
            startActivity(new Intent(ActivityAskPermissions.this, ActivityHome.class));
            finish();
        } else {
            startActivity(new Intent(ActivityAskPermissions.this, ActivityAskPin.class));
            finish();
        }
    }

    /**
     * The order of this array fixes which permission sits at index 0 and index 1 in the result
     * callback.
     */
    private void setask_askpermission() {
        ActivityCompat.requestPermissions(this, new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_ok:
                setask_askpermission();
                break;
        }
    }

    /**
     * permissions[0] and [1] follow the order requested in setask_askpermission; a cancelled
     * request brings none and keeps the ask view. The current permission state is checked instead
     * of grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // The length check guards the two index reads that follow.
                if (permissions.length > 1 && ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                    Logg.i("Info", " SOME THING IS RIGHT");
                    ln_askpermission.setVisibility(View.GONE);
                    ln_loadingview.setVisibility(View.VISIBLE);
                    loadfirsttime();
                } else {
                    Logg.i("Info", " SOME THING IS WRONG");
                    ln_askpermission.setVisibility(View.VISIBLE);
                    ln_loadingview.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * The record list is read on the calling thread, then each record's file is checked on an io
     * thread, and a record whose path no longer exists is deleted by that path. A per-record
     * exception is caught so the loop continues. The result is delayed 3 seconds before the home
     * screen opens on the main thread.
     */
    private void deleteImagesFromDatabase() {
        List<RoomImage> roomImageList = getMobileImageDataStorage().daoAccess().getAll();
        Observable.fromCallable(() -> {
            for (int i = 0; i < roomImageList.size(); i++) {
                try {
                    File file = new File(roomImageList.get(i).getKEY_FILEURI());
                    if (!file.exists()) {
                        getMobileImageDataStorage().daoAccess().delete(roomImageList.get(i).getKEY_FILEURI());
                        Logg.i("info", "if not found--" + i);
                    } else {
                        Logg.i("info", "else found--" + i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return true;
        }).subscribeOn(Schedulers.io()).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((x) -> {
            if (x) {
                openHomeSCreen();
            }
        }, (e) -> {
            Logg.i("info", e.getMessage());
        });


    }

    /**
     * Maps each row to a RoomImage and inserts it only if no record has its file URI yet and the
     * URI passes onChecknotnull. This skips items that the inclusive lower bound of the query
     * returns again. Runs on the calling thread.
     */
    private void getDateDataFromCursor() {
        cursorHelper = new AskyFileHelper();
        if (cursorNew != null && cursorNew.getCount() > 0) {
            Logg.i("Info", "cursor size-->>" + cursorNew.getCount());
            for (int j = 0; j < cursorNew.getCount(); j++) {
                if (cursorNew.moveToPosition(j)) {
                    RoomImage temp = cursorHelper.getCursorInfoRoom(cursorNew);
                    if (getMobileImageDataStorage().daoAccess().getRecord(temp.getKEY_FILEURI()) == null && WearUtil.onChecknotnull(temp.getKEY_FILEURI())) {
                        getMobileImageDataStorage().daoAccess().insertAll(temp);
                    } else {
                        Logg.i("Info", " NKJHSJDHSJDHK");
                    }
                    Logg.i("Info", " NKJHSJDHSJDHK " + temp.getKEY_FILEURI());
                }
            }
        }
    }

    /**
     * Runs the MediaStore query synchronously, because loadInBackground is called directly on the
     * current thread, then inserts new rows and closes the cursor. A zero argument is replaced by
     * a fresh read of the maximum stored date.
     */
    private void updateDataIntoDatabase(long date) {
        if (date == 0) {
            date = getMobileImageDataStorage().daoAccess().getMaximumAddedDate();
        }
        cursorHelper = new AskyFileHelper();
        initializeData(ActivityAskPermissions.this, date);
        cursorNew = cursorLoader.loadInBackground();
        getDateDataFromCursor();
        if (cursorNew != null) {
            cursorNew.close();
        }
    }

    private void initializeData(Context context, long date) {
        String[] PROJECTION_ALBUM = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.LATITUDE,
                MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.Images.ImageColumns.LATITUDE,
                MediaStore.Images.ImageColumns.LONGITUDE,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.DURATION,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.WIDTH,

                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.LATITUDE,
                MediaStore.Video.VideoColumns.LONGITUDE,
                MediaStore.Video.VideoColumns.LATITUDE,
                MediaStore.Video.VideoColumns.LONGITUDE,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.WIDTH
        };

        // MediaStore DATE_ADDED is in seconds, so both bounds are converted from milliseconds: a
        // stored date of 5000 ms gives the lower bound "5". The upper bound is the current time in
        // seconds.
        String upper = String.valueOf(System.currentTimeMillis() / 1000);
        String lower = String.valueOf(date / 1000);


        // Order matches the placeholders: two for the BETWEEN range, then the two MIME patterns.
        final String[] selectionArgs = {
                lower,
                upper,
                "image/%",
                "video/%"
        };

        // Only images and videos of the Files collection added in the range are returned.
        Uri collectionAlbum = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

        // No sort order is given, so rows arrive in the provider's default order; BETWEEN includes
        // both ends of the range.
        cursorLoader = new CursorLoader(
                context,
                collectionAlbum,
                PROJECTION_ALBUM,
                MediaStore.Files.FileColumns.DATE_ADDED + " BETWEEN ? AND ? AND (" + MediaStore.Files.FileColumns.MIME_TYPE
                        + " LIKE ? OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ?)",
                selectionArgs,
                null // Sort order
        );

    }

}
