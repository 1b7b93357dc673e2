/*
 * Collects a driver rating for an allocation passed in intent extras, queues it on the main
 * activity's handler as a delayed message, and returns to MainActivity. onCreate chooses one of
 * two layouts by brand code. One builds the comment from checked chips and the other from a text
 * field, and both pass it to sendRating. checkInit reads the extras before the text layout shows
 * them, and closes the screen shortly after if any extra is missing. onResume and onStop keep the
 * shared define.bActivityResume flag in step with visibility, and onResume requests a socket
 * reconnect while define.nSockAlive is 0.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;


import com.mibedex.db.DBMibedex;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public class RatingActivity extends Activity {
    /**
     * Filled by checkInit from the extras AID, CARNO and DATE; each is null when its extra is
     * absent.
     */
    String strAID, strCarNo, strDate;
    ChipGroup chipGroupGood, chipGroupBad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brand codes 4 and 3 use the chip layout; every other code uses the text-field layout.
        if(define.nBrandCode==4||define.nBrandCode==3) {
            setContentView(R.layout.activity_rating_new);
            define.applyEdgeToEdgePadding(this, findViewById(R.id.rating_root_layout));
            chipGroupGood = findViewById(R.id.chip_group_good);
            chipGroupBad = findViewById(R.id.chip_group_bad);

            checkInit();

            Button btnSend = (Button) findViewById(R.id.btn_send_rating);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String etc = "";

                    // Checked chip texts are joined with a slash after each one, good group first;
                    // checked chips "A" and "B" give "A/B/".
                    for (int i = 0; i < chipGroupGood.getChildCount(); i++) {
                        Chip c = (Chip) chipGroupGood.getChildAt(i);

                        if (c.isChecked())
                            etc += c.getText() + "/";
                    }

                    for (int i = 0; i < chipGroupBad.getChildCount(); i++) {
                        Chip c = (Chip) chipGroupBad.getChildAt(i);

                        if (c.isChecked())
                            etc += c.getText() + "/";
                    }

                    // Removes the final slash, so "A/B/" becomes "A/B"; with no checked chip the
                    // comment stays empty.
                    if (etc != null && etc.length() != 0) {
                        etc = etc.substring(0, etc.length() - 1);
                    } else
                        etc = "";

                    sendRating(etc);
                }
            });
        }
        else{
            setContentView(R.layout.activity_rating);
            define.applyEdgeToEdgePadding(this, findViewById(R.id.rating_root_layout));
            checkInit();

        // Only this layout shows the allocation ID, car number and date.
        TextView tvAllocId = (TextView) findViewById(R.id.allocID);
        tvAllocId.setText(strAID);
        TextView tvCarNo = (TextView) findViewById(R.id.carNo);
        tvCarNo.setText(strCarNo);
        TextView tvAllocDate = (TextView) findViewById(R.id.allocDate);
        tvAllocDate.setText(strDate);

        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etc = ((EditText)findViewById(R.id.driver_etc)).getText().toString();

                sendRating(etc);
            }
        });
        }

    }

    private void checkInit() {
        Intent intent = new Intent(getIntent());

        strAID = intent.getStringExtra("AID");
        strCarNo = intent.getStringExtra("CARNO");
        strDate = intent.getStringExtra("DATE");

        // A missing extra closes the screen after 300 ms on the main looper. Otherwise, when the
        // database opens, updateRating is called with the allocation ID.
        if(strAID == null || strCarNo == null || strDate == null){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);
        } else{
            DBMibedex dbMibedex = DBMibedex.open(getApplicationContext());
            if(dbMibedex != null){
                dbMibedex.updateRating(strAID);
            }
        }

    }

    private void sendRating(String etc) {
        // Both layouts read the stars from the same RatingBar id.
        float rating = ((RatingBar) findViewById(R.id.driver_rating)).getRating();

        Log.e("Rating", " etc = "+etc + " rating = " + rating   + " define.nSockAlive  = " + define.nSockAlive);

        // While the socket is reported down, a reconnect message is queued 10 ms out, replacing
        // any pending one, before the rating is queued.
        if(define.nSockAlive == 0){
            if(define.mMainActivityHandler!=null){
                define.bActivityResume = true;

                // 소켓 재연결 요청
                define.mMainActivityHandler.removeMessages(5001);
                define.mMainActivityHandler.sendEmptyMessageDelayed(5001, 10);
            }

        }

        if(define.mMainActivityHandler!=null){
            // 평점 전송 요청: "배차ID_점수_기타의견"
            Message m;
            // The score is the star count doubled and truncated, so 3.5 stars becomes 7. For
            // example, AID "12", 4 stars and comment "A/B" give "12_8_A/B".
            String msg = strAID + "_" + String.valueOf((int) (rating * 2)) + "_" + etc;
            m = define.mMainActivityHandler.obtainMessage(4203);
            m.what =  4203 ;
            m.obj = msg;
            // Removing pending 4203 messages keeps only the latest rating, and the 3000 ms delay
            // puts it after the 10 ms reconnect message.
            define.mMainActivityHandler.removeMessages(4203 );
            define.mMainActivityHandler.sendMessageDelayed(m,  3000);
        }

        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task instead of
        // stacking a new instance.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Rating", "onResume()");

        // Set on every resume, and a reconnect is requested 100 ms out while the socket is
        // reported down.
        define.bActivityResume = true;

        if(define.nSockAlive == 0) {
            if(define.mMainActivityHandler!=null){
                define.mMainActivityHandler.removeMessages(5001);
                define.mMainActivityHandler.sendEmptyMessageDelayed(5001, 100);
            }
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.e("Rating", "onStop()");

        // Reset when the activity stops, pairing with the true set in onResume and sendRating.
        define.bActivityResume = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
