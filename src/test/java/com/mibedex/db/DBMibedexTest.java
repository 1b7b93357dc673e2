/*
 * Robolectric tests for the two local SQLite helpers. Insert tests check how the start name,
 * duplicate ids and the earlier of two times are stored. History updates are mapped onto stored
 * states, which decide whether a row lands in the reserve list or the other list. Search inserts
 * are deduplicated by name per path. A hand-built version-2 table must survive the upgrade with
 * its row intact. Every test opens through the helpers' open methods after the database name is
 * redirected.
 */
package com.mibedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.reserved.define;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBMibedexTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The name is a static field read by the helpers, so setting it here sends every open in
        // these tests to test.db.
        define.DATABASE_NAME = "test.db";
    }

    private static void insert(DBMibedex db, int aid, String start, String reserve, String accept) {
        // Every row gets the same end name, "(카) 광주역/대형". The first test expects it to read back
        // as "광주역".
        db.insertStartDB(aid, start, "주소", "", 126.85, 35.15, 126.90, 35.16, reserve, accept,
                "(카) 광주역/대형", "도착주소", "", "12가3456", 1, 0, 0);
    }

    private static AddrList find(List<AddrList> rows, int aid) {
        for (AddrList row : rows) if (row.getAllocid() == aid) return row;
        return null;
    }

    @Test
    public void insertStripsTagsCutsAtTheSemicolonAndKeepsTheEarlierTime() {
        DBMibedex db = DBMibedex.open(context);
        // Reserve time is 09:05 and accept time is 09:04. The assertions below expect the earlier
        // one, 09:04, to be stored.
        insert(db, 1, "(앱) 광주시청;정문", "24-03-15 09:05:00", "24-03-15 09:04:00");
        // A semicolon at position 0 is expected to leave the text uncut, unlike the one after
        // "광주시청".
        insert(db, 2, ";맨앞", "24-03-15 09:05:00", "24-03-15 09:06:00");
        // A second insert with allocation id 1 must not add a row or replace the first one's name
        // and time, so only two rows come back.
        insert(db, 1, "다시", "24-03-15 10:00:00", "24-03-15 10:00:00");

        List<AddrList> rows = db.selectNonReserveDB();
        assertEquals(2, rows.size());
        AddrList first = find(rows, 1);
        assertEquals("광주시청", first.getStrPoi());
        assertEquals("광주역", first.getEndPoi());
        assertEquals("24-03-15 09:04:00", first.getAcceptTime());
        assertEquals(";맨앞", find(rows, 2).getStrPoi());
        // For id 2, reserve 09:05 is earlier than accept 09:06, so 09:05 is expected.
        assertEquals("24-03-15 09:05:00", find(rows, 2).getAcceptTime());
        db.close();
    }

    @Test
    public void historyStatesMapOntoRideStatesAndSplitBetweenTheTwoLists() {
        DBMibedex db = DBMibedex.open(context);
        // Each pair is a history state and the status it should be stored as. For example, 4 and 5
        // both become a failure, and the unknown state 42 is expected to be stored as 100.
        int[][] stateToStored = {{4, define.CUST_STT_FAIL}, {5, define.CUST_STT_FAIL},
                {6, define.CUST_STT_RESERVE}, {12, define.CUST_STT_RESERVE}, {7, define.CUST_STT_DRVIE},
                {8, define.CUST_STT_GETOFF}, {9, define.CUST_STT_CANCEL}, {42, 100}};
        for (int i = 0; i < stateToStored.length; i++) {
            insert(db, 10 + i, "출발" + i, "24-03-15 09:05:00", "24-03-15 09:05:00");
            db.updateAllocHistory(10 + i, 9800, stateToStored[i][0], 2, "24-03-15 09:10:00", "", "");
        }
        // Id 99 has no inserted row; the final count check expects this update to create none.
        db.updateAllocHistory(99, 1000, 8, 1, "", "", "");

        List<AddrList> reserved = db.selectReserveDB();
        List<AddrList> others = db.selectNonReserveDB();
        for (int i = 0; i < stateToStored.length; i++) {
            int stored = stateToStored[i][1];
            // Rows stored as 0 or 100 are expected only in the reserve list, and every other
            // status only in the other list.
            boolean inReserved = stored == 0 || stored == 100;
            AddrList row = find(inReserved ? reserved : others, 10 + i);
            assertEquals(stored, row.getStatus());
            assertNull(find(inReserved ? others : reserved, 10 + i));
        }
        // Index 5 is id 15 with history state 8. Its fee, passed as 9800, reads back as the text
        // "9800", and the inserted car number is kept.
        assertEquals("9800", find(others, 15).getTotalFee());
        assertEquals("12가3456", find(others, 15).getCarNo());
        assertEquals(stateToStored.length, reserved.size() + others.size());
        db.close();
    }

    @Test
    public void searchSkipsANameAlreadyStoredUnderTheSamePath() {
        DBMibedex_Search search = DBMibedex_Search.open(context);
        search.insertDB("광주역", "광주 북구", 2);
        // Same name and path with a different address is skipped, so the first address stays.
        search.insertDB("광주역", "다른 주소", 2);
        // The same name under path 1 is a separate entry, so each path ends with one row.
        search.insertDB("광주역", "광주 북구", 1);

        assertEquals(1, search.selectDB(2).size());
        assertEquals("광주 북구", search.selectDB(2).get(0).getStrAddr());
        assertEquals(1, search.selectDB(1).size());
        search.close();
    }

    @Test
    public void versionTwoTableGainsTheTwoNewColumnsAndKeepsItsRows() {
        // A table with the older column set is built by hand so that opening the helper sees
        // version 2 and runs its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("test.db"), null);
        old.execSQL("create table TB_POI_M (SEQ_NO INTEGER primary key autoincrement, ALLOC_ID INTEGER,"
                + " START_CUST_POI VARCHAR(100), START_CUST_DETAIL_JUSO VARCHAR(100), START_CUST_OPTION VARCHAR(100),"
                + " START_LON FLOAT, START_LAT FLOAT, END_CUST_POI VARCHAR(100), END_CUST_DETAIL_JUSO VARCHAR(100),"
                + " END_CUST_OPTION VARCHAR(100), END_LON FLOAT, END_LAT FLOAT, START_TIME VARCHAR(20),"
                + " END_TIME VARCHAR(20), CUST_STT INTEGER, CAR_TYPE INTEGER, RESERVE_TIME VARCHAR(20),"
                + " ACCEPT_ALLOC_TIME VARCHAR(20), TOTAL_FEE VARCHAR(20), CAR_NO VARCHAR(20), ASSESSMENT_TYPE INTEGER)");
        ContentValues row = new ContentValues();
        row.put("ALLOC_ID", 7);
        row.put("START_CUST_POI", "옛 기록");
        row.put("START_LON", 126.85);
        row.put("START_LAT", 35.15);
        row.put("END_LON", 126.9);
        row.put("END_LAT", 35.16);
        row.put("CUST_STT", define.CUST_STT_GETOFF);
        old.insert("TB_POI_M", null, row);
        // Marking the file as version 2 is what makes the helper treat it as an upgrade and not a
        // fresh create.
        old.setVersion(2);
        old.close();

        DBMibedex db = DBMibedex.open(context);
        AddrList kept = find(db.selectNonReserveDB(), 7);
        assertEquals("옛 기록", kept.getStrPoi());
        // The old row has no value for the return type, so it is expected to read back as 0.
        assertEquals(0, kept.getReturnType());
        db.close();
    }
}
