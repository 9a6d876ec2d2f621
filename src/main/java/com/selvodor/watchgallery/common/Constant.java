/*
 * App-wide values: storage permission names, request codes for permission and activity results,
 * and mutable static flags and a directory name that other classes read and write.
 */
package com.selvodor.watchgallery.common;

import android.Manifest;

public class Constant {
    public static final String strReadMemoryPermission = Manifest.permission.READ_EXTERNAL_STORAGE, strWriteMemoryPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static int intReadMemoryPermission=103;
    public static final int REQUEST_PERMISSION_SETTING = 104;
    public static boolean isAvailableInMobile=false;
      public static int  intCheckActivityOpenInphone=105,intNeedToRefresh=106;

    public  static  String CurrentDirectoryName="";
}
