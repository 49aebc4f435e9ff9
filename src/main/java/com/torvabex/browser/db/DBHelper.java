/*
 * Wraps one writable SQLite database, opened through DatabaseHelper, behind a process-wide
 * instance whose methods each insert, delete or query one table: bookmarks, history, a most-viewed
 * log, daily data usage and its history, saved pages, the URL block list, a blocked-ad log and a
 * mobile/Wi-Fi log. Callers get the instance with getInstance, call open before anything else
 * because db is set only there, and call close when done. Methods returning a Cursor leave closing
 * it to the caller, while the others read their cursors into plain values. Time-range reports
 * compare the tables' default timestamps against caller bounds normalized by SQLite datetime().
 */
package com.torvabex.browser.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvabex.browser.pagination.speeddial.SpeedDialDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper {

    private static DBHelper mInstance = null;

    private ProgressDialog pDialog;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase db;
    private final Context context;

    /**
     * The instance is created on the first call and never cleared, so the Context passed then is
     * the one kept and later contexts are ignored.
     */
    public static DBHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DBHelper(ctx);
        }
        return mInstance;
    }

    private DBHelper(Context ctx) {

        this.context = ctx;

        databaseHelper = new DatabaseHelper(context);

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.dismiss();
    }

    //---opens the database---
    public DBHelper open() throws SQLException {
        // Every other method goes through db, which stays null until this runs, so calling them
        // earlier throws NullPointerException; the first call also lets DatabaseHelper create or
        // upgrade the file.
        db = databaseHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        // After this, further calls fail until open is called again, which reuses the same
        // DatabaseHelper.
        db.close();
    }

    public long addBookmark(String name, String url) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_NAME, name);
        initialValues.put(DatabaseHelper.KEY_URL, url);

        // Returns the new row id, or -1 when SQLite rejects the row, for example a null name or
        // url, since both columns are not null.
        return db.insert(DatabaseHelper.DATABASE_TABLE_Bookmark, null, initialValues);

    }

    public boolean deleteBookmark(int rowId) {
        // True only when a row with that id existed and was removed.
        return db.delete(DatabaseHelper.DATABASE_TABLE_Bookmark, DatabaseHelper.KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteAllBookmark() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_Bookmark, null, null) > 0;
    }

    //---retrieves all the bookmarks---
    public Cursor getAllBookmark() {
        // A null column list selects every column, and no order is requested; the caller must
        // close the cursor.
        return db.query(DatabaseHelper.DATABASE_TABLE_Bookmark, null, null, null, null, null, null);

    }

    public long addHistory(String name, String url, String domainname) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_NAME, name);
        initialValues.put(DatabaseHelper.KEY_URL, url);
        initialValues.put(DatabaseHelper.KEY_DOMAIN, domainname);

        // _datetime is left out so the table's CURRENT_TIMESTAMP default stamps the visit;
        // getSpeedDialUrls later groups these rows by domain.
        return db.insert(DatabaseHelper.DATABASE_TABLE_History, null, initialValues);

    }
    public long addMostViewedandAnalytics(String name, String url, String domainname) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_NAME, name);
        initialValues.put(DatabaseHelper.KEY_URL, url);
        initialValues.put(DatabaseHelper.KEY_DOMAIN, domainname);

        // Same row shape as addHistory, but into the table that getAnalyticData2 and
        // getMostSearchDomains2 count per domain.
        return db.insert(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, null, initialValues);

    }

    public boolean deleteHistory(int rowId) {
        return db.delete(DatabaseHelper.DATABASE_TABLE_History, DatabaseHelper.KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteMostViewedandAnalytics(int rowId) {
        return db.delete(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, DatabaseHelper.KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteAllHistory() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_History, null, null) > 0;
    }
    public boolean deleteAllMostViewedandAnalytics() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, null, null) > 0;
    }

    //---retrieves all the history---
    public Cursor getAllHistory() {
        // Autoincrement ids rise with each insert, so ordering by _id DESC lists the newest visits
        // first.
        return db.query(DatabaseHelper.DATABASE_TABLE_History, null, null, null, null, null, DatabaseHelper.KEY_ROWID + " DESC");
    }
    public Cursor getAllMostViewedandAnalytics() {
        return db.query(DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics, null, null, null, null, null, DatabaseHelper.KEY_ROWID + " DESC");
    }
    //---retrieves the history grouped by url---
    public Cursor getAllQuickUrlHistory() {
        // Grouping by _url yields one row per distinct url, so a page visited several times shows
        // once.
        return db.query(DatabaseHelper.DATABASE_TABLE_History, null, null, null, DatabaseHelper.KEY_URL, null, DatabaseHelper.KEY_ROWID + " DESC");
    }

    public long addDataUsage(String dataUsage, String dateTime) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_DataUsage, dataUsage);
        initialValues.put(DatabaseHelper.KEY_Datetime, dateTime);

        // _datetime is unique, so a second call with the same dateTime string deletes the earlier
        // row and inserts this one under a new _id, keeping one usage value per date key.
        return db.insertWithOnConflict(DatabaseHelper.DATABASE_TABLE_Datausage, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    public long addDataUsageHistory(String dataUsage, String dateTime) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_DataUsage, dataUsage);
        initialValues.put(DatabaseHelper.KEY_Datetime, dateTime);

        return db.insertWithOnConflict(DatabaseHelper.DATABASE_TABLE_Datausage_history, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    public Cursor getDataUsageByDate(String dateTime) {
        // dateTime is bound as an argument rather than concatenated, and at most one row can match
        // because _datetime is unique.
        return db.query(DatabaseHelper.DATABASE_TABLE_Datausage, null, DatabaseHelper.KEY_Datetime + "=?", new String[]{dateTime}, null, null, null);
    }

    public Cursor getDataUsageHistory() {
        return db.query(DatabaseHelper.DATABASE_TABLE_Datausage_history, null, null, null, null, null, null);
    }

    /**
     * Returns the stored usage text for date, or "0" when no row matches.
     */
    public String getDataUsage(String date) {

        String value = "0";
        Cursor mCursor = getDataUsageByDate(date);
        if (mCursor != null && mCursor.getCount() > 0) {
            Log.d("WEBVIEW", "getDataUsage Cursor Count : " + String.valueOf(mCursor.getCount()));
            if (mCursor.moveToFirst()) {
                do {
                    // Index 1 is _datausage because a null projection returns columns in table
                    // order (_id, _datausage, _datetime); with the unique key the loop runs once,
                    // and if several rows came back the last would win.
                    value = mCursor.getString(1);
                } while (mCursor.moveToNext());
            }
        }
        if (mCursor != null)
            mCursor.close();
        return value;
    }

    public boolean deleteAllDataUsage() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_Datausage, null, null) > 0;
    }

    public boolean deleteAllDataUsageHistory() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_Datausage_history, null, null) > 0;
    }

    public long addSavePage(String name, String url, byte[] html) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_NAME, name);
        initialValues.put(DatabaseHelper.KEY_URL, url);
        initialValues.put(DatabaseHelper.KEY_Html, html);

        // The page body goes into the BLOB column of the same row, so the whole byte array is
        // written in one insert.
        return db.insert(DatabaseHelper.DATABASE_TABLE_SavePage, null, initialValues);

    }

    public boolean deleteSavePage(int rowId) {
        return db.delete(DatabaseHelper.DATABASE_TABLE_SavePage, DatabaseHelper.KEY_ROWID + "=" + rowId, null) > 0;
    }

    public boolean deleteAllSavePage() {
        return db.delete(DatabaseHelper.DATABASE_TABLE_SavePage, null, null) > 0;
    }

    //---retrieves all the saved page---
    public Cursor getAllSavePage() {
        return db.query(DatabaseHelper.DATABASE_TABLE_SavePage, null, null, null, null, null, null);
    }

    public void addBlockURL(JSONObject _jsonObj) throws JSONException {
        pDialog.dismiss();
        try {
            // Begun first, so that every exit through finally has a transaction to end. The
            // delete below is part of it: a reply that fails midway leaves the stored list as it
            // was.
            db.beginTransaction();
            // Expects {"blockList": {"URL": [...], "id": [...]}}; a missing key throws
            // JSONException out of this method after finally has ended the transaction without
            // success.
            JSONObject jsonObject = _jsonObj.getJSONObject("blockList");
            //extract the url and id arrays
            JSONArray urls = jsonObject.getJSONArray("URL");
            // If id is shorter than URL, getString throws JSONException. That is not caught below,
            // so the transaction ends unsuccessful and the delete and inserts are rolled back.
            JSONArray ids = jsonObject.getJSONArray("id");

            //delete all non-local urls from the database
            db.delete(DatabaseHelper.DATABASE_TABLE_BLOCKURL, DatabaseHelper.KEY_ISLOCAL + "=?", new String[]{"false"});

            // Entries pair by index, so URL[i] is stored under _id ids[i]; these rows set no
            // _local value and take the column default, unlike rows from addBlockURL(int, String),
            // which set _local to true.
            for (int i = 0; i < urls.length(); i++) {
                try {
                    Log.v("DataBase WEBVIEW", urls.getString(i) + "::" + ids.getString(i));

                    ContentValues initialValues = new ContentValues();
                    initialValues.put(DatabaseHelper.KEY_URL, urls.getString(i));
                    initialValues.put(DatabaseHelper.KEY_ROWID, ids.getString(i));

                    // An id that already exists clashes with the primary key; insert then returns
                    // -1 instead of throwing, so that entry is skipped and the loop goes on.
                    db.insert(DatabaseHelper.DATABASE_TABLE_BLOCKURL, null, initialValues);


                } catch (SQLException e) {
                    e.printStackTrace();

                }
            }
            // Without this mark, endTransaction rolls back the delete and every insert made in the
            // loop.
            db.setTransactionSuccessful();


        } catch (SQLException e) {
            // finally still ends the transaction, and because it was never marked successful the
            // delete and all inserts are rolled back.
            return;
        } finally {
            db.endTransaction();
            pDialog.dismiss();
        }
    }


    /**
     * The caller picks the id; if it equals an existing _id, including one from the downloaded
     * list, insert returns -1 and nothing is added.
     */
    public void addBlockURL(int local_id, String local_url) {
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put(DatabaseHelper.KEY_URL, local_url);
            initialValues.put(DatabaseHelper.KEY_ROWID, local_id);
            initialValues.put(DatabaseHelper.KEY_ISLOCAL, true);

            db.insert(DatabaseHelper.DATABASE_TABLE_BLOCKURL, null, initialValues);


        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    public ArrayList<String> getBlockURL() {

        ArrayList<String> blockUrl = new ArrayList<String>();
        Cursor mCursor;
        Cursor mCursor_id;
        SharedPreferences sharedPreferences = context.getSharedPreferences("mybrowser.amvrin.spf", Context.MODE_PRIVATE);


        try {
            // Ids and urls come from two separate queries walked in step, so the i-th id is taken
            // as belonging to the i-th url; the loop stops as soon as either cursor runs out.
            mCursor = db.rawQuery(" select _url from blockurl", null);

            mCursor_id = db.rawQuery(" select _id from blockurl", null);

            if (mCursor != null) {
                if (mCursor_id.moveToFirst()) {
                    if (mCursor.moveToFirst())
                        do {

                            // urls whose id is flagged in the preferences are skipped
                            String id = mCursor_id.getString(mCursor_id.getColumnIndex(DatabaseHelper.KEY_ROWID));
                            if (!sharedPreferences.getBoolean(id, false)) {
                                blockUrl.add(mCursor.getString(mCursor.getColumnIndex(DatabaseHelper.KEY_URL)));
                            }

                        } while (mCursor_id.moveToNext() && mCursor.moveToNext());
                }
                mCursor.close();
                mCursor_id.close();
                // An empty table gives an empty list; null is returned only when a query throws or
                // the url cursor is null.
                return blockUrl;
            }

        } catch (SQLException e) {
            return null;


        }

        return null;


    }

    public  Cursor getAllUrl(){
        // Returns every block-list row, local and downloaded alike; the caller closes the cursor.
        return db.query(DatabaseHelper.DATABASE_TABLE_BLOCKURL, null, null, null, null, null, null);
    }
    public  Cursor  getAnalyticData2(int count){
        // Counts rows per domain, most frequent first, keeping count rows: with three rows for one
        // domain, one for another and count 1, the result is a single row with b=3 and the first
        // domain.
        String sql = "select count(1) b,  "+DatabaseHelper.KEY_DOMAIN+" from "+DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics+" group by "+DatabaseHelper.KEY_DOMAIN+" order by b desc limit "+count;
        return db.rawQuery(sql, null);
    }
    public  Cursor  getAnalyticData2(int count,String fromDateTime,String toDatetime){
        // Bounds are inclusive and pass through datetime(), which turns them into the YYYY-MM-DD
        // HH:MM:SS text that CURRENT_TIMESTAMP stores; a bound datetime() cannot parse becomes
        // NULL and then no row matches.
        String sql = "select count(1) b,  "+DatabaseHelper.KEY_DOMAIN+" from "+DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics+" where "+DatabaseHelper.KEY_Datetime+" between datetime(?) and datetime(?) group by "+DatabaseHelper.KEY_DOMAIN+" order by b desc limit "+count;
        return db.rawQuery(sql, new String[]{fromDateTime, toDatetime});
    }
    public SpeedDialDetail[] getSpeedDialUrls(int limit){

        SpeedDialDetail[] speedDials;
        try {
            // Speed-dial entries come from history, one per domain, busiest first; _name is a bare
            // column in a grouped query, so SQLite takes it from one row of that domain's group.
            String sql = "select count(1) b,  " + DatabaseHelper.KEY_DOMAIN +","+ DatabaseHelper.KEY_NAME+ " from " + DatabaseHelper.DATABASE_TABLE_History + " group by " + DatabaseHelper.KEY_DOMAIN + " order by b desc limit " + limit;
            Cursor c = db.rawQuery(sql, null);
            int rowCount = c.getCount();
            // The array is sized from the cursor, so empty history gives a zero-length array,
            // while an SQLException gives null.
            speedDials = new SpeedDialDetail[rowCount];
            if (rowCount > 0)
            {
                c.moveToFirst();
                for (int i = 0; i < rowCount; i++)
                {
                    speedDials[i]= new SpeedDialDetail(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.KEY_NAME)),c.getString(c.getColumnIndexOrThrow(DatabaseHelper.KEY_DOMAIN)));
                    c.moveToNext();

                }
            }
            c.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
            speedDials = null;
        }
        return  speedDials;
    }
    public String[] getMostSearchDomains2(int limit,String fromDateTime,String toDatetime){

        String[] domains;
        try {
            // Same ranking as the ranged getAnalyticData2, but only the domain strings are kept,
            // in rank order.
            String sql = "select count(1) b,  " + DatabaseHelper.KEY_DOMAIN +" from " + DatabaseHelper.DATABASE_TABLE_MostViewed_Analytics +" where "+DatabaseHelper.KEY_Datetime+" between datetime(?) and datetime(?)" + " group by " + DatabaseHelper.KEY_DOMAIN + " order by b desc limit " + limit;
            Cursor c = db.rawQuery(sql, new String[]{fromDateTime, toDatetime});
            int rowCount = c.getCount();
            domains = new String[rowCount];
            if (rowCount > 0)
            {
                c.moveToFirst();
                for (int i = 0; i < rowCount; i++)
                {
                    domains[i]= c.getString(c.getColumnIndexOrThrow(DatabaseHelper.KEY_DOMAIN));
                    c.moveToNext();

                }
            }
            c.close();
        }
        catch (SQLException e) {
            e.printStackTrace();
            domains = null;
        }
        return  domains;
    }
    public long addblockAds(String name, String url) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DatabaseHelper.KEY_NAME, name);
        initialValues.put(DatabaseHelper.KEY_URL, url);

        // Each call logs one blocked ad; _datetime takes its default timestamp, which
        // getMostBlockAds filters on.
        return db.insert(DatabaseHelper.DATABASE_TABLE_BLOCKADS_COUNT, null, initialValues);

    }
    public  int getMostBlockAds(String fromDateTime,String toDatetime){
        int count=0;
        try {
            String sql = "select * from "+DatabaseHelper.DATABASE_TABLE_BLOCKADS_COUNT+" where "+DatabaseHelper.KEY_Datetime+" between datetime(?) and datetime(?)";
            Cursor c = db.rawQuery(sql, new String[]{fromDateTime, toDatetime});
            // The result is the number of matching rows fetched, not an SQL count, and stays 0
            // when the query throws.
            count =c.getCount();
            c.close();

        }   catch (SQLException e) {
            e.printStackTrace();

        }
        return count;
    }
    public void insertDataMobileWifiData(String dataconnection, String date) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.KEY_DataUsage, dataconnection);
            // The date argument is stored in the tag column, while _datetime is left to its
            // CURRENT_TIMESTAMP default.
            values.put(DatabaseHelper.KEY_TAG, date);

            db.insert(DatabaseHelper.DATABASE_TABLE_MOBILE_WIFI_DATA, null, values);

        } catch (SQLException e) {
            e.printStackTrace();

        }
    }
}
