/*
 * Shows a privacy-policy consent dialog that the back key and outside touches cannot close.
 * getInstance keeps one dialog and reuses it while the same context asks, replacing it when a
 * different context calls. Accept stores true under "policy" in the "privacy" preferences and
 * dismisses. The first reject shows a blinking warning and relabels the button; a second reject
 * reports to the DialogResult callback. Tapping the detail text opens PrivacyListActivity.
 */
package com.mibedex.reserved.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mibedex.reserved.PrivacyListActivity;
import com.mibedex.reserved.data.DialogResult;
import com.mibedex.reserved.lib.R;

/**
 * One instance per activity. A call from another activity builds a new dialog for it.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener{
	/**
	 * Holds only the most recent dialog; a dialog built for an earlier context is replaced, not
	 * kept.
	 */
	private static PrivacyDialog mInstance;

	final private String TAG = "PRIVACY_DIALOG";

	private TextView txtDetail, txtWarning;
	private Button btnAccept, btnReject;
	private View.OnClickListener rejectListener;
	private DialogResult dialogResult;
	private final Context owner;


	Animation animBlink;

	/**
	 * Later calls from the same context return the existing dialog.
	 */
	public static synchronized PrivacyDialog getInstance(Context context) {
		// Contexts are compared by reference, so a new activity instance, even of the same class,
		// gets a new dialog.
		if(mInstance == null || mInstance.owner != context) {
			mInstance = new PrivacyDialog(context);
		}
		return mInstance;
	}

	private PrivacyDialog(Context context) {
		super(context);
		owner = context;

		rejectListener = null;
		dialogResult = null;
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so the back key is swallowed and only the buttons can leave the
		// dialog.
		Log.i(TAG, "뒤로 가기 안됨");
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		setContentView(R.layout.dialog_privacy);

		txtDetail = (TextView) findViewById(R.id.d_privacy_detail);
		txtWarning = (TextView) findViewById(R.id.d_privacy_warning);
		btnAccept = (Button) findViewById(R.id.d_privacy_accept);
		btnReject = (Button) findViewById(R.id.d_privacy_reject);

		animBlink = AnimationUtils.loadAnimation(getContext(), R.anim.text_anim);

		setCanceledOnTouchOutside(false);

		txtDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), PrivacyListActivity.class);
				getContext().startActivity(intent);
			}
		});

		btnAccept.setOnClickListener(this);

		btnReject.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.d_privacy_accept) {
			SharedPreferences pref = getContext().getSharedPreferences("privacy", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("policy", true);
			// commit writes synchronously, so the flag is stored before the dialog is dismissed.
			editor.commit();

			dismiss();
		}else if(view.getId() == R.id.d_privacy_reject) {
			// Reject works in two steps: the first tap only shows the warning, the second calls
			// the callback, so setDialogResult must have been called before that second tap.
			if(txtWarning.getVisibility() != View.VISIBLE) {
				txtWarning.setAnimation(animBlink);
				txtWarning.setVisibility(View.VISIBLE);
				animBlink.start();
				btnReject.setText("종료");
			} else {
				dialogResult.onResult();
			}
		}
	}


	public void setDialogResult(DialogResult dialogResult){
		this.dialogResult = dialogResult;
	}

	public void setRejectClickListener(View.OnClickListener onClickListener) {
		rejectListener = onClickListener;
	}

}
