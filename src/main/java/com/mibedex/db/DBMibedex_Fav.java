/*
 * Stores favourite routes in table TB_FAVPOI_M through DBHelper_Fav. Each row holds a start and
 * end place name, detail address, option and coordinates. Rows are added with insertDB, listed
 * newest first by SEQ_NO with selectDB, deleted by SEQ_NO, and counted with countDB.
 */
package com.mibedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mibedex.reserved.adapter.FavHis;
import com.mibedex.utils.LogPrint;

import java.util.ArrayList;

public class DBMibedex_Fav {
    DBHelper_Fav helper;
    SQLiteDatabase db;

    private DBMibedex_Fav(Context context) {
        helper = new DBHelper_Fav(context);
        db = helper.open();
    }
    public static DBMibedex_Fav open(Context context) throws SQLException {
        return new DBMibedex_Fav(context);
    }

    /**
     * helper is cleared only after a normal close, so the finally block retries close only when
     * the first attempt threw.
     */
    public void close() {
        try{
            helper.close();
            helper=null;
        }catch(SQLException e){
            LogPrint.e("", "에러발생");
        }catch(IllegalArgumentException e){
            LogPrint.e("", "에러발생");
        }catch(Exception e){
            LogPrint.e("", "에러발생");
        }finally {
            if (helper != null)
                helper.close();
        }
    }

    /**
     * Uses the same tag stripping as DBMibedex, but keeps text after ";". Coordinates are stored
     * exactly as the strings passed in.
     */
    public void insertDB( String _strStartPOI,
                          String _strStartPOIJuso,
                          String _strStartPOIOption,
                          String _fStartLongitude,
                          String _fStartLatitude,
                          String _strEndPOI,
                          String _strEndPOIJuso,
                          String _strEndPOIOption,
                          String _fEndLongitude,
                          String _fEndLatitude) {
        ContentValues values = new ContentValues();
        String[] strChange = {"(앱) ", "(카) ", "(카)", "/대형", "/소형 ", "/휠체어차량", "/비휠체어차량" };
        int nMaxChangeCnt = strChange.length;

        String strStartPOI = _strStartPOI;
        String strEndPOI = _strEndPOI;

        int i;

        for (i = 0; i < nMaxChangeCnt; i++){
            strStartPOI = strStartPOI.replace(strChange[i], "");
        }
        for (i = 0; i < nMaxChangeCnt; i++){
            strEndPOI = strEndPOI.replace(strChange[i], "");
        }

        values.put("START_CUST_POI", strStartPOI);
        values.put("START_CUST_DETAIL_JUSO", _strStartPOIJuso);
        values.put("START_LON", _fStartLongitude);
        values.put("START_LAT", _fStartLatitude);
        values.put("END_CUST_POI", strEndPOI);
        values.put("END_CUST_DETAIL_JUSO", _strEndPOIJuso);
        values.put("END_LON", _fEndLongitude);
        values.put("END_LAT", _fEndLatitude);
        values.put("START_CUST_OPTION", _strStartPOIOption);
        values.put("END_CUST_OPTION", _strEndPOIOption);

        // A new row is added on every call, so saving the same route twice creates two favourites.
        db.insert("TB_FAVPOI_M ", null, values);
    }

    /**
     * Returns at most 100 favourites, highest SEQ_NO first, or an empty list. Columns are passed
     * by position and not in table order (10 before 6 and 7, 11 before 4 and 5), so this mapping
     * must change together with the table or the FavHis constructor. Every entry gets false as its
     * last argument.
     */
    public ArrayList<FavHis> selectDB() {
        ArrayList<FavHis> dbList = new ArrayList<FavHis>();
        String strQuery = null;
        Cursor cursor=null;
        strQuery = "select *  from  TB_FAVPOI_M  order by SEQ_NO desc limit 100";
        cursor=db.rawQuery(strQuery, null);
        while(cursor.moveToNext()){
            FavHis addr = new FavHis(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(10),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(11),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(8),
                    cursor.getString(9),
                    false);

            dbList.add(addr);
        }
        cursor.close();
        return dbList;
    }

    /**
     * Deletes the row with this SEQ_NO; an id that matches nothing leaves the table unchanged.
     */
    public void deleteDB(int mSeq) {
        db.delete("TB_FAVPOI_M ", "SEQ_NO=" + mSeq, null);
    }

    /**
     * Any failure returns 0, so an error cannot be told apart from an empty table. The long count
     * is narrowed to int.
     */
    public int countDB(){
        long lounum=0;
        try{
            lounum = DatabaseUtils.longForQuery(db, "select count(SEQ_NO) from TB_FAVPOI_M ",null);
            return (int)lounum;
        }catch(Exception e) {
            return 0;
        }
    }
}
