/*
 * Opens the search-history database for DBMibedex_Search, creating TB_SEARCH with a name, an
 * address, a search path code and a coordinate pair per row. Any version change drops the table
 * and recreates it empty, so an upgrade discards all stored history. close must follow open, which
 * sets mDB.
 */
package com.mibedex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibedex.reserved.define;
import com.mibedex.utils.LogPrint;

/**
 * Holds search history in TB_SEARCH in the database named by define.DATABASE_SEARCH, at version 3.
 */
public class DBHelper_Search
{
    //DB관리 상수
    private static final int DATABASE_VERSION = 3;      //DB버전
    private DatabaseHelper mDBHelper;                   //DB헬퍼
    private Context mCtx = null;                        //컨텍스트
    public SQLiteDatabase mDB;                   //DB

    /*내부 클래스*/
    private class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            LogPrint.w("onCreate", "onCreate");
            // SEQ_NO autoincrement records insertion order, which selectDB uses to list the newest
            // entries first.
            db.execSQL("create table IF NOT EXISTS TB_SEARCH (  SEQ_NO    INTEGER  primary key autoincrement\n" +
                    ", SEARCH_NAME   \tVARCHAR(100)  -- SEARCH 명 \n" +
                    ", SEARCH_ADDR   \tVARCHAR(100)  -- SEARCH 명 \n" +
                    ", SEARCH_PATH\tINTEGER -- 0:명칭검색, 1:주소검색 \n" +
                    ", START_LON FLOAT -- 승차 경도\n" +
                    ", START_LAT  FLOAT -- 승차 위도\n" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            LogPrint.w("onUpgrade", "onUpgrade oldVersion : "+oldVersion+" newVersion : "+newVersion);

            // Runs for every oldVersion below 3, so history from any earlier version is lost
            // rather than carried over; onCreate then rebuilds the table with no rows.
            db.execSQL("drop table TB_SEARCH ");

            onCreate(db);
        }
    }

    /*생성자*/
    public DBHelper_Search(Context ctx)
    {
        this.mCtx = ctx;
        // Only prepares the helper; the file is created or upgraded on the first open.
        mDBHelper = new DatabaseHelper(mCtx, define.DATABASE_SEARCH, null, DATABASE_VERSION);

    }

    /*DB오픈*/
    public SQLiteDatabase open() throws SQLException
    {
        // Each helper keeps its own handle, so close() closes the one this helper opened.
        mDB = mDBHelper.getWritableDatabase();
        return mDB;
    }

    /*DB종료*/
    public void close()
    {
        mDB.close();
    }



}
