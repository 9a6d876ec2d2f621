/*
 * Turns gallery images arriving from a connected node into database rows, and packs bitmaps for
 * sending over the Wearable Data Layer. storeUpdateImage encodes a bitmap as Base64 PNG and reads
 * folder and file fields from a JSON message. It then updates or inserts a MasterGallery row and
 * can send a local refresh broadcast. toAsset wraps a bitmap's PNG bytes in an Asset for
 * WearEventer's data items.
 */
package com.selvodor.watchgallery.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Asset;
import com.selvodor.watchgallery.SQLDataBase.MasterGallery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class FileUtilWear {


    public static void storeUpdateImage(String strMessage, Context mContext, String nodeid, Bitmap bitmap) {
        String encodedImage = "";
        try {
            // A null or zero-byte bitmap ends the call here, so no row is written and no refresh
            // broadcast is sent.
            if (bitmap == null || bitmap.getByteCount() <= 0) {
                return;
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayimage = baos.toByteArray();
                    // If compression fails, encodedImage falls back to empty, which skips the
                    // database write below but still allows the broadcast.
                    encodedImage = Base64.encodeToString(byteArrayimage, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    encodedImage = "";
                }
            }

            JSONObject jsonGallery = new JSONObject(strMessage);
            MasterGallery nmc = new MasterGallery(mContext);
            // The database is opened before IsImageExists, onUpdateImage or insertContact are
            // called on it.
            nmc.open();

            // A row is written only when the image was encoded and index, FileDate and
            // ParentFoldername are all non-empty; FileUri and ParentFolderPath may be empty.
            if (WearUtil.onChecknotnull(encodedImage) && !jsonGallery.optString("index", "").equals("")) {
                if (!jsonGallery.optString("FileDate", "").equals("")) {
                    if (!jsonGallery.optString("ParentFoldername", "").equals("")) {
                        String strindex = jsonGallery.optString("index", "");
                        String strFileDate = jsonGallery.optString("FileDate", "");
                        String strFileUri = jsonGallery.optString("FileUri", "");
                        String strParentFoldername = jsonGallery.optString("ParentFoldername", "");
                        String strParentFolderPath = jsonGallery.optString("ParentFolderPath", "");

                        if (WearUtil.onChecknotnull(encodedImage)) {
                            boolean blIsExist = nmc.IsImageExists(strindex);
                            // index is the lookup key: an existing row only gets its image
                            // replaced, otherwise a full row is inserted with folder, uri, date,
                            // path, index and image.
                            if (blIsExist) {
                                boolean blISInserted = nmc.onUpdateImage(strindex, encodedImage);
                                if (blISInserted) {
                                    Logg.i("Info", " Found IMAGE NOW is added success fully");
                                }
                            } else {
                                long lngInsertId = nmc.insertContact(strParentFoldername, strFileUri, strFileDate, strParentFolderPath, strindex, encodedImage);
                                if (lngInsertId > 0) {
                                    Logg.i("Info", " INSERTED THE DATA");
                                }
                            }
                        }
                    }
                }
            }

            // When the message carries load=true, a local broadcast asks listeners in this app to
            // refresh, passing the sending node's id in the extras.
            if (jsonGallery.optBoolean("load",false)){
                Intent intent=new Intent("BroadCastCommunicationData.Wear.Gallery");
                intent.putExtra("key","ActivityHomeDialogRefresh");
                Bundle bundle=new Bundle();
                bundle.putString("nodeid",nodeid);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            nmc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect; a null bitmap throws here because
     * nothing catches the exception.
     */
    public static Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            return Asset.createFromBytes(byteStream.toByteArray());
        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
