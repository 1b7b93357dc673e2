/*
 * Manages the TB_FAVPOI_M table in the database named by define.DATABASE_FAV at schema version 3,
 * and returns a writable handle from open. On a fresh install the inner SQLiteOpenHelper creates
 * the table with both option columns. On upgrade, files older than version 2 lose their table and
 * get it rebuilt. Version 2 files keep their rows and gain the two option columns. close relies on
 * open having set mDB.
 */
package com.mibedex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mibedex.reserved.define;

public class DBHelper_Fav
{
    private static final int DATABASE_VERSION = 3;//DB버전

    //DB버전 2에서 수정된부분
    private static final String ALTER_USER_TABLE_ADD_START_CUST_OPTION = "ALTER TABLE TB_FAVPOI_M ADD START_CUST_OPTION VARCHAR(100)";
    /**
     * Paired with the START_CUST_OPTION statement above; the two run together only for a version 2
     * file.
     */
    private static final String ALTER_USER_TABLE_ADD_END_CUST_OPTION = "ALTER TABLE TB_FAVPOI_M ADD END_CUST_OPTION VARCHAR(100)";

    private DatabaseHelper mDBHelper;
    private Context mCtx = null;
    public SQLiteDatabase mDB;

    private class DatabaseHelper extends SQLiteOpenHelper
    {
        private String TAG = "DBHeper";

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Log.w(TAG, "onCreate");
            db.execSQL("create table IF NOT EXISTS TB_FAVPOI_M    (SEQ_NO INTEGER primary key autoincrement -- 번호\n" +
                    ",TITLE VARCHAR(100) -- 제목\n" +
                    ",START_CUST_POI VARCHAR(100) -- 승차 고객위치\n" +
                    ",START_CUST_DETAIL_JUSO VARCHAR(100) -- 승차 고객 상세 위치\n" +
                    ",START_LON VARCHAR(20) -- 승차 경도\n" +
                    ",START_LAT  VARCHAR(20) -- 승차 위도\n" +
                    ",END_CUST_POI VARCHAR(100) -- 탑승 고객위치\n" +
                    ",END_CUST_DETAIL_JUSO VARCHAR(100) -- 탑승 고객 상세 위치\n" +
                    ",END_LON VARCHAR(20) -- 탑승 경도\n" +
                    ",END_LAT  VARCHAR(20) -- 탑승 위도\n" +
                    ",START_CUST_OPTION VARCHAR(100) -- 승차 고객 상세 위치\n" +
                    ",END_CUST_OPTION VARCHAR(100) -- 목적지 고객 상세 위치\n" +
                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(TAG, "onUpgrade oldVersion : "+oldVersion+" newVersion : "+newVersion);

            // Below version 2 the table is dropped and rebuilt by onCreate, so stored favourites
            // are discarded rather than carried over.
            if (oldVersion <2)
            {
                db.execSQL("drop table TB_FAVPOI_M ");

                onCreate(db);
            }
            else if (oldVersion==2)
            {
                    // Version 2 rows are kept. The two new columns are null for them, since no
                    // default is given.
                    db.execSQL(ALTER_USER_TABLE_ADD_START_CUST_OPTION);
                    db.execSQL(ALTER_USER_TABLE_ADD_END_CUST_OPTION);
            }
        }
    }

    public DBHelper_Fav(Context ctx)
    {
        this.mCtx = ctx;
        // Nothing is opened here; the first open call creates or upgrades the file.
        mDBHelper = new DatabaseHelper(mCtx, define.DATABASE_FAV, null, DATABASE_VERSION);
    }

    public SQLiteDatabase open() throws SQLException
    {
        mDB = mDBHelper.getWritableDatabase();
        return mDB;
    }

    public void close()
    {
        mDB.close();
    }
}
