/*
 * Decodes one framed message from the server and applies what it carries to shared state, the
 * local database, UI handlers and notifications. readBuffer checks the header's two start bytes,
 * takes a 12-byte phone field, an opcode and a two-byte payload length, then copies the payload
 * into byDataBuffer and checks a BCC and two end bytes from the tail before it dispatches on the
 * opcode. Most branches read fields in wire order through GetDataByte, GetDataInt, GetDataBytes
 * and GetString, which share and advance the cursor m_nDataBufPos, so the order of reads is the
 * wire layout. Decoded values go into members reached through the static import of define, and
 * changes are announced by sending message codes to whichever Handlers are set, all while holding
 * rx_sync_obj.
 */
package com.mibedex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mibedex.db.DBMibedex;
import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MyApp;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import static com.mibedex.reserved.define.*;

/**
 * One instance holds a single payload buffer and its cursor. Any thread that decodes through it
 * must go through readBuffer's lock, because the Get* readers touch the same two fields.
 */
public class RevService {
    /**
     * Supplies the application context, SharedPreferences, PackageManager, resources and
     * NotificationManager. It is never replaced after construction.
     */
    Service service;
    String TAG = "RevService";

    /**
     * Exact copy of the current frame's payload, sized to the declared length. readBuffer
     * allocates a new array for each frame that passes the header checks, so a dropped frame
     * leaves the previous payload here.
     */
    byte byDataBuffer[];
    /**
     * Read cursor into byDataBuffer. It is reset to 0 for each accepted frame and advanced by
     * every Get* reader. The readers do not check bounds, so reading past the payload throws
     * ArrayIndexOutOfBoundsException, which the dispatch's catch handles.
     */
    int m_nDataBufPos = 0;

    /**
     * Keeps only the Service reference. No buffer exists until the first frame with a valid header
     * arrives.
     */
    public RevService(Service service) {
        this.service = service;
    }

    /**
     * Processes exactly one frame. A header whose length is not HEADER_SIZE is ignored silently,
     * and so is a frame with bad start bytes, an impossible length, a wrong BCC or wrong end
     * bytes. The type argument is only logged. The opcode branch then updates shared fields and
     * may send handler messages, write to the database or post a notification.
     */
    public void readBuffer(byte[] header, byte[] body, byte[] tail, String type) throws Exception {
        // The lock serialises decoding against any other code that locks the same object. Without
        // it, two frames could interleave their cursor moves and their writes to Receive_Data and
        // the shared structs.
        synchronized (rx_sync_obj) {
            int length = header.length;
            // Set to true only in the allocation-result branch, and only for some states. No other
            // opcode posts a notification.
            boolean shouldNotify = false;
            if (length == define.stHEADER.HEADER_SIZE) {
                Receive_Data.bySTX0 = header[0];
                Receive_Data.bySTX1 = header[1];
                Log.e("TEST", Receive_Data.bySTX0 + " " + define.stHEADER.STX0 + " " + Receive_Data.bySTX1 + " " + define.stHEADER.STX1);
                // Both start bytes must match. Any other frame is dropped after the log line
                // above, and Receive_Data keeps the two start bytes it just stored.
                if (Receive_Data.bySTX0 == define.stHEADER.STX0 && Receive_Data.bySTX1 == define.stHEADER.STX1) {
                    // Header bytes 2 to 13 hold the 12-byte phone field, copied out and decoded as
                    // a string.
                    byte phone[] = new byte[12];
                    for (int i = 0; i < 12; i++)
                        phone[i] = header[2 + i];
                    Receive_Data.STRPHONENUM = byteToString(phone, 0, 12);
                    // The opcode is the single byte at header index 14. Every later branch
                    // compares against this stored value.
                    Receive_Data.byOPCODE = header[14];
                    LogPrint.w(TAG,"OPCODE : " + Receive_Data.byOPCODE+ " type : " + type);

                    // The length sits at header bytes 15 and 16. They are placed into shLength in
                    // reverse, so header[15]=0x20 and header[16]=0x01 become {0x01, 0x20} before
                    // BytesToShort converts them.
                    byte[] shLength = new byte[2];
                    shLength[0] = header[16];
                    shLength[1] = header[15];

					Receive_Data.shDATALENGTH = BytesToShort(shLength);
					LogPrint.w(TAG,"데이터길이 : " + Receive_Data.shDATALENGTH);
                    // The hex dump is kept in Receive_Data as well as logged, so other code can
                    // read the last header's dump.
                    Receive_Data.strHex_Header = LogHex(define.stHEADER.HEADER_SIZE, header, 0x00, define.stHEADER.HEADER_SIZE);
					LogHex1("strHex_Header",define.stHEADER.HEADER_SIZE, header, 0x00, define.stHEADER.HEADER_SIZE);

					// This rejects a negative length, a missing or too-short body and a tail
					// shorter than three bytes. A body longer than the declared length is allowed,
					// and its extra bytes are never copied.
					if (Receive_Data.shDATALENGTH < 0 || body == null || Receive_Data.shDATALENGTH > body.length || tail == null || tail.length < 3) {
						LogPrint.e(TAG,"데이터길이 오류 : " + Receive_Data.shDATALENGTH);
						return;
					}
					// A new buffer of exactly the declared length is made, and the cursor is reset
					// before any branch reads from it. A length of 0 gives an empty buffer, so any
					// branch that reads a field throws right away.
					byDataBuffer = new byte[Receive_Data.shDATALENGTH];
					m_nDataBufPos = 0;
					System.arraycopy(body, 0, byDataBuffer, 0, Receive_Data.shDATALENGTH);
					Receive_Data.strHex_Data = LogHex(byDataBuffer.length, byDataBuffer, 0x00, byDataBuffer.length);
					LogHex1("strHex_Data",byDataBuffer.length, byDataBuffer, 0x00, byDataBuffer.length);
					
					// Tail layout: byte 0 is the BCC, and bytes 1 and 2 are the end bytes. Bytes
					// after index 2 are ignored.
					Receive_Data.strHex_Tail = LogHex(3, tail, 0x00, 0x03);
					LogHex1("strHex_Tail",3, tail, 0x00, 0x03);
                    // The received BCC is written into the shared stTAIL.BCC, which overwrites
                    // what it held before, and then compared with the computed value.
                    stTAIL.BCC = tail[0];

					// MakeBCC runs over the payload only, from offset 0 for shDATALENGTH bytes.
					// The header and tail take no part in the check.
					Receive_Data.byBCC = MakeBCC(byDataBuffer, 0x00, Receive_Data.shDATALENGTH);
					LogPrint.d(TAG,"Recv BCC = " + stTAIL.BCC + " Make BCC = " + Receive_Data.byBCC);
                    // If the BCC does not match, the frame is dropped after the debug log, and so
                    // is a frame whose end bytes do not match. No handler learns about either
                    // drop.
                    if (Receive_Data.byBCC == stTAIL.BCC) {
                        Receive_Data.byETX0 = tail[1];
                        Receive_Data.byETX1 = tail[2];
                        LogPrint.d(TAG,"ETX0 = " + Receive_Data.byETX0 + " " + stTAIL.ETX0 + " ETX1 = " + Receive_Data.byETX1 + " " + stTAIL.ETX1);
                        if (Receive_Data.byETX0 == stTAIL.ETX0 && Receive_Data.byETX1 == stTAIL.ETX1) {
							LogPrint.d(TAG,"rx OPCODE : " + Receive_Data.byOPCODE + " hex OPCODE = " + byteToHex(Receive_Data.byOPCODE));

                            // The catch takes only IndexOutOfBoundsException. A payload shorter
                            // than its opcode expects stops that branch partway, so shared structs
                            // can be left partly updated from this frame and partly from earlier
                            // frames.
                            try {

                            // Wire layout: AID (int), state, allocation count, a 6-byte call date,
                            // then three length-prefixed strings (POI, address, destination).
                            // After those come a 13-byte car number, a 13-byte driver phone, six
                            // coordinate ints, the cancel type and four reserved bytes, followed
                            // by extra fields that depend on nBrandCode.
                            if (Receive_Data.byOPCODE == OPCODE_REV_ALLOC_RESULT) // 배차결과응답!
                            {
								LogPrint.d(TAG,"배차결과전송옴! 0x66");
                                _stPTRcvAllocInfo.nAID = GetDataInt();
                                _stPTRcvAllocInfo.byState = GetDataByte();
                                LogPrint.w("byState"," ************* " + _stPTRcvAllocInfo.byState + " AID = " + _stPTRcvAllocInfo.nAID);

                                _stPTRcvAllocInfo.byAllocCnt = GetDataByte();
                                _stPTRcvAllocInfo.byCallDate = GetDataBytes(6);

                                _stPTRcvAllocInfo.byPoiLen = GetDataByte();
                                // Length bytes are signed, so a length from 0x80 to 0xFF reads as
                                // negative and is treated like zero. In that case nothing is
                                // skipped and strPoi keeps whatever value it held before. The
                                // address and destination below follow the same rule.
                                if (_stPTRcvAllocInfo.byPoiLen > 0) {
                                    _stPTRcvAllocInfo.strPoi = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byPoiLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byPoiLen;
                                }else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byPoiLen 오류");
                                }

                                _stPTRcvAllocInfo.byAddrLen = GetDataByte();
                                if(_stPTRcvAllocInfo.byAddrLen > 0) {
                                    _stPTRcvAllocInfo.strAddr = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byAddrLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byAddrLen;
                                }else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byAddrLen 오류 1");
                                }

                                _stPTRcvAllocInfo.byDestLen = GetDataByte();
                                if (_stPTRcvAllocInfo.byDestLen > 0) {
                                    _stPTRcvAllocInfo.strDest = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byDestLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byDestLen;
                                }else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byDestLen 오류");
                                }
                                LogPrint.w("strPoi ","" + _stPTRcvAllocInfo.strPoi);
                                LogPrint.w("strAddr ","" + _stPTRcvAllocInfo.strAddr);
                                LogPrint.w("strDest ","" + _stPTRcvAllocInfo.strDest);

                                // The car number and driver phone are fixed 13-byte fields with no
                                // length prefix, so the cursor moves by 13 whatever the text
                                // length.
                                _stPTRcvAllocInfo.strCarNo = byteToString(byDataBuffer, m_nDataBufPos, 13);
                                m_nDataBufPos += 13;

                                LogPrint.w("strCarNo ","------------->" + _stPTRcvAllocInfo.strCarNo);
                                _stPTRcvAllocInfo.strDrvPhone = byteToString(byDataBuffer, m_nDataBufPos, 13);
                                m_nDataBufPos += 13;
                                LogPrint.w("strDrvPhone ","" + _stPTRcvAllocInfo.strDrvPhone);

                                _stPTRcvAllocInfo.nCarXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCarYPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomYPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomDestXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomDestYPos = GetDataInt();
                                _stPTRcvAllocInfo.byCancelType = GetDataByte();
                                _stPTRcvAllocInfo.byResulved1 = GetDataByte();
                                // The first reserved byte is the requested vehicle type, copied
                                // into the shared reqCarType. The database calls below use it
                                // through byteValue().
                                reqCarType = _stPTRcvAllocInfo.byResulved1;            // 요청한 차량타입

                                _stPTRcvAllocInfo.byResulved2 = GetDataByte();
                                _stPTRcvAllocInfo.byResulved3 = GetDataByte();
                                _stPTRcvAllocInfo.byResulved4 = GetDataByte();

                                // These three fields are reset before the brand check, so a frame
                                // for any brand other than 6 never keeps a return type or
                                // destination address from an earlier frame.
                                _stPTRcvAllocInfo.nReturnType = 0;                    // 회송여부
                                _stPTRcvAllocInfo.strDestAddr = "";
                                _stPTRcvAllocInfo.byDestAddrLen = 0;

                                // 브랜드 코드 7일 때만 지역정보 수신됨
                                if(nBrandCode == 7){
                                    nLocalCode = GetDataByte();
                                }

                                // For brand 6 a non-empty destination address also replaces
                                // m_strReqEndAddr, which insertStartDB later stores as the
                                // requested end address.
                                if (nBrandCode == 6) {
                                    _stPTRcvAllocInfo.nReturnType = GetDataInt();
                                    _stPTRcvAllocInfo.byDestAddrLen = GetDataByte();

                                    if (_stPTRcvAllocInfo.byDestAddrLen > 0) {
                                        _stPTRcvAllocInfo.strDestAddr = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byDestAddrLen);
                                        m_nDataBufPos += _stPTRcvAllocInfo.byDestAddrLen;
                                        m_strReqEndAddr = _stPTRcvAllocInfo.strDestAddr;
                                    }        // 정보 갱신
                                    else{
                                        LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byDestAddrLen 오류");
                                    }
                                }

                                LogPrint.w("strDestAddr ","" + _stPTRcvAllocInfo.strDestAddr);

                                // Coordinates travel as integers scaled by one million. For
                                // example, nCarXPos 127123456 becomes m_dbDrv_Lon 127.123456.
                                m_dbDrv_Lon = (double) _stPTRcvAllocInfo.nCarXPos / 1000000;
                                m_dbDrv_Lat = (double) _stPTRcvAllocInfo.nCarYPos / 1000000;

                                // The log line prints the old m_nAllocID and byState next to the
                                // new values before they are overwritten below.
                                LogPrint.w("m_nAllocID","reqCarType = "+reqCarType + " returnType = " + _stPTRcvAllocInfo.nReturnType + " ######" + m_nAllocID + " " + _stPTRcvAllocInfo.nAID + " " + byState + " " + _stPTRcvAllocInfo.byState);
                                // The AID and state are copied into shared fields only after all
                                // fields have been read, so an exception earlier in this branch
                                // leaves them unchanged.
                                m_nAllocID = _stPTRcvAllocInfo.nAID;
                                m_nAllocID2 = m_nAllocID;
                                byState = _stPTRcvAllocInfo.byState;

                                Log.d("reserve", "recv srcX = " + _stPTRcvAllocInfo.nCustomXPos + " srcY = " + _stPTRcvAllocInfo.nCustomYPos + " dstX = " + _stPTRcvAllocInfo.nCustomDestXPos + " dstY = " + _stPTRcvAllocInfo.nCustomDestYPos);
                                Log.d("define.mMainHandler", "mMainHandler = " + mMainHandler+ " state = " + _stPTRcvAllocInfo.byState);
                                LogPrint.w(TAG,"isForeground : " + MyApp.get(service.getApplicationContext()).isForeground());

                                // With a main handler set, the UI is told and may be notified.
                                // Without one, the result is written to the database and notified
                                // directly.
                                if (mMainHandler != null) {
                                    // bAllocIng is cleared on every result and set again only for
                                    // the process-wait state when UsedDaejeonFeature is on or
                                    // nBrandCode is 2.
                                    bAllocIng = false;
                                    if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_PROCESSWAIT){
                                        if(UsedDaejeonFeature || nBrandCode == 2){
                                            bAllocIng = true;
                                        }
                                    }
                                    // Message 4002 is sent for every state, before the
                                    // notification decision. The UI therefore gets the result even
                                    // when no notification follows.
                                    mMainHandler.sendEmptyMessage(4002);

                                    // With the UI handler alive, a notification is posted only
                                    // when the app is in the background or Screen is false. Even
                                    // then, only when shouldNotify is set.
                                    if(!MyApp.get(service.getApplicationContext()).isForeground() || Screen == false){
                                        // The title and message start as defaults that the state
                                        // checks below may replace. A state that matches none of
                                        // the checks keeps an empty message.
                                        String strTitle = "배차 결과";
                                        String strMessage = "";
                                        if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_CANCEL){
                                            strTitle = "배차 실패";
                                            if(_stPTRcvAllocInfo.byCancelType == Type_DriverCancel)
                                                strMessage = "기사님 사정으로 취소되셨습니다. \n";
                                            else if(_stPTRcvAllocInfo.byCancelType == Type_NotFindVeh)
                                                strMessage = "주변에 차량이 없습니다. \n다시 시도 하시기 바랍니다";
                                            // Every cancel state sets the flag. A cancel type that
                                            // matches neither known type still notifies, with an
                                            // empty message.
                                            shouldNotify = true;
                                        }
                                        else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCFAILED){
                                            strMessage = "배차 실패 \n";
                                        }
                                        else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCSUCCESS){
                                            strMessage = "호출중인 차량이 있습니다.... \n";
                                            shouldNotify = true;
                                        }
                                        else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPON){
                                            strMessage = "승차 하였습니다. \n";
                                        }
                                        else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPDOWN)
                                        {
                                            strMessage = "하차 하였습니다. \n";
                                        }
                                        else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_NOCAR)
                                        {
                                            strTitle = "배차 실패";
                                            strMessage = "주변에 차량이 없습니다. \n다시 시도 하시기 바랍니다";
                                            shouldNotify = true;
                                        }

                                        // Only CANCEL, ALLOCSUCCESS and NOCAR set shouldNotify. For
                                        // the other states the message is built but no
                                        // notification is shown.
                                        if(shouldNotify) {
                                            sendNotification("택시호출 (" + strTitle + ")", strMessage);
                                        }
                                    }
                                }
                                else {
                                    // No main handler is set, so this path records the result in
                                    // the database by AID and then may post a notification.
                                    String strTitle = "배차 결과";
                                    String strMessage = "";
                                    // The launcher intent built here is only logged.
                                    // sendNotification resolves its own package name from
                                    // SharedPreferences.
                                    PackageManager pm = service.getApplicationContext().getPackageManager();
                                    String pakageName = service.getApplicationContext().getPackageName();
                                    Intent dialogIntent = pm.getLaunchIntentForPackage(pakageName);
                                    Log.d(TAG, "pakageName: " + pakageName + " dialogIntent = " + dialogIntent);
                                    // open may return null. Every database call below checks for
                                    // that, and the database is closed before any notification is
                                    // posted.
                                    DBMibedex dbMibedex = DBMibedex.open(service.getApplicationContext());
                                    Log.d("reserve","FCM :: byState = " + _stPTRcvAllocInfo.byState + " dbMibedex = " + dbMibedex);
                                    if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_CANCEL){
                                        strTitle = "배차 실패";
                                        if(_stPTRcvAllocInfo.byCancelType == Type_DriverCancel) {
                                            strMessage = "기사님 사정으로 취소되셨습니다. \n";
                                            // A cancel by the driver marks the record as cancelled
                                            // only when UsedDaejeonFeature is false. A cancel
                                            // because no vehicle was found always marks it.
                                            if(dbMibedex != null && UsedDaejeonFeature == false) {
                                                dbMibedex.updateSTTDB(_stPTRcvAllocInfo.nAID, CUST_STT_CANCEL);
                                            }
                                        }

                                        else if(_stPTRcvAllocInfo.byCancelType == Type_NotFindVeh){
                                            strMessage = "주변에 차량이 없습니다. \n다시 시도 하시기 바랍니다";
                                            if(dbMibedex != null) {
                                                dbMibedex.updateSTTDB(_stPTRcvAllocInfo.nAID, CUST_STT_CANCEL);
                                            }
                                        }
                                        shouldNotify = true;
                                    }
                                    else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCFAILED){
                                        // An allocation failure writes CUST_STT_FAIL for this AID
                                        // but sets no notification flag.
                                        if(dbMibedex != null) {
                                            dbMibedex.updateSTTDB(_stPTRcvAllocInfo.nAID, CUST_STT_FAIL);
                                        }
                                        strMessage = "배차 실패 \n";
                                    }
                                    else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCSUCCESS){
                                        if(dbMibedex != null) {
                                            // The six call-date bytes are read in order as month,
                                            // day, hour, minute, second and week, and formatted as
                                            // six two-digit fields. For example, {3,14,9,5,7,2}
                                            // gives "03-14-09-05-07-02".
                                            byte byMonth = _stPTRcvAllocInfo.byCallDate[0];
                                            byte byDay = _stPTRcvAllocInfo.byCallDate[1];
                                            byte byHour = _stPTRcvAllocInfo.byCallDate[2];
                                            byte byMin = _stPTRcvAllocInfo.byCallDate[3];
                                            byte bySec = _stPTRcvAllocInfo.byCallDate[4];
                                            byte byWeek = _stPTRcvAllocInfo.byCallDate[5];
                                            String strDate = String.format(Locale.US,"%02d-%02d-%02d %02d:%02d:%02d",
                                                    byMonth,byDay,byHour,byMin,bySec,byWeek);
                                            LogPrint.w("calldate",""+strDate);
                                            // The current time uses the pattern yy-MM-dd HH:mm:ss
                                            // in the device's default locale and is stored next to
                                            // the call date.
                                            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                                            final Calendar cal = Calendar.getInstance();
                                            String strCurTime = format.format(cal.getTime());
                                            // The pickup and destination coordinates are divided
                                            // by one million before storage. The rating argument
                                            // is 1 when driverRating is 0 and 0 for any other
                                            // value, so it depends on the last version reply.
                                            dbMibedex.insertStartDB(_stPTRcvAllocInfo.nAID, _stPTRcvAllocInfo.strPoi, _stPTRcvAllocInfo.strAddr, m_strReqStartOption, ((double) _stPTRcvAllocInfo.nCustomXPos / 1000000), ((double) _stPTRcvAllocInfo.nCustomYPos / 1000000), ((double) _stPTRcvAllocInfo.nCustomDestXPos / 1000000), ((double) _stPTRcvAllocInfo.nCustomDestYPos / 1000000), strDate, strCurTime, _stPTRcvAllocInfo.strDest, m_strReqEndAddr, m_strReqEndOption, _stPTRcvAllocInfo.strCarNo, reqCarType.byteValue(), driverRating == 0 ? 1 : 0, _stPTRcvAllocInfo.nReturnType);
                                        }
                                        strMessage = "호출중인 차량이 있습니다. \n";
                                        shouldNotify = true;
                                    }
                                    else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPON){
                                        if(dbMibedex != null) {
                                            // Boarding updates the stored record with
                                            // CUST_STT_DRVIE, and alighting below uses
                                            // CUST_STT_GETOFF. Neither state sets shouldNotify.
                                            dbMibedex.updateEndDB(_stPTRcvAllocInfo.nAID, CUST_STT_DRVIE, reqCarType.byteValue(), _stPTRcvAllocInfo.strCarNo, "");
                                        }
                                        Log.d("reserve", "1 승차 AID = " + _stPTRcvAllocInfo.nAID);
                                        strMessage = "승차 하였습니다. \n";
                                    }
                                    else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_STEPDOWN)
                                    {
                                        strMessage = "하차 하였습니다. \n";
                                        if(dbMibedex != null) {
                                            dbMibedex.updateEndDB(_stPTRcvAllocInfo.nAID, CUST_STT_GETOFF, reqCarType.byteValue(), _stPTRcvAllocInfo.strCarNo, "");
                                        }
                                    }
                                    else if(_stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_NOCAR)
                                    {
                                        strTitle = "배차 실패";
                                        strMessage = "주변에 차량이 없습니다. \n다시 시도 하시기 바랍니다";
                                        shouldNotify = true;
                                    }

                                    // The database is closed before notifying, so the notification
                                    // work runs without the database held open.
                                    if(dbMibedex != null) {
                                        dbMibedex.close();
                                    }
                                    if(shouldNotify) {
                                        sendNotification("택시호출 (" + strTitle + ")", strMessage);
                                    }
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_VERSION) {
                                // Layout: a length byte, the version string, then three reserved
                                // bytes. The first two reserved bytes become penaltyTime and
                                // driverRating.
                                _stPTRcvVersion.byVerLen = GetDataByte();
                                _stPTRcvVersion.strVersion = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvVersion.byVerLen);
                                m_nDataBufPos += _stPTRcvVersion.byVerLen;
                                _stPTRcvVersion.byResulved1 = GetDataByte();
                                _stPTRcvVersion.byResulved2 = GetDataByte();
                                _stPTRcvVersion.byResulved3 = GetDataByte();
                                penaltyTime = _stPTRcvVersion.byResulved1;
                                driverRating = _stPTRcvVersion.byResulved2;

								Log.d(TAG,"버전정보응답! 0x60 : " + _stPTRcvVersion.strVersion + " penaltyTime = " + penaltyTime + " driverRating = " + driverRating);

								// The version comparison runs only when verCheckError is set.
								// Otherwise the reply just updates the fields above.
								if (verCheckError) {
                                    // 서버버전과 로컬버전을 비교
                                    if (_stPTRcvVersion.strVersion.equals(m_strVersion)) {
										LogPrint.d(TAG,"서버버전[" + _stPTRcvVersion.strVersion
                                                + "] 내버전[" + m_strVersion + "]");
                                    } else {
										LogPrint.d(TAG,"서버버전[" + _stPTRcvVersion.strVersion
                                                + "] 내버전[" + m_strVersion + "]");
                                        try {
                                            // 업데이트 체크 시작
                                            if ((Double.valueOf(_stPTRcvVersion.strVersion) > Double.valueOf(m_strVersion))) {
                                                if (mMainHandler != null) {
                                                    if (!m_bMarketConnect) {
                                                        // Removing 3000 first keeps at most one pending
                                                        // update message. It is sent only while
                                                        // m_bMarketConnect is false.
                                                        mMainHandler.removeMessages(3000);
                                                        mMainHandler.sendEmptyMessage(3000);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
											LogPrint.e(TAG,"Double parsing error : " + e);
                                        }
                                    }
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_ALLOC_INFO) {
								// Same layout as the allocation result up to the reserved bytes,
								// except there is no brand-7 local-code byte. This branch sends no
								// handler message and does not touch m_nAllocID2 or the driver
								// coordinates.
								LogPrint.d(TAG,"배차정보응답! 0x61");

                                _stPTRcvAllocInfo.nAID = GetDataInt();
                                _stPTRcvAllocInfo.byState = GetDataByte();
                                _stPTRcvAllocInfo.byAllocCnt = GetDataByte();
                                _stPTRcvAllocInfo.byCallDate = GetDataBytes(6);

                                _stPTRcvAllocInfo.byPoiLen = GetDataByte();
                                // Unlike the result branch, the AID and state are stored before
                                // the strings are parsed. A short payload that throws later still
                                // leaves them updated.
                                m_nAllocID = _stPTRcvAllocInfo.nAID;
                                byState = _stPTRcvAllocInfo.byState;

                                if (_stPTRcvAllocInfo.byPoiLen > 0) {
                                    _stPTRcvAllocInfo.strPoi = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byPoiLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byPoiLen;
                                }
                                else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byPoiLen 오류");
                                }

                                _stPTRcvAllocInfo.byAddrLen = GetDataByte();
                                if (_stPTRcvAllocInfo.byAddrLen > 0) {
                                    _stPTRcvAllocInfo.strAddr = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byAddrLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byAddrLen;
                                }
                                else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byAddrLen 오류 2");
                                }

                                _stPTRcvAllocInfo.byDestLen = GetDataByte();
                                if (_stPTRcvAllocInfo.byDestLen > 0) {
                                    _stPTRcvAllocInfo.strDest = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byDestLen);
                                    m_nDataBufPos += _stPTRcvAllocInfo.byDestLen;
                                }
                                else{
                                    LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byDestLen 오류");
                                }

                                _stPTRcvAllocInfo.strCarNo = byteToString(byDataBuffer, m_nDataBufPos, 13);
                                m_nDataBufPos += 13;
                                _stPTRcvAllocInfo.strDrvPhone = byteToString(byDataBuffer, m_nDataBufPos, 13);
                                m_nDataBufPos += 13;

                                _stPTRcvAllocInfo.nCarXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCarYPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomYPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomDestXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCustomDestYPos = GetDataInt();
                                _stPTRcvAllocInfo.byCancelType = GetDataByte();
                                _stPTRcvAllocInfo.byResulved1 = GetDataByte();
                                // reqCarType is overwritten here too, so the next allocation
                                // result stored in the database uses this value unless a later
                                // frame replaces it.
                                reqCarType = _stPTRcvAllocInfo.byResulved1;            // 요청한 차량타입

                                _stPTRcvAllocInfo.byResulved2 = GetDataByte();
                                _stPTRcvAllocInfo.byResulved3 = GetDataByte();
                                _stPTRcvAllocInfo.byResulved4 = GetDataByte();

                                _stPTRcvAllocInfo.nReturnType = 0;                    // 회송여부
                                _stPTRcvAllocInfo.strDestAddr = "";
                                _stPTRcvAllocInfo.byDestAddrLen = 0;
                                if (nBrandCode == 6) {
                                    _stPTRcvAllocInfo.nReturnType = GetDataInt();
                                    _stPTRcvAllocInfo.byDestAddrLen = GetDataByte();

                                    if (_stPTRcvAllocInfo.byDestAddrLen > 0) {
                                        _stPTRcvAllocInfo.strDestAddr = byteToString(byDataBuffer, m_nDataBufPos, _stPTRcvAllocInfo.byDestAddrLen);
                                        m_nDataBufPos += _stPTRcvAllocInfo.byDestAddrLen;
                                        m_strReqEndAddr = _stPTRcvAllocInfo.strDestAddr;
                                    }        // 정보 갱신
                                    else{
                                        LogPrint.d(TAG,"opcode : " + OPCODE_REV_ALLOC_INFO + "의byDestAddrLen 오류");
                                    }
                                }

                                Log.d(TAG, "reqCarType = " + reqCarType);
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_ALLOC) {
                                // The distance is reset for each allocation reply before any field
                                // is read.
                                m_dbDistance = 0;
								LogPrint.d(TAG,"배차요청! 0x62");

                                // Layout: AID (int), an error code, then three reserved bytes. A
                                // break-time error adds a fourth byte.
                                _stPTRcvAlloc.nAID = GetDataInt();
                                m_nAllocID = _stPTRcvAlloc.nAID;
                                LogPrint.w("define.m_nAllocID " + Receive_Data.byOPCODE,"@@@@@@@@@@@@@@@@ : " + m_nAllocID);

                                _stPTRcvAlloc.byErrCode = GetDataByte();
                                _stPTRcvAlloc.byResulved1 = GetDataByte();
                                _stPTRcvAlloc.byResulved2 = GetDataByte();
                                _stPTRcvAlloc.byResulved3 = GetDataByte();

                                //배차제한
                                if (_stPTRcvAlloc.byErrCode == ERRORCODE_BREAKTIME) {
                                    _stPTRcvAlloc.byResulved4 = GetDataByte();

                                    nAllocStartHour = _stPTRcvAlloc.byResulved1;
                                    nAllocStartMin = _stPTRcvAlloc.byResulved2;
                                    nAllocEndHour = _stPTRcvAlloc.byResulved3;
                                    nAllocEndMin = _stPTRcvAlloc.byResulved4;
                                }

								if (mMainHandler != null)
									mMainHandler.sendEmptyMessage(4000);
                            }
                            else if (Receive_Data.byOPCODE == OPCODE_REV_ALLOC_CANCEL) {
                                // Layout: AID (int), a result byte, three reserved bytes.
                                _stPTRcvCancel.nAID = GetDataInt();
                                m_nAllocID = _stPTRcvCancel.nAID;
								LogPrint.d(TAG,"배차취소응답! 0x63 AID = " + _stPTRcvCancel.nAID + " Sended AID = " + _stPTSendCancel.nAID);
                                // If the server answers with AID 0 while a non-zero AID was sent
                                // in the cancel request, the sent AID is used instead. For
                                // example, sent 5012 and received 0 gives 5012.
                                if(_stPTSendCancel.nAID != 0 && _stPTRcvCancel.nAID == 0) {
                                    m_nAllocID = _stPTRcvCancel.nAID = _stPTSendCancel.nAID;
                                }
                                _stPTRcvCancel.byResult = GetDataByte();

                                LogPrint.w("byResult ", "byResult = " + _stPTRcvCancel.byResult + " MainHandler = " + mMainHandler);
                                _stPTRcvCancel.byResulved1 = GetDataByte();
                                _stPTRcvCancel.byResulved2 = GetDataByte();
                                _stPTRcvCancel.byResulved3 = GetDataByte();

                                // The main handler gets 4001 and the call-history handler gets
                                // 10000. Each is sent only when that handler is set.
                                if (mMainHandler != null) {
                                    mMainHandler.sendEmptyMessage(4001);
                                }
                                if (mCallHistoryHandler != null) {
                                    mCallHistoryHandler.sendEmptyMessage(10000);
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_ALLOC_STATUS) {	// 배차 진행상태 정보 응답!
                                LogPrint.w(TAG,"배차 진행상태 정보 응답! 0x64");

                                // Layout: AID (int), state, three reserved bytes. The AID goes
                                // straight into m_nAllocID and the state into byState, and no
                                // handler message is sent.
                                m_nAllocID = GetDataInt();
                                _stRcvAllocState.byState = GetDataByte();
                                byState = _stRcvAllocState.byState;
                                LogPrint.w("define.m_nAllocID " + Receive_Data.byOPCODE,"@@@@@@@@@@@@@@@@ : " + m_nAllocID + " " + byState);
                                _stRcvAllocState.byResulved1 = GetDataByte();
                                _stRcvAllocState.byResulved2 = GetDataByte();
                                _stRcvAllocState.byResulved3 = GetDataByte();

                            } else if (Receive_Data.byOPCODE == OPCODE_REV_DUMMY) {
								LogPrint.d(TAG,"서버 더미요청! 0x65");
                                // The alive flag is set first. Removing 2000 before the delayed
                                // send collapses a burst of dummy requests into a single message
                                // 200 ms after the last one.
                                nSockAlive = 1;
                                if (mMainHandler != null) {
                                    LogPrint.w("define.mMainHandler", "" + mMainHandler);
                                    mMainHandler.removeMessages(2000);
                                    mMainHandler.sendEmptyMessageDelayed(2000, 200);    // 200 msec 후 전송
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_CAR_RESULT_CARTYPE) {
                                Log.w("빈차정보","빈차정보 수집");
                                // The whole payload is passed to _stCarRcv, and the cursor is not
                                // used. Brands 3, 6 and 7 use the parser with the car-type layout,
                                // and every other brand uses the plain one.
                                if (nBrandCode == 3 || nBrandCode == 6 || nBrandCode == 7) {
                                    _stCarRcv.setDataBufferCarType(byDataBuffer, Receive_Data.shDATALENGTH);
                                }
                                else {
                                    _stCarRcv.setDataBuffer(byDataBuffer, Receive_Data.shDATALENGTH);
                                }

                                if (mMainHandler != null) {
                                    mMainHandler.sendEmptyMessage(9000);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_LOC_RESULT) { // 택시위치
                                LogPrint.w("택시 위치","택시 위치 응답");
                                LogPrint.w("shDATALENGTH",""+Receive_Data.shDATALENGTH);
                                // This hex dump returns a string that is thrown away. It covers
                                // the first 12 payload bytes.
                                LogHex(12,byDataBuffer,0x00,12);
                                // Layout: AID (skipped), car X, car Y, distance, all ints. Only
                                // the coordinates and nMapDistance are kept.
                                GetDataInt();    // AID (사용 안 함)
                                _stPTRcvAllocInfo.nCarXPos = GetDataInt();
                                _stPTRcvAllocInfo.nCarYPos = GetDataInt();
                                nMapDistance = GetDataInt();
                                LogPrint.i(TAG,"nCarXPos : " + _stPTRcvAllocInfo.nCarXPos
                                        + " nCarYPos : " + _stPTRcvAllocInfo.nCarYPos
                                        + " nMapDistance : " + nMapDistance);
                                if(mMainHandler != null) {
                                    mMainHandler.sendEmptyMessage(9001);
                                }
                            }
                            else if(Receive_Data.byOPCODE == OPCODE_REV_END_RESULT) { // 종료 결과
                                // Layout: an int and a result byte, then three bytes, with only
                                // the result byte kept. A result of 0 sends 9002 and any other
                                // value sends 9003. Nothing is sent without a main handler.
                                GetDataInt();
                                byte i1 = GetDataByte();
                                GetDataByte();
                                GetDataByte();
                                GetDataByte();
                                LogPrint.w("i1",""+i1);
                                if(mMainHandler != null) {
                                    if(i1 == 0x00){
                                        mMainHandler.sendEmptyMessage(9002);
                                    }
                                    else{
                                        mMainHandler.sendEmptyMessage(9003);
                                    }
                                }
                            }
                            else if (Receive_Data.byOPCODE == OPCODE_REV_CLIENT_HISTORY) {    // 이력
                                // If the database cannot be opened, this return leaves readBuffer
                                // at once. The lock is released, and no history flag or handler
                                // message is set.
                                DBMibedex dbMibedex = DBMibedex.open(service.getApplicationContext());
                                if(dbMibedex == null) return;

                                m_bRecvCallHistory = true;
                                // The record count is a signed byte, so a count from 0x80 to 0xFF
                                // is negative and the loop does not run.
                                byte nDataCnt = GetDataByte();    // 개수
                                LogPrint.w("History","History data nDataCnt = " + nDataCnt);
                                // Each record is AID (int), fee (int), state, car type, two 6-byte
                                // timestamps and a length-prefixed car number. That is 23 bytes
                                // plus the car-number length.
                                for (int i = 0; i < nDataCnt; i++) {
                                    int allocID = GetDataInt();                    // pool index
                                    int nFee = GetDataInt();                    // fee
                                    byte nstate = GetDataByte();                    // Alloc status
                                    byte nCarType = GetDataByte();                // type
                                    String strBoard = "";
                                    String strLeave = "";
                                    byte[] byBoard = GetDataBytes(6);            // date & time (년:월:일:시:분:초)
                                    // A timestamp whose first three bytes are 70, 1 and 1 is
                                    // stored as an empty string. Any other value is formatted as
                                    // six two-digit fields.
                                    if(byBoard[0] == 70 && byBoard[1] == 1 && byBoard[2] == 1){
                                        strBoard = "";
                                    }
                                    else {
                                        strBoard = String.format(Locale.US, "%02d-%02d-%02d %02d:%02d:%02d",
                                                byBoard[0], byBoard[1], byBoard[2], byBoard[3], byBoard[4], byBoard[5]);
                                    }
                                    byte[] byLeave = GetDataBytes(6);            // date & time (년:월:일:시:분:초)
                                    if(byLeave[0] == 70 && byLeave[1] == 1 && byLeave[2] == 1){
                                        strLeave = "";
                                    }
                                    else {
                                        strLeave = String.format(Locale.US, "%02d-%02d-%02d %02d:%02d:%02d",
                                                byLeave[0], byLeave[1], byLeave[2], byLeave[3], byLeave[4], byLeave[5]);
                                    }
                                    String car = "";
                                    byte nCarNumCount = GetDataByte();
                                    // A car-number length of 0 or below leaves car empty and moves
                                    // the cursor by nothing.
                                    if (nCarNumCount > 0) {
                                        car = GetString(nCarNumCount);
                                    }
                                    LogPrint.d("History","allocid = " + allocID + " CallFee = " + nFee + " CallState = " + nstate
                                            + " BoardDate = " + strBoard + " Leave = " + strLeave
                                            + " Car = " + car  + " nCarType = " + nCarType);
                                    // Each record is passed to updateAllocHistory by its AID as it
                                    // is parsed, so a failure partway leaves the records before it
                                    // already written.
                                    dbMibedex.updateAllocHistory(allocID,nFee,nstate,nCarType,strBoard,strLeave,car);
                                }

                                // The history handler is told only when at least one record came.
                                // The main activity handler gets 4204 every time. Both sends are
                                // delayed 100 ms and remove earlier copies first.
                                if(mCallHistoryHandler != null && nDataCnt > 0){
                                    mCallHistoryHandler.removeMessages(10001);
                                    mCallHistoryHandler.sendEmptyMessageDelayed(10001, 100);
                                }

                                if(mMainActivityHandler != null){
                                    mMainActivityHandler.removeMessages(4204);
                                    mMainActivityHandler.sendEmptyMessageDelayed(4204, 100);
                                }
                                dbMibedex.close();

                            } else if (Receive_Data.byOPCODE == OPCODE_REV_LOGIN_RESULT) {	// 로그인 응답!
                                LogPrint.w("로그인 응답","로그인 응답");

                                // 0 sets Login to 0 and sends 2002. A positive value is stored in
                                // Login and sends 2001. A negative value changes nothing. Without
                                // a login handler, Login is not updated at all.
                                byte loginResult = GetDataByte();
                                LogPrint.w("loginResult",""+loginResult);

                                if (mLoginHandler != null) {
                                    if (loginResult == 0) {
                                        Login = 0;
                                        mLoginHandler.sendEmptyMessage(2002);
                                    } else if (loginResult > 0) {
                                        Login = loginResult;
                                        mLoginHandler.sendEmptyMessage(2001);
                                    }
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_TOKEN) {    // 등록결과 응답
                                // The acknowledgement is read from payload index 0 directly, not
                                // through the cursor.
                                byte ack = byDataBuffer[0];
                                LogPrint.w("토큰 등록 결과 ", "푸쉬토큰 응답 ack!" + ack);

                                // On ack 1 the current token is saved under both keys, each
                                // through a separate commit that writes synchronously. Any other
                                // ack value leaves both stored values as they were.
                                if (ack == 1) {
                                    SharedPreferences preferences = service.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                                    preferences.edit().putString("newtoken", token).commit();
                                    preferences.edit().putString("oldtoken", token).commit();
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_EVENT_CODE)    // 이벤트
                            {
                                LogPrint.w("이벤트 OPCODE 받음 ", "부산10주년 이벤트");
                                // The whole payload becomes the event string, and isEvent is
                                // raised after the assignment.
                                String event = byteToString(byDataBuffer, 0x00, Receive_Data.shDATALENGTH);
                                synchronized (strEventURL) {
                                    strEventURL = event;
                                }
                                isEvent = true;
                                LogPrint.w("이벤트 OPCODE : ", strEventURL);
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_PICTURE_URL) {
                                // The whole payload is the driver picture URL. An empty payload
                                // gives an empty string.
                                driverPictureURL = byteToString(byDataBuffer, 0x00, Receive_Data.shDATALENGTH);
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_NO_AUTH_USER) {
								Log.e(TAG, "OPCODE_REV_NO_AUTH_USER :: " + mMainHandler);
								if (mMainHandler != null)
									mMainHandler.sendEmptyMessage(2003);
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_CALL_FEE) {
                                // Layout: AID (int), fee (int). The fee is stored, and the history
                                // handler refreshed, only when both values are positive.
                                int allocID = GetDataInt();                    // pool index
                                int nFee = GetDataInt();                    // fee

                                Log.e("reserve", "CALL FEE :: nAllID = " + allocID + " Fee = " + nFee);

                                DBMibedex dbMibedex = DBMibedex.open(service.getApplicationContext());
                                if(dbMibedex != null) {
                                    if(allocID > 0 && nFee > 0) {
                                        dbMibedex.updateCallFeeDB(allocID, nFee);

                                        if(mCallHistoryHandler != null){
                                            mCallHistoryHandler.removeMessages(10001);
                                            mCallHistoryHandler.sendEmptyMessageDelayed(10001, 100);
                                        }
                                    }
                                    dbMibedex.close();
                                }
                            } else if (Receive_Data.byOPCODE == OPCODE_REV_AUTH_USER) {
                                // Payload bytes 0 to 3 are copied, but only bytes 0 and 1 are
                                // used, as the client car type and the pregnancy flag. Byte 4 is
                                // the length of the guardian phone string, which starts at index
                                // 5.
                                byte[] byClientCarBuf = new byte[4];
                                byClientCarBuf[0] = byDataBuffer[0];
                                byClientCarBuf[1] = byDataBuffer[1];
                                byClientCarBuf[2] = byDataBuffer[2];
                                byClientCarBuf[3] = byDataBuffer[3];
                                ClientCarType = byClientCarBuf[0];
                                Pregnant = byClientCarBuf[1];
                                byte byLength = byDataBuffer[4];
                                m_strParentPhoneNumber = byteToString(byDataBuffer, 5, byLength);
                                Log.e("REV_AUTH_USER", "OPCODE_REV_AUTH_USER :: ClientType = " + ClientCarType + " Pregnant = " + Pregnant
                                        + " 보호자 번호 = " + m_strParentPhoneNumber);
                                // Message 2010 goes out only for brand 7. Other brands just update
                                // the fields.
                                if (mMainHandler != null && nBrandCode == 7) {
                                    mMainHandler.sendEmptyMessage(2010);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_HOME_PAGE_URL) {
                                // The home page URL is the whole payload. Message 2004 goes out
                                // only when it is non-empty.
                                home_page_url = byteToString(byDataBuffer, 0x00, Receive_Data.shDATALENGTH);
                                Log.e(TAG, "OPCODE_REV_HOME_PAGE_URL :: " + home_page_url);
								if (mMainHandler != null && home_page_url.length() > 0) {
                                    mMainHandler.sendEmptyMessage(2004);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_BAUCHER_COUNT) {
                                // Without UsedDaejeonFeature the payload is ignored, and the
                                // voucher fields keep their earlier values.
                                if(UsedDaejeonFeature) {
                                    boucher_result = GetDataInt();
                                    boucher_remainPay = GetDataInt();
                                    Log.e(TAG, "OPCODE_REV_BAUCHER_COUNT :: " + boucher_result + " Baucher remain Pay = " + boucher_remainPay);

                                    if (mMainActivityHandler != null) {
                                        mMainActivityHandler.removeMessages(2005);
                                        mMainActivityHandler.sendEmptyMessage(2005);
                                    }
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_ALLOC_COUNT) {
                                // Two ints always come first. For brands 4, 3 and 6 a payload
                                // longer than 8 bytes adds the wheelchair and non-wheelchair
                                // counts, so a 16-byte payload yields all four ints.
                                int allCount = GetDataInt();
                                int myCount = GetDataInt();

                                if(nBrandCode == 4 || nBrandCode == 3 || nBrandCode == 6) {
                                    if(Receive_Data.shDATALENGTH > 8) {
                                        AllocAcceptWheelCount = GetDataInt();
                                        AllocAcceptNonWheelCount = GetDataInt();
                                        Log.e("test", "All Count = " + allCount + " MY count = " + myCount + " Wheel = " + AllocAcceptWheelCount + " beWheel = " + AllocAcceptNonWheelCount);
                                    }
                                }
                                else{
                                    Log.e("test", "All Count = " + allCount + " MY count = " + myCount);
                                }

                                // The total and this client's index are stored for every brand
                                // before 2006 is sent.
                                AllocAcceptAllCount = allCount;
                                AllocAcceptMyIndex = myCount;

                                if (mMainHandler != null) {
                                    mMainHandler.sendEmptyMessage(2006);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_WEB_LOGIN_NO_AUTH_UER) {
                                Log.e("web user","web No Auth User");
                                if(mSplashHandler != null) {
                                    mSplashHandler.sendEmptyMessage(2008);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_WEB_LOGIN_AUTH_UER) {
                                // The phone starts at index 1, right after its length byte, but
                                // the cursor is not advanced past it. The later fields are read by
                                // absolute index: for a length of 11, the CID is at 12 to 15, the
                                // client type at 16 and the pregnancy flag at 17.
                                byte phoneLength = GetDataByte();
                                m_strMyPhoneNumber = byteToString(byDataBuffer, m_nDataBufPos, phoneLength);
                                byte[] cid = new byte[4];
                                cid[0] = byDataBuffer[phoneLength + 1];
                                cid[1] = byDataBuffer[phoneLength + 2];
                                cid[2] = byDataBuffer[phoneLength + 3];
                                cid[3] = byDataBuffer[phoneLength + 4];
                                // The CID is converted the same way GetDataInt converts payload
                                // integers.
                                bWebAuthUserCID = byteToInt2(cid, LITTLE_ENDIAN);
                                ClientCarType = byDataBuffer[phoneLength + 5];
                                Pregnant = byDataBuffer[phoneLength + 6];
                                Log.e("REV_AUTH_USER", "Auth User Len : " + phoneLength + " Phone = " + m_strMyPhoneNumber + " CID = " + bWebAuthUserCID + " CLIENT TYPE = " + ClientCarType + " Pregnant = " + Pregnant);
                                if(mSplashHandler != null) {
                                    mSplashHandler.sendEmptyMessage(2007);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_HOMEPAGE_JOIN_URL) {
                                // Like the voucher reply, the join URL is stored only when
                                // UsedDaejeonFeature is on.
                                if(UsedDaejeonFeature) {
                                    home_page_Join_url = byteToString(byDataBuffer, 0x00, Receive_Data.shDATALENGTH);
                                    Log.e(TAG, "OPCODE_REV_HOMEPAGE_JOIN_URL :: " + home_page_Join_url);
                                }
                            } else if(Receive_Data.byOPCODE == OPCODE_REV_CLIENT_LOCALIDX) {
                                // A count above 1 means that many area indexes follow at payload
                                // indexes 1 to count. They are read by absolute index, not through
                                // the cursor.
                                byte nLocalCount = GetDataByte();
                                if(nLocalCount > 1) {
                                    byte[] byLocalIdx = new byte[nLocalCount];
                                    for (int i = 0; i < nLocalCount; i++) {
                                        byLocalIdx[i] = byDataBuffer[i + 1];
                                    }
                                    // A new map replaces the old one. Each index from 1 to
                                    // areaCategory.length maps areaCategory[index-1] to the index,
                                    // and others are skipped. For count 3 with {2,9,4} and five
                                    // categories, only entries for 2 and 4 are added.
                                    m_mapLocal = new HashMap<>();
                                    for(int i = 0; i < nLocalCount; i++){
                                        LogPrint.e("TEST", "count = " + nLocalCount + " local idx : " + byLocalIdx[i]);
                                        if(byLocalIdx[i] > 0 && byLocalIdx[i] <= areaCategory.length) {
                                            m_mapLocal.put(areaCategory[byLocalIdx[i] - 1], (int) byLocalIdx[i]);
                                        }
                                    }
                                    if (mMainHandler != null) {
                                        mMainHandler.sendEmptyMessage(4206);
                                    }
                                }
                                else{
                                    // With a count of 0 or 1, the byte after the count becomes
                                    // nLocalCode. For payload {1,5} that gives 5, and no message
                                    // is sent.
                                    nLocalCode = GetDataByte();
                                }
                            }
                            } catch (IndexOutOfBoundsException e) {
                                // Only index errors from this frame's dispatch end up here. Fields
                                // already assigned in the branch keep their new values.
                                LogPrint.e(TAG,"opcode : " + Receive_Data.byOPCODE + " 데이터 길이 오류 : " + e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a single alert that opens the launch activity of the package whose name is saved under
     * "pakageName" in SharedPreferences. The PendingIntent request code and the notification id
     * are both fixed, so each call replaces the alert before it.
     */
    private void sendNotification(String title, String message) {
        SharedPreferences preferences = service.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        String pakageName = preferences.getString("pakageName", "");
        Intent dialogIntent = service.getPackageManager().getLaunchIntentForPackage(pakageName);
        // If no launch intent resolves for the stored name, including when nothing is stored, no
        // notification is posted.
        if (dialogIntent == null) {
            Log.e(TAG, "Launch intent is null for package: " + pakageName);
            // Handle the case where no launcher intent is available
            return;
        }
        // CLEAR_TOP brings an existing instance of the activity forward instead of stacking a copy
        // when it is already in the task.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists only from API 23, so it is added on those versions. ONE_SHOT lets
        // the PendingIntent be sent only once.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pIntent = PendingIntent.getActivity(service, 0, dialogIntent, flags);
        // The launcher icon is decoded each time and used as both the large and the small icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // In a vibration pattern, values alternate between off and on durations in milliseconds,
        // starting with a delay. Here that is one second each way. On API 26 and up the channel
        // settings apply instead.
        long[] pattern = {1000, 1000, 1000, 1000, 1000};

        // The builder and the channel use the same channel ID. OnlyAlertOnce keeps a replacement
        // under the same id from sounding again while the earlier alert is still showing.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(service, "channel")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true)
                        .setVibrate(pattern)
                        .setOnlyAlertOnce(true)
                        .setLargeIcon(largeIcon)
                        .setContentIntent(pIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one whose ID already exists does not change
        // the importance or sound it was first created with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel", "web_app", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(defaultSoundUri, null);
            notificationManager.createNotificationChannel(channel);
        }
        // The id is always 0, so only the latest allocation alert is visible at a time.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Returns the signed byte at the cursor and moves the cursor by 1. Callers that test for
     * values above zero treat 0x80 to 0xFF as negative.
     */
    public byte GetDataByte()
    {
        byte btResult = byDataBuffer[m_nDataBufPos];
        m_nDataBufPos++;
        return btResult;
    }

    /**
     * Copies the four bytes at the cursor and moves the cursor by 4. From position 5 it reads
     * indexes 5 to 8 and leaves the cursor at 9.
     */
    public int GetDataInt()
    {
        byte[] bytes = new byte[4];
        bytes[0] = byDataBuffer[m_nDataBufPos];
        bytes[1] = byDataBuffer[m_nDataBufPos + 1];
        bytes[2] = byDataBuffer[m_nDataBufPos + 2];
        m_nDataBufPos += 4;
        // The cursor is advanced before the fourth read, so index pos-1 is the same byte as pos+3
        // taken before the advance.
        bytes[3] = byDataBuffer[m_nDataBufPos - 1];
        // The four bytes are passed in wire order, and byteToInt2 is told to treat them as
        // LITTLE_ENDIAN. Every multi-byte integer in the payload goes through here, so the byte
        // order is set in this one place.
        int iResult = byteToInt2(bytes, LITTLE_ENDIAN);
        return iResult;
    }

    /**
     * Copies nDataLength bytes from the cursor into a new array, then advances. If the copy throws
     * partway, the cursor has not moved. A length of 0 returns an empty array.
     */
    public  byte[]  GetDataBytes(int nDataLength)
    {
        byte[] btResult = new byte[nDataLength];
        for(int i=0;i<nDataLength;i++)
        {
            btResult[i] = byDataBuffer[m_nDataBufPos + i];
        }
        m_nDataBufPos += nDataLength;
        return btResult;
    }

	/**
	 * Decodes nLength bytes at the cursor with byteToString and advances by nLength, whatever the
	 * length of the decoded string.
	 */
	public String GetString(int nLength)
    {
        String strReturn = byteToString(byDataBuffer, m_nDataBufPos, nLength);
		m_nDataBufPos += nLength;
		return strReturn;
    }
}
