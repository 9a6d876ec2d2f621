/*
 * Empty holder: its constructor takes three arguments and ignores them.
 */
package com.selvodor.watchgallery.common;

import android.app.Activity;

public class FabricEventer {
    public FabricEventer(Activity activity, String strscreeniparkname, String isoCountryCode) {
    }
}
