/*
 * Stores and lists search history rows in TB_SEARCH, keyed by a name and an integer search path.
 * The static open is the only way to build one, and it opens the database through DBHelper_Search.
 * Each insert first calls is_EqualPoi, so a name is stored once per path. selectDB reads the
 * newest 100 rows for a path, and delete_search_DB removes rows by name and path. close releases
 * the helper and should be the last call.
 */
package com.mibedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.utils.LogPrint;

import java.util.ArrayList;

public class DBMibedex_Search
{
    DBHelper_Search helper;
    SQLiteDatabase db;

    /**
     * Private, so callers go through open. The database is open as soon as construction finishes.
     */
    private DBMibedex_Search(Context con)
    {
        helper = new DBHelper_Search(con);
        db = helper.open();
    }

    public static DBMibedex_Search open(Context ct) throws SQLException
    {
        return new DBMibedex_Search(ct);

    }

    public void close()
    {
        // On success helper becomes null, so the finally block skips it; if close throws, the
        // finally block calls close once more.
        try
        {
            helper.close();
            helper = null;
        }
        catch (SQLException se)
        {
            LogPrint.e("", "에러발생");
        }
        catch (IllegalArgumentException ie)
        {
            LogPrint.e("", "에러발생");
        }
        catch (Exception e)
        {
            LogPrint.e("", "에러발생");
        }
        finally
        {
            if(helper!=null)
                helper.close();
        }
    }

    /**
     * Returns the stored name when a row with this name and path exists, otherwise null. Only the
     * first row is read, and the cursor is closed on both exits. search_path is an int, so
     * concatenating it gives a numeric comparison, while poi stays a bound argument.
     */
    public String is_EqualPoi(String poi, int search_path)
    {
        String sql = "select SEARCH_NAME from TB_SEARCH where SEARCH_PATH="+search_path+
                " and SEARCH_NAME=?";

        Cursor cursor = db.rawQuery(sql, new String[]{poi});
        String rs = null;

        while (cursor.moveToNext())
        {
            rs = cursor.getString(0);

            cursor.close();

            return rs;
        }
        cursor.close();
        return rs;
    }

    public void insertDB(String poi, String addr, int search_path)
    {
        // The duplicate check is per path: the same name may be stored once under path 0 and once
        // under path 1. A second call with the same name and path inserts nothing, and its address
        // is not written.
        if(is_EqualPoi(poi, search_path)==null) {
            ContentValues values = new ContentValues();
            values.put("SEARCH_NAME", poi);
            values.put("SEARCH_ADDR", addr);
            values.put("SEARCH_PATH", search_path);
            // This overload has no coordinates, so both are stored as 0.
            values.put("START_LON", 0);
            values.put("START_LAT", 0);

            db.insert("TB_SEARCH", null, values);
        }
    }

    public void insertDB(String poi, String addr, double x, double y, int search_path)
    {

        // x goes to START_LON and y to START_LAT.
        if(is_EqualPoi(poi, search_path)==null) {
            ContentValues values = new ContentValues();
            values.put("SEARCH_NAME", poi);
            values.put("SEARCH_ADDR", addr);
            values.put("SEARCH_PATH", search_path);
            values.put("START_LON", x);
            values.put("START_LAT", y);

            db.insert("TB_SEARCH", null, values);
        }
    }

    /**
     * rowNum filters on SEARCH_PATH. The newest 100 rows come back, highest SEQ_NO first, with
     * coordinates read as double and then turned into strings.
     */
    public ArrayList<AddrList> selectDB(int rowNum)
    {

        String sql = "select SEARCH_NAME,SEARCH_ADDR,START_LON,START_LAT from TB_SEARCH where SEARCH_PATH="+rowNum+" order by SEQ_NO desc limit 100";

        ArrayList<AddrList> addrList = new ArrayList<AddrList>();

        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext())
        {
            // Only the name, the address and the two coordinate strings come from the row, and the
            // other arguments are fixed literals. A stored 0 longitude yields "0.0".
            addrList.add(new AddrList(0,
                    cursor.getString(0),
                    cursor.getString(1),
                    "",
                    String.valueOf(cursor.getDouble(2)),
                    String.valueOf(cursor.getDouble(3)),
                    "","","","","","","",-1,1,"","","","",0,"search2"));
        }
        cursor.close();

        return addrList;
    }

    public void delete_search_DB(String poi, int search_path)
    {
        // Removes every row with this name and path; other paths keep their copy of the name.
        String whereClause = "SEARCH_NAME=? and SEARCH_PATH="+search_path;

        db.delete("TB_SEARCH", whereClause, new String[]{poi});
    }
}
