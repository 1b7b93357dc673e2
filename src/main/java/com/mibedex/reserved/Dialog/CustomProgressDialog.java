/*
 * Builds a title-less dialog with an indeterminate spinner tinted in MAIN_COLOR and a message
 * line. The constructor does all the setup, so callers only show and dismiss it.
 */
package com.mibedex.reserved.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibedex.reserved.lib.R;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context, String strMessage, boolean bCancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progressdialog);
        // The transparent window background lets only the layout's own shapes show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar mProgBar = (ProgressBar) findViewById(R.id.c_progressbar);
        // MULTIPLY multiplies the spinner's colours by MAIN_COLOR to tint it.
        mProgBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.MAIN_COLOR), PorterDuff.Mode.MULTIPLY);
        TextView txt = (TextView) findViewById(R.id.c_txt);
        txt.setText(strMessage);
        // A Dialog is cancelable by default, so only the false case needs setting; it also blocks
        // closing by an outside tap.
        if(!bCancelable)
        {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
