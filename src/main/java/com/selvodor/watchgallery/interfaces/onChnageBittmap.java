package com.selvodor.watchgallery.interfaces;

/**
 * Told whether the stored image of the row with this id was rewritten.
 */
public interface onChnageBittmap {
    void onChangeBitmap(boolean status, long id);
}
