/*
 * Shows a watch screen that, when its text is tapped, asks the paired phone to open this app's
 * store page and then sends a message to every connected node. onCreate builds the store URI and a
 * GoogleApiClient. onResume connects that client and onPause disconnects it. A tap starts a
 * RemoteIntent whose outcome goes to mResultReceiver, then runs StartWearableActivityTask. That
 * task collects connected node IDs with getNodes on a background thread and calls
 * sendStartActivityMessage for each one, using the path from R.string.OPEN_APP_PATH. Entering
 * ambient mode ends the process.
 */
package com.selvodor.watchgallery.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.wearable.intent.RemoteIntent;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROMedium;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ActivityOpenPhone extends BaseActivity implements MessageClient.OnMessageReceivedListener, View.OnClickListener {

    GoogleApiClient client;
    Node mNode;
    final String TAG = "Info";


    private static String ANDROID_MARKET_APP_URI = "";

    private TextviewSFPROMedium tv_openinphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_phone);

        ANDROID_MARKET_APP_URI = "market://details?id=" + getPackageName();

        tv_openinphone = findViewById(R.id.tv_openinphone);
        tv_openinphone.setOnClickListener(this);

        // getGoogleApiClient builds a client only while the field is null, so each activity
        // instance holds one client.
        client = getGoogleApiClient(this);
        setAmbientEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client connects on every resume and disconnects in onPause, so it is connected only
        // while the activity is in the foreground.
        client.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An exception from disconnect is printed and swallowed, so onPause always completes.
        try {
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private GoogleApiClient getGoogleApiClient(Context context) {
        if (client == null) {
            client = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .build();
        }
        return client;
    }

    @Override
    public void onMessageReceived(@NonNull MessageEvent messageEvent) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_openinphone:
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setData(Uri.parse(ANDROID_MARKET_APP_URI));

                // The store request and the node messages run independently; the message task does
                // not wait for the remote intent's result.
                RemoteIntent.startRemoteActivity(getApplicationContext(), intent, mResultReceiver);
                new StartWearableActivityTask().execute();
                break;
        }
    }

    // Result of the remote intent
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The Handler is created during field initialization, so results arrive on the thread
            // that constructed the activity.
            switch (resultCode) {
                case RemoteIntent.RESULT_OK:
                    // handle success
                    break;
                case RemoteIntent.RESULT_FAILED:
                    // handle fail
                    break;
                // Any other result code throws on that handler's thread.
                default:
                    throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };


    @WorkerThread
    private Collection<String> getNodes() {
        // A HashSet, so a node ID reported twice is kept only once.
        HashSet<String> results = new HashSet<>();
        Task<List<Node>> listTask = Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();

        try {
            // Tasks.await blocks until the node list arrives, which is why this must run off the
            // main thread; awaiting on the main thread throws IllegalStateException.
            for (Node node : Tasks.await(listTask)) {
                results.add(node.getId());
            }
        } catch (ExecutionException exception) {
            // On failure or interruption the IDs gathered so far are returned, possibly none, and
            // the caller then sends no messages.
            Log.e(TAG, "Task failed: " + exception);
        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupt occurred: " + exception);
        }
        return results;
    }

    @WorkerThread
    private void sendStartActivityMessage(String node) {
        Task<Integer> sendMessageTask = Wearable.getMessageClient(this)
                .sendMessage(node, getResources().getString(R.string.OPEN_APP_PATH), "HELLO IS TEST".getBytes());

        try {
            // The result is the request ID from the message client; a failed send is only logged,
            // and the caller moves on to the next node.
            Integer result = Tasks.await(sendMessageTask);
            Log.i(TAG, "Message sent: " + result);
        } catch (ExecutionException exception) {
            Log.e(TAG, "Task failed: " + exception);
        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupt occurred: " + exception);
        }
    }

    /**
     * doInBackground runs off the main thread, which getNodes and sendStartActivityMessage need
     * because they block on Tasks.await.
     */
    private class StartWearableActivityTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... args) {

            Collection<String> nodes = getNodes();
            // Messages go out one node at a time, and each waits for its send to finish before the
            // next starts.
            for (String node : nodes) {
                sendStartActivityMessage(node);
            }
            return null;
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Ends the whole process, not only this activity, as soon as the watch goes ambient.
        System.exit(0);
    }
}
