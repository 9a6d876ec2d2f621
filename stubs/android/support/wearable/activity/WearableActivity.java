/*
 * Stand-in for the Wear support library's WearableActivity, which no registry here serves. It is an
 * Activity with the ambient-mode hooks that the screens use; the system (a test, here) calls them.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    /** Asks for the ambient callbacks below. */
    public final void setAmbientEnabled() {
    }

    /** Called when the watch enters ambient mode. */
    public void onEnterAmbient(Bundle ambientDetails) {
    }

    /** Called while in ambient mode to refresh the screen. */
    public void onUpdateAmbient() {
    }

    /** Called when the watch leaves ambient mode. */
    public void onExitAmbient() {
    }
}
