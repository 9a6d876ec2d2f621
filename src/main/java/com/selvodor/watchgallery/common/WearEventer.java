/*
 * Sends data from this device to other Wearable nodes over two channels. The message methods send
 * a string's bytes to one node id on a path through MessageClient. The data item methods publish a
 * DataMap at a path through DataClient: a response string, a timestamp and, in one method, a
 * bitmap packed by FileUtilWear.toAsset. Every method catches exceptions thrown while building the
 * request and then returns null, so callers must check the Task before adding listeners.
 */
package com.selvodor.watchgallery.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.Date;

public class WearEventer {

    public static Task<Integer> onGetGallery1(String path, String nodeid, Context ctx, String strValue) {
        Task<Integer> sendMessageTask=null;
        try {
            sendMessageTask =
                    Wearable.getMessageClient(ctx)
                            .sendMessage(nodeid, path, strValue.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendMessageTask;
    }
  
    public static Task<DataItem> onGetGalleryDataBitmap(String path, Context ctx,String response,Bitmap bitmap) {
        Task<DataItem> task=null;
        try {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);

            // The response key is always present: a value that fails the WearUtil check is stored
            // as an empty string.
            if (WearUtil.onChecknotnull(response))
            putDataMapRequest.getDataMap().putString("response", response);
            else
            putDataMapRequest.getDataMap().putString("response","");

            // The photo asset is added only for a non-null bitmap, so receivers must allow the key
            // to be absent.
            if (bitmap!=null) {
                putDataMapRequest.getDataMap().putAsset("photo", FileUtilWear.toAsset(bitmap));
            }
            // The current time makes each put differ from the previous one, so DataClient reports
            // a change even when response and photo repeat.
            putDataMapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            // An urgent request is sent right away instead of being batched.
            request.setUrgent();
            task = Wearable.getDataClient(ctx).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    public static Task<DataItem> onGetGalleryData(String path, Context ctx,String response) {
        Task<DataItem> task=null;
        try {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
            if (WearUtil.onChecknotnull(response))
                putDataMapRequest.getDataMap().putString("response", response);
            else
                putDataMapRequest.getDataMap().putString("response","");

            putDataMapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            request.setUrgent();
            task = Wearable.getDataClient(ctx).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Same body as onGetGalleryData: a response string and a timestamp, with no photo.
     */
    public static Task<DataItem> onSendEvent(String path, Context ctx,String response) {
        Task<DataItem> task=null;
        try {
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
            if (WearUtil.onChecknotnull(response))
                putDataMapRequest.getDataMap().putString("response", response);
            else
                putDataMapRequest.getDataMap().putString("response","");

            putDataMapRequest.getDataMap().putLong("time", new Date().getTime());
            PutDataRequest request = putDataMapRequest.asPutDataRequest();
            request.setUrgent();
            task = Wearable.getDataClient(ctx).putDataItem(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }
    /**
     * Same as onGetGallery1, except that the MessageClient is taken from an Activity.
     */
    public static Task<Integer> onGetGalleryDetail(String path, String nodeid,String strValue, Activity activity) {
        Task<Integer> sendMessageTask=null;
        try {
            sendMessageTask =
                    Wearable.getMessageClient(activity)
                            .sendMessage(nodeid, path, strValue.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendMessageTask;
    }

}
