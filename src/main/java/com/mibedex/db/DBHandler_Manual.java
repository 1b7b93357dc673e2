/*
 * Reads and updates rows of TB_MANUAL through a DBHelper_Manual, which opens a writable database
 * as soon as a handler is built. getClassName returns the first row for a class name as a
 * ManualImage. setUnView sets VIEW_YN to 'Y' for one MANUAL_ID, so afterwards getClassName(name,
 * false) returns null for that row. Call close when done with the handler.
 */
package com.mibedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mibedex.reserved.data.ManualImage;
import com.mibedex.utils.LogPrint;

public class DBHandler_Manual
{
    DBHelper_Manual mDbHelper;
    Context    ctx = null;
    SQLiteDatabase db;


    public DBHandler_Manual(Context ct)
    {
        mDbHelper = new DBHelper_Manual(ct);
        db = mDbHelper.open();
        ctx = ct;
    }

    /**
     * Same as calling the constructor, so the database is already open when this returns.
     */
    public static DBHandler_Manual open(Context ct) throws SQLException
    {
        return new DBHandler_Manual(ct);

    }

    public void close()
    {
        if(db!=null)
            db.close();

        if(mDbHelper!=null)
            mDbHelper.close();
    }

    public boolean isOpen()
    {
        if (db.isOpen())
            return true;
        else
            return false;
    }

    /**
     * With viewYn true, any row with the name matches; with false, only rows whose VIEW_YN is 'N'
     * match. Returns null when nothing matches or when an exception is caught and logged.
     */
    public ManualImage getClassName(String cls_nm, boolean viewYn)
    {
        Cursor c  = null;

        ManualImage item = null;

        if(viewYn)
        {
            c= db.query("TB_MANUAL", new String[]{"MANUAL_ID", "CLS_NM", "IMG_PATH", "VIEW_YN"},
                    "CLS_NM=?", new String[]{cls_nm}, null, null, null);
        }
        else // 보이지 않은 것
        {
            c= db.query("TB_MANUAL", new String[]{"MANUAL_ID", "CLS_NM", "IMG_PATH", "VIEW_YN"},
                    "CLS_NM=? and VIEW_YN='N'", new String[]{cls_nm}, null, null, null);
        }

        try
        {
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    // The projection order maps to the ManualImage arguments: id, class name,
                    // image path and view flag. Rows after the first are ignored.
                    item = new ManualImage(c.getInt(0), c.getString(1), c.getString(2), c.getString(3));
                }
            }
        }
        catch (SQLException e)
        {
            LogPrint.e("", "에러발생"+e);
        }
        catch (Exception e)
        {
            LogPrint.e("", "에러발생"+e);
        }
        finally
        {
            if (c != null) c.close();
        }

        return item;
    }

    public void setUnView(int id)
    {
        ContentValues initVal = new ContentValues();

        initVal.put("VIEW_YN", "Y");

        // id is an int, so concatenating it gives a plain numeric match; an unknown id updates no
        // rows.
        db.update("TB_MANUAL", initVal, "MANUAL_ID=" + id, null);
    }
}
