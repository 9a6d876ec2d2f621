package com.selvodor.watchgallery.customecontrols;

import android.app.ActivityManager;
import android.content.Context;

public class UtilMemory {
    /**
     * True unless the system reports that memory is low, so a received bitmap may be saved.
     */
    public static boolean onCheckFreeMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return !memoryInfo.lowMemory;
    }
}
