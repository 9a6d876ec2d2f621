/*
 * Keeps one SQLite row per gallery image, keyed by a unique image ID, with folder, parent folder,
 * modification date, an optional image value and a sync flag. Each instance wraps a private
 * SQLiteOpenHelper. open() must run before any query, because only open() assigns the database
 * handle; close() releases it. Callers insert rows, test whether an image ID exists (optionally
 * with its date), and count or list rows per parent folder. onDeletRecordNotInArray uses the sync
 * column as a temporary mark, so only rows whose IDs are in a given list survive.
 */
package com.selvodor.watchgallery.SQLDataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvodor.watchgallery.common.Logg;

import java.util.ArrayList;

public class MasterGallery {

    public static String KEY_DATABASE_TABLE_NAME = "MasterTable";

    public static String KEY_ID = "_id";
    public static String KEY_FOLDERNAME = "FolderName";
    public static String KEY_IMAGEURI = "ImageUri";
    /**
     * Declared not null unique in the schema, so inserting an image ID that already exists fails,
     * and a lookup by it matches at most one row.
     */
    public static String KEY_IMAGEID = "IMAGEID";
    public static String KEY_MODIFICATIOZN_DATE = "ModificationDate";
    public static String KEY_PARENTDIRNAME = "PARENTFOLDERNAME";
    public static String KEY_IMAGE = "IMAGE";
    private final String KEY_DATABASE_NAME = "MasterWatchGallery";
    /**
     * Raising this number runs onUpgrade on existing installs, which drops the table with every
     * stored row and recreates it.
     */
    private final int KEY_DATABASE_VERSION = 10;
    /**
     * Declared boolean, which gives the column numeric affinity in SQLite. The text "1" and "0"
     * written by the update methods are stored as integers, so both the literal "= 0" filter and
     * the bound "1" argument match them.
     */
    public static String KEY_SYNC = "sync";



    /**
     * Run by the helper's onCreate. IF NOT EXISTS stops a rerun from failing on an existing table,
     * and new rows get sync 0 unless it is set.
     */
    public static final String DATABASECREATE = "CREATE TABLE IF NOT EXISTS " + KEY_DATABASE_TABLE_NAME +
            " (_id integer primary key autoincrement,"
            + KEY_FOLDERNAME + " text,"
            + KEY_IMAGEURI + " text,"
            + KEY_IMAGEID + " text not null unique,"
            + KEY_MODIFICATIOZN_DATE + " text,"
            + KEY_PARENTDIRNAME + " text,"
            + KEY_SYNC + " boolean  DEFAULT 0,"
            + KEY_IMAGE + " BLOB);";


    final Context context;
    DBAHalper DBHelper;
    /**
     * Null until open() runs; every query and update method dereferences it.
     */
    private SQLiteDatabase db;

    public MasterGallery(Context ctx) {
        this.context = ctx;
        DBHelper = new DBAHalper(ctx);

    }

    /**
     * Returns every row with no filter or order, leaving out the sync column; the caller owns the
     * cursor and must close it.
     */
    public Cursor getAllContacts() {
        return db.query(KEY_DATABASE_TABLE_NAME, new String[]{
                        KEY_ID,
                        KEY_FOLDERNAME,
                        KEY_IMAGEURI,
                        KEY_MODIFICATIOZN_DATE,
                        KEY_PARENTDIRNAME,
                        KEY_IMAGE,
                        KEY_IMAGEID},
                null, null, null, null, null);
    }

    /**
     * getWritableDatabase creates the file, or runs onCreate or onUpgrade on first use, and throws
     * if the database can't be opened.
     */
    public MasterGallery open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Leaves the image column null and sync at its default of 0. SQLiteDatabase.insert returns the
     * new row ID, or -1 when the insert fails, for example on a duplicate image ID.
     */
    public long insertContact(String folderName, String imageUri,
                              String modificationDate, String parentdirname, String imageID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IMAGEID, imageID);
        initialValues.put(KEY_FOLDERNAME, folderName);
        initialValues.put(KEY_IMAGEURI, imageUri);
        initialValues.put(KEY_MODIFICATIOZN_DATE, modificationDate);
        initialValues.put(KEY_PARENTDIRNAME, parentdirname);
        return db.insert(KEY_DATABASE_TABLE_NAME, null, initialValues);

    }

    /**
     * Same as the five-argument form, but also fills the image column; a non-null image makes the
     * row eligible for getFirstTimeGallery.
     */
    public long insertContact(String folderName, String imageUri,
                              String modificationDate, String parentdirname, String imageID, String image) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IMAGEID, imageID);
        initialValues.put(KEY_FOLDERNAME, folderName);
        initialValues.put(KEY_IMAGEURI, imageUri);
        initialValues.put(KEY_MODIFICATIOZN_DATE, modificationDate);
        initialValues.put(KEY_PARENTDIRNAME, parentdirname);
        initialValues.put(KEY_IMAGE, image);

        return db.insert(KEY_DATABASE_TABLE_NAME, null, initialValues);

    }

    /**
     * True when the table holds at least one row; any exception during the query is printed and
     * reads as false.
     */
    public boolean IsRecordFound() {
        boolean IsRecordFound = false;
        Cursor cursor = null;
        try {
            cursor = getAllContacts();
            if (cursor.getCount() > 0) {
                IsRecordFound = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return IsRecordFound;
    }

    /**
     * With no where clause, every row in the table is deleted; returns true only if at least one
     * was.
     */
    public boolean deleteContact() {
        return db.delete(KEY_DATABASE_TABLE_NAME, null, null) > 0;
    }

    /**
     * Matches the row ID column, not the image ID, and binds the value as an argument.
     */
    public boolean deleteContact(String ID) {

        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "=?",
                new String[]{ID}) > 0;
    }

    /**
     * Builds the clause from the number directly; for example, rowId 7 gives "_id=7".
     */
    public boolean deleteContact(long rowId) {
        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "="
                + rowId, null) > 0;
    }

    /**
     * Because image IDs are unique, this finds zero or one row. An exception also yields false, so
     * a failed query looks the same as a missing image.
     */
    public boolean IsImageExists(String imageID) {
        boolean IsImageExists = false;
        Cursor cursor = null;
        try {
            String where = KEY_IMAGEID + "= ?";
            String[] whereArgs = {imageID};
            cursor = db.query(KEY_DATABASE_TABLE_NAME, new String[]{
                            KEY_ID,
                            KEY_IMAGEID,
                            KEY_IMAGEURI,
                            KEY_IMAGE,
                            KEY_FOLDERNAME}, where,

                    whereArgs, null, null, null);

            if (cursor.getCount() > 0) {
                IsImageExists = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IsImageExists;
    }


    /**
     * Matches only when both the image ID and the stored modification date equal the arguments, so
     * a changed date reads as "not existing".
     */
    public boolean IsImageExists(String ImageID, String date) {
        boolean IsImageExists = false;
        Cursor mCurosor;
        try {
            String where = KEY_IMAGEID + "= ? and " + KEY_MODIFICATIOZN_DATE + " = ?";
            String[] whereArgs = {ImageID, date};
            mCurosor = db.query(KEY_DATABASE_TABLE_NAME, new String[]{
                            KEY_ID,
                            KEY_IMAGEID,
                            KEY_MODIFICATIOZN_DATE,
                            KEY_IMAGEURI,
                            KEY_IMAGE,
                            KEY_FOLDERNAME}, where,

                    whereArgs, null, null, null);

            if (mCurosor.getCount() > 0) {
                IsImageExists = true;
            }
            mCurosor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IsImageExists;
    }

    /**
     * Replaces the image value of the row with this image ID; returns false when no row has that
     * ID.
     */
    public boolean onUpdateImage(String ImageID, String Image) {
        ContentValues args = new ContentValues();
        args.put(KEY_IMAGE, Image);

        return db.update(KEY_DATABASE_TABLE_NAME, args, KEY_IMAGEID + "= "
                + "?", new String[]{ImageID}) > 0;
    }

    /**
     * Sets sync to 1 or 0 on the single row with this image ID.
     */
    public boolean onUpdateSync(String ImageID, boolean sync) {
        String issync = "";
        if (sync) {
            issync = "1";
        } else {
            issync = "0";
        }
        ContentValues args = new ContentValues();
        args.put(KEY_SYNC, issync);
        return db.update(KEY_DATABASE_TABLE_NAME, args, KEY_IMAGEID + "= "
                + "?", new String[]{ImageID}) > 0;

    }

    /**
     * Only rows currently at sync 1 are touched, and they are set to the flag's value. With false
     * this clears every mark and returns whether any row was marked; exceptions are swallowed as
     * false.
     */
    public boolean onUpdateUnSync(boolean isunsync) {
        boolean isUpdateSync = false;
        try {
            String issync = "";
            if (isunsync) {
                issync = "1";
            } else {
                issync = "0";
            }
            ContentValues args = new ContentValues();
            args.put(KEY_SYNC, issync);
            if (db.update(KEY_DATABASE_TABLE_NAME, args, KEY_SYNC + "=?", new String[]{"1"}) > 0) {
                isUpdateSync = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdateSync;
    }

    /**
     * Grouped by parent folder, so one row per parent folder comes back, among rows that hold an
     * image value, sorted by folder name ascending. SQLite picks which row of each group supplies
     * the other columns. Returns null if the query throws; the caller closes the cursor.
     */
    public Cursor getFirstTimeGallery() {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{KEY_ID,
                    KEY_IMAGE,
                    KEY_IMAGEID,
                    KEY_IMAGEURI,
                    KEY_FOLDERNAME,
                    KEY_MODIFICATIOZN_DATE,
                    KEY_PARENTDIRNAME
            };
            String where = KEY_IMAGE + " IS NOT NULL or " + KEY_IMAGE + " = ?";
            String[] whereArgs = {""};
            cursor = db.query(KEY_DATABASE_TABLE_NAME, columns, where,
                    whereArgs, KEY_PARENTDIRNAME, null, KEY_FOLDERNAME + " ASC");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Counts rows whose parent folder equals the argument; also returns 0 when the query throws.
     */
    public int getDirectoryCount(String parentdir) {
        int DirectoryCount = 0;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{KEY_ID,
                    KEY_IMAGE,
                    KEY_IMAGEID,
                    KEY_IMAGEURI,
                    KEY_FOLDERNAME,
                    KEY_MODIFICATIOZN_DATE,
                    KEY_PARENTDIRNAME
            };
            String where = KEY_PARENTDIRNAME + " = ?";
            String[] whereArgs = {parentdir};
            cursor = db.query(KEY_DATABASE_TABLE_NAME, columns, where,
                    whereArgs, null, null, null);
            DirectoryCount = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DirectoryCount;
    }

    /**
     * Returns an open cursor over the rows in that parent folder, or null if the query throws; the
     * caller must close it.
     */
    public Cursor onCheckFolderavailable(String folder) {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{KEY_ID,
                    KEY_IMAGE,
                    KEY_IMAGEID,
                    KEY_IMAGEURI,
                    KEY_FOLDERNAME,
                    KEY_MODIFICATIOZN_DATE,
                    KEY_PARENTDIRNAME
            };
            String where = KEY_PARENTDIRNAME + " = ?";
            String[] whereArgs = {folder};
            cursor = db.query(KEY_DATABASE_TABLE_NAME, columns, where,
                    whereArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Keeps only rows whose image IDs are in the list, in four steps: clear every sync mark, mark
     * each listed ID that exists, delete every row still at 0, then clear the marks again. Returns
     * true if at least one row was deleted. Example: with rows A, B, C and the list [A, C, D], A
     * and C get sync 1, D is skipped as absent, B is deleted, and A and C go back to 0.
     */
    public boolean onDeletRecordNotInArray(ArrayList<String> selectedItems) {
        boolean isdeleted=false;
        try {
            ContentValues args = new ContentValues();
            args.put(KEY_SYNC, "0");
             // Starts from all zeros, so marks left by an earlier call can't protect rows that are
             // no longer listed.
             if(db.update(KEY_DATABASE_TABLE_NAME, args, KEY_SYNC + "= ?", new String[]{"1"}) > 0){
                 Logg.i("Info","DONES");
             }else{
                 Logg.i("Info","DOPPS");

             }
            if (selectedItems.size() > 0) {
                for (int i = 0; i < selectedItems.size(); i++) {
                    // Only IDs already stored are marked; the rest of the list has no effect.
                    if (IsImageExists(selectedItems.get(i))) {
                        onUpdateSync(selectedItems.get(i), true);
                    }
                }
            }
            String[] columns = new String[]{KEY_ID,
                    KEY_IMAGE,
                    KEY_IMAGEID,
                    KEY_IMAGEURI,
                    KEY_FOLDERNAME,
                    KEY_SYNC,
                    KEY_MODIFICATIOZN_DATE,
                    KEY_PARENTDIRNAME
            };
            // Literal 0 compared against the numeric column; every unmarked row is a deletion
            // target.
            String where = KEY_SYNC + " = 0";

            Cursor cursor = db.query(KEY_DATABASE_TABLE_NAME, columns, where,
                    null, null, null, null);
            if (cursor != null) {
                // Walked from the end: a window refill re-runs the query at an offset, and the
                // deletions behind the walk then shift no row that is still ahead of it.
                for (int i = cursor.getCount() - 1; i >= 0; i--) {
                    cursor.moveToPosition(i);
                    if (deleteUnSycRecord(cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID)))) {
                        isdeleted=true;
                        Logg.i("Info", " RECORD EFFECTED");
                    } else {
                        Logg.i("Info", " NOT EFFECTED");
                    }
                }
            }else{
                isdeleted=false;
            }
            // Resets the marks set above so the next call starts unmarked; this step runs only if
            // rows remain.
            if (IsRecordFound()) {
                if (onUpdateUnSync(false)) {
                    Logg.i("Info", " UNS DONE");
                } else {
                    Logg.i("Info", " UNS NOT");
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isdeleted){
            Logg.i("Info"," DELeTE");
        }else{
            Logg.i("Info"," not now DELeTE");
        }
        return isdeleted;
    }

    /**
     * Deletes by row ID, not by image ID.
     */
    public boolean deleteUnSycRecord(String id) {

        return db.delete(KEY_DATABASE_TABLE_NAME, KEY_ID + "=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * Fetches one row by row ID, including the sync column. The caller closes the cursor, which is
     * null if the query throws.
     */
    public Cursor getImage(String id) {
        Cursor mCursor = null;
        try {
            String[] columns = new String[]{KEY_ID,
                    KEY_IMAGE,
                    KEY_IMAGEID,
                    KEY_IMAGEURI,
                    KEY_FOLDERNAME,
                    KEY_SYNC,
                    KEY_MODIFICATIOZN_DATE,
                    KEY_PARENTDIRNAME
            };
            mCursor = db.query(KEY_DATABASE_TABLE_NAME, columns,
                    KEY_ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCursor;
    }

    /**
     * Opens the database under the fixed name and version. onCreate runs once for a new file, and
     * onUpgrade runs when the stored version is lower than KEY_DATABASE_VERSION.
     */
    private class DBAHalper extends SQLiteOpenHelper {

        public DBAHalper(Context context) {
            super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);

        }

        /**
         * Errors from the create statement are printed and not rethrown.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            try {
                db.execSQL(DATABASECREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps no data across versions: the table is dropped and rebuilt empty, so stored rows
         * must be added again after a version bump.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + KEY_DATABASE_TABLE_NAME);
            onCreate(db);
        }

    }
}
