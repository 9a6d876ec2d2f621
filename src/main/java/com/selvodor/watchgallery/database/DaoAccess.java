/*
 * Room queries over the single RoomImage table; rows are found by auto id, by file path or by
 * phone URL, and folders match on the stored parent path. The LiveData queries run again and emit
 * whenever the table changes.
 */
package com.selvodor.watchgallery.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DaoAccess {
    @Query("SELECT COUNT(*) FROM RoomImage")
    int getAllCounts();

    /**
     * The newest added date, in milliseconds; 0 for an empty table.
     */
    @Query("SELECT IFNULL(MAX(KEY_ADDEDDATE), 0) FROM RoomImage")
    long getMaximumAddedDate();

    @Query("SELECT * FROM RoomImage")
    List<RoomImage> getAll();

    @Insert
    void insert(RoomImage roomImage);

    @Insert
    void insertAll(RoomImage... roomImages);

    /**
     * Returns how many rows were removed, 0 when none has that path.
     */
    @Query("DELETE FROM RoomImage WHERE KEY_FILEURI = :fileUri")
    int delete(String fileUri);

    @Query("SELECT * FROM RoomImage WHERE KEY_FILEURI = :fileUri LIMIT 1")
    RoomImage getRecord(String fileUri);

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM RoomImage WHERE ID = :id")
    RoomImage getRoom(long id);

    @Query("SELECT * FROM RoomImage WHERE KEY_MOBILE_URL = :mobileUrl LIMIT 1")
    RoomImage getRoom(String mobileUrl);

    /**
     * One row per parent folder, its newest item, newest folder first.
     */
    @Query("SELECT * FROM RoomImage r WHERE ID = (SELECT ID FROM RoomImage WHERE KEY_MOBILE_PARENRDIRPATH IS r.KEY_MOBILE_PARENRDIRPATH"
            + " ORDER BY KEY_ADDEDDATE DESC, ID DESC LIMIT 1) ORDER BY KEY_ADDEDDATE DESC")
    LiveData<List<RoomImage>> getAllOrderByDSCLiveWear();

    /**
     * With = a null parentPath matches nothing, while the folder query above uses IS, so rows
     * without a parent path still form one folder there.
     */
    @Query("SELECT * FROM RoomImage WHERE KEY_MOBILE_PARENRDIRPATH = :parentPath ORDER BY KEY_ADDEDDATE DESC")
    List<RoomImage> getAllOrderByDSCLivedataWear(String parentPath);

    @Query("SELECT * FROM RoomImage WHERE KEY_MOBILE_PARENRDIRPATH = :parentPath ORDER BY KEY_ADDEDDATE DESC")
    LiveData<List<RoomImage>> getAllOrderByDSCLivedataWearLive(String parentPath);
}
