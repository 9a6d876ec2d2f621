package com.selvodor.watchgallery.activity;

import android.support.wearable.activity.WearableActivity;

import com.selvodor.watchgallery.common.SessionManager;
import com.selvodor.watchgallery.database.MobileImageDataStorage;

/**
 * The screens' common base: the Room database and the session preferences.
 */
public class BaseActivity extends WearableActivity {

    public MobileImageDataStorage getMobileImageDataStorage() {
        return MobileImageDataStorage.getDatabase(this);
    }

    public SessionManager getSessionManager() {
        return new SessionManager(this);
    }
}
