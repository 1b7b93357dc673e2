/*
 * Creates and upgrades the TB_POI_M table in the database named by define.DATABASE_NAME at schema
 * version 3, and hands out a writable handle. The inner SQLiteOpenHelper runs onCreate on a fresh
 * install, where the table already has RETURN_TYPE and TMP_TYPE. It runs onUpgrade on older files,
 * which adds those two columns. Call open before close, since close uses the handle that open
 * stores in mDB.
 */
package com.mibedex.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mibedex.reserved.define;
import com.mibedex.utils.LogPrint;

public class DBHelper
{
    //DB관리 상수
    private static final int DATABASE_VERSION = 3;      //DB버전
    private DatabaseHelper mDBHelper;                   //DB헬퍼
    private Context mCtx = null;                        //컨텍스트
    /**
     * Public, and set only by open; it stays null until open runs.
     */
    public SQLiteDatabase mDB;                   //DB

    /*내부 클래스*/
    private class DatabaseHelper extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
            Log.d("dbhelper", "DatabaseHelper context = "+context );
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // IF NOT EXISTS lets this run without error when the table is already in the file. A
            // new install gets every column directly, including the two that onUpgrade adds to
            // older files.
            LogPrint.w("dbhelper", "onCreate");

            //배차정보 테이블
            db.execSQL("create table IF NOT EXISTS TB_POI_M    (SEQ_NO INTEGER primary key autoincrement -- 번호\n" +
                    ",ALLOC_ID INTEGER -- 배차아이디\n" +
                    ",START_CUST_POI VARCHAR(100) -- 승차 고객위치\n" +
                    ",START_CUST_DETAIL_JUSO VARCHAR(100) -- 승차 고객 주소\n" +
                    ",START_CUST_OPTION VARCHAR(100) -- 승차 고객 상세 위치\n" +
                    ",START_LON FLOAT -- 승차 경도\n" +
                    ",START_LAT  FLOAT -- 승차 위도\n" +
                    ",END_CUST_POI VARCHAR(100) -- 목적지 고객위치\n" +
                    ",END_CUST_DETAIL_JUSO VARCHAR(100) -- 목적지 고객 주소 위치\n" +
                    ",END_CUST_OPTION VARCHAR(100) -- 목적지 고객 상세 위치\n" +
                    ",END_LON FLOAT -- 탑승 경도\n" +
                    ",END_LAT  FLOAT -- 탑승 위도\n" +
                    ",START_TIME VARCHAR(20) -- 탑승날짜 시간\n" +
                    ",END_TIME VARCHAR(20) -- 하차날짜 시간\n" +
                    ",CUST_STT INTEGER -- 구분값\n" +
                    ",CAR_TYPE INTEGER -- 차량 타입\n" +
                    ",RESERVE_TIME VARCHAR(20) -- 예약 시간\n" +
                    ",ACCEPT_ALLOC_TIME VARCHAR(20) -- 접수 시간\n" +
                    ",TOTAL_FEE VARCHAR(20) -- 요금\n" +
                    ",CAR_NO VARCHAR(20) -- 차량 번호\n" +
                    ",ASSESSMENT_TYPE INTEGER -- 기사 평가 유무\n" +
                    ",RETURN_TYPE INTEGER DEFAULT 0 -- 왕복 유무\n" +
                    ",TMP_TYPE INTEGER DEFAULT 0 -- 예비\n" +
                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.e("dbhelper", "onUpgrade oldVersion : "+oldVersion+" newVersion : "+newVersion);

            if (DATABASE_VERSION == oldVersion) return;

            // Versions 1 and 2 both lack the two columns, so both get them here with default 0,
            // and existing rows are kept rather than rebuilt.
            if (oldVersion < 3)
            {
                db.execSQL("ALTER TABLE TB_POI_M  ADD COLUMN RETURN_TYPE INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE TB_POI_M  ADD COLUMN TMP_TYPE INTEGER DEFAULT 0");
            }
        }
    }

    /*생성자*/
    public DBHelper(Context ctx)
    {
        this.mCtx = ctx;
        Log.e("dbhelper", "DBHelper Version : "+DATABASE_VERSION);
        // Building the helper does not open the file. Creation or upgrade happens on the first
        // getWritableDatabase call in open.
        mDBHelper = new DatabaseHelper(mCtx, define.DATABASE_NAME, null, DATABASE_VERSION);

    }

    /*DB오픈*/
    public SQLiteDatabase open() throws SQLException
    {
        Log.e("dbhelper", "open Version : "+DATABASE_VERSION);
        // Runs onCreate or onUpgrade as needed before returning, and can throw SQLException if the
        // file cannot be opened.
        mDB = mDBHelper.getWritableDatabase();
        return mDB;
    }

    /*DB종료*/
    public void close()
    {
        mDB.close();
    }
}
