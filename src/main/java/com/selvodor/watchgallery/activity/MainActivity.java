/*
 * Controls the app's entry on the permission requested under Constant.intReadMemoryPermission.
 * onCreate opens and closes MasterGallery once, then wires a tappable row and the fm_allow layout.
 * Tapping the row opens this app's page in system settings. Returning from that page restarts this
 * activity. A permission result under that code either moves on to ActivityHome and finishes, or
 * shows fm_allow.
 */
package com.selvodor.watchgallery.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.SQLDataBase.MasterGallery;
import com.selvodor.watchgallery.common.Constant;
import com.selvodor.watchgallery.common.Logg;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextviewSFPRORegular mTextView;

    private LinearLayout ln_click;

    FrameLayout fm_allow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mTextView = findViewById(R.id.text);

        setAmbientEnabled();

        initview();

    }

    private void initview() {
        try {
            // The database is opened and closed straight away; an exception from either is
            // printed, and the view setup below still runs.
            MasterGallery wd = new MasterGallery(this);
            wd.open();
            wd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ln_click = findViewById(R.id.ln_click);
        ln_click.setOnClickListener(this);

        // fm_allow keeps the layout's visibility until onRequestPermissionsResult sets it.
        fm_allow = findViewById(R.id.fm_allow);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constant.intReadMemoryPermission) {
            // Only the first requested permission is checked, and its live state is read again
            // instead of using grantResults. A cancelled request brings none and counts as denied.
            int grantPermission = permissions.length == 0 ? PackageManager.PERMISSION_DENIED
                    : ContextCompat.checkSelfPermission(MainActivity.this, permissions[0]);
            if (grantPermission == PackageManager.PERMISSION_GRANTED) {
                Logg.i("Info", " SOME THING IS RIGHT");
                fm_allow.setVisibility(View.GONE);
                // On a grant the user goes to ActivityHome and this activity finishes, so Back
                // does not return here.
                Intent intent = new Intent(this, ActivityHome.class);
                startActivity(intent);
                finish();
            } else {
                Logg.i("Info", " SOME THING IS WRONG");
                fm_allow.setVisibility(View.VISIBLE);
            }
        }
        // super is called for every request code, after the branch above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logg.i("Info", " RESULT resultCode " + resultCode);
        Logg.i("Info", " RESULT requestCode " + requestCode);

        // REQUEST_PERMISSION_SETTING is the request code of the settings launch in onClick. Any
        // resultCode restarts this activity so its setup runs again.
        if (requestCode == Constant.REQUEST_PERMISSION_SETTING) {
            // Starting a fresh MainActivity and finishing this one reruns onCreate and initview
            // from the start.
            Intent inYout = new Intent(this, MainActivity.class);
            startActivity(inYout);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ln_click:

                Intent i = new Intent();
                // Opens the system app-details screen for this package, where the user can change
                // permissions; returning leads to onActivityResult.
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(i, Constant.REQUEST_PERMISSION_SETTING);
                break;
        }
    }
}
