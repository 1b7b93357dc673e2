/*
 * Creates manual.db at version 1 with a TB_MANUAL table and seeds it with one row per screen that
 * has help images, each starting with VIEW_YN 'N'. Seeding happens inside onCreate, so it runs
 * once, when open first creates the file. Later opens leave the rows untouched, and onUpgrade only
 * logs. DBHandler_Manual builds one of these and queries the handle that open returns.
 */
package com.mibedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibedex.reserved.data.ManualImage;
import com.mibedex.utils.LogPrint;

import java.util.ArrayList;

public class DBHelper_Manual // manual.db
{
    //DB관리 상수
    private static final int DATABASE_VERSION = 1;      //DB버전
    /**
     * A fixed file name, unlike the other helpers, which take theirs from define.
     */
    private static final String DATABASE_MANUAL = "manual.db";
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

            //TB_MANUAL 테이블
            db.execSQL("create table IF NOT EXISTS TB_MANUAL (  MANUAL_ID    INTEGER  primary key autoincrement\n" +
                    ", CLS_NM    \tVARCHAR(100)  -- 클레스명 \n" +
                    ", IMG_PATH     VARCHAR(255)   -- 이미지 저장소\n" +
                    ", VIEW_YN\t\tVARCHAR(2) -- 다시보지않기 체크 \n" +
                    ");");

            // IMG_PATH holds a comma-separated list of file names, for example six names for
            // SplashActivity and one for AllocNaverMap. It is stored as one string, without
            // splitting.
            ArrayList<ManualImage> imgList = new ArrayList<ManualImage>();

            //스플래시
            imgList.add(new ManualImage(-1,"SplashActivity","SplashActivity1.png,SplashActivity2.png,SplashActivity3.png,SplashActivity4.png,SplashActivity5.png,SplashActivity6.png","N"));

            //배차콜
            imgList.add(new ManualImage(-1,"AllocNaverMap","AllocNaverMap1.png", "N"));

            ContentValues initialValues;

            for(ManualImage item : imgList)
            {
                initialValues = new ContentValues();

                // MANUAL_ID is left out, so SQLite assigns it by autoincrement in list order; the
                // -1 passed to ManualImage never reaches the table.
                initialValues.put("CLS_NM", item.getClassName());
                initialValues.put("IMG_PATH", item.getImgpath());
                initialValues.put("VIEW_YN",item.getViewyn());

                // Each insert commits on its own. A failed insert returns -1 and leaves that class
                // name without a row, so getClassName would return null for it.
                db.insert("TB_MANUAL", null, initialValues); //TODO 트랜젝션처리 필요
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Only logs, so raising DATABASE_VERSION would neither reseed the rows nor change the
            // table.
            LogPrint.w("onUpgrade", "onUpgrade oldVersion : "+oldVersion+" newVersion : "+newVersion);
        }
    }

    /*생성자*/
    public DBHelper_Manual(Context ctx)
    {
        this.mCtx = ctx;
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_MANUAL, null, DATABASE_VERSION);

    }

    /*DB오픈*/
    public SQLiteDatabase open() throws SQLException
    {
        // On a new install the first call runs onCreate, which seeds the table.
        mDB = mDBHelper.getWritableDatabase();
        return mDB;
    }

    /*DB종료*/
    public void close()
    {
        mDB.close();
    }




}
