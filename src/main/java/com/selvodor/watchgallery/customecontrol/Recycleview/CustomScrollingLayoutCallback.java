package com.selvodor.watchgallery.customecontrol.Recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;

/**
 * Shrinks each child more the farther its center lies from the middle of the list.
 */
public class CustomScrollingLayoutCallback extends WearableLinearLayoutManager.LayoutCallback {

    /**
     * How much should we scale the icon at most.
     */
    private static final float MAX_ICON_PROGRESS = 0.65f;

    private float mProgressToCenter;

    @Override
    public void onLayoutFinished(View child, RecyclerView parent) {

        // Figure out % progress from top to bottom
        float centerOffset = ((float) child.getHeight() / 2.0f) / (float) parent.getHeight();
        // Example: parent 400, child 100 high at y 0 gives offset 0.125, distance 0.375, scale
        // 0.625; at y 150 the distance is 0 and scale 1.
        float yRelativeToCenterOffset = (child.getY() / parent.getHeight()) + centerOffset;

        // Normalize for center
        mProgressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);
        // Adjust to the maximum scale
        mProgressToCenter = Math.min(mProgressToCenter, MAX_ICON_PROGRESS);

        // The 0.65 cap keeps the scale at 0.35 or more.
        child.setScaleY(1 - mProgressToCenter);
        child.setScaleX(1 - mProgressToCenter);

    }


}
