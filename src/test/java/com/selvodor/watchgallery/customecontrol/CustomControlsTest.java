/*
 * Checks three custom controls under Robolectric: the progress dialog, the row-scaling callback
 * for a RecyclerView, and the text views with their own fonts. The dialog and font tests take a
 * started free-user activity from the shared test base. The scaling test instead builds its own
 * parent and child for each measured row.
 */
package com.selvodor.watchgallery.customecontrol;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.activity.ActivityFreeUser;
import com.selvodor.watchgallery.customecontrol.Recycleview.CustomScrollingLayoutCallback;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROBold;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPROMedium;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegular;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFPRORegularItalic;
import com.selvodor.watchgallery.customecontrol.textview.TextviewSFProLight;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CustomControlsTest extends AppTestCase {

    @Test
    public void theProgressDialogShowsItsTextCannotBeCancelledAndUpdates() {
        Activity activity = start(ActivityFreeUser.class);
        MyCustomProgressDialog dialog = new MyCustomProgressDialog(activity, "Loading photos");
        dialog.show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_dataload);
        assertEquals("Loading photos", text.getText().toString());

        // A back press must leave the dialog showing, which is how the test shows it cannot be
        // cancelled.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The same TextView found above must show the new text.
        dialog.updatetext("Almost done");
        assertEquals("Almost done", text.getText().toString());
    }

    private static float scaleAt(int y) {
        // The activity is only built, with no lifecycle calls, and serves just as the context for
        // the views.
        RecyclerView parent = new RecyclerView(Robolectric.buildActivity(ActivityFreeUser.class).get());
        // Laying out the parent 400 px tall puts its vertical centre at 200.
        parent.layout(0, 0, 100, 400);
        View child = new View(parent.getContext());
        child.layout(0, 0, 100, 100);
        child.setY(y);
        new CustomScrollingLayoutCallback().onLayoutFinished(child, parent);
        // Every row is checked for equal X and Y scale, so one value stands for both.
        assertEquals(child.getScaleX(), child.getScaleY(), 0f);
        return child.getScaleX();
    }

    @Test
    public void rowsShrinkWithTheirDistanceFromTheCentreButNotBelow035() {
        // At y=150 the 100-px child's centre sits at 200, so its scale is 1. At y=0 the centre is
        // 150 px off, and the expected 0.625 matches 1 - 150/400. A far row stops at 0.35.
        assertEquals(1f, scaleAt(150), 1e-6f);
        assertEquals(0.625f, scaleAt(0), 1e-6f);
        assertEquals(0.35f, scaleAt(2000), 1e-6f);
    }

    @Test
    public void everyTextViewLoadsItsOwnFontFromAssets() {
        Activity activity = start(ActivityFreeUser.class);
        TextView[] views = {new TextviewSFPROBold(activity), new TextviewSFPROMedium(activity), new TextviewSFPRORegular(activity),
                new TextviewSFPRORegularItalic(activity), new TextviewSFProLight(activity)};
        for (TextView view : views) {
            assertNotNull(view.getTypeface());
            // Differing from the default typeface shows that each view set a font of its own.
            assertNotSame(Typeface.DEFAULT, view.getTypeface());
        }
    }
}
