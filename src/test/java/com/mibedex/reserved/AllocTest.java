/*
 * Drives the taxi-call flow end to end under Robolectric: picking a start and destination on the
 * Naver map, confirming on the request screen, then following the response screen through
 * allocation, cancellation, alighting and rating. The helpers chain the screens. Each call to
 * next() consumes the intent the previous screen started and builds the activity it names. Tests
 * that need server replies run inside a Link and wait on conditions with Link.await instead of
 * asserting at once, because replies arrive asynchronously. Much of the state lives in static
 * define fields, MainActivity.actList and the local databases, so setUp and the finally blocks
 * reset what the tests depend on.
 */
package com.mibedex.reserved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.mibedex.Frames;
import com.mibedex.Link;
import com.mibedex.db.DBMibedex;
import com.mibedex.navermap.AllocNaverMap;
import com.mibedex.reserved.gwangju.Main;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.service.RevService;
import com.mibedex.service.RevServiceTest;
import com.mibedex.service.SocketService;
import com.mibedex.utils.ProgressWheel;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapFragment;
import com.naver.maps.map.NaverMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AllocTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Link.grantPermissions();
        // Static fields survive between tests in the same JVM, so the phone number, rating flag,
        // counting flag and current allocation id are reset here. A nonzero nAID would make a new
        // request look like a ride already in progress.
        MainActivity.actList.clear();
        define.m_strMyPhoneNumber = "01055556666";
        define.driverRating = 0;
        define.countbool = false;
        define._stPTRcvAllocInfo.nAID = 0;
    }

    private static NaverMap map(AllocNaverMap activity) {
        MapFragment fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_naver);
        NaverMap[] map = new NaverMap[1];
        // getMapAsync delivers the map through a callback posted to the main looper. Idling the
        // looper runs that callback, and the one-element array lets the lambda hand the map back.
        fragment.getMapAsync(m -> map[0] = m);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }

    private static void pick(AllocNaverMap activity, String name, double lat, double lng) {
        // The camera is moved to the given coordinates before the name is entered and the button
        // tapped. Called once, this sets the start (one marker). Called a second time, it
        // completes the route and the request screen is started.
        map(activity).moveCamera(CameraUpdate.scrollTo(new LatLng(lat, lng)));
        ((EditText) activity.findViewById(R.id.et_searchpoi)).setText(name);
        activity.findViewById(R.id.a_naver_map_btn_call).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // checked once. The activity is then built from that same intent so that its extras reach
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user picks the start and the destination on the map and asks for a taxi. */
    private AllocResponse callTaxi() throws Exception {
        // Clears any start and destination left by earlier tests. bAddFavorite false keeps the map
        // on the calling path instead of the add-favourite path.
        define.resetPoi();
        define.MODE = 1;
        define.bAddFavorite = false;
        AllocNaverMap mapScreen = Robolectric.buildActivity(AllocNaverMap.class).setup().get();
        pick(mapScreen, "광주시청", 35.159545, 126.852601);
        assertEquals(1, map(mapScreen).getMarkers().size());
        pick(mapScreen, "광주역", 35.165000, 126.909000);

        AllocRequest request = next(mapScreen, AllocRequest.class);
        assertEquals("광주역", ((TextView) request.findViewById(R.id.tv_dest)).getText().toString());
        ((android.widget.Spinner) request.findViewById(R.id.spinner_taxi_type)).setSelection(1);
        request.findViewById(R.id.btn_alloc).performClick();
        return next(request, AllocResponse.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wholeCallFromTheMapToTheCarAlightingAndTheRating() throws Exception {
        // The rating preference is turned on before Main starts. The await below holds until it
        // has been carried into define.driverRating, so that alighting leads to the rating screen
        // instead of a dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("driver_rating", true).commit();
        Robolectric.buildActivity(Main.class).setup();
        // Main may start screens while it is created, so the queue is cleared to keep those out of
        // the intents checked later.
        shadowOf(app).clearNextStartedActivities();
        try (Link link = new Link()) {
            Link.await(() -> define.driverRating == 1);
            AllocResponse response = callTaxi();
            // The car number appears only once the allocation reply has been shown. Waiting on it
            // orders the asserts after the reply.
            Link.await(() -> text(response, R.id.res_tv_carno).contains("34나5678"));
            assertEquals(5001, define._stPTRcvAllocInfo.nAID);
            // The start longitude picked on the map is kept as an integer scaled by a million:
            // 126.852601 × 1,000,000 = 126852601.
            assertEquals(126852601, define._stPTRcvAllocInfo.nCustomXPos);
            assertEquals(4, (int) define.reqCarType);

            // After the allocation the ride goes on to alighting with no further taps. That starts
            // the rating screen and leaves the stored ride in the alighted state.
            Link.await(() -> shadowOf(response).peekNextStartedActivity() != null);
            Intent rating = shadowOf(response).getNextStartedActivity();
            assertEquals(RatingActivity.class.getName(), rating.getComponent().getClassName());
            assertEquals("5001", rating.getStringExtra("AID"));
            DBMibedex db = DBMibedex.open(app);
            assertEquals(define.CUST_STT_GETOFF, db.selectNonReserveDB().get(0).getStatus());
            db.close();

            RatingActivity screen = Robolectric.buildActivity(RatingActivity.class, rating).setup().get();
            ((RatingBar) screen.findViewById(R.id.driver_rating)).setRating(4);
            ((Chip) ((ChipGroup) screen.findViewById(R.id.chip_group_good)).getChildAt(0)).setChecked(true);
            screen.findViewById(R.id.btn_send_rating).performClick();
            // The server's record joins three parts: the allocation id, 8 for the four stars set,
            // and the text of the first chip in the good group.
            Link.await(() -> link.server.ratings.contains("5001_8_친절해요"));
        }
    }

    @Test
    public void cancelFromTheResponseScreen() throws Exception {
        try (Link link = new Link()) {
            AllocResponse response = callTaxi();
            // Cancel is tried only after a car has been assigned, so the cancel path runs against
            // a real allocation.
            Link.await(() -> define._stPTRcvAllocInfo.nAID > 0 && text(response, R.id.res_tv_carno).length() > 0);
            response.findViewById(R.id.btn_cancel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonTrue).performClick();

            Link.await(() -> text(response, R.id.tv_resultTitle).equals("고객취소"));
            // A confirmed cancel puts the current allocation id back to 0 and marks the stored
            // ride cancelled.
            assertEquals(0, define._stPTRcvAllocInfo.nAID);
            DBMibedex db = DBMibedex.open(app);
            assertEquals(define.CUST_STT_CANCEL, db.selectNonReserveDB().get(0).getStatus());
            db.close();
        }
    }

    @Test
    public void waitingScreenShowsTheRequestsOwnPlacesBeforeTheServerAnswers() {
        // An earlier allocation's start is left in the reply record. The waiting screen must
        // ignore it and show the request's own places.
        define._stPTRcvAllocInfo.strPoi = "지난 출발지";
        define.resetPoi();
        define.m_strStart = "광주시청";
        define.m_strEnd = "광주역";
        // Marking the link alive and giving SocketService a byte stream lets the request be sent
        // with no server. No reply ever arrives, so the screen stays in its waiting state.
        define.nSockAlive = 1;
        SocketService.outstream = new java.io.ByteArrayOutputStream();
        try {
            AllocRequest request = Robolectric.buildActivity(AllocRequest.class).setup().get();
            request.findViewById(R.id.btn_alloc).performClick();
            AllocResponse response = next(request, AllocResponse.class);
            assertEquals("출발지 : 광주시청", text(response, R.id.tv_poi1));
            assertEquals("목적지 : 광주역", text(response, R.id.tv_poi2));
        } finally {
            // The shared stream and counting flag are restored even when an assertion fails.
            SocketService.outstream = null;
            define.countbool = false;
        }
    }

    @Test
    public void resultWithTheMainScreenInFrontReachesTheResponseScreen() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // Builds an allocation-success frame for id 6001 and feeds its header, payload and tail
        // into RevService as if read from the socket. Idling the main looper then delivers the
        // result to the screen in front.
        byte[] payload = Frames.allocResult(6001, define._enAllocStatus.STATUS_ALLOCSUCCESS);
        new RevService(Robolectric.buildService(RevServiceTest.Host.class).create().get()).readBuffer(
                Frames.header(define.OPCODE_REV_ALLOC_RESULT, payload.length), payload, Frames.tail(payload), "Socket");
        shadowOf(android.os.Looper.getMainLooper()).idle();

        AllocResponse response = next(main, AllocResponse.class);
        Link.await(() -> text(response, R.id.tv_resultTitle).startsWith("배차성공"));
    }

    @Test
    public void requestIsRefusedWhileTheLinkIsDown() {
        // nSockAlive 0 means no link, so the request is refused with a dialog and no screen is
        // started.
        define.nSockAlive = 0;
        define.m_strStart = "광주시청";
        AllocRequest request = Robolectric.buildActivity(AllocRequest.class).setup().get();
        request.findViewById(R.id.btn_alloc).performClick();

        assertEquals("서버와 연결되어 있지 않습니다",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.context)).getText().toString());
        assertNull(shadowOf(request).getNextStartedActivity());
    }

    @Test
    public void waitProgressReachesTheWheelAndTheWaitRunsOut() throws Exception {
        define.m_Alloc = false;
        define.nBrandCode = 4;
        // nCount 8980 starts the count close to the end of that wait, so the time-out dialog
        // appears within the test.
        define.UsedDaejeonFeature = true; // this brand waits 15 minutes: start 2 s before the end
        define.nCount = 8980;
        AllocResponse response = Robolectric.buildActivity(AllocResponse.class).setup().get();
        ProgressWheel wheel = response.findViewById(R.id.progressBarTwo);
        // ProgressWheel keeps progress in a private field, which is read by reflection to see that
        // the count has moved the wheel.
        Field progress = ProgressWheel.class.getDeclaredField("progress");
        progress.setAccessible(true);
        try {
            Link.await(() -> (int) progress.get(wheel) > 0);
            assertTrue(text(response, R.id.tv_in).length() > 0);
            Link.await(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.context)).getText().toString().startsWith("택시로부터 부터 응답이 없습니다."));
        } finally {
            define.countbool = false;
        }
    }
}
