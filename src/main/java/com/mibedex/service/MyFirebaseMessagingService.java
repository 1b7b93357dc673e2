/*
 * Receives FCM messages. For data messages it decodes the hex "message" field into bytes, splits
 * them into header, body and tail, and passes them to RevService.readBuffer tagged "FCM". It then
 * logs the times and a hex dump. Before parsing, when define.waitallocbtn is false it reschedules
 * message 4201 on the main activity handler. Notification payloads are only logged.
 */
package com.mibedex.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;
import com.mibedex.utils.ViewUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Messages with no data payload skip parsing and go straight to the notification check.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // "message" holds the packet as hex text. "title" holds a server time in seconds used
            // only for logging. A missing or non-numeric title is logged as 0.
            String hex = remoteMessage.getData().get("message");
            byte[] b = ViewUtils.hexStringToByteArray(hex);
            String strDate = remoteMessage.getData().get("title");
            LogPrint.w("time", " : " + strDate);
            long serverTime = 0;
            try {
                serverTime = Long.parseLong(strDate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Current time in seconds, the same unit as serverTime, so both go through the same
            // date formatting.
            long currentTime = System.currentTimeMillis() / 1000;
            String currentTimes = ViewUtils.getDates(String.valueOf(currentTime));
            String serverTimes = ViewUtils.getDates(String.valueOf(serverTime));
            Log.d(TAG, String.format("currentTimes : %s, serverTime : %s", currentTimes, serverTimes));

            if (!define.waitallocbtn) {
                Log.e("Firebase", "waitallocbtn firebase --->>> HANDLER_MSG_NETWORK_OK Handler = " + define.mMainActivityHandler);
                if (define.mMainActivityHandler != null) {
                    // Removing the pending message first means several pushes within 100 ms leave
                    // a single 4201 queued instead of one per push.
                    define.mMainActivityHandler.removeMessages(4201);
                    define.mMainActivityHandler.sendEmptyMessageDelayed(4201, 100);
                }
            }

            RevService rev = new RevService(this);
            try {
                // packet layout: header, body (length in header bytes 15..16), 3-byte tail
                byte[] header = new byte[define.stHEADER.HEADER_SIZE];
                byte[] tail = new byte[3];
                // Bytes 16 and 15 are passed to BytesToShort in that order. -1 marks a packet
                // shorter than the header. For example, a body length of 10 needs at least
                // HEADER_SIZE + 13 bytes.
                int bodyLength = b.length >= header.length ? define.BytesToShort(new byte[] { b[16], b[15] }) : -1;

                // Rejects negative lengths and packets too short for header, body and 3-byte tail;
                // bytes past the tail are ignored.
                if (bodyLength >= 0 && define.stHEADER.HEADER_SIZE + bodyLength + tail.length <= b.length) {
                    byte[] buffer = new byte[bodyLength];

                    System.arraycopy(b, 0, header, 0, define.stHEADER.HEADER_SIZE);
                    System.arraycopy(b, define.stHEADER.HEADER_SIZE, buffer, 0, buffer.length);
                    // The tail is taken right after the body, not from the end of the array.
                    System.arraycopy(b, define.stHEADER.HEADER_SIZE + buffer.length, tail, 0, 3);

                    rev.readBuffer(header, buffer, tail,"FCM");
                } else {
                    Log.w(TAG, "Invalid message length: " + b.length);
                }

            } catch (Exception e) {
                // Parsing or readBuffer failures are printed and dropped so the hex dump below is
                // still logged.
                e.printStackTrace();
            }

            StringBuilder rString = new StringBuilder();
            for (int inx = 0; inx < b.length; inx++) {
                // Masking with 0xff prints each byte as 00 to ff instead of a sign-extended
                // negative value.
                rString.append(String.format("%02x ", b[inx] & 0xff));
            }

            LogPrint.w("Message result", strDate + " " + rString.toString());
        }

        if (remoteMessage.getNotification() != null) {
            LogPrint.w(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP brings an existing MainActivity to the front, closing activities above it;
        // ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new notification replace the previous one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
