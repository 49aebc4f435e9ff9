/*
 * Names the SQLite file, its tables and columns for DBHelper, builds all nine tables when the file
 * is first created, and adds a domain column to history when the schema version rises.
 * SQLiteOpenHelper calls onCreate or onUpgrade on the first getWritableDatabase after
 * construction, which DBHelper triggers in open.
 */
package com.torvabex.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Database Name
    private static final String DATABASE_NAME = "DBNoads.db";
    // Table Names
    public static final String DATABASE_TABLE_Bookmark = "addBookmarkTable";
    public static final String DATABASE_TABLE_History = "addHistoryTable";
    public static final String DATABASE_TABLE_BLOCKURL = "blockurl";
    public static final String DATABASE_TABLE_Datausage = "dataUsage";
    public static final String DATABASE_TABLE_SavePage = "addSavePageTable";
    public static final String DATABASE_TABLE_MostViewed_Analytics = "addMostViewedandAnalytics";
    public static final String DATABASE_TABLE_Datausage_history = "dataUsageHistory";
    public static final String DATABASE_TABLE_BLOCKADS_COUNT = "blockadscount";
    public static final String DATABASE_TABLE_MOBILE_WIFI_DATA = "mobilewifidata";

    // Table Columns names
    public static final String KEY_ROWID = "_id";
    public static final String KEY_URL = "_url";
    public static final String KEY_NAME = "_name";
    public static final String KEY_ISLOCAL = "_local";
    public static final String KEY_Datetime = "_datetime";
    public static final String KEY_Html = "_html";
    public static final String KEY_TABS_THUMB = "thumbnail";
    public static final String KEY_DOMAIN = "_domain";
    public static final String KEY_DataUsage = "_datausage";
    public static final String KEY_TAG = "tag";

    // Database Version
    private static final int DATABASE_VERSION = 2;

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on an existing file the next
     * time it is opened, while a new install gets onCreate only.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_Bookmark = "CREATE TABLE " + DATABASE_TABLE_Bookmark + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                KEY_NAME + " text not null, " +
                KEY_URL + " text not null ) ";

        String CREATE_TABLE_SavePage = "CREATE TABLE " + DATABASE_TABLE_SavePage + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                KEY_NAME + " text not null, " +
                KEY_URL + " text not null, " +
                KEY_Html + " BLOB )";


        // _datetime defaults to CURRENT_TIMESTAMP, UTC text as YYYY-MM-DD HH:MM:SS, the form the
        // range queries compare against; _domain is not null, so addHistory needs a domain.
        String CREATE_TABLE_History = "CREATE TABLE " + DATABASE_TABLE_History + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                KEY_NAME + " text not null, " +
                KEY_Datetime + "  DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                KEY_DOMAIN + " text not null, " +
                KEY_URL + " text not null ) ";

        String CREATE_TABLE_MOSTVIEWED_ANALYTICS = "CREATE TABLE " + DATABASE_TABLE_MostViewed_Analytics + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                KEY_NAME + " text not null, " +
                KEY_Datetime + "  DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                KEY_DOMAIN + " text not null, " +
                KEY_URL + " text not null ) ";

        // _id has no autoincrement here because ids come from the downloaded list or the local
        // caller, and _local separates the two kinds for the delete in addBlockURL.
        String CREATE_TABLE_BLOCKURL = "CREATE TABLE " + DATABASE_TABLE_BLOCKURL + " ( " +
                KEY_ROWID + " integer primary key, " +
                KEY_URL + " text not null, " +
                KEY_ISLOCAL + " boolean default false)";

        // The unique _datetime is the conflict that DBHelper's replace-on-insert relies on to keep
        // one usage row per date key.
        String CREATE_TABLE_Datausage = "CREATE TABLE " + DATABASE_TABLE_Datausage + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                DatabaseHelper.KEY_DataUsage + " text not null, " +
                KEY_Datetime + " text unique ) ";

        String CREATE_TABLE_Datausage_history = "CREATE TABLE " + DATABASE_TABLE_Datausage_history + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                DatabaseHelper.KEY_DataUsage + " text not null, " +
                KEY_Datetime + " text unique) ";

        String CREATE_TABLE_BLOCKADS_COUNT = "CREATE TABLE " + DATABASE_TABLE_BLOCKADS_COUNT + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                KEY_NAME + " text not null, " +
                KEY_URL + " text not null, " +
                KEY_Datetime + "  DATETIME DEFAULT CURRENT_TIMESTAMP) ";

        String CREATE_TABLE_WIFI_MOBILE_DATA = "CREATE TABLE " + DATABASE_TABLE_MOBILE_WIFI_DATA + " ( " +
                KEY_ROWID + " integer primary key autoincrement, " +
                DatabaseHelper.KEY_DataUsage + " text not null, " +
                KEY_TAG + " text not null, " +
                KEY_Datetime + "  DATETIME DEFAULT CURRENT_TIMESTAMP) ";

        // creating required tables
        db.execSQL(CREATE_TABLE_Bookmark);
        db.execSQL(CREATE_TABLE_SavePage);
        db.execSQL(CREATE_TABLE_History);
        db.execSQL(CREATE_TABLE_BLOCKURL);
        db.execSQL(CREATE_TABLE_Datausage);
        db.execSQL(CREATE_TABLE_Datausage_history);
        db.execSQL(CREATE_TABLE_BLOCKADS_COUNT);
        db.execSQL(CREATE_TABLE_WIFI_MOBILE_DATA);
        db.execSQL(CREATE_TABLE_MOSTVIEWED_ANALYTICS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // add the domain column to the history table
        if (newVersion > oldVersion) {
            // This runs for any version rise, not only from 1; the empty-string default fills
            // _domain in existing rows. A fresh install already has _domain from onCreate and
            // never reaches this branch.
            String ALTER_TABLE_History = "alter table " + DATABASE_TABLE_History + " add column " + KEY_DOMAIN + " text default ''";
            db.execSQL(ALTER_TABLE_History);
        }

    }


}
