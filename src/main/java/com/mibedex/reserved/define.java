package com.mibedex.reserved;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import com.mibedex.reserved.lib.MyApp;
import com.mibedex.utils.ViewUtils;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * What the screens, services and the frame protocol share: the brand configuration that Main sets
 * before init(true), the state of the current allocation, the handler slots, the opcodes and
 * structures of the server protocol and the helpers that pack and unpack its bytes.
 */
public class define {
    // 브랜드 설정 (Main)
    private static String strServiceClass = "";
    public static String API_KEY1 = "";
    public static boolean bAreaRestrictTest = false;
    public static boolean permissionDialog = false;
    public static boolean bUsedGPS = true;
    public static boolean UsedVirtualPhoneNumber = false;
    public static boolean debugApp = false;
    public static boolean debugCallhistory = false;
    public static boolean Demo = false;
    public static int nBrandCode = 0;
    public static boolean isAutoTaxiCall = false;
    public static boolean isFirstSetting = false;
    public static boolean UsedDaejeonFeature = false;
    public static boolean UsedSplashWebLogin = false;
    public static boolean isMapDistance = false;
    public static int generalBackgroundColor = 0xFF9ED8F6;
    public static String strCall_Title = "";
    public static String strCall_Center = "";
    public static int nStartWorkHour = 0;
    public static int nEndWorkHour = 23;
    public static int nLocalCode = 0;
    public static String pakageName = "";
    public static String tmapKey = "";
    public static String tmapId = "";
    public static String[] areaCategory = new String[0];
    public static String[] areavalue = new String[0];
    public static String[] STRBRANDCODE = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static String DATABASE_NAME = "reserved.db";
    public static final String DATABASE_FAV = "reservedfav.db";
    public static final String DATABASE_SEARCH = "reservedsearch.db";

    // 서버 주소 (SettingDialog의 "TEST" 설정이 있으면 그 값)
    private static final String BRAND_IP = "203.0.113.4";
    private static final int BRAND_PORT = 8004;
    public static String IP = BRAND_IP;
    public static int PORT = BRAND_PORT;

    // 화면과 서비스가 함께 쓰는 상태
    public static Handler mMainHandler = null;
    public static Handler mMainActivityHandler = null;
    public static Handler mSplashHandler = null;
    public static Handler mCallHistoryHandler = null;
    public static Handler mLoginHandler = null;

    public static int nSockAlive = 0;
    public static boolean bStartService = false;
    public static boolean Screen = true;
    public static boolean dummy = true;
    public static boolean waitallocbtn = false;
    public static boolean bActivityResume = false;
    public static boolean bAddFavorite = false;
    public static boolean bDolBomRealtimeAlloc = false;
    public static boolean bAllocIng = false;
    public static boolean isObtainPermission = false;
    public static boolean isCreatedNewToken = false;
    public static boolean isSafe = false;
    public static boolean FIRST_EXECUTE = false;
    public static boolean countbool = false;
    public static boolean verCheckError = true;
    public static boolean m_bMarketConnect = false;
    public static boolean m_Alloc = false;
    public static boolean m_bAllocSuccessTTS = false;
    public static boolean m_bAvailableDistance = false;
    public static boolean m_bCallHistory = false;
    public static boolean m_bLoginResult = false;
    public static boolean m_bRecvCallHistory = false;
    public static boolean m_bsetting_call_driver = false;
    public static boolean m_bsetting_safetysms = false;
    public static boolean bWebAuthUser = false;
    public static int bWebAuthUserCID = 0;
    public static boolean isEvent = false;
    public static int MODE = 0;
    public static int Login = 0;
    public static int main_menu_type = 0;
    public static int nCount = 0;
    public static int nMapDistance = 0;
    public static int penaltyTime = 0;
    public static int driverRating = 0;
    public static int ClientCarType = 0;
    public static int Pregnant = 0;
    public static int boucher_result = 0;
    public static int boucher_remainPay = 0;
    public static int AllocAcceptAllCount = 0;
    public static int AllocAcceptMyIndex = 0;
    public static int AllocAcceptWheelCount = 0;
    public static int AllocAcceptNonWheelCount = 0;
    public static int nAllocStartHour = 0;
    public static int nAllocStartMin = 0;
    public static int nAllocEndHour = 0;
    public static int nAllocEndMin = 0;
    public static HashMap<String, Integer> m_mapLocal = new HashMap<>();

    public static int m_nAllocID = 0;
    public static int m_nAllocID2 = 0;
    public static byte byState = 0;
    public static Byte reqCarType = 0;
    public static double m_dbDistance = 0;
    public static double m_dbDrv_Lat = 0;
    public static double m_dbDrv_Lon = 0;
    public static double m_dbmyLat = 35.159545;
    public static double m_dbmyLon = 126.852601;
    public static double m_destLat = 0;
    public static double m_destLon = 0;

    public static String m_strVersion = "";
    public static String m_strMyPhoneNumber = "";
    public static String m_strParentPhoneNumber = "";
    public static String m_strSafetyContactName = "";
    public static String m_strSafetyContactNumber = "";
    public static String m_strStart = "";
    public static String m_strStartAddr = "";
    public static String m_strStartOption = "";
    public static String m_strEnd = "";
    public static String m_strEndAddr = "";
    public static String m_strEndOption = "";
    public static String m_strReqStartOption = "";
    public static String m_strReqEndAddr = "";
    public static String m_strReqEndOption = "";
    public static String home_page_url = "";
    public static String home_page_Join_url = "";
    public static String driverPictureURL = "";
    public static String strEventURL = "";
    public static String token = "";

    // 고객 상태 (TB_POI_M.CUST_STT). 0과 100은 예약 목록에 나온다.
    public static final int CUST_STT_RESERVE = 0;
    public static final int CUST_STT_RESERVE_ING = 1;
    public static final int CUST_STT_DRVIE = 2;
    public static final int CUST_STT_GETOFF = 3;
    public static final int CUST_STT_CANCEL = 4;
    public static final int CUST_STT_FAIL = 5;

    // 보내는 OPCODE
    public static final byte OPCODE_SEND_VERSION = 0x20;
    public static final byte OPCODE_SEND_ALLOC = 0x22;
    public static final byte OPCODE_SEND_ALLOC_CANCEL = 0x23;
    public static final byte OPCODE_DUMMY = 0x25;
    public static final byte OPCODE_SEND_LOC = 0x27;
    public static final byte OPCODE_SEND_RATING = 0x28;
    public static final byte OPCODE_SEND_VERSION_CID = 0x2A;
    public static final byte OPCODE_SEND_WEBLOGIN = 0x2B;

    // 받는 OPCODE
    public static final byte OPCODE_REV_VERSION = 0x60;
    public static final byte OPCODE_REV_ALLOC_INFO = 0x61;
    public static final byte OPCODE_REV_ALLOC = 0x62;
    public static final byte OPCODE_REV_ALLOC_CANCEL = 0x63;
    public static final byte OPCODE_REV_ALLOC_STATUS = 0x64;
    public static final byte OPCODE_REV_DUMMY = 0x65;
    public static final byte OPCODE_REV_ALLOC_RESULT = 0x66;
    public static final byte OPCODE_REV_CAR_RESULT_CARTYPE = 0x67;
    public static final byte OPCODE_REV_LOC_RESULT = 0x68;
    public static final byte OPCODE_REV_END_RESULT = 0x69;
    public static final byte OPCODE_REV_CLIENT_HISTORY = 0x6A;
    public static final byte OPCODE_REV_LOGIN_RESULT = 0x6B;
    public static final byte OPCODE_REV_TOKEN = 0x6C;
    public static final byte OPCODE_REV_EVENT_CODE = 0x6D;
    public static final byte OPCODE_REV_PICTURE_URL = 0x6E;
    public static final byte OPCODE_REV_NO_AUTH_USER = 0x6F;
    public static final byte OPCODE_REV_CALL_FEE = 0x70;
    public static final byte OPCODE_REV_AUTH_USER = 0x71;
    public static final byte OPCODE_REV_HOME_PAGE_URL = 0x72;
    public static final byte OPCODE_REV_BAUCHER_COUNT = 0x73;
    public static final byte OPCODE_REV_ALLOC_COUNT = 0x74;
    public static final byte OPCODE_REV_WEB_LOGIN_NO_AUTH_UER = 0x75;
    public static final byte OPCODE_REV_WEB_LOGIN_AUTH_UER = 0x76;
    public static final byte OPCODE_REV_HOMEPAGE_JOIN_URL = 0x77;
    public static final byte OPCODE_REV_CLIENT_LOCALIDX = 0x78;

    // 배차요청 응답 오류코드
    public static final byte ERRORCODE_SUCCESS = 0;
    public static final byte ERRORCODE_ALLOCID = 1;
    public static final byte ERRORCODE_PACKETLEN = 2;
    public static final byte ERRORCODE_POI_LENGTH = 3;
    public static final byte ERRORCODE_POI_STRING = 4;
    public static final byte ERRORCODE_ADDR_LENGTH = 5;
    public static final byte ERRORCODE_ADDR_STRING = 6;
    public static final byte ERRORCODE_ADDREND_LENGTH = 7;
    public static final byte ERRORCODE_ADDREND_STRING = 8;
    public static final byte ERRORCODE_XY = 9;
    public static final byte ERRORCODE_ALLOC_OVER = 10;
    public static final byte ERRORCODE_REALLOC_ING = 11;
    public static final byte ERRORCODE_REALLOC_SUC = 12;
    public static final byte ERRORCODE_REALLOC_3OVER = 13;
    public static final byte ERRORCODE_SERVER_OFF = 14;
    public static final byte ERRORCODE_BREAKTIME = 15;

    // 취소 구분
    public static final byte Type_ClientCancel = 1;
    public static final byte Type_DriverCancel = 2;
    public static final byte Type_NotFindVeh = 3;
    public static final byte Type_ClientNoAnswer = 4;
    public static final byte Type_ClientHangUp = 5;
    public static final byte Type_UseOther = 6;
    public static final byte Type_Resurved = 7;
    public static final byte Type_EtcReason = 8;

    /** 배차 상태. 이력(OPCODE_REV_CLIENT_HISTORY)의 상태값과 같은 번호를 쓴다. */
    public static class _enAllocStatus {
        public static final byte STATUS_PROCESSWAIT = 1;
        public static final byte STATUS_ALLOCFAILED = 4;
        public static final byte STATUS_NOCAR = 5;
        public static final byte STATUS_ALLOCSUCCESS = 6;
        public static final byte STATUS_STEPON = 7;
        public static final byte STATUS_STEPDOWN = 8;
        public static final byte STATUS_CANCEL = 9;
        public static final byte STATUS_RSV_ALLOCSUCCESS = 12;
    }

    // 프로토콜: HEADER(17) + DATA + TAIL(3)
    public static class stHEADER {
        public static final int HEADER_SIZE = 17;
        public static final byte STX0 = 0x02;
        public static final byte STX1 = 0x53;
    }

    public static class stTAIL {
        public static byte BCC;
        public static final byte ETX0 = 0x45;
        public static final byte ETX1 = 0x03;
    }

    public static class Receive_Data {
        public static byte bySTX0;
        public static byte bySTX1;
        public static String STRPHONENUM;
        public static byte byOPCODE;
        public static short shDATALENGTH;
        public static byte byBCC;
        public static byte byETX0;
        public static byte byETX1;
        public static String strHex_Header;
        public static String strHex_Data;
        public static String strHex_Tail;
    }

    public static final Object rx_sync_obj = new Object();

    public static class _stPTRcvAllocInfo {
        public static int nAID;
        public static byte byState;
        public static byte byAllocCnt;
        public static byte[] byCallDate = new byte[6];
        public static byte byPoiLen;
        public static String strPoi = "";
        public static byte byAddrLen;
        public static String strAddr = "";
        public static byte byDestLen;
        public static String strDest = "";
        public static String strCarNo = "";
        public static String strDrvPhone = "";
        public static int nCarXPos;
        public static int nCarYPos;
        public static int nCustomXPos;
        public static int nCustomYPos;
        public static int nCustomDestXPos;
        public static int nCustomDestYPos;
        public static byte byCancelType;
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
        public static byte byResulved4;
        public static int nReturnType;
        public static byte byDestAddrLen;
        public static String strDestAddr = "";
    }

    public static class _stPTHisAllocInfo {
        public static int nAID;
        public static String strPoi = "";
        public static String strAddr = "";
        public static String strPoiOption = "";
        public static String strDest = "";
        public static String strDestAddr = "";
        public static String strDestOption = "";
        public static String strCarNo = "";
        public static int nCustomXPos;
        public static int nCustomYPos;
        public static int nCustomDestXPos;
        public static int nCustomDestYPos;
        public static String byCallDate = "";
        public static String strStartTime = "";
        public static String strEndTime = "";
        public static String strAceeptDate = "";
        public static String strTotalFee = "";
        public static int byCarType;
        public static int nCustSTT;
        public static int nReturnType;
    }

    public static class _stPTRcvRatingInfo {
        public String strAID;
        public String strDate;
        public String strCarNo;
    }

    public static class _stPTRcvAlloc {
        public static int nAID;
        public static byte byErrCode;
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
        public static byte byResulved4;
    }

    public static class _stPTSendCancel {
        public static int nAID;
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
        public static byte byResulved4;
    }

    public static class _stPTRcvCancel {
        public static int nAID;
        public static byte byResult;
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
    }

    public static class _stPTRcvVersion {
        public static byte byVerLen;
        public static String strVersion = "";
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
    }

    public static class _stRcvAllocState {
        public static byte byState;
        public static byte byResulved1;
        public static byte byResulved2;
        public static byte byResulved3;
    }

    /** 빈차 목록: 개수(1) 다음에 차량마다 X(4), Y(4), 차종 배치는 차종(1)이 더 붙는다. */
    public static class _stCarRcv {
        public static int[] nCarXPos = new int[0];
        public static int[] nCarYPos = new int[0];
        public static byte[] byCarType = new byte[0];

        public static void setDataBuffer(byte[] buf, int length) {
            read(buf, length, false);
        }

        public static void setDataBufferCarType(byte[] buf, int length) {
            read(buf, length, true);
        }

        private static void read(byte[] buf, int length, boolean withType) {
            int size = withType ? 9 : 8;
            int cnt = length > 0 ? Math.min(buf[0] & 0xFF, (length - 1) / size) : 0;
            nCarXPos = new int[cnt];
            nCarYPos = new int[cnt];
            byCarType = new byte[cnt];
            for (int i = 0, pos = 1; i < cnt; i++, pos += size) {
                nCarXPos[i] = byteToInt2(new byte[] {buf[pos], buf[pos + 1], buf[pos + 2], buf[pos + 3]}, LITTLE_ENDIAN);
                nCarYPos[i] = byteToInt2(new byte[] {buf[pos + 4], buf[pos + 5], buf[pos + 6], buf[pos + 7]}, LITTLE_ENDIAN);
                if (withType) byCarType[i] = buf[pos + 8];
            }
        }
    }

    public static void setServiceClass(String name) {
        strServiceClass = name;
    }

    public static String getServiceClass() {
        return strServiceClass;
    }

    /** 배차 화면에 들어가기 전 출발지와 목적지를 비운다. */
    public static void resetPoi() {
        m_strStart = m_strStartAddr = m_strStartOption = "";
        m_strEnd = m_strEndAddr = m_strEndOption = "";
        m_destLat = m_destLon = 0;
    }

    /** 브랜드의 서버 주소. SettingDialog가 "TEST"에 저장한 ip, port, nLocalCode가 있으면 그 값을 쓴다. */
    public static void setIp() {
        IP = BRAND_IP;
        PORT = BRAND_PORT;
        Context context = MyApp.getAppContext();
        if (context == null) return;
        SharedPreferences test = context.getSharedPreferences("TEST", Context.MODE_PRIVATE);
        if (test.contains("ip")) {
            IP = test.getString("ip", IP);
            PORT = test.getInt("port", PORT);
            nLocalCode = test.getInt("nLocalCode", nLocalCode);
        }
    }

    /** 주소를 정하고 지역 항목에 지금 지역을 보인다. */
    public static void setIp(Preference area) {
        setIp();
        if (area != null && nLocalCode > 0 && nLocalCode <= areaCategory.length)
            area.setSummary(areaCategory[nLocalCode - 1]);
    }

    /** 시스템 바에 가리지 않도록 root에 인셋만큼 여백을 준다. */
    public static void applyEdgeToEdgePadding(Activity activity, final View root) {
        if (root == null) return;
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
        });
        root.requestApplyInsets();
    }

    // 바이트 변환
    public static final int LITTLE_ENDIAN = 0;
    private static final Charset CHARSET = Charset.forName("EUC-KR");

    public static short BytesToShort(byte[] b) {
        return ViewUtils.BytesToShort(b);
    }

    public static byte[] shortToByte(short s) {
        return new byte[] {(byte) s, (byte) (s >> 8)};
    }

    public static byte[] intToByteArray(int n) {
        return new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
    }

    public static int byteToInt2(byte[] b, int order) {
        if (order == LITTLE_ENDIAN)
            return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
        return (b[3] & 0xFF) | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    public static byte[] stringToByte(String s) {
        return s.getBytes(CHARSET);
    }

    /** 고정 길이 필드의 뒤쪽 0 채움과 공백은 버린다. */
    public static String byteToString(byte[] b, int offset, int length) {
        int end = offset;
        while (end < offset + length && b[end] != 0) end++;
        return new String(b, offset, end - offset, CHARSET).trim();
    }

    /** DATA의 XOR. */
    public static byte MakeBCC(byte[] b, int start, int length) {
        byte bcc = 0;
        for (int i = start; i < start + length; i++) bcc ^= b[i];
        return bcc;
    }

    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    public static String LogHex(int size, byte[] b, int start, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < Math.min(end, Math.min(size, b.length)); i++) sb.append(byteToHex(b[i])).append(' ');
        return sb.toString();
    }

    public static void LogHex1(String tag, int size, byte[] b, int start, int end) {
        if (debugApp) Log.d(tag, LogHex(size, b, start, end));
    }
}
