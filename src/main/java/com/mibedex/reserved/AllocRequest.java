package com.mibedex.reserved;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.data.TaxiType;
import com.mibedex.reserved.data.TaxiTypeSpinnerAdapter;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Shows the start and destination that AllocNaverMap, Favorite or CallHistory put into define,
 * lets the user pick the car type and sends the allocation request, then opens AllocResponse.
 */
public class AllocRequest extends Activity {
    private final ArrayList<TaxiType> taxiTypes = new ArrayList<>();
    private Spinner spinner;
    private EditText etStartOption, etDestOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allocreq1);
        define.applyEdgeToEdgePadding(this, findViewById(R.id.allocreq_root_layout));
        findViewById(R.id.allocreq_root_layout).setBackgroundColor(define.generalBackgroundColor);
        MainActivity.actList.add(this);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_start)).setText(extra(intent, "strPoi", define.m_strStart));
        ((TextView) findViewById(R.id.tv_addr)).setText(extra(intent, "strAddr", define.m_strStartAddr));
        ((TextView) findViewById(R.id.tv_dest)).setText(extra(intent, "strDest", define.m_strEnd));
        ((TextView) findViewById(R.id.tv_dest_addr)).setText(extra(intent, "strDestAddr", define.m_strEndAddr));
        etStartOption = findViewById(R.id.juso_option);
        etDestOption = findViewById(R.id.dest_option);
        etStartOption.setText(define.m_strStartOption);
        etDestOption.setText(define.m_strEndOption);

        // 이 브랜드의 차량 유형: AllocResponse와 CallHistory가 같은 이름으로 보인다.
        taxiTypes.add(new TaxiType(1, "특장 (휠체어차량)"));
        taxiTypes.add(new TaxiType(4, "바우처 (전용임차택시)"));
        spinner = findViewById(R.id.spinner_taxi_type);
        spinner.setAdapter(new TaxiTypeSpinnerAdapter(this, R.layout.spinner_taxi_type, taxiTypes));

        ((Button) findViewById(R.id.btn_alloc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    private static String extra(Intent intent, String name, String fallback) {
        String value = intent.getStringExtra(name);
        return value != null ? value : fallback;
    }

    private void notConnected() {
        CustomDialog dialog = new CustomDialog(this, null);
        dialog.setCancelable(true);
        dialog.setContent("안내", "서버와 연결되어 있지 않습니다");
        dialog.setBtnText("확인", "", "");
        dialog.showDialog();
    }

    /**
     * The allocation frame: the start's name, address and option, then the destination's, each
     * with its length; the four coordinates in millionths of a degree (longitude, then latitude);
     * the car type and three reserved bytes.
     */
    void request() {
        if (define.nSockAlive == 0) {
            notConnected();
            return;
        }
        define.reqCarType = (byte) taxiTypes.get(spinner.getSelectedItemPosition()).getTypeCode();
        define.m_strReqStartOption = etStartOption.getText().toString();
        define.m_strReqEndAddr = define.m_strEndAddr;
        define.m_strReqEndOption = etDestOption.getText().toString();

        String[] texts = {define.m_strStart, define.m_strStartAddr, define.m_strReqStartOption,
                define.m_strEnd, define.m_strEndAddr, define.m_strReqEndOption};
        int[] coordinates = {(int) Math.round(define.m_dbmyLon * 1000000), (int) Math.round(define.m_dbmyLat * 1000000),
                (int) Math.round(define.m_destLon * 1000000), (int) Math.round(define.m_destLat * 1000000)};
        byte[] buf = new byte[4096];
        int length = 16 + 4;
        for (String text : texts) length += 2 + define.stringToByte(text).length;
        int start = MainActivity.Protocol_Header(buf, define.OPCODE_SEND_ALLOC, length);
        int index = start;
        for (String text : texts) {
            byte[] bytes = define.stringToByte(text);
            System.arraycopy(define.shortToByte((short) bytes.length), 0, buf, index, 2);
            System.arraycopy(bytes, 0, buf, index + 2, bytes.length);
            index += 2 + bytes.length;
        }
        for (int value : coordinates) {
            System.arraycopy(define.intToByteArray(value), 0, buf, index, 4);
            index += 4;
        }
        buf[index++] = define.reqCarType;
        buf[index++] = 0;
        buf[index++] = 0;
        buf[index++] = 0;
        if (MainActivity.Protocol_Tail_Send(buf, start, index) < 0) {
            notConnected();
            return;
        }

        // The waiting screen shows these until the server's result fills them.
        define._stPTRcvAllocInfo.strPoi = define.m_strStart;
        define._stPTRcvAllocInfo.strAddr = define.m_strStartAddr;
        define._stPTRcvAllocInfo.strDest = define.m_strEnd;
        define._stPTRcvAllocInfo.nAID = 0;
        define.m_nAllocID = 0;
        define.m_Alloc = true;
        ViewUtils.incalltime(this, false);
        startActivity(new Intent(this, AllocResponse.class));
        finish();
    }
}
