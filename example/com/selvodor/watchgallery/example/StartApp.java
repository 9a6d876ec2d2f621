/*
 * Runs the app under Robolectric and prints what its screens show; nothing is asserted. run seeds
 * MediaStore before it builds the first screen. It then follows each started activity by
 * rebuilding it from the same intent, until a screen holds the gallery list or nothing more
 * starts. idle is the shared wait step: it sleeps for background threads, then drains the main
 * looper so their posted results run.
 */
package com.selvodor.watchgallery.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.activity.ActivityAskPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

/**
 * Starts the app the way the watch does, with Robolectric as the host: it grants the storage
 * permissions, puts photos into MediaStore as a camera would, starts the launcher activity and
 * follows the activities it opens, printing what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first screen is built, so that screen goes straight to loading
        // instead of showing its ask panel.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three photos in two folders, with DCIM/Camera holding two.
        putPhoto(app, "DCIM/Camera", "IMG_0001.jpg");
        putPhoto(app, "DCIM/Camera", "IMG_0002.jpg");
        putPhoto(app, "Pictures/Screenshots", "Screenshot_0001.jpg");

        Activity screen = Robolectric.buildActivity(ActivityAskPermissions.class).setup().get();
        System.out.println("ActivityAskPermissions: " + ((TextView) screen.findViewById(R.id.tv_dataload)).getText());
        Intent next = null;
        while (screen != null) {
            // getNextStartedActivity removes the intent it returns; the loop waits at most 100
            // times, at least 50 ms each.
            for (int i = 0; i < 100 && (next = shadowOf(screen).getNextStartedActivity()) == null; i++) {
                idle();
            }
            if (next == null) {
                break;
            }
            System.out.println("opens " + next.getComponent().getShortClassName());
            // Passing the intent on keeps its extras; asSubclass throws if the named class is no
            // Activity.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Null when this screen's layout has no gallery list, which marks a screen to pass
            // through.
            RecyclerView list = screen.findViewById(R.id.rcv_gallery);
            if (list != null) {
                for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                    idle();
                }
                // getChildCount counts laid-out rows only, so folders beyond the screen are not
                // printed.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView name = list.getChildAt(i).findViewById(R.id.tv_foldername);
                    TextView count = list.getChildAt(i).findViewById(R.id.tv_foldercount);
                    System.out.println("  folder " + name.getText() + ": " + count.getText() + " items");
                }
                break;
            }
        }
    }

    private static void putPhoto(Application app, String folder, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // A blank 40x20 JPEG at quality 90; the try closes the stream, so the file is complete
            // before the next photo is added.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
