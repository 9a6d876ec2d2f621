/*
 * Room maps each private field to a column of the same name through its getter and setter. ID
 * starts at 0, and Room assigns the next value on insert. KEY_TOTAL_MEDIAL is not stored, so every
 * loaded row has 0 there until it is set.
 */
package com.selvodor.watchgallery.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One image or video on the watch. KEY_ADDEDDATE is in milliseconds; the mobile fields are set for
 * images that came from the phone.
 */
@Entity
public class RoomImage {
    @PrimaryKey(autoGenerate = true)
    private long ID;
    /**
     * MediaStore's _ID, kept as text.
     */
    private String KEY_IMAGEID;
    /**
     * Absolute file path; delete and getRecord use it as the key.
     */
    private String KEY_FILEURI;
    private String KEY_FILENAME;
    /**
     * MediaStore gives seconds, so the import multiplies by 1000: 1,000 s becomes 1,000,000 ms.
     */
    private long KEY_ADDEDDATE;
    private String KEY_MOBILE_URL;
    /**
     * Last folder name only, e.g. Camera for a file in DCIM/Camera.
     */
    private String KEY_MOBILE_FOLDER_NAME_OLNY;
    /**
     * Whole parent path; the folder queries group and filter on it.
     */
    private String KEY_MOBILE_PARENRDIRPATH;
    /**
     * Items in this row's folder, counted by the folder list.
     */
    @Ignore
    private int KEY_TOTAL_MEDIAL;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getKEY_IMAGEID() {
        return KEY_IMAGEID;
    }

    public void setKEY_IMAGEID(String KEY_IMAGEID) {
        this.KEY_IMAGEID = KEY_IMAGEID;
    }

    public String getKEY_FILEURI() {
        return KEY_FILEURI;
    }

    public void setKEY_FILEURI(String KEY_FILEURI) {
        this.KEY_FILEURI = KEY_FILEURI;
    }

    public String getKEY_FILENAME() {
        return KEY_FILENAME;
    }

    public void setKEY_FILENAME(String KEY_FILENAME) {
        this.KEY_FILENAME = KEY_FILENAME;
    }

    public long getKEY_ADDEDDATE() {
        return KEY_ADDEDDATE;
    }

    public void setKEY_ADDEDDATE(long KEY_ADDEDDATE) {
        this.KEY_ADDEDDATE = KEY_ADDEDDATE;
    }

    public String getKEY_MOBILE_URL() {
        return KEY_MOBILE_URL;
    }

    public void setKEY_MOBILE_URL(String KEY_MOBILE_URL) {
        this.KEY_MOBILE_URL = KEY_MOBILE_URL;
    }

    public String getKEY_MOBILE_FOLDER_NAME_OLNY() {
        return KEY_MOBILE_FOLDER_NAME_OLNY;
    }

    public void setKEY_MOBILE_FOLDER_NAME_OLNY(String KEY_MOBILE_FOLDER_NAME_OLNY) {
        this.KEY_MOBILE_FOLDER_NAME_OLNY = KEY_MOBILE_FOLDER_NAME_OLNY;
    }

    public String getKEY_MOBILE_PARENRDIRPATH() {
        return KEY_MOBILE_PARENRDIRPATH;
    }

    public void setKEY_MOBILE_PARENRDIRPATH(String KEY_MOBILE_PARENRDIRPATH) {
        this.KEY_MOBILE_PARENRDIRPATH = KEY_MOBILE_PARENRDIRPATH;
    }

    public int getKEY_TOTAL_MEDIAL() {
        return KEY_TOTAL_MEDIAL;
    }

    public void setKEY_TOTAL_MEDIAL(int KEY_TOTAL_MEDIAL) {
        this.KEY_TOTAL_MEDIAL = KEY_TOTAL_MEDIAL;
    }
}
