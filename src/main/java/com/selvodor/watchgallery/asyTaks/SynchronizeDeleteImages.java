/*
 * Handles two kinds of JSON messages from the paired device in the background, acting only when
 * their devicename equals the session's stored first-time device name. A type 13 message carries
 * entries with an id and a date. Each entry missing locally or not matching by id and date goes
 * into a type 14 reply sent back through WearEventer. The received ids are then passed to
 * onDeletRecordNotInArray. A type 14 message is handed to FileUtilWear.storeUpdateImage when a
 * bitmap was supplied. If that delete call returned true, onPostExecute sends a local refresh
 * broadcast carrying the node id.
 */
package com.selvodor.watchgallery.asyTaks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.SQLDataBase.MasterGallery;
import com.selvodor.watchgallery.common.FileUtilWear;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.common.WearEventer;
import com.selvodor.watchgallery.common.WearUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynchronizeDeleteImages extends AsyncTask<Void, Void, Void> {
    private String reponse = "";
    private String nodeid = "";
    private Context context;
    SessionManager sessionManager;
    /**
     * Set only in the type 13 branch from the delete call's result, then read on the main thread
     * by onPostExecute.
     */
    private boolean updatebroadcast = false;
    private Bitmap bitmap = null;

    public SynchronizeDeleteImages(String reponse, String nodeid, Context context) {
        this.context = context;
        this.reponse = reponse;
        this.nodeid = nodeid;
        sessionManager = new SessionManager(context);
    }

    public SynchronizeDeleteImages(String reponse, String nodeid, Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.reponse = reponse;
        this.nodeid = nodeid;
        sessionManager = new SessionManager(context);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sessionManager = new SessionManager(context);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (updatebroadcast) {
            // A LocalBroadcastManager broadcast reaches only receivers inside this app registered
            // for this action.
            Intent intent = new Intent("BroadCastCommunicationData.Wear.Gallery");
            intent.putExtra("key", "ActivityHomeDialogRefresh");

            Bundle bundle = new Bundle();
            bundle.putString("nodeid", nodeid);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // A positive thread priority lowers this worker thread below the default scheduling
            // priority.
            android.os.Process.setThreadPriority(9);
            JSONObject jsonObject = new JSONObject(reponse);
            // type 13: id list from the other device, answered with type 14 holding the entries to update
            if (sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", "")) &&
                    jsonObject.optInt("type", -1) == 13) {

                // A missing or empty data array skips the whole branch, so no reply is sent and
                // nothing is deleted.
                if (jsonObject.optJSONArray("data") != null && jsonObject.optJSONArray("data").length() > 0) {
                    JSONArray data = jsonObject.optJSONArray("data");
                    MasterGallery masterGallery = new MasterGallery(context);
                    masterGallery.open();
                    ArrayList<String> receivedIds = new ArrayList<>();

                    JSONArray toUpdate = new JSONArray();
                    for (int i = 0; i < data.length(); i++) {
                        // On cancellation the database is closed and no reply or delete happens;
                        // AsyncTask then calls onCancelled instead of onPostExecute, so no
                        // broadcast is sent.
                        if (isCancelled()) {
                            masterGallery.close();

                            return null;
                        }
                        JSONObject tempjson = data.optJSONObject(i);
                        Logg.i("Info", " TEMP " + tempjson.optString("id", ""));
                        // Entries with an empty id are left out of receivedIds, so they are not
                        // counted among the ids kept locally.
                        if (!tempjson.optString("id", "").equals(""))
                            receivedIds.add(tempjson.optString("id", ""));
                        try {
                            if (WearUtil.onChecknotnull(tempjson.optString("id", ""))) {
                                // For example, if id 7 is unknown it is queued; if it exists but
                                // IsImageExists with its date returns false it is queued; if both
                                // checks pass it is skipped.
                                if (masterGallery.IsImageExists(tempjson.optString("id", "-1"))) {
                                    if (masterGallery.IsImageExists(tempjson.optString("id", "-1"), tempjson.optString("date", "-1"))) {
                                    } else {
                                        Logg.i("Info", " AVAILABLE");
                                        toUpdate.put(tempjson);
                                    }
                                } else {
                                    toUpdate.put(tempjson);
                                }
                                Logg.i("info", " REQUIRE TO UPDATE JSON IS FOLLOW " + toUpdate.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The reply is sent even when toUpdate is empty, so the other side always gets
                    // a type 14 answer to a non-empty list.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("type", 14);
                        object.put("devicename", sessionManager.getDeviceNameFirstTime());
                        object.put("data", toUpdate);

                        WearEventer.onGetGalleryData(context.getResources().getString(R.string.madhav_updateDeleteMessageInMobile), context, object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When every received id was empty the delete call is skipped and
                    // updatebroadcast stays false.
                    if (receivedIds.size() > 0) {
                        if (masterGallery.onDeletRecordNotInArray(receivedIds)) {
                            updatebroadcast = true;
                        } else {
                            updatebroadcast = false;
                        }
                    }
                    masterGallery.close();
                }
            } else {
                if (sessionManager.getDeviceNameFirstTime().equals(jsonObject.optString("devicename", "")) && jsonObject.optInt("type", -1) == 14) {
                    // Without a bitmap, as with the first constructor, a type 14 message is
                    // accepted but nothing is stored.
                    if (bitmap != null) {
                        FileUtilWear.storeUpdateImage(reponse, context, nodeid, bitmap);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
