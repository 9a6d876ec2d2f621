package com.selvodor.watchgallery.interfaces;

import java.util.ArrayList;

/**
 * Receives the ids of the connected Wear nodes that GetNodesFind collected.
 */
public interface InterfacegetAllNodes {
    void getNodes(ArrayList<String> nodeAll);
}
