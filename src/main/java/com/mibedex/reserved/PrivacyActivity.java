/*
 * Shows a policy page from the "url" extra in a JavaScript-enabled WebView and records whether the
 * user accepts it. onClick dispatches on the view id: accept stores policy=true in the "privacy"
 * preferences and closes the screen, while reject asks for confirmation and, on yes, sends the
 * user to the home screen without saving anything. Only a bad-URL load error closes the screen
 * automatically.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.lib.R;

public class PrivacyActivity extends Activity implements View.OnClickListener{

	private final String TAG = "PRIVACY_ACTIVITY";
	private WebView web;
	private WebSettings webSettings;
	private Button btnAccept, btnReject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
        FrameLayout flPrivacyRoot = (FrameLayout)findViewById(R.id.privacy_root_layout);
        define.applyEdgeToEdgePadding(this, flPrivacyRoot);


		
		web = (WebView)findViewById(R.id.privacy_webview);
		
		Intent intent = getIntent();
		// A missing extra leaves strUrl null, which is passed to loadUrl as is.
		String strUrl = intent.getStringExtra("url");
		
		webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		Log.e("tag", "privacy brandcode = "+define.nBrandCode+" url = "+strUrl);
		
		web.loadUrl(strUrl);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon); 
				Log.i(TAG, "onPageStarted  "); 
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished  ");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "errorCode : " + errorCode);
				// Only ERROR_BAD_URL closes the screen; other load errors are just logged and the
				// page stays open.
				if (errorCode == ERROR_BAD_URL) {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.privacy_btn_accept){
			SharedPreferences preference = getSharedPreferences("privacy", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("policy", true);
			// commit() writes the flag synchronously, so it is saved before the screen closes.
			editor.commit();
			PrivacyActivity.this.finish();
		}
		else if(v.getId() == R.id.privacy_btn_reject){

   			CustomDialog mCustomDialog = new CustomDialog(this, new CustomDialog.resultCallback() {
    			@Override
    			public void callbackBtnOK() {
               		  // Yes opens the home screen; this activity is not finished and the policy
               		  // flag stays unset.
               		  Intent intent = new Intent(Intent.ACTION_MAIN);
               		  	intent.addCategory(Intent.CATEGORY_HOME);
               		  	startActivity(intent);
    			}
				@Override
				public void callbackBtnFail() {}
				@Override
				public void callbackBtnOther() {}
    		});
    		mCustomDialog.setCancelable(true);
    		mCustomDialog.setContent("동의 안함", "위 약관에 동의하지 않으면 앱을 사용할 수 없습니다. 그래도 계속 하시겠습니까?");
    		mCustomDialog.setBtnText("예", "", "아니오");
    		mCustomDialog.showDialog();
			
			
		}
	}

}
