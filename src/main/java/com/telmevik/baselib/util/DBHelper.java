/*
 * Opens the app's SQLite database through SQLiteOpenHelper, using the name and version held in
 * DB_NAME and DB_VERSION. onCreate creates no tables and onUpgrade only logs, so no schema is made
 * or migrated by this class.
 */
package com.telmevik.baselib.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    public static String DB_PATH = "/data/data/com.bitauto.news/databases/";
    /**
     * These are public and non-final, so the values present when a constructor runs decide which
     * database and version are opened; a DB_VERSION higher than the stored one makes
     * SQLiteOpenHelper call onUpgrade.
     */
    public static String DB_NAME = "bitauto";
    /**
     * 数据库的版本号
     */
    public static int DB_VERSION = 1;

    private final Context myContext;
    private final String TAG = "DBHelper";

    /**
     * Constructor
     * Takes and keeps a reference of the passed context.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
    }

    public DBHelper(Context context, boolean flag) {
        this(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        LogHelper.d(TAG, "onUpgrade-Start");
        LogHelper.d(TAG, "onUpgrade-End");
    }

}
