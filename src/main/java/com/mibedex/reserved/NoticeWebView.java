/*
 * Loads the URL from the launching intent into a JavaScript-enabled WebView. A WEB_URL extra loads
 * with a plain client, while a JOIN_URL extra also sets the title, shows a loading dialog and
 * installs a client that dismisses the dialog once the page finishes or fails. If both extras are
 * present both loads start and the JOIN_URL one is issued last. The back button routes through
 * onBackPressed.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

public class NoticeWebView extends Activity {
	private static final String TAG = "NoticeWebView";
	private WebView mWebView; 
	private WebSettings mWebSettings;   
	/**
	 * Non-null only while the join page is loading; each callback dismisses it and then sets it to
	 * null, so a later finish or error call does not touch it again.
	 */
	ProgressDialog progressDialog = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {           
        super.onCreate(savedInstanceState);         
        setContentView(R.layout.web_view);    
        LinearLayout llNoticeViewRoot = (LinearLayout)findViewById(R.id.webview_root_layout);
        define.applyEdgeToEdgePadding(this, llNoticeViewRoot);

		FrameLayout tv_notice_layout= (FrameLayout)findViewById(R.id.alloc_notify_layout);
		tv_notice_layout.setBackgroundColor(define.generalBackgroundColor);
        
        
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    
        mWebView = (WebView)findViewById(R.id.webview_notice);         
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());         
        mWebSettings = mWebView.getSettings();         
        mWebSettings.setJavaScriptEnabled(true);
        Intent intent = getIntent();
        // Either extra may be absent; a null value skips that load.
        String webUrl = intent.getStringExtra("WEB_URL");
		if(webUrl != null) {
			Log.e("WEB", "WEB_URL = "+webUrl);
			mWebView.loadUrl(webUrl);         
		}
        String joinUrl = intent.getStringExtra("JOIN_URL");
		if(joinUrl != null) {
			Log.e("WEB", "JOIN_URL = "+joinUrl);
			TextView webTitle = (TextView)findViewById(R.id.web_title);
        	webTitle.setText("회원가입");
        	
        	// The dialog is shown before loading starts, so it covers the whole first page load.
        	progressDialog = ProgressDialog.show(NoticeWebView.this, "", "로딩중...");
        	
        	// Replaces the plain client set earlier, so the dialog handling applies only when
        	// JOIN_URL is given.
        	mWebView.setWebViewClient(new WebViewClient(){
        		@Override 
        		public void onPageFinished(WebView view, String url) {
        			Log.e(TAG, "onPageFinished  URL = "+url);
        			if(progressDialog != null)
        				progressDialog.dismiss(); 
        			progressDialog = null;
                } 
        		
        		@Override 
        		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        			super.onReceivedError(view, request, error);
        			Log.e(TAG, "onReceivedError ::: WebResourceRequest = "+request+ " WebResourceError = "+error);
        			if(progressDialog != null)
        				progressDialog.dismiss(); 
        			progressDialog = null; 
                }
        		
        		@Override 
        		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        			super.onReceivedError(view, errorCode, description, failingUrl);
        			if(progressDialog != null)
        				progressDialog.dismiss(); 
        			progressDialog = null;
        			Log.e(TAG, "onReceivedError ::: errorCode = "+errorCode+" description = "+description);
                } 
        	});        	
        	mWebView.loadUrl(joinUrl);	
		}	
    }     
	
}
