/*
 * Keeps one TLS link to a server and runs the threads that read from it and keep it alive.
 * onStartCommand opens the link on a background thread: SocketOpen closes any old link and starts
 * SocketCreateThread, and createSSLSocket builds the socket and runs a one-shot Looper. On that
 * Looper, StreamHandler opens the streams and starts SocketThread, which reads frames and hands
 * them to RevService, and DummyThread, which sends keep-alives, reconnects and closes an idle
 * link. The threads share m_byThreadStatus (1 keeps their loops running, 0 stops them),
 * define.nSockAlive (0 dead, 1 connected, 2 connecting), the static streams and a static wake
 * lock. A separate static counter thread reports wait ticks to a handler.
 */
package com.mibedex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;
import com.mibedex.utils.Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SocketService extends Service {
	
	String strLog = null;
	public static final String TAG = "SocketService";
	
	
	/**
	 * 1 lets the read loop and the keep-alive loop run and 0 stops both; onDestroy sets 2 and then
	 * waits for a thread to reset it to 0.
	 */
	private byte m_byThreadStatus = 0;
	
	/**
	 * Keep-alives sent since the last reset; it is static and is reset when a keep-alive thread
	 * starts, on a reconnect, and on each send made while the screen is on and the task is at the
	 * top.
	 */
	static int nDummyCnt=0; 
	
	/**
	 * Static and set by StreamHandler only while null, so SocketClose must null them or the next
	 * link would reuse closed streams.
	 */
	public static OutputStream outstream;
	public static InputStream instream;
	BufferedInputStream bufferedInputStream = null;
	public SSLSocket m_socket = null;
	
	/**
	 * Target of the tick messages from allocWaitCount; each call replaces it, and the counter
	 * thread clears it when it ends.
	 */
	static Handler mHandler;
    StreamHandler streamHandler;
    
    /**
     * Non-null while a counter thread runs, so allocWaitCount starts at most one.
     */
    static Thread threadWaitCounter;
    
    DummyThread dummyThread;
    
    String strHost;
    int nPort;
    
    PowerManager pm;
    /**
     * Static so that PwrRelease can release it without the instance; once released it is set to
     * null, and the screen-off path then skips it.
     */
    static PowerManager.WakeLock wl;
    
    String ScreenOff = "android.intent.action.SCREEN_OFF";
    String ScreenOn = "android.intent.action.SCREEN_ON";
    
    /** Set while a keep-alive thread runs; the thread clears it when it ends. */
    volatile boolean keepAliveRunning = false;
    
    private final IBinder binder = new MyBinder();
	public class MyBinder extends Binder {
		/**
		 * Lets a client that binds get the instance and call SocketOpen or SocketClose on it
		 * directly.
		 */
		SocketService getService() { // 서비스 객체를 리턴
			return SocketService.this;
		}
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Opening blocks on network I/O, so it runs off the main thread; because SocketOpen closes
		// the current link first, each start command reconnects.
		Thread openThread = new Thread(new Runnable() {
			@Override
			public void run() {
				define.setIp();
				SocketOpen(define.IP, define.PORT, 0);
			}
		});
		openThread.start();
		
		
		// START_STICKY asks the system to recreate the service after it is killed, which opens the
		// link again.
		return START_STICKY;
	}

    @Override
    public void onCreate() {
    	super.onCreate();
    	
		
		// Lifts StrictMode checks on the thread running onCreate, so disk or network calls made
		// later on the main thread, such as SocketClose from onDestroy, are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		if(define.UsedVirtualPhoneNumber) {
			strLog = "서비스 onCreate실행.";
			LogPrint.d(TAG, strLog);
		}
    	// Screen off records the screen as off and holds the wake lock for up to 5 minutes (300000
    	// ms); screen on records it as on. DummyThread's idle check reads that value.
    	screenOnOff = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if (intent.getAction().equals(ScreenOff)) {
    				setDummy(false);
    				int taskState = Utils.isRunningTask(getApplicationContext());
    				Log.e(TAG, "Screen Off taskState = 0x"+Integer.toHexString(taskState));
    				Log.e(TAG, "TASK_NAVERMAP - REFRESH");
    				
    				if(wl!=null)
    					wl.acquire(5*60*1000);
    			} else if (intent.getAction().equals(ScreenOn)) {
    				setDummy(true); 
    				Log.e(TAG, "Screen On");
    			}
    		}
    	};
    	
    	pm = (PowerManager) getSystemService(POWER_SERVICE);
        // With ACQUIRE_CAUSES_WAKEUP the screen turns on when the lock is taken; the timed acquire
        // of 60000 ms lets the lock go by itself after one minute.
        wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "passengerApp:Tag");
        wl.acquire(1 * 60 * 1000);
        Log.e("reserve","socketService onCreate WakeLock");
    }

    /**
     * onDestroy unregisters too, and catches the exception that unregisterReceiver throws when the
     * receiver is not registered.
     */
    public void onPause() {
    	LogPrint.i(TAG, TAG +" :: onPause()");
    	unregisterReceiver(screenOnOff);
    }
    
    protected void onStop() {
    	Log.e(TAG, TAG+" :: onStop()");
    	SocketClose();
    }
    
	/**
	 * Returns true once a create thread has been started or already exists, not once the link is
	 * up; the result shows later in nSockAlive. The position value is only logged: 0 from
	 * onStartCommand, 1 from the keep-alive reconnect loop. While a create attempt has no socket
	 * yet, socketCreateThread stays set, so a repeated call starts no second attempt.
	 */
	public boolean SocketOpen(String ip, int port, int position){
		LogPrint.e("SocketOpen", "&&&&&&&&&&&&&&&&& SocketOpen &&&&&&&&&&&&&&&&& "+position+" strHost = "+ip + " port = "+port);
		SocketClose();
		try {
			strHost = ip;
			nPort = port;
			
			if(m_socket == null){
				define.nSockAlive  = 2;
				
				if(socketCreateThread == null){
					socketCreateThread = new SocketCreateThread();
					socketCreateThread.start();
				}
				return true;
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	SocketCreateThread socketCreateThread;
    
	
	/**
	 * Runs on SocketCreateThread and blocks in Looper.loop until StreamHandler quits the looper.
	 * The trust store holds only the bundled certificate under the alias "server", so the
	 * handshake succeeds only against a chain that the default trust manager validates with that
	 * one certificate. An IOException (host unreachable, handshake failed) also posts 5001 to the
	 * main activity handler after 10 ms, replacing any 5001 still pending; other errors only clear
	 * the create state.
	 */
	private void createSSLSocket(String ip, int port){
		try {
			
			LogPrint.e("TEST", "createSSLSocket ::");
			
			InputStream inSSLCert = this.getResources().openRawResource(R.raw.ssl_certification_new);
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			Certificate certificate = certificateFactory.generateCertificate(inSSLCert);
			
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setCertificateEntry("server", certificate);
			
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
			
			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			inSSLCert.close();
			
			m_socket = (SSLSocket) sslSocketFactory.createSocket(ip, port);
			
			if(m_socket != null) {
				m_socket.startHandshake();
				m_socket.setKeepAlive(true);
				
				// This thread gets its own Looper, so StreamHandler runs here. StreamHandler quits
				// the looper once it has run, so Looper.loop() returns and the thread ends.
				Looper.prepare();
				streamHandler = new StreamHandler();
				Message m = Message.obtain();
	            m.what = 1;
	            streamHandler.sendMessage(m);
				
	            Looper.loop();
	            
			}
			
		} catch (CertificateException | KeyStoreException  e) {
			e.printStackTrace();
			// Resets nSockAlive to 0 and drops the create-thread reference, so the next SocketOpen
			// can start a new attempt.
			clearSocketThread();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			clearSocketThread();
		} catch (IOException e) {
			e.printStackTrace();
			clearSocketThread();
			if(define.mMainActivityHandler != null){
				define.mMainActivityHandler.removeMessages(5001);
				define.mMainActivityHandler.sendEmptyMessageDelayed(5001, 10);
			}
		} catch (KeyManagementException e) {
			e.printStackTrace();
			clearSocketThread();
		}
	}
	
	/**
	 * Clearing socketthread before the socket closes matters: closing makes the blocked reader
	 * throw, and that reader's catch then sees socketthread != this and leaves nSockAlive and the
	 * status alone. The status is set to 0 first, so both loops leave on their next check. The
	 * streams are closed even when there is no socket, and their IOExceptions are ignored.
	 */
	public void SocketClose() {
		Log.e(TAG, "SocketClose~~~");
		if(m_socket!=null){
			try {
				m_byThreadStatus = 0;
				socketthread = null;
				dummyThread = null;
				socketCreateThread = null;
				m_socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			m_socket = null;
			define.nSockAlive = 0;
		}
			
	    try {
	    	if(instream!=null){
	    		instream.close();
	    		instream = null;
	    	}
	    	if(outstream!=null){
	    		outstream.close();
	    		outstream = null;
	    	}
	    	if(bufferedInputStream!=null){
	    		bufferedInputStream.close();
	    		bufferedInputStream = null;
	    	}
		} catch (IOException e) {
		}
		
	}
	
    /**
     * Non-null while the current link's reader runs; StreamHandler starts a reader only when this
     * is null.
     */
    SocketThread socketthread;
	
    private void clearSocketThread(){
    	define.nSockAlive = 0;
    	socketCreateThread = null;
    }
    public class SocketCreateThread extends Thread {
    	@Override
    	public void run(){
    		createSSLSocket(strHost, nPort);
    	}
    }
    
	/**
	 * Handles message code 1 once per link on the create thread's looper. If the socket is not
	 * connected, it sets nSockAlive to 0. Otherwise it opens the streams, wraps input in an
	 * 8192-byte buffer, starts a reader if none is set, starts a keep-alive thread if none is
	 * running, and posts 2000 to the main handler after 300 ms, replacing any 2000 still pending.
	 * It always quits the looper afterwards, even after an IOException, so the create thread ends.
	 */
	public class StreamHandler extends Handler {
		
		private final static int MESSAGE_CODE = 1;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MESSAGE_CODE) {
				try {
					if(m_socket == null || (m_socket != null && !m_socket.isConnected())) {
						define.nSockAlive = 0;
						LogPrint.d(TAG, "다시재로그인 해야됩니다. ");
					} else {
						define.nSockAlive = 1;
						if (outstream == null){
				    		outstream = m_socket.getOutputStream();
				    	}
						if (instream == null) {
							instream = m_socket.getInputStream();
				    	}
						
						bufferedInputStream = new BufferedInputStream(instream, 8192);
						if(socketthread == null) {
							m_byThreadStatus = 1;
							socketthread = new SocketThread();
							socketthread.start();

							// One keep-alive thread per link: one still running its own
							// reconnect goes on, one that has ended is started again here.
							if (!keepAliveRunning) {
								dummyThread = new DummyThread();
								dummyThread.start();
								keepAliveRunning = true;
							}
					    	
					    	if(define.mMainHandler!=null){
					    		strLog = "소켓연결, 핸들러로 메시지 전송(버전패킷)";
					    		define.mMainHandler.removeMessages(2000);
					    		define.mMainHandler.sendEmptyMessageDelayed(2000, 300);
					    	}
					    	else{
					    		strLog = "소켓연결, 핸들러 null 에러!";
					    	}
					    	
					    	strLog = "Server Connect Success!! \nRunning Receive Thread...";
					    	Log.d(TAG, strLog);
				    	
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				getLooper().quit();
			}
		}
	}
	
    /**
     * Builds a header with OPCODE_DUMMY and body length 0 in a 4096-byte buffer, then passes the
     * header length as both index arguments to MainActivity.Protocol_Tail_Send_Dummy. An
     * IOException reaches DummyThread and starts its reconnect path.
     */
    public void SendDummy() throws IOException{
    	final int BufferSize = 4096;
    	byte[] abySendData = new byte[BufferSize];
    	int nSendIndex = 0; 
    	
    	nSendIndex = MainActivity.Protocol_Header(abySendData, define.OPCODE_DUMMY, 0);
    	MainActivity.Protocol_Tail_Send_Dummy(abySendData, nSendIndex, nSendIndex);

    }
    
    /**
     * Ticks every 10 ms and acts when nCnt passes 500 (the 501st tick). A failed send starts a
     * reconnect only if mMainActivityHandler exists; otherwise it sets the status to 0 and the
     * thread ends. After a reconnect the same thread goes on, because StreamHandler has set the
     * status back to 1 and sees keepAliveRunning as true.
     */
    class DummyThread extends Thread{
    	@Override
    	public void run(){
    		try{
        		
        		nDummyCnt = 0;
        		int nCnt = 0;
        		
        		while(m_byThreadStatus == 1){
        			// keep-alive roughly every 5 seconds (500 x 10ms)
        			if(nCnt>500){	
        				try{
        					byte abyDummyData[] ={0x00};
        					// define.dummy picks the form of the keep-alive: a protocol packet
        					// through SendDummy, or a single zero byte written to the raw stream.
        					if(define.dummy) {
	        					SendDummy();
	        				} else {
	        					LogPrint.e("TEST", "더미전송");
	        					outstream.write(abyDummyData, 0, 1);
	        					outstream.flush();
	        					
	        				}
        					// A successful send resets the count of reconnect attempts.
        					excnt = 0;
        					
        					int taskState = Utils.isRunningTask(getApplicationContext());
        					
        					// TASK_TOP with the screen on keeps the idle counter at zero.
        					if((taskState & Utils.TASK_TOP) == Utils.TASK_TOP) {
        						if(define.Screen) {
        							nDummyCnt=0;
        						}
            				}
        					
        					// After more than 120 keep-alives (about 10 minutes at 5 s each), the
        					// connection is closed if the screen is off, no task is running, or
        					// TASK_MAIN is set without TASK_TOP.
        					if(!(nDummyCnt > 120 && 
        							(!define.Screen || taskState == Utils.TASK_NONE || ((taskState & Utils.TASK_TOP) != Utils.TASK_TOP && (taskState & Utils.TASK_MAIN) == Utils.TASK_MAIN))
        							)
        							) {
        						LogPrint.d(TAG, "더미전송 성공 ( "+ nDummyCnt +" ) nCnt ("+ nCnt +") 배차 상태 : "+define.byState	+" Screen: "+define.Screen+" taskState : 0x"+Integer.toHexString(taskState));
        						nDummyCnt++;
        						define.nSockAlive = 1;
        					} else {
        						// Idle close: the link is closed and the status set to 0, so this
        						// loop and the reader both end. It posts 5000 after 100 ms and
        						// releases the wake lock, so later screen-off events do not take
        						// it again.
        						LogPrint.w("SocketThread", "1 종료 중..  "+ MainActivity.actList.size());
        						SocketClose();
        						m_byThreadStatus = 0;
        						if(define.mMainActivityHandler!=null){
        							define.mMainActivityHandler.sendEmptyMessageDelayed(5000, 100);
        						}
        						if (wl != null) {
									try {
										if(wl.isHeld()) {
       										wl.release();
       									}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									wl = null;
        						}
        						break;
        					}	
        				}catch(Exception e){
        					e.printStackTrace();
        					Log.d(TAG, "더미전송 실패 : " + 0 + " exception 3");
        					if(define.mMainActivityHandler!=null){
        						LogPrint.w("SocketThread", "서버재연결 시도중...("+excnt+")");
        						
        						// Setting 2 makes the loop below run until StreamHandler reports 1
        						// for a new link.
        						define.nSockAlive = 2;
        						nDummyCnt = 0;
        						Log.e("TAG", "============>> IP = "+define.IP+ " Port = "+define.PORT+
        								"define.nSockAlive = "+define.nSockAlive);
        						// Retries once a second; excnt counts attempts, and the 31st
        						// attempt sends 4003 and ends the thread instead of sleeping,
        						// about 30 s in all. excnt is not reset here, only by the next
        						// successful send.
        						while(define.nSockAlive!=1){
        							try {
										
        								SocketOpen(define.IP, define.PORT, 1);
        								excnt++;
        								if (excnt>30) {
        									if (define.mMainHandler!=null) {
        										define.mMainHandler.sendEmptyMessage(4003);
        									}
        									return;
        								}
        								Thread.sleep(1000);
        							} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
        						}
        						
        						
	        					define.nSockAlive = 1;
	        					
	        					strLog = "연결성공!";
	        					LogPrint.e(TAG, strLog);
	        					if(define.mMainHandler!=null){
		       						define.mMainHandler.removeMessages(2000);
		        					define.mMainHandler.sendEmptyMessageDelayed(2000, 1000);
		        				}
	        					
	        					
    						}else{
    							m_byThreadStatus = 0;
    							break;
    						}
        				}
        				nCnt = 0;
        			}	
        			
        			nCnt++;
        			sleep(10);
        		}
        	}catch(InterruptedException e){
				e.printStackTrace();
        	} finally {
        		// Clearing the flag in finally, on every exit, lets the next StreamHandler run
        		// start a new keep-alive thread.
        		keepAliveRunning = false;
        	}
    	}
    }
    
    /**
     * Reconnect attempts made by the keep-alive thread; shared with the log text in the reconnect
     * loop.
     */
    int excnt = 0;
    
	/**
	 * Reads frames in a loop: a fixed header of HEADER_SIZE bytes, a body whose length is stored
	 * in header bytes 15 and 16, then a 3-byte tail. Each frame goes to a new RevService; its
	 * exceptions are logged and do not stop the loop.
	 */
	public class SocketThread extends Thread {
		@Override
		public void run() {
			try{
				// Each part of a frame is read whole; the end of the stream throws and ends the loop.
				DataInputStream in = new DataInputStream(bufferedInputStream);
			    while(m_byThreadStatus == 1) {				    	
			    	if(instream == null) {
				    	LogPrint.e(TAG, "instream = null");
				    	return;
			    	}
				    	  
					byte[] header = new byte[define.stHEADER.HEADER_SIZE];
					byte[] tail = new byte[3];
					
					in.readFully(header, 0, define.stHEADER.HEADER_SIZE);
					
					short bodySize = 0;
					byte[] body = null;
					
					byte[] bySize = new byte[2];
					
					// Byte 16 goes first and byte 15 second, so BytesToShort gets the two length
					// bytes in the reverse of their header order.
					bySize[0] = header[16];
					bySize[1] = header[15];
					
					bodySize = define.BytesToShort(bySize);
					
					// A negative length skips the body and tail reads, so the next header read
					// starts right after this header.
					if(bodySize>=0) {
						body = new byte[bodySize];
						in.readFully(body, 0, bodySize);
						in.readFully(tail, 0, 3);
						
						// Removing then posting 4201 after 100 ms means it fires only after 100 ms
						// pass with no new frame, unless waitallocbtn is set.
						if(!define.waitallocbtn && define.mMainActivityHandler!=null) {
							define.mMainActivityHandler.removeMessages(4201);
							define.mMainActivityHandler.sendEmptyMessageDelayed(4201, 100);
						}
						RevService rev = new RevService(SocketService.this);
						try {
							rev.readBuffer(header, body, tail,"Socket");
						} catch (Exception e) {
							Log.d("reserve","socketService Exception 1....");
							e.printStackTrace();
						}
						
					}
				}
			}catch (EOFException e){
				// The server ended the link: only this thread ends. The keep-alive's next send fails
				// and links again, or gives up with 4003.
				return;
			}catch (Exception e){
				// Any other read error marks the socket dead and ends the loop with status 0, which also
				// stops the keep-alive thread. A thread of a link already replaced leaves both alone.
				if (socketthread == this) define.nSockAlive = 0;
    			LogPrint.e(TAG, e.getMessage());
    			Log.d("reserve","socketService Exception 2....");
			}

			if (socketthread == this) m_byThreadStatus = 0;
		}
	}
		
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Screen on and off broadcasts reach only receivers registered in code, so both actions are
	 * registered here.
	 */
	public void onResume(){
		LogPrint.i(TAG, "onResume()");
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ScreenOff);
		filter.addAction(ScreenOn);
		
		registerReceiver(screenOnOff, filter);
		
	}
	public void onStart(){
		LogPrint.i(TAG, "onStart()");
	}
	public void onRestart(){
		LogPrint.i(TAG, "onRestart()");
	}
	
	BroadcastReceiver screenOnOff;
	/**
	 * Releases the wake lock, unregisters the receiver and closes the link. SocketClose sets the
	 * status to 0 whenever a socket exists, so the wait of up to 5 s (500 × 10 ms) runs only when
	 * the status is still 1 and there is no socket.
	 */
	@Override
	public void onDestroy() {
		
		if (wl != null) {
			try {
				if(wl.isHeld()) {
					wl.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			wl = null;
		}
		
		try {
			unregisterReceiver(screenOnOff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		SocketClose();
		
		// give the receive thread up to 5 seconds to stop
		if(m_byThreadStatus == 1){
			m_byThreadStatus = 2;
			for(int i=0;i<500;i++){
				SystemClock.sleep(10);
				if(m_byThreadStatus == 0)
					break;
			}
		}
		
		// The interrupt makes the counter's sleep throw, which clears its handler and ends its
		// loop.
		if(threadWaitCounter!=null){
			threadWaitCounter.interrupt();
			threadWaitCounter = null;
		}
		
		Intent i = new Intent(define.getServiceClass());
		i.setPackage(this.getPackageName());
		stopService(i);
		
		define.bStartService = false;
		
		
		LogPrint.i(TAG, "socketService:onDestroy()");
	}
	
	/**
	 * Static, for callers that have no instance. Nulling wl makes later calls, and the screen-off
	 * handler, skip the lock.
	 */
	public static void PwrRelease() {
		if(wl!=null){
			Log.e("socketService", "PwrRelease() wl = "+wl + " wl.isHeld() = "+wl.isHeld());
			try{
				if(wl.isHeld()) {
					wl.release();
					Log.e(TAG, "WL.RELEASE() ~~~~");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			wl = null;
		}
	}
	
	/**
	 * Each call replaces the target handler, but a counter thread starts only if none is running.
	 */
	public static void allocWaitCount(Handler handler){
		Log.e(TAG, " allocWaitCount1 handler = "+mHandler+ " threadWaitCounter = "+threadWaitCounter);
		mHandler = handler;
		if(threadWaitCounter!=null)
			return;
		
		// Starts from define.nCount and, every 100 ms, writes the count back and sends it as arg1
		// of a what=1 message. It reads define.nCount again after each sleep, so a change made by
		// another thread moves the count. At exactly maxCount (800, about 80 s; 6000 if nBrandCode
		// is 2; 9000 with UsedDaejeonFeature) it sends 4200 and restarts from 0. It stops when
		// countbool is false or when interrupted, then clears both statics so a later call can
		// start a new thread.
		threadWaitCounter = new Thread(){
    		@Override
    		public void run(){
    			int sCount = define.nCount;
    			int maxCount = 800;
    			LogPrint.w(TAG, "sCount : "+sCount);
    			if (define.nBrandCode == 2) {
    				maxCount = 6000;
				} else if (define.UsedDaejeonFeature) {
					maxCount = 9000;
				}
    			
    			while(true){
    				
    				define.nCount = sCount;
    				if(define.nCount > maxCount || !define.countbool) {
    					break;
    				}
    				if(define.nCount == maxCount){
    					LogPrint.w("define.mMainHandler", " "+define.mMainHandler );
    					// The wait has run out: no answer from the server (4200).
    					if(define.mMainHandler!=null) define.mMainHandler.sendEmptyMessage(4200);
    					define.nCount = 0;
    				}
    				if(mHandler!=null){
						Message sendMessage = new Message();
						sendMessage.what = 1;
						sendMessage.arg1 = define.nCount;
						mHandler.sendMessage(sendMessage);
					}
    				try {
    	    			Thread.sleep(100);
    	    		} catch (InterruptedException e) {
    	    			mHandler = null;
    	    			Log.e(TAG, "exit allocWaitCount handler = "+mHandler);
    					Thread.currentThread().interrupt();
    					e.printStackTrace();
    					break;
    				}
    				
    				sCount = define.nCount+1;
    			}
    			Log.e(TAG, "End allocWaitCount handler = "+mHandler);
				mHandler = null;
				threadWaitCounter = null;
    		}
    	};
    	threadWaitCounter.start();
	}
	
	/**
	 * Only records the screen state, which DummyThread's idle check reads.
	 */
	public static void setDummy(boolean screen) {
		define.Screen = screen;
	}
}
