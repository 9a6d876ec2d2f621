/*
 * Keeps per-install settings in the private SharedPreferences file ApplicationWearGallery: a
 * device name, a wear pin and two boolean flags. One editor is created in the constructor and
 * shared by every setter, each of which commits at once.
 */
package com.selvodor.watchgallery.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private SharedPreferences pref;
    private static final String AppIparkType = "ApplicationWearGallery";
    private SharedPreferences.Editor edit;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(AppIparkType, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    /**
     * Removes every key, so all getters then return their defaults: empty strings and false.
     */
    public void clear() {
        edit.clear();
        // commit writes on the calling thread, and its success result is discarded here and in
        // every setter.
        edit.commit();
    }
    public void setDeviceNameFirstTime(String myDeviceNameFirstTime) {
        edit.putString("DeviceNameFirstTime", myDeviceNameFirstTime);
        edit.commit();
    }
    public void setWearPin(String strWearPin) {
        edit.putString("DeviceWearPin", strWearPin);
        edit.commit();
    }
    public String getWearPin() {
        return pref.getString("DeviceWearPin", "");
    }
    public String getDeviceNameFirstTime() {
        return pref.getString("DeviceNameFirstTime", "");
    }

    public boolean getDeleteImage() {
        return pref.getBoolean("canDeleteImages", false);
    }
    public void setDeleteImage(boolean blisCanDeleteImage) {
        edit.putBoolean("canDeleteImages", blisCanDeleteImage);
        edit.commit();
    }
    public void setIsFullVersione(boolean blisFullVersion) {
        edit.putBoolean("canFullVersion", blisFullVersion);
        edit.commit();
    }
    public boolean getFullVersion() {
        return pref.getBoolean("canFullVersion", false);
    }
}
