/*
 * Keeps a local SQLite record of ride allocations in table TB_POI_M, one row per ALLOC_ID, and
 * copies each new ride's start and end places into the DBMibedex_Search store. insertStartDB
 * creates a row once, using selectNaid as the existence check. The update methods then overwrite
 * its state, fee, times and car number as the ride moves on. selectLatestRating returns the newest
 * finished ride from the last 24 hours that is still unrated, and updateRating marks it rated. The
 * two list queries split rows by CUST_STT: one returns rows with 0 or 100, the other returns every
 * other row.
 */
package com.mibedex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.reserved.define;
import com.mibedex.utils.LogPrint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DBMibedex {
    /**
     * Helper that owns the ride database; db is the handle its open() returns, and every query and
     * update in this class goes through that handle.
     */
    DBHelper helper;
    SQLiteDatabase db;
    /**
     * Second store that receives the cleaned start and end names of every newly inserted ride;
     * insertStartDB skips it when it is null.
     */
    DBMibedex_Search dbMibedexSearch = null;


    /**
     * Opens the ride database and the search store together, so instances are only built through
     * open().
     */
    private DBMibedex(Context context) {
        helper = new DBHelper(context);
        db = helper.open();
        dbMibedexSearch = DBMibedex_Search.open(context);
    }
    public static DBMibedex open(Context context) throws SQLException {
        return new DBMibedex(context);
    }

    /**
     * The search store is closed first. helper is set to null only after its close returns
     * normally, so the finally block calls close a second time only when the first call threw.
     */
    public void close() {
        dbMibedexSearch.close();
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
     * Inserts a row only when no row with this ALLOC_ID exists. For an existing row it only
     * replaces CAR_NO, and only when the car number is non-empty. Ids of zero or below are
     * ignored. Both POI names, both time strings and the car number must be non-null because
     * methods are called on them.
     */
    public void insertStartDB(int _nAID,
                              String _strStartPOI,
                              String _strStartPOIJuso,
                              String _strStartPOIOption,
                              double _fStartLongitude,
                              double _fStartLatitude,
                              double _fEndLongitude,
                              double _fEndLatitude,
                              String _strReserveTime,
                              String _strAcceptTime,
                              String _strEndPOI,
                              String _strEndPOIJuso,
                              String _strEndPOIOption,
                              String _strCarNo,
                              int _nReqCarType,
                              int _nRating,
                              int _nAllocType)
    {
        // Each tag is removed from both POI names before storing. "(카) " is listed before "(카)",
        // so its trailing space goes with it: "(카) Station" becomes "Station", not " Station".
        String[] strChange = {"(앱) ", "(카) ", "(카)", "/대형", "/소형 ", "/휠체어차량", "/비휠체어차량" };
        int nMaxChangeCnt = strChange.length;
        ContentValues values;
        String strStartPOI = _strStartPOI;
        String strEndPOI = _strEndPOI;
        boolean ninserted = false;

        if(_nAID<=0)
            return;
        // This check is the only guard against duplicate rows for one allocation id.
        ninserted = selectNaid(_nAID);

        Log.d("insertStartDB", "insertStartDB not insert ? "+ninserted+" AID = " + _nAID);
        if(ninserted==false) {
            int i;

            // String.replace removes every occurrence of the tag, not just the first one.
            for (i = 0; i < nMaxChangeCnt; i++){
                strStartPOI = strStartPOI.replace(strChange[i], "");
            }
            for (i = 0; i < nMaxChangeCnt; i++){
                strEndPOI = strEndPOI.replace(strChange[i], "");
            }

            // Keeps only the text before the first ";", so "Gate 3;north" becomes "Gate 3". A ";"
            // at index 0 is left in place because the test is > 0.
            int nSPost = strStartPOI.indexOf(";");
            if(nSPost>0)
                strStartPOI = strStartPOI.substring(0, nSPost );
            nSPost = strEndPOI.indexOf(";");
            if(nSPost>0)
                strEndPOI = strEndPOI.substring(0, nSPost );

            values = new ContentValues();
            values.put("ALLOC_ID", _nAID);
            values.put("START_CUST_POI", strStartPOI);
            values.put("START_CUST_DETAIL_JUSO", _strStartPOIJuso);
            values.put("START_CUST_OPTION", _strStartPOIOption);

            values.put("START_LON", _fStartLongitude);
            values.put("START_LAT", _fStartLatitude);
            values.put("END_CUST_POI", strEndPOI);

            values.put("END_LON", _fEndLongitude);
            values.put("END_LAT", _fEndLatitude);

            // A new ride starts in the reserving state, with START_TIME, END_TIME and TOTAL_FEE
            // empty until later updates fill them.
            values.put("CUST_STT", define.CUST_STT_RESERVE_ING);

            values.put("CAR_TYPE", _nReqCarType);

            // the earlier of the two times is stored
            if ( _strAcceptTime.compareTo(_strReserveTime) > 0 )
                values.put("ACCEPT_ALLOC_TIME", _strReserveTime);
            else
                values.put("ACCEPT_ALLOC_TIME", _strAcceptTime);

            values.put("RESERVE_TIME", _strReserveTime);
            values.put("START_TIME", "");
            values.put("END_TIME", "");
            values.put("END_CUST_DETAIL_JUSO", _strEndPOIJuso);
            values.put("END_CUST_OPTION", _strEndPOIOption);

            values.put("TOTAL_FEE", "");
            values.put("CAR_NO", _strCarNo);
            values.put("ASSESSMENT_TYPE", _nRating);
            values.put("RETURN_TYPE", _nAllocType);
            db.insert("TB_POI_M ", null, values);

            // Both cleaned names and their coordinates are also recorded in the search store, with
            // the same last argument for each.
            if(dbMibedexSearch!=null){
                dbMibedexSearch.insertDB(strStartPOI, _strStartPOIJuso, _fStartLongitude, _fStartLatitude, 2);
                dbMibedexSearch.insertDB(strEndPOI, _strEndPOIJuso, _fEndLongitude, _fEndLatitude, 2);
            }
            Log.d("reserve", "insert-AID = " + _nAID + " inserted = "+ninserted);
        }else if(_strCarNo.length()>0){
            values = new ContentValues();
            Log.d("reserve", "updateCarNo-AID = " + _nAID);
            values.put("CAR_NO", _strCarNo);
            db.update("TB_POI_M ", values, "ALLOC_ID=" + _nAID, null);
        }
    }

    /**
     * Returns true when at least one row has this ALLOC_ID and false otherwise. Ids of zero or
     * below return false without running a query. The cursor is closed on both paths before
     * returning.
     */
    public boolean selectNaid(int _nAID){
        String strQuery = null;
        Cursor cursor=null;
        boolean ninserted = false;

        if(_nAID<=0)
            return ninserted;

        strQuery = "select *  from  TB_POI_M" + "  where " + " ALLOC_ID = " + "'" + _nAID + "'";

        cursor = db.rawQuery(strQuery, null);
        if(cursor.moveToFirst()){
            // These logs read columns 1 and 10 of the first match and have no effect on the
            // result.
            LogPrint.w("cursor.getInt(1)", cursor.getInt(1)+"");
            LogPrint.w("cursor.getString(17)", cursor.getString(10)+"");
            ninserted = true;
        }
        else
        {
            Log.d("sqlquery",  "select query error");
            ninserted = false;
        }

        cursor.close();
        return ninserted;
    }

    /**
     * Setting ASSESSMENT_TYPE to 1 stops selectLatestRating from returning this ride again.
     */
    public void updateRating(String _strAID){
        // _strAID is concatenated straight into the where clause, so it must be a bare numeric id.
        // Any exception is printed and swallowed, leaving the row unchanged.
        try {
            ContentValues contValue;
            Log.d("reserve", "updateASSESSMENT_TYPE-AID = "+_strAID);
            contValue = new ContentValues();
            contValue.put("ASSESSMENT_TYPE", 1);
            db.update("TB_POI_M ", contValue, "ALLOC_ID=" + _strAID, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks at one row only: the highest SEQ_NO among finished rides whose RESERVE_TIME falls in
     * the last 24 hours. It returns that ride only when ASSESSMENT_TYPE is 0. Otherwise it returns
     * null, even if an older ride in the window is still unrated.
     */
    public define._stPTRcvRatingInfo selectLatestRating(){
        String strQuery = null;
        String strYesterday = null;
        Cursor cursor=null;

        define._stPTRcvRatingInfo Rating = null;

        // One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int. The result is formatted
        // as "yy-MM-dd HH:mm:ss" and compared as text against RESERVE_TIME, so the window only
        // works when stored times use this same format.
        Date YesterdayDate = new Date(new Date().getTime()+(-1000*60*60*24));
        SimpleDateFormat transFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        strYesterday = transFormat.format(YesterdayDate);

        strQuery = "select ASSESSMENT_TYPE, ALLOC_ID, RESERVE_TIME, CAR_NO from " + "TB_POI_M " +
                " where RESERVE_TIME>='"+strYesterday+"' and CUST_STT="+define.CUST_STT_GETOFF+
                " order by SEQ_NO desc limit 1";

        cursor=db.rawQuery(strQuery, null);
        if(cursor.moveToFirst()){
            int nBIT = cursor.getInt(0);
            Rating = new define._stPTRcvRatingInfo();
            Rating.strAID = String.valueOf(cursor.getInt(1));
            Rating.strDate = cursor.getString(2);
            Rating.strCarNo = cursor.getString(3);

            Log.d("Rating", "cursor.getInt(0) = " + nBIT);
            Log.d("Rating", "cursor.getInt(1) = " + Rating.strAID);
            Log.d("Rating", "cursor.getString(2) = " + Rating.strDate);
            Log.d("Rating", "cursor.getString(3) = " + Rating.strCarNo);

            // ASSESSMENT_TYPE 0 means not yet rated; updateRating sets it to 1.
            if(nBIT==0) {
                cursor.close();
                return Rating;
            }
        }

        Log.d("sqlquery",  "select rating query error");

        cursor.close();
        return null;
    }

    /**
     * Only id 0 is skipped; other non-positive ids still run an update that matches no row
     * inserted by insertStartDB. Exceptions are printed and swallowed.
     */
    public void updateSTTDB(int _nAID, int _nCUST_STT)
    {
        if(_nAID==0)
            return;
        try {
            ContentValues contValue;
            Log.d("reserve", "updateSTTDB-AID = "+_nAID);
            contValue = new ContentValues();
            contValue.put("CUST_STT", _nCUST_STT);
            db.update("TB_POI_M ", contValue, "ALLOC_ID=" + _nAID, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the empty-string TOTAL_FEE written at insert with the integer fee; a fee of 0 is
     * also written.
     */
    public void updateCallFeeDB(int _nAID, int _nCallFee)
    {
        if(_nAID==0)
            return;
        try {
            ContentValues contValue;
            Log.d("reserve", "updateCallFeeDB-AID = "+_nAID+" Call-Fee = "+_nCallFee);
            contValue = new ContentValues();
            contValue.put("TOTAL_FEE", _nCallFee);
            db.update("TB_POI_M ", contValue, "ALLOC_ID=" + _nAID, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes only a row that already exists. CUST_STT, START_TIME, END_TIME and CAR_TYPE are
     * always written. The fee is written only when above 0 and the car number only when non-empty,
     * so those cases keep earlier values. A null car number throws inside the try, so nothing is
     * updated.
     */
    public void updateAllocHistory(int _nAID,
                                   int _nCallFee,
                                   int _nCallState,
                                   int _nCarType,
                                   String _strBoardTime,
                                   String _strLeaveTime,
                                   String _strCarNo)
    {
        if(_nAID==0)
            return;
        try {
            boolean ninserted = false;

            ninserted = selectNaid(_nAID);
            if(ninserted==false)
                return;

            ContentValues contValue;
            Log.d("History", "updateCallFeeDB-AID = "+_nAID+
                                " Call-Fee = "+_nCallFee+
                                " nCallState = "+_nCallState+
                                " Board = "+_strBoardTime+" Leave = "+_strLeaveTime+
                                " carNo = " + _strCarNo);
            contValue = new ContentValues();
            // maps the history call state to the stored customer state
            switch (_nCallState) {
                case 4:
                case 5: {
                    contValue.put("CUST_STT", define.CUST_STT_FAIL);
                    break;
                }
                case 6:
                case 12: {
                    contValue.put("CUST_STT", define.CUST_STT_RESERVE);
                    break;
                }
                case 7: {
                    contValue.put("CUST_STT", define.CUST_STT_DRVIE);
                    break;
                }
                case 8: {
                    contValue.put("CUST_STT", define.CUST_STT_GETOFF);
                    break;
                }
                case 9: {
                    contValue.put("CUST_STT", define.CUST_STT_CANCEL);
                    break;
                }
                // Any unlisted state code stores 100, which places the row in selectReserveDB's
                // list together with state 0 rows.
                default:
                {
                    contValue.put("CUST_STT", 100);
                }
            }
            // Board and leave times overwrite stored values even when they are empty strings.
            contValue.put("START_TIME", _strBoardTime);
            contValue.put("END_TIME", _strLeaveTime);

            if(_nCallFee>0)
                contValue.put("TOTAL_FEE", _nCallFee);

            if(_strCarNo.length()>0)
                contValue.put("CAR_NO", _strCarNo);

            contValue.put("CAR_TYPE", _nCarType);
            db.update("TB_POI_M ", contValue, "ALLOC_ID=" + _nAID, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is taken at call time. Driving sets START_TIME, reserve only sets the state,
     * and any other value sets END_TIME and stores CUST_STT_GETOFF whatever was passed.
     * RESERVE_TIME is overwritten with _strAllocTime, which moves the ride within
     * selectLatestRating's 24-hour window.
     */
    public void updateEndDB(int _nAID, int _nCUST_STT, int _nCarType, String _strCarNo, String _strAllocTime)
    {
        if(_nAID==0)
            return;
        try {
            ContentValues contValue;
            String strSTime = "";
            // Same pattern as selectLatestRating, so the text comparisons there line up with times
            // written here.
            SimpleDateFormat Time = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            Calendar calTime = Calendar.getInstance();
            strSTime = Time.format(calTime.getTime());

            contValue = new ContentValues();
            if(_nCUST_STT==define.CUST_STT_DRVIE)
            {
                contValue.put("START_TIME", strSTime);
                contValue.put("CUST_STT", define.CUST_STT_DRVIE);
            }
            else if(_nCUST_STT==define.CUST_STT_RESERVE)
            {
                contValue.put("CUST_STT", define.CUST_STT_RESERVE);
            }
            else
            {
                contValue.put("END_TIME", strSTime);
                contValue.put("CUST_STT", define.CUST_STT_GETOFF);
            }


            if(_strCarNo.length()>0)
                contValue.put("CAR_NO", _strCarNo);

            contValue.put("CAR_TYPE", _nCarType);
            contValue.put("RESERVE_TIME", _strAllocTime);
            Log.e("updateEndDB", "updateEndDB AID = " + _nAID + " carNo = " + _strCarNo + " reqCarType = " + _nCarType);

            db.update("TB_POI_M ", contValue, "ALLOC_ID=" + _nAID, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 100 rows with CUST_STT 0 or 100, latest ACCEPT_ALLOC_TIME first, or an empty
     * list when none match. Columns are read by position, skipping 0 and 20, with coordinates
     * turned from doubles into strings. Any change to the table layout must be matched here.
     */
    public ArrayList<AddrList> selectReserveDB()
    {
        ArrayList<AddrList> dbList = new ArrayList<AddrList>();
        String strQuery = null;
        Cursor cursor=null;

        strQuery = "select *  from  TB_POI_M  where  (CUST_STT=0 or CUST_STT=100) order by ACCEPT_ALLOC_TIME desc limit 100";

        cursor=db.rawQuery(strQuery, null);
        while(cursor.moveToNext()){

            AddrList addr = new AddrList(cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    String.valueOf(cursor.getDouble(5)), //start
                    String.valueOf(cursor.getDouble(6)), //start
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    String.valueOf(cursor.getDouble(10)), //end
                    String.valueOf(cursor.getDouble(11)), //end
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getInt(14),
                    cursor.getInt(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18),
                    cursor.getString(19),
                    cursor.getInt(21),
                    "start");

            dbList.add(addr);
        }//end while
        cursor.close();
        return dbList;
    }

    /**
     * Complement of selectReserveDB: every other state, with the same ordering, limit and column
     * mapping, so the two lists never share a row.
     */
    public ArrayList<AddrList> selectNonReserveDB()
    {
        ArrayList<AddrList> dbList = new ArrayList<AddrList>();
        String strQuery = null;
        Cursor cursor=null;

        strQuery = "select *  from  TB_POI_M  where  (CUST_STT!=0 and CUST_STT!=100) order by ACCEPT_ALLOC_TIME desc limit 100";

        cursor=db.rawQuery(strQuery, null);
        while(cursor.moveToNext()){

            AddrList addr = new AddrList(cursor.getInt(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    String.valueOf(cursor.getDouble(5)), //start
                    String.valueOf(cursor.getDouble(6)), //start
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    String.valueOf(cursor.getDouble(10)), //end
                    String.valueOf(cursor.getDouble(11)), //end
                    cursor.getString(12),
                    cursor.getString(13),
                    cursor.getInt(14),
                    cursor.getInt(15),
                    cursor.getString(16),
                    cursor.getString(17),
                    cursor.getString(18),
                    cursor.getString(19),
                    cursor.getInt(21),
                    "start");

            dbList.add(addr);
        }//end while
        cursor.close();
        return dbList;
    }

    /**
     * Reports the state of the ride database handle only, not the search store.
     */
    public boolean isOpen() {
        return db.isOpen();
    }

    /**
     * Deletes every row with this ALLOC_ID. A null id becomes the text "null" through
     * String.valueOf and matches nothing.
     */
    public void deleteDB(String mSeq) {
        // the id is bound as an argument so it cannot alter the statement
        db.delete("TB_POI_M ", "ALLOC_ID=?", new String[] {String.valueOf(mSeq)});
    }
}
