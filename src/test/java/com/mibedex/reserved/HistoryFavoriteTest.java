/*
 * Exercises the call-history and favourites screens against their local databases: rows are
 * inserted directly through DBMibedex and DBMibedex_Fav, the screen is built, and its list rows
 * are read and tapped. History rows show state, times, fee and car. They can be saved as a
 * favourite, called again, or cancelled and deleted, with the button label depending on the ride's
 * date and state. Favourite rows call a stored route after confirmation and refuse while the link
 * is down or a ride is active. setUp resets the static define fields these checks read, since
 * those fields persist between tests.
 */
package com.mibedex.reserved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibedex.Link;
import com.mibedex.db.DBMibedex;
import com.mibedex.db.DBMibedex_Fav;
import com.mibedex.navermap.AllocNaverMap;
import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.reserved.gwangju.Main;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.naver.maps.map.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFavoriteTest {
    private Application app;
    /**
     * The pattern matches the fixed time strings passed to ride(), such as 24-03-15 09:00:00, so
     * generated dates compare with them.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainActivity.actList.clear();
        define.m_strMyPhoneNumber = "01055556666";
        define._stPTRcvAllocInfo.nAID = 0;
        define.nSockAlive = 1;
        define.mMainHandler = null;
        define.nBrandCode = 4;
    }

    private String daysFromNow(int days) {
        // 86,400,000 ms is one day. The L suffix makes the product long, so day counts beyond int
        // range do not overflow. For example, -2 gives now minus 172,800,000 ms.
        return format.format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private void ride(int aid, String start, String accepted) {
        DBMibedex db = DBMibedex.open(app);
        // Longitude comes before latitude for both ends, and the accepted time is passed twice.
        db.insertStartDB(aid, start, "주소" + aid, "", 126.852601, 35.159545, 126.909, 35.165,
                accepted, accepted, "광주역", "도착주소", "", "12가3456", 1, 0, 0);
        db.close();
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.main_lv_list);
        // Robolectric does not lay out list children by itself. populateItems creates them so
        // getChildAt returns a row, and calling it on every lookup picks up changes made since the
        // last one.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Every row action here asks for confirmation first. The true button of the latest dialog
        // carries the action out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonTrue).performClick();
    }

    @Test
    public void historyListsRidesNewestFirstWithStateTimesFeeAndCar() {
        ride(11, "첫째", "24-03-15 09:00:00");
        ride(12, "둘째", "24-03-16 09:00:00");
        DBMibedex db = DBMibedex.open(app);
        // State 8 with a fee and times shows as completed, and state 9 as cancelled. Ride 12 has
        // the later acceptance time, so it is listed first.
        db.updateAllocHistory(11, 9800, 8, 1, "24-03-15 09:10:00", "24-03-15 09:30:00", "34나5678");
        db.updateAllocHistory(12, 0, 9, 1, "", "", "");
        db.close();

        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
        View newest = row(history, 0), older = row(history, 1);
        assertEquals("배차번호 : 12", text(newest, R.id.tv_allocid));
        assertEquals("접수상태 : 취소", text(newest, R.id.tv_cust_stt));
        assertEquals("접수상태 : 완료", text(older, R.id.tv_cust_stt));
        assertEquals("승차시간 : 24-03-15 09:10:00", text(older, R.id.start_time));
        assertEquals("하차시간 : 24-03-15 09:30:00", text(older, R.id.end_time));
        assertEquals("결제요금 : 9800", text(older, R.id.total_fee));
        assertEquals("차량번호 : 34나5678", text(older, R.id.tv_carno));
        // The longitude 126.852601 is shown in scaled integer form, so the text starts with
        // 1268526.
        assertTrue(text(older, R.id.tv_x).startsWith("1268526"));
    }

    @Test
    public void historyRowReordersStoresTheRouteAndDeletes() {
        ride(21, "광주시청", daysFromNow(-2));
        DBMibedex db = DBMibedex.open(app);
        db.updateAllocHistory(21, 9800, 8, 1, "", "", "");
        db.close();
        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();

        // The star button asks first, then copies the ride's start into the favourites table.
        row(history, 0).findViewById(R.id.favBtn).performClick();
        confirm();
        DBMibedex_Fav fav = DBMibedex_Fav.open(app);
        assertEquals("광주시청", fav.selectDB().get(0).getStrPoi());
        fav.close();

        // Tapping the row asks first, then starts the request screen with the ride's start as
        // strPoi and its longitude in define.m_dbmyLon.
        row(history, 0).performClick();
        confirm();
        Intent again = shadowOf(history).getNextStartedActivity();
        assertEquals(AllocRequest.class.getName(), again.getComponent().getClassName());
        assertEquals("광주시청", again.getStringExtra("strPoi"));
        assertEquals(126.8526, define.m_dbmyLon, 1e-4);

        row(history, 0).findViewById(R.id.delete).performClick();
        confirm();
        db = DBMibedex.open(app);
        assertTrue(db.selectNonReserveDB().isEmpty());
        db.close();
    }

    @Test
    public void onlyARideInProgressFromTodayOnCanBeCancelled() {
        ride(31, "어제", daysFromNow(-1));
        ride(32, "오늘", daysFromNow(0));
        ride(33, "내일", daysFromNow(1));
        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();

        // Newest first, the rows are tomorrow (33), today (32) and yesterday (31). The two from
        // today onward offer cancelling; the past one offers only deleting.
        assertEquals("접수취소", ((Button) row(history, 0).findViewById(R.id.delete)).getText().toString());
        assertEquals("접수취소", ((Button) row(history, 1).findViewById(R.id.delete)).getText().toString());
        assertEquals("내역삭제", ((Button) row(history, 2).findViewById(R.id.delete)).getText().toString());
        DBMibedex db = DBMibedex.open(app);
        // Opening the history also rewrites the stored states: ride 31 becomes CUST_STT_DRVIE and
        // the others CUST_STT_RESERVE_ING.
        for (AddrList ride : db.selectNonReserveDB())
            assertEquals(ride.getAllocid() == 31 ? define.CUST_STT_DRVIE : define.CUST_STT_RESERVE_ING, ride.getStatus());
        db.close();
    }

    @Test
    public void aPastReservationIsDeletedAsItsButtonSays() {
        define.nBrandCode = 1; // a brand whose reservations can be cancelled
        ride(51, "지난 예약", daysFromNow(-2));
        DBMibedex db = DBMibedex.open(app);
        // State 6 on a past date places the ride in the reservation list. Its button reads delete,
        // and confirming empties selectReserveDB.
        db.updateAllocHistory(51, 0, 6, 1, "", "", "");
        db.close();
        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
        Button delete = row(history, 0).findViewById(R.id.delete);
        assertEquals("내역삭제", delete.getText().toString());

        delete.performClick();
        confirm();
        db = DBMibedex.open(app);
        assertTrue(db.selectReserveDB().isEmpty());
        db.close();
    }

    @Test
    public void cancelFromHistoryReachesTheStandInAndTheServersHistoryRefreshesTheList() throws Exception {
        try (Link link = new Link()) {
            define.resetPoi();
            define.m_strStart = "광주시청";
            define.m_strEnd = "광주역";
            define.m_dbmyLon = 126.852601;
            define.m_dbmyLat = 35.159545;
            app.getSharedPreferences("PREFERENCE", 0).edit().putString("pakageName", app.getPackageName()).commit();
            AllocRequest request = Robolectric.buildActivity(AllocRequest.class).setup().get();
            request.findViewById(R.id.btn_alloc).performClick();
            // With no screen in front the result is stored, then notified: wait for the notice.
            NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Link.await(() -> shadowOf(notices).getAllNotifications().size() > 0);

            CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
            // The stored ride is still in progress, so its button cancels instead of deleting.
            assertEquals("접수상태 : 접수 진행중", text(row(history, 0), R.id.tv_cust_stt));
            row(history, 0).findViewById(R.id.delete).performClick();
            confirm();

            Link.await(() -> text(row(history, 0), R.id.tv_cust_stt).equals("접수상태 : 취소"));
            // The cancel must reach the server, which is checked by the byte 0x23 among those it
            // received. The list then shows the ride cancelled, and a completion dialog is open.
            assertTrue(link.server.received.contains((byte) 0x23));
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.context)).getText().toString().startsWith("배차취소 완료"));
        }
    }

    private Favorite favorites(String start) {
        DBMibedex_Fav fav = DBMibedex_Fav.open(app);
        // Coordinates are stored as strings scaled by a million. For example, "35159545" comes
        // back as the 35.159545 placed in define.m_dbmyLat when the route is called.
        fav.insertDB(start, "출발주소", "", "126852601", "35159545", "광주역", "도착주소", "", "126909000", "35165000");
        fav.close();
        return Robolectric.buildActivity(Favorite.class).setup().get();
    }

    @Test
    public void favoriteCallsAfterConfirmationAndRefusesWhileDownOrBusy() {
        Favorite favorite = favorites("광주시청");
        assertTrue(text(row(favorite, 0), R.id.tv_poi).endsWith("광주시청"));

        row(favorite, 0).performClick();
        confirm();
        Intent call = shadowOf(favorite).getNextStartedActivity();
        assertEquals(AllocRequest.class.getName(), call.getComponent().getClassName());
        assertEquals(35.159545, define.m_dbmyLat, 1e-9);
        assertEquals("광주역", define.m_strEnd);

        // A nonzero allocation id marks a ride as active, so tapping only shows a toast and starts
        // nothing.
        define._stPTRcvAllocInfo.nAID = 77;
        row(favorite, 0).performClick();
        assertEquals("진행중인 배차가 있습니다", ShadowToast.getTextOfLatestToast());

        // With the link down a dialog refuses the call. The null check holds because the first
        // request intent was already taken from the queue above.
        define.nSockAlive = 0;
        row(favorite, 0).performClick();
        assertEquals("서버와 연결되어 있지 않습니다",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.context)).getText().toString());
        assertNull(shadowOf(favorite).getNextStartedActivity());
    }

    @Test
    public void afterAlightingTheHistoryAndTheFavouritesCallAgain() {
        // Leaves the static allocation state as an alighted ride. Calling again must still work
        // from both lists.
        SettingTest.alight();
        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
        row(history, 0).performClick();
        confirm();
        assertEquals(AllocRequest.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        Favorite favorite = favorites("광주시청");
        row(favorite, 0).performClick();
        confirm();
        assertEquals(AllocRequest.class.getName(), shadowOf(favorite).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoriteIsDeletedAfterConfirmationAndAddedThroughTheMap() {
        Favorite favorite = favorites("지울 경로");
        row(favorite, 0).findViewById(R.id.delete).performClick();
        confirm();
        // Deleting the only favourite shows the empty view.
        assertEquals(View.VISIBLE, favorite.findViewById(R.id.empty).getVisibility());

        favorite.findViewById(R.id.add_favorite).performClick();
        AllocNaverMap map = Robolectric.buildActivity(AllocNaverMap.class, shadowOf(favorite).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // On the map opened for a new favourite, the first name sets the start and the second the
        // destination. The map then returns to the favourites screen with its own intent.
        for (String name : new String[] {"집", "회사"}) {
            ((EditText) map.findViewById(R.id.et_searchpoi)).setText(name);
            map.findViewById(R.id.a_naver_map_btn_call).performClick();
        }
        Favorite back = Robolectric.buildActivity(Favorite.class, shadowOf(map).getNextStartedActivity()).setup().get();
        View added = row(back, 0);
        assertTrue(text(added, R.id.tv_poi).endsWith("집"));
        assertTrue(text(added, R.id.tv_dest).endsWith("회사"));
        DBMibedex_Fav fav = DBMibedex_Fav.open(app);
        // The stored longitude is the current define.m_dbmyLon scaled by a million and rounded;
        // for example, 126.852601 would be stored as 126852601.
        assertEquals(String.valueOf(Math.round(define.m_dbmyLon * 1000000)), fav.selectDB().get(0).getStrCustomXPos());
        fav.close();
    }

    @Test
    public void largeTextEnlargesBothLists() {
        app.getSharedPreferences("safety", 0).edit().putString("choicemap", "2.0").commit();
        ride(41, "광주시청", daysFromNow(-3));
        // A map size of "2.0" in the safety preferences selects 30 sp text. Multiplying by
        // scaledDensity converts that to pixels so it can be compared with getTextSize.
        float large = 30 * app.getResources().getDisplayMetrics().scaledDensity;

        CallHistory history = Robolectric.buildActivity(CallHistory.class).setup().get();
        assertEquals(large, ((TextView) row(history, 0).findViewById(R.id.tv_poi)).getTextSize(), 0.01);
        Favorite favorite = favorites("광주시청");
        assertEquals(large, ((TextView) row(favorite, 0).findViewById(R.id.tv_poi)).getTextSize(), 0.01);
    }
}
