/*
 * Feeds hand-built frames to RevService.readBuffer as header, payload and tail. It then checks
 * what lands in the DBMibedex ride tables and in define.m_nAllocID. A bare Host service is the
 * only context, and setUp clears define.mMainHandler so that results are handled with no screen
 * open. Frames builds correct parts, and the second test spoils one check at a time.
 */
package com.mibedex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mibedex.Frames;
import com.mibedex.db.DBMibedex;
import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.reserved.define;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RevServiceTest {

    /**
     * The smallest Service that gives RevService and the database a context; nothing binds to it.
     */
    public static class Host extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private Service host;

    @Before
    public void setUp() {
        host = Robolectric.buildService(Host.class).create().get();
        define.mMainHandler = null;
        define.nBrandCode = 4;
        define.DATABASE_NAME = "test.db";
    }

    private void read(byte[] header, byte[] payload, byte[] tail) throws Exception {
        // A fresh RevService reads each frame.
        new RevService(host).readBuffer(header, payload, tail, "Socket");
    }

    /**
     * A ride goes to either the reserve or the non-reserve table, so both are read and joined.
     */
    private List<AddrList> rides() {
        DBMibedex db = DBMibedex.open(host);
        List<AddrList> rows = db.selectNonReserveDB();
        rows.addAll(db.selectReserveDB());
        db.close();
        return rows;
    }

    @Test
    public void allocationResultWithNoScreenLandsInTheRideTable() throws Exception {
        byte[] payload = Frames.allocResult(1001, define._enAllocStatus.STATUS_ALLOCSUCCESS);
        read(Frames.header(define.OPCODE_REV_ALLOC_RESULT, payload.length), payload, Frames.tail(payload));

        List<AddrList> rows = rides();
        assertEquals(1, rows.size());
        AddrList ride = rows.get(0);
        assertEquals(1001, ride.getAllocid());
        assertEquals("광주시청", ride.getStrPoi());
        assertEquals("광주역", ride.getEndPoi());
        assertEquals("12가3456", ride.getCarNo());
        assertEquals(define.CUST_STT_RESERVE_ING, ride.getStatus());
        assertEquals(2, ride.getCarType());
        assertEquals(126.852601, Double.parseDouble(ride.getStrX()), 1e-4);
        assertEquals(1001, define.m_nAllocID);

        RevService rev = new RevService(host); // one instance reads each frame from its start
        for (int aid : new int[] {1003, 1004}) {
            payload = Frames.allocResult(aid, define._enAllocStatus.STATUS_ALLOCSUCCESS);
            rev.readBuffer(Frames.header(define.OPCODE_REV_ALLOC_RESULT, payload.length), payload, Frames.tail(payload), "FCM");
        }
        assertEquals(1004, define.m_nAllocID);
    }

    @Test
    public void framesThatFailTheirChecksAreDropped() throws Exception {
        byte[] payload = Frames.allocResult(1002, define._enAllocStatus.STATUS_ALLOCSUCCESS);
        byte[] header = Frames.header(define.OPCODE_REV_ALLOC_RESULT, payload.length);

        byte[] badBcc = Frames.tail(payload);
        // The BCC byte is off by one.
        badBcc[0]++;
        read(header, payload, badBcc);

        byte[] badEtx = Frames.tail(payload);
        // The last ETX byte is zeroed.
        badEtx[2] = 0;
        read(header, payload, badEtx);

        // The header claims one byte more than the payload holds.
        read(Frames.header(define.OPCODE_REV_ALLOC_RESULT, payload.length + 1), payload, Frames.tail(payload));

        // None of the three frames stores a ride.
        assertTrue(rides().isEmpty());
    }
}
