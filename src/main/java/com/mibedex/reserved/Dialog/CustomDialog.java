/*
 * Shows a message dialog with up to three buttons, reporting which one was tapped through
 * resultCallback. The class extends AlertDialog but does not show itself: showDialog builds a
 * separate Dialog from layout c_custom_dialog and keeps it in a field. Callers construct it with a
 * callback, call setContent, then optionally setBtnText and setCancelable, and finally showDialog.
 * Tapping a button runs its callback, closes the inner dialog and clears the reference.
 */
package com.mibedex.reserved.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

public class CustomDialog extends AlertDialog {
	/**
	 * One method per button. Each is called before the dialog closes.
	 */
	public interface resultCallback
	{
		public void callbackBtnOK();
		public void callbackBtnFail();
		public void callbackBtnOther();
	}
	Context mContext;
	private resultCallback mCallback;
	/**
	 * Copied onto the inner Dialog only when showDialog builds it, so a change made after showing
	 * has no effect on the open window.
	 */
	boolean bCancelable = true;

	/**
	 * The window actually on screen. It is null before showDialog and after any button tap.
	 */
	Dialog dialog = null;
	String strTitle;
	String strMessage;
	String strOkBtn;
	String strOtherBtn;
	String strFailBtn;
	public CustomDialog(Context mContext,resultCallback mCallback)
	{
		super(mContext);
		this.mContext = mContext;
		this.mCallback = mCallback;
	}
	/**
	 * Resets all three button texts to empty strings, so it must run before setBtnText or the
	 * labels are wiped. It must also run before showDialog, which calls length() on those strings.
	 */
	public void setContent(String title,String message)
	{
		this.strTitle = title;
		this.strMessage = message;
		Log.e("DIALOG","strMessage = "+strMessage);
		this.strOkBtn = "";
		this.strOtherBtn = "";
		this.strFailBtn = "";
	}

	@Override
	public void dismiss() {
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}

	public void showDialog()
	{
		// Each call builds a fresh Dialog and replaces the reference, so dismiss() and the
		// handlers act only on the newest one.
		dialog = new Dialog(mContext);

		dialog.getWindow();
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.c_custom_dialog);
		dialog.setCancelable(bCancelable);

		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_title.setText(strTitle);

		TextView tv_context = (TextView) dialog.findViewById(R.id.context);
		tv_context.setText(strMessage);

		// A button is wired only when its text is non-empty. For example, setBtnText("OK", "",
		// "Cancel") wires OK and Cancel and leaves the other button as the layout defines it.
		if(strOkBtn.length() > 0) {
            Button btn_ok = (Button) dialog.findViewById(R.id.dialogButtonTrue);
            btn_ok.setText(strOkBtn);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(dialog == null) return; // a second tap before the window is gone
                    if(mCallback != null)
                    {
                        mCallback.callbackBtnOK();
                    }
                    // The callback runs before the dialog closes. The reference is then cleared,
                    // so a later dismiss() or tap does nothing.
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }
        if(strFailBtn.length() > 0) {
            Button btn_cancel = (Button) dialog.findViewById(R.id.dialogButtonFalse);
            btn_cancel.setText(strFailBtn);
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(dialog == null) return;
                    if(mCallback != null) {
                        mCallback.callbackBtnFail();
                    }
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }

        if(strOtherBtn.length() > 0) {
            final Button btn_other = (Button) dialog.findViewById(R.id.dialogButtonOther);
            btn_other.setText(strOtherBtn);
            btn_other.setVisibility(View.VISIBLE);
            btn_other.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(dialog == null) return;
                    if(mCallback != null) {
                        mCallback.callbackBtnOther();
                    }
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }

		dialog.show();
	}
	/**
	 * Parameter order is ok, other, fail, which differs from the callback interface's order. None
	 * may be null, because showDialog reads each length.
	 */
	public void setBtnText(String okBtnStr, String otherBtnStr ,String failBtnStr)
	{
		this.strOkBtn = okBtnStr;
		this.strOtherBtn = otherBtnStr;
		this.strFailBtn = failBtnStr;
	}

	@Override
	public void setCancelable(boolean cancelable) {
		bCancelable = cancelable;
	}
}
