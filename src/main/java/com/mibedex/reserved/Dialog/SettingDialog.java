/*
 * Edits the connection settings kept in define's static fields: server IP, port and local code.
 * onCreate fills the fields with the values now in use. Save parses the two numbers, writes all
 * three values to define and to the "TEST" preferences, then asks MainActivity to reconnect and
 * dismisses. Cancel only dismisses.
 */
package com.mibedex.reserved.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;

public class SettingDialog extends Dialog {
    EditText etIp;
    EditText etPort;
    EditText etLocal;
    Button btnSave;
    Button btnCancel;
    public SettingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);

        etIp = (EditText) findViewById(R.id.d_setting_et_ip);
        etPort = (EditText) findViewById(R.id.d_setting_et_port);
        etLocal = (EditText) findViewById(R.id.d_setting_et_localcode);
        btnSave = (Button) findViewById(R.id.d_setting_btn_save);
        btnCancel = (Button) findViewById(R.id.d_setting_btn_cancel);

        // The fields are filled from define each time onCreate runs, so they show the values now
        // in use.
        etIp.setText(define.IP);
        etPort.setText(String.valueOf(define.PORT));
        etLocal.setText(String.valueOf(define.nLocalCode));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integers are parsed first. Empty or non-numeric port or local code text
                // keeps the dialog open and changes nothing.
                int port, localCode;
                try {
                    port = Integer.parseInt(etPort.getText().toString());
                    localCode = Integer.parseInt(etLocal.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The IP text is stored as typed, with no format check, and an empty string is
                // accepted.
                define.IP = etIp.getText().toString();
                define.PORT = port;
                define.nLocalCode = localCode;

                // The same values are saved under keys ip, port and nLocalCode in the "TEST"
                // preferences file.
                SharedPreferences pref = getContext().getSharedPreferences("TEST", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ip", etIp.getText().toString());
                editor.putInt("port", port);
                editor.putInt("nLocalCode", localCode);
                editor.commit();

                // After logging, MainActivity.mContext is cast and told to reconnect, so it must
                // refer to a MainActivity when Save is pressed; the reconnect comes after the
                // define update, so it sees the new values.
                Log.i("settingDialog::", "ip (" + define.IP);
                Log.i("settingDialog::", "port (" + define.PORT);
                Log.i("settingDialog::", "port (" + define.PORT);

                ((MainActivity)MainActivity.mContext).reConnect();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
