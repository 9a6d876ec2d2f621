/*
 * Shows the free-user screen, which the OK image closes with finish(). Entering ambient mode ends
 * the whole process through System.exit(0) instead of dimming the screen.
 */
package com.selvodor.watchgallery.activity;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvodor.watchgallery.R;

public class ActivityFreeUser extends WearableActivity {
    AppCompatImageView img_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_user);
        setAmbientEnabled();
        initview();
    }

    private void initview() {
        img_ok = findViewById(R.id.img_ok);
        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Exits the process, not just this activity, so the app starts from scratch after ambient
        // mode.
        System.exit(0);
    }
}
