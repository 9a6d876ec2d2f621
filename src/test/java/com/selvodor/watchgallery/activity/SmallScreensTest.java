/*
 * Each test launches one screen under Robolectric and drives it with clicks, or by calling its
 * callbacks directly: onRequestPermissionsResult with request code 103, and receiveResult. It then
 * reads the intents the shadow activity recorded. The open-on-phone test counts GoogleApiClient
 * connection failures to see when the client tries to connect, because no Play services host is
 * present.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.SQLDataBase.MasterGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The free-user notice, the open-on-phone screen and the permission entry screen.
 */
public class SmallScreensTest extends AppTestCase {

    @Test
    public void okClosesTheFreeUserNotice() {
        ActivityFreeUser activity = start(ActivityFreeUser.class);
        activity.findViewById(R.id.img_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openOnPhoneSendsTheStorePageAndHoldsTheClientWhileResumed() {
        // The activity is only created, so the failure listener can be attached before start and
        // resume trigger a connect.
        ActivityController<ActivityOpenPhone> controller = Robolectric.buildActivity(ActivityOpenPhone.class).create();
        ActivityOpenPhone activity = controller.get();
        GoogleApiClient client = activity.client;
        // A one-element array lets the lambda change the count.
        int[] connects = new int[1];
        client.registerConnectionFailedListener(result -> connects[0]++);
        controller.start().resume();
        // The first resume makes one connection attempt, which fails here and counts 1.
        idleUntil(() -> connects[0] == 1);

        activity.findViewById(R.id.tv_openinphone).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The store URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=com.selvodor.watchgallery"), store.getData());

        controller.pause();
        // After pause the client is neither connecting nor connected.
        assertFalse(client.isConnecting() || client.isConnected());
        controller.resume();
        // Resuming tries again, giving the second failure.
        idleUntil(() -> connects[0] == 2);
        controller.pause().stop().destroy();
    }

    @Test
    public void mainActivityCreatesTheGalleryTableAndOpensTheListOnceGranted() {
        MainActivity activity = start(MainActivity.class);
        // Opens the database file directly and read-only to show the table already exists, with 0
        // rows, before any permission is granted.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("MasterWatchGallery").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, db.query(MasterGallery.KEY_DATABASE_TABLE_NAME, null, null, null, null, null, null).getCount());
        db.close();

        // Storage is granted before the callback so the screen sees it granted as well as in the
        // result array.
        grantStorage();
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ActivityHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeniedPermissionShowsTheAllowPanelThatGoesToSettingsAndBack() {
        MainActivity activity = start(MainActivity.class);
        // Empty result arrays, as from a cancelled request, also show the allow panel.
        activity.onRequestPermissionsResult(103, new String[0], new int[0]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm_allow).getVisibility());
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm_allow).getVisibility());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ln_click).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.selvodor.watchgallery", null), settings.getData());
        // The same intent is in both the for-result and the plain queue, and nothing follows it,
        // so settings was started exactly once.
        assertSame(settings, shadowOf(activity).getNextStartedActivity());
        assertNull("settings opens once", shadowOf(activity).peekNextStartedActivity());

        // Coming back from settings with result code 0 restarts MainActivity and finishes this
        // instance, even though the permission was not granted here.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
