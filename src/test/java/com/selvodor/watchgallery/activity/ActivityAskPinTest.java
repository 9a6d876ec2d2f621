/*
 * Robolectric tests of the PIN entry screen. Each test saves a wear PIN through SessionManager,
 * launches the screen and presses digit and back keys by view id with performClick. It then checks
 * the text in tv_pin, whether ActivityHome is the next started activity and whether the screen is
 * finishing.
 */
package com.selvodor.watchgallery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvodor.watchgallery.AppTestCase;
import com.selvodor.watchgallery.R;
import com.selvodor.watchgallery.common.SessionManager;

import org.junit.Test;

public class ActivityAskPinTest extends AppTestCase {

    /**
     * The PIN is saved before launch because the screen reads it while starting; the empty-PIN
     * test shows it decides right away.
     */
    private ActivityAskPin start(String pin) {
        new SessionManager(app()).setWearPin(pin);
        return start(ActivityAskPin.class);
    }

    private String typed(ActivityAskPin activity) {
        return ((TextView) activity.findViewById(R.id.tv_pin)).getText().toString();
    }

    @Test
    public void theStoredPinOpensTheFolderList() {
        ActivityAskPin activity = start("2580");
        for (int key : new int[]{R.id.tv_two, R.id.tv_five, R.id.tv_eight}) {
            activity.findViewById(key).performClick();
        }
        // Three matching digits out of four must not open anything yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tv_zero).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void digitsStopAtFourAndBackDeletesOneEvenFromEmpty() {
        // "9999" shares no prefix with the keys pressed below, so no press can complete the PIN.
        ActivityAskPin activity = start("9999");
        // Back on an empty entry leaves it empty instead of failing.
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals("", typed(activity));
        int[] keys = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six};
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        // Six keys were pressed but only four are kept, so 5 and 6 are ignored: "1234".
        assertEquals("1234", typed(activity));
        activity.findViewById(R.id.tv_back).performClick();
        assertEquals("123", typed(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoStoredPinTheFolderListOpensAtOnce() {
        // With an empty stored PIN, ActivityHome is started and the screen finishes with no key
        // pressed.
        ActivityAskPin activity = start("");
        assertEquals(ActivityHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
