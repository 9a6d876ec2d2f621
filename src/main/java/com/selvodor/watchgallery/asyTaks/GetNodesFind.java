/*
 * Collects the IDs of the Wear nodes currently connected to this device and hands them to a
 * callback. doInBackground blocks on the node client's connected-nodes task, which is why it runs
 * off the main thread. onPostExecute then passes the resulting list to InterfacegetAllNodes on the
 * main thread.
 */
package com.selvodor.watchgallery.asyTaks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.selvodor.watchgallery.interfaces.InterfacegetAllNodes;

import java.util.ArrayList;
import java.util.List;

public class GetNodesFind extends AsyncTask<Void, Void, Void> {
    private Activity activity;
    private ArrayList<String> NodesConnected;
    private InterfacegetAllNodes intefacenode = null;

    public GetNodesFind(Activity activity, InterfacegetAllNodes intefacenode) {
        this.activity = activity;
        this.intefacenode = intefacenode;
        NodesConnected = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Without a callback the query is skipped, since nobody would receive the result.
        if (intefacenode != null) {
            NodesConnected = getNodes(activity);
        }
        return null;
    }

    private ArrayList<String> getNodes(Activity activity) {
        ArrayList<String> arrayList = new ArrayList<>();
        // If the await fails, the error is printed and the callback still receives a list,
        // possibly empty, instead of an exception.
        try {
            List<Node> nodes = Tasks.await(Wearable.getNodeClient(activity).getConnectedNodes());
            for (Node node : nodes) {
                arrayList.add(node.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (intefacenode != null) {
            intefacenode.getNodes(NodesConnected);
        }
    }
}
