/*
 * Lists the call records stored in DBMibedex and lets the user act on each row. CallData reads
 * reserved records, then non-reserved ones, and copies each through the shared
 * define._stPTHisAllocInfo struct into an AllocHis; it then binds a new HistoryAdapter, and
 * onResume and both handler messages rerun it. HistoryAdapter fills each row and keeps address,
 * option and micro-degree coordinate text in hidden views. A row click reads these back to prefill
 * the define route fields and open AllocRequest. The favourite button copies a row into
 * DBMibedex_Fav, and the delete button either removes the local record or sends a cancel packet
 * through MainActivity's protocol helpers. onDestroy nulls the static list and unregisters the
 * handler, so late messages do nothing.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibedex.db.DBMibedex;
import com.mibedex.db.DBMibedex_Fav;
import com.mibedex.navermap.arraylist.AddrList;
import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.Dialog.CustomDialog.resultCallback;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;
import com.mibedex.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CallHistory extends Activity {
	/**
	 * Selector values passed to sortFileList as compareType; any other value makes its comparator
	 * treat every pair of files as equal.
	 */
	public int COMPARETYPE_NAME = 0;
	public int COMPARETYPE_DATE = 1;
	public static final String TAG = "[AllocHistory]";
	
	/**
	 * Replaced by a new adapter on every CallData rather than updated in place.
	 */
	HistoryAdapter m_adapter;

	DBMibedex dbMibedex;
	DBMibedex_Fav dbMibedexFav;

	/**
	 * Static and shared by the whole class: CallData replaces it with a new list, OldAllocData
	 * appends to it, and onDestroy sets it to null, which CallHistory_Handler checks before doing
	 * anything.
	 */
	static ArrayList<AllocHis> m_orders;
	private ListView mLvList;
	boolean favBool;
	/**
	 * Created in onCreate and shut down in onDestroy; the delete button speaks its prompts through
	 * it only while the ringer is in normal mode.
	 */
	TextToSpeech tts = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("callhistory","CallHistory onDestory()~~~~~~~~~");
		// With the static list nulled, CallHistory_Handler returns at once for any message still
		// in flight.
		m_orders = null;
		// Pending reload messages are dropped and the shared define field is cleared, so it no
		// longer points at this finished activity's handler.
		if(define.mCallHistoryHandler != null)
		{
			define.mCallHistoryHandler.removeMessages(10000);
			define.mCallHistoryHandler.removeMessages(10001);
			define.mCallHistoryHandler = null;
		}
		// The null check matters only if onCreate stopped before creating the engine.
		if (tts != null) tts.shutdown();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.call_history);
		define.applyEdgeToEdgePadding(this, findViewById(R.id.history_root_layout));

		// Publishes this screen's handler in the shared define class; messages 10000 and 10001
		// sent to it reload the list.
		define.mCallHistoryHandler = new Handler(new CallHistory_Handler());

		dbMibedex = DBMibedex.open(getApplicationContext());

		Bundle bundle = getIntent().getExtras();

		// Any extras at all, whatever their keys, set favBool.
		if (bundle != null)
			favBool = true;

		MainActivity.actList.add(this);

		// An empty list and adapter are bound first, so the ListView has an adapter before
		// onResume runs CallData and replaces both.
		m_orders = new ArrayList<AllocHis>();
		this.m_adapter = new HistoryAdapter(this, R.layout.historyrowview, m_orders);
		FrameLayout bgLayout = (FrameLayout) findViewById(R.id.call_history_layout);
		bgLayout.setBackgroundColor(define.generalBackgroundColor);
		// The Daejeon feature flag swaps the screen title for a different heading; the same flag
		// picks the empty-list dialog text in CallData.
		if(define.UsedDaejeonFeature){
			TextView title = (TextView) findViewById(R.id.call_history_title);
			title.setText("접수내역");
		}
		mLvList = (ListView) findViewById(R.id.main_lv_list);

		mLvList.setAdapter(m_adapter);

		
		ImageButton back = (ImageButton)findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The language is set to Korean only after the engine reports a status other than ERROR.
		tts = new TextToSpeech(getApplicationContext(), new OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					tts.setLanguage(Locale.KOREAN);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as foreground in the shared define flag and reloads on every return,
		// so records changed while it was hidden are shown.
		define.bActivityResume = true;
		CallData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("[AllocHistory]","onStop()");
		// Counterpart of onResume: the shared flag now reports this screen as not in the
		// foreground.
		define.bActivityResume = false;
	}

	/**
	 * Rebuilds m_orders from scratch. Reserved records come first and non-reserved ones after,
	 * each group sorted by DescendingObj, so reservations always come before ordinary calls
	 * whatever their accept times. If both groups are empty, it shows a dialog whose OK finishes
	 * the activity.
	 */
	public void CallData() {
		m_orders = new ArrayList<AllocHis>();
		// Each record passes through the shared define._stPTHisAllocInfo struct. Every field must
		// be set before OldAllocData, which snapshots the struct into a new AllocHis. After the
		// loops, the struct still holds the values of the last record copied.
		ArrayList<AddrList> reserveAddressList = dbMibedex.selectReserveDB();
		Collections.sort(reserveAddressList, new DescendingObj());
		for (AddrList addrlist : reserveAddressList) {
			define._stPTHisAllocInfo.nAID = addrlist.getAllocid();
        	define._stPTHisAllocInfo.strPoi = addrlist.getStrPoi();
        	define._stPTHisAllocInfo.strAddr = addrlist.getStrAddr();
        	define._stPTHisAllocInfo.strDest = addrlist.getEndPoi();
            define._stPTHisAllocInfo.strPoiOption = addrlist.getStrPoiOption();
            define._stPTHisAllocInfo.strDestOption = addrlist.getEndPoiOption();
            define._stPTHisAllocInfo.strCarNo = addrlist.getCarNo();
            // coordinates are kept as micro-degrees
            define._stPTHisAllocInfo.nCustomXPos = (int)(Double.parseDouble(addrlist.getStrX()) * 1000000);
            // For example, an X string of "127.123456" gives 127123456 on the line above. The int
            // cast truncates toward zero. A null or non-numeric coordinate string makes
            // parseDouble throw out of CallData, since nothing here catches it.
            define._stPTHisAllocInfo.nCustomYPos = (int)(Double.parseDouble(addrlist.getStrY()) * 1000000);
            define._stPTHisAllocInfo.nCustomDestXPos = (int)(Double.parseDouble(addrlist.getEndX()) * 1000000);
            define._stPTHisAllocInfo.nCustomDestYPos = (int)(Double.parseDouble(addrlist.getEndY()) * 1000000);
            // byCallDate takes the reservation time; the adapter shows it as the reservation date,
            // and IsCancelable parses it to decide whether cancelling is offered.
            define._stPTHisAllocInfo.byCallDate = addrlist.getReserveTime();
            define._stPTHisAllocInfo.strDestAddr = addrlist.getEndAddr();
            define._stPTHisAllocInfo.strStartTime = addrlist.getStartTime();
            define._stPTHisAllocInfo.strEndTime = addrlist.getEndTime();
            define._stPTHisAllocInfo.strAceeptDate = addrlist.getAcceptTime();
            define._stPTHisAllocInfo.strTotalFee = addrlist.getTotalFee();
            define._stPTHisAllocInfo.byCarType = addrlist.getCarType();
            define._stPTHisAllocInfo.nCustSTT = addrlist.getStatus();
            define._stPTHisAllocInfo.nReturnType = addrlist.getReturnType();
    	    OldAllocData();
		}

		// Non-reserved records are copied field for field in the same way and appended after all
		// reserved ones.
		ArrayList<AddrList> nonReservedAddrList = dbMibedex.selectNonReserveDB();
		Collections.sort(nonReservedAddrList, new DescendingObj());
		for (AddrList addrlist : nonReservedAddrList) {
			define._stPTHisAllocInfo.nAID = addrlist.getAllocid();
        	define._stPTHisAllocInfo.strPoi = addrlist.getStrPoi();
        	define._stPTHisAllocInfo.strAddr = addrlist.getStrAddr();
        	define._stPTHisAllocInfo.strDest = addrlist.getEndPoi();
            define._stPTHisAllocInfo.strPoiOption = addrlist.getStrPoiOption();
            define._stPTHisAllocInfo.strDestOption = addrlist.getEndPoiOption();
            define._stPTHisAllocInfo.strCarNo = addrlist.getCarNo();
            define._stPTHisAllocInfo.nCustomXPos = (int)(Double.parseDouble(addrlist.getStrX()) * 1000000);
            define._stPTHisAllocInfo.nCustomYPos = (int)(Double.parseDouble(addrlist.getStrY()) * 1000000);
            define._stPTHisAllocInfo.nCustomDestXPos = (int)(Double.parseDouble(addrlist.getEndX()) * 1000000);
            define._stPTHisAllocInfo.nCustomDestYPos = (int)(Double.parseDouble(addrlist.getEndY()) * 1000000);
            define._stPTHisAllocInfo.byCallDate = addrlist.getReserveTime();
            define._stPTHisAllocInfo.strDestAddr = addrlist.getEndAddr();
            define._stPTHisAllocInfo.strStartTime = addrlist.getStartTime();
            define._stPTHisAllocInfo.strEndTime = addrlist.getEndTime();
            define._stPTHisAllocInfo.strAceeptDate = addrlist.getAcceptTime();
            define._stPTHisAllocInfo.strTotalFee = addrlist.getTotalFee();
            define._stPTHisAllocInfo.byCarType = addrlist.getCarType();
            define._stPTHisAllocInfo.nCustSTT = addrlist.getStatus();
            define._stPTHisAllocInfo.nReturnType = addrlist.getReturnType();
    	    OldAllocData();
		}
		// Both lists are empty. The dialog's OK finishes the activity, and the code below still
		// binds an adapter over the empty list.
		if(reserveAddressList.size()+nonReservedAddrList.size()<=0){
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					finish();
				}
			};
			// The two dialogs differ only in title and message; both finish on OK and ignore the
			// other two buttons.
			if(define.UsedDaejeonFeature){
				CustomDialog calldlg = new CustomDialog(CallHistory.this,
						new resultCallback() {

							@Override
							public void callbackBtnOK() {
								finish();
							}

							@Override
							public void callbackBtnFail() {
							}

							@Override
							public void callbackBtnOther() {
							}
						});
				calldlg.setCancelable(true);
				calldlg.setContent("접수내역", "접수내역이 없습니다");
				calldlg.setBtnText("확인", "", "");
				calldlg.showDialog();		
			}else{
				CustomDialog calldlg = new CustomDialog(CallHistory.this,
						new resultCallback() {

							@Override
							public void callbackBtnOK() {
								finish();
							}

							@Override
							public void callbackBtnFail() {
							}

							@Override
							public void callbackBtnOther() {
							}
						});
				calldlg.setCancelable(true);
				calldlg.setContent("호출이력", "호출이력이 없습니다");
				calldlg.setBtnText("확인", "", "");
				calldlg.showDialog();
			}
		}
		LogPrint.w("m_orders", m_orders.size() + "");
		// A new adapter is needed because m_orders now refers to a new list. Its constructor also
		// reopens DBMibedex_Fav and starts with empty button-position maps.
		m_adapter = new HistoryAdapter(CallHistory.this,
				R.layout.historyrowview, m_orders);
		mLvList.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Snapshots define._stPTHisAllocInfo into an AllocHis and appends it to m_orders. The int id
	 * and micro-degree coordinates are stored as decimal strings, which the row click later turns
	 * back into ints with Integer.parseInt.
	 */
	public void OldAllocData(){

		m_orders.add(new AllocHis(String.valueOf(define._stPTHisAllocInfo.nAID), 
							  define._stPTHisAllocInfo.strPoi, 
							  define._stPTHisAllocInfo.strAddr, 
							  define._stPTHisAllocInfo.strPoiOption, 
							  define._stPTHisAllocInfo.strDest, 
							  define._stPTHisAllocInfo.strDestOption, 
							  define._stPTHisAllocInfo.strDestAddr, 
							  define._stPTHisAllocInfo.strCarNo, 
							  String.valueOf(define._stPTHisAllocInfo.nCustomXPos), 
							  String.valueOf(define._stPTHisAllocInfo.nCustomYPos), 
							  String.valueOf(define._stPTHisAllocInfo.nCustomDestXPos), 
							  String.valueOf(define._stPTHisAllocInfo.nCustomDestYPos), 
							  define._stPTHisAllocInfo.byCallDate, 
							  define._stPTHisAllocInfo.strAceeptDate,
							  define._stPTHisAllocInfo.strStartTime, 
							  define._stPTHisAllocInfo.strEndTime, 
							  define._stPTHisAllocInfo.strTotalFee,
							  define._stPTHisAllocInfo.byCarType,
							  define._stPTHisAllocInfo.nCustSTT,
							  define._stPTHisAllocInfo.nReturnType,
							  false));
	}

	/**
	 * Returns the name of the file in path that comes first in descending name order, or an empty
	 * string for an empty directory. The date sort only affects what is printed; the result comes
	 * from the name sort. listFiles gives null when path is not a readable directory, and the sort
	 * then throws NullPointerException.
	 */
	public String sortArrays(String path) {
		File[] files = sortFileList(new File(path).listFiles(), COMPARETYPE_DATE);
		for (File file : files) {
			System.out.println("COMPARE DATE : " + file.lastModified());
		}
		// sortFileList sorts in place and returns its argument, so files and nameSorted are the
		// same array, now in name order.
		File[] nameSorted = sortFileList(files, COMPARETYPE_NAME);
		if (nameSorted.length > 0) {
			File file = nameSorted[0];
			System.out.println("배차이력파일SORT : " + file.getName());
			return file.getName();
		}
		return "";
	}

	// sorts in descending order by name or by last-modified time
	public File[] sortFileList(File[] files, final int compareType) {
		// The keys are compared as strings with s2 first, which reverses the natural order; for
		// names, "b.txt" sorts before "a.txt". Equal keys keep their order, because Arrays.sort on
		// objects is stable.
		Arrays.sort(files, new Comparator<Object>() {
			@Override
			public int compare(Object object1, Object object2) {
				String s1;
				String s2;
				if (compareType == COMPARETYPE_NAME) {
					s1 = ((File) object1).getName();
					s2 = ((File) object2).getName();
				} else if (compareType == COMPARETYPE_DATE) {
					s1 = "" + ((File) object1).lastModified();
					s2 = "" + ((File) object2).lastModified();
				} else {
					s1 = "";
					s2 = "";
				}
				return s2.compareTo(s1);
			}
		});
		return files;
	}

	/**
	 * Binds AllocHis rows to historyrowview views and wires three click handlers per row. The
	 * label strings below are put in front of the displayed values, and the row click strips
	 * poi_string and dest_string back off, so any change to those labels must still match on both
	 * sides.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private String aid_string = "배차번호 : ";
		private String accept_string = "접수일자 : ";
		private String cust_stt_string = "접수상태 : ";
		private String poi_string = "호출위치 : ";
		private String dest_string = "도착위치 : ";
		private String rsvTime_string = "예약일자 : ";
		private String startTime_string = "승차시간 : ";
		private String endTime_string = "하차시간 : ";
		private String totalFee_string = "결제요금 : ";
		private String carNo_string = "차량번호 : ";
		private String carType_string = "차량유형 : ";
		private String returnType_string = "왕복여부 : ";
		
		private ArrayList<AllocHis> items;
		ViewHolder holder;
		private Context mContext;
		/**
		 * Decided when the delete button is pressed and read later by that dialog's OK callback;
		 * it is shared by all rows, so only the most recent press counts.
		 */
		boolean bCancelAlloc = false;
		/**
		 * Position of the row whose favourite or delete button was pressed last; the dialog
		 * callbacks index items with it when OK is chosen, not when the dialog opens.
		 */
		int openedfp = 0;
	
		/**
		 * Maps each button view to the position it was last bound to. Recycled rows reuse the same
		 * button objects, and getView always calls fillValues, which overwrites the entry. So a
		 * lookup gives the row the button currently shows.
		 */
		HashMap<View, Integer> historyFavMap = new HashMap<View, Integer>();
		HashMap<View, Integer> historyDelMap = new HashMap<View, Integer>();
		
		public HistoryAdapter(Context context, int textViewResourceId,
				ArrayList<AllocHis> objects) {
			items = objects;
			mContext = context;
			// Assigns the activity's dbMibedexFav field, so each new adapter reopens the
			// favourites database.
			dbMibedexFav = DBMibedex_Fav.open(context);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Looks up every view of the row by id on each call, sets the display text, and applies
		 * brand, debug and font rules read from define and preferences. For an in-progress
		 * reservation whose date has passed, it also writes a status change to the database.
		 */
		public void fillValues(int position, View v) {
			CharacterWrapTextView t1 = (CharacterWrapTextView) v
					.findViewById(R.id.tv_poi);
			CharacterWrapTextView t2 = (CharacterWrapTextView) v
					.findViewById(R.id.tv_endPoi);
			View t2L = (View) v.findViewById(R.id.tv_line);
			TextView t3 = (TextView) v.findViewById(R.id.tv_addr);
			TextView t4 = (TextView) v.findViewById(R.id.tv_poi_option);
			TextView t4_2 = (TextView) v.findViewById(R.id.tv_endaddr);
			TextView t4_3 = (TextView) v.findViewById(R.id.tv_end_option);
			TextView t4_4 = (TextView) v.findViewById(R.id.tv_x);
			TextView t4_5 = (TextView) v.findViewById(R.id.tv_y);
			TextView t4_6 = (TextView) v.findViewById(R.id.tv_dest_x);
			TextView t4_7 = (TextView) v.findViewById(R.id.tv_dest_y);
			// Without the debug flag, the raw address, option and coordinate views are hidden but
			// still filled, because the row click reads its route data from them.
			if (!define.debugCallhistory) {
				t2L.setVisibility(View.GONE);
				t3.setVisibility(View.GONE);
				t4.setVisibility(View.GONE);
				t4_2.setVisibility(View.GONE);
				t4_3.setVisibility(View.GONE);
				t4_4.setVisibility(View.GONE);
				t4_5.setVisibility(View.GONE);
				t4_6.setVisibility(View.GONE);
				t4_7.setVisibility(View.GONE);
			}
			TextView t5 = (TextView) v.findViewById(R.id.tv_allocid);
			TextView t6 = (TextView) v.findViewById(R.id.start_time);
			TextView t7 = (TextView) v.findViewById(R.id.end_time);
			TextView t71 = (TextView) v.findViewById(R.id.total_fee);
			TextView t8 = (TextView) v.findViewById(R.id.tv_carno);
			TextView t8_2 = (TextView) v.findViewById(R.id.tv_car_type);
			TextView t10 = (TextView) v.findViewById(R.id.tv_cust_stt);
			TextView t10_2 = (TextView) v.findViewById(R.id.tv_return_type);
			TextView t11 = (TextView) v.findViewById(R.id.accept_date);
			TextView t12 = (TextView) v.findViewById(R.id.tv_date);
			
			// The reservation-date line is hidden under the Daejeon feature unless the brand code
			// is 6.
			if (define.UsedDaejeonFeature && define.nBrandCode != 6) {
				t12.setVisibility(View.GONE);
			} 
			
			Button b1 = (Button) v.findViewById(R.id.favBtn);
			Button b2 = (Button) v.findViewById(R.id.delete);
		
			AllocHis o = items.get(position);
			// Keyed by the button views rather than by the row, so each button's listener can find
			// this position from the view it receives.
			historyFavMap.put(v.findViewById(R.id.favBtn), position);
			historyDelMap.put(v.findViewById(R.id.delete), position);

			if (o != null) {
				t5.setText(aid_string + o.getAID());
				t1.setText(poi_string + o.getPOI());
				t2.setText(dest_string + o.getDEST());
				t11.setText(accept_string + o.getAceeptDate());			
				t12.setText(rsvTime_string + o.getDATE());
				t6.setText(startTime_string + o.getStartTime());
				t7.setText(endTime_string + o.getEndTime());
				t71.setText(totalFee_string + o.getStrTotalFee());
				t8.setText(carNo_string + o.getCARNO());
				
				// Brand 4 hides the car-type line. For other brands, main_menu_type 1 hides the
				// fee line instead, so at most one of the two is hidden here.
				if(define.nBrandCode == 4)
					t8_2.setVisibility(View.GONE);
				else if(define.main_menu_type == 1)
					t71.setVisibility(View.GONE);
				
				// The round-trip line is made visible only for brand 6; getReturnType gives its
				// text from bit 0 of the stored value.
				if(define.nBrandCode == 6){
					t10_2.setVisibility(View.VISIBLE);
					t10_2.setText(returnType_string + o.getReturnType());
				}

				// Car-type labels depend on brand. Brand 6 maps 1 and 2 to two labels and anything
				// else to a third. Brand 4 maps 1 to one label and anything else to another. Other
				// brands have their own three labels for 1, 2 and the rest.
				if(define.nBrandCode == 6){
					if (o.getCarType()== 1) {
						t8_2.setText(carType_string + "큰차");
					} else if (o.getCarType() == 2) {
						t8_2.setText(carType_string + "택시");
					} else {
						t8_2.setText(carType_string + "전체");
					}
				}
				else if(define.nBrandCode == 4){
					if (o.getCarType() == 1) {
						t8_2.setText(carType_string + "특장");
					} else {
						t8_2.setText(carType_string + "바우처");
					}
				}
				else{
					if (o.getCarType() == 1) {
						t8_2.setText(carType_string + "휠체어차량");
					} 
					else if (o.getCarType() == 2) {
						t8_2.setText(carType_string + "바우처택시");
					} else {
						t8_2.setText(carType_string + "전용임차택시");
					}
				}

				// hidden fields are read back when a row is clicked
				t3.setText(o.getADDR());
				t4.setText(o.getPOIOption());
				t4_2.setText(o.getDESTAddr());
				t4_3.setText(o.getDESTOption());

				t4_4.setText(o.getX());
				t4_5.setText(o.getY());
				t4_6.setText(o.getDestX());
				t4_7.setText(o.getDestY());
				
				// Button labels follow the same status and brand rules as the cancel decision in
				// the delete handler. The 2.0 font branch below repeats them with line breaks, so
				// changes must be made in both places. A recycled row's red is reset first.
				b2.setTextColor(b1.getTextColors());
				// For example, a RESERVE row dated today under brand 2 gets the red cancel label.
				// The same row under brand 6, or with an earlier date, gets the delete label.
				if(o.getCustSTT() == define.CUST_STT_RESERVE){
					t10.setText(cust_stt_string+"예약 완료");
					if (IsCancelable(o.getDATE()) 
					&& define.nBrandCode != 4
					&& define.nBrandCode != 6) {
						b2.setText("예약취소");
						b2.setTextColor(Color.RED);
					}
					else {
						b2.setText("내역삭제");
					}
				}
				else if(o.getCustSTT() == define.CUST_STT_RESERVE_ING){
					// An in-progress row whose date has passed is shown as complete and rewritten
					// in the database as CUST_STT_DRVIE. This AllocHis keeps its old status until
					// the next CallData. A non-numeric AID makes parseInt throw, and the catch
					// only prints the trace.
					if (IsCancelable(o.getDATE())) {
						t10.setText(cust_stt_string+"접수 진행중");
						b2.setText("접수취소");
						b2.setTextColor(Color.RED);
					} else {
						t10.setText(cust_stt_string+"완료");
						b2.setText("내역삭제");
						
						try {
							dbMibedex.updateSTTDB(Integer.parseInt(o.getAID()), define.CUST_STT_DRVIE);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(o.getCustSTT() == define.CUST_STT_DRVIE || o.getCustSTT() == define.CUST_STT_GETOFF ){
					t10.setText(cust_stt_string+"완료");
					b2.setText("내역삭제");
				}
				else if(o.getCustSTT() == define.CUST_STT_CANCEL){
					t10.setText(cust_stt_string+"취소");
					b2.setText("내역삭제");
				}
				else if(o.getCustSTT() == define.CUST_STT_FAIL){
					t10.setText(cust_stt_string+"실패");
					b2.setText("내역삭제");
				}

				// The font choice is read from the choicemap key of the "safety" preferences,
				// defaulting to "1.5"; only the exact string "2.0" switches to the large layout.
				SharedPreferences pref = CallHistory.this.getSharedPreferences("safety", MODE_PRIVATE);
				String fontVer = pref.getString("choicemap", "1.5");
				LogPrint.w("choicemap", "font ver = "+fontVer+" Cur font size = "
								+t3.getTextSize());
				
				if (fontVer.equals("2.0")) {
					t5.setMaxLines(2);
					t1.setMaxLines(2);
					t2.setMaxLines(2);
					// Single-argument setTextSize uses scaled pixels, while the button calls pass
					// unit 1, which is TypedValue.COMPLEX_UNIT_DIP.
					t5.setTextSize(30);
					t1.setTextSize(30);
					t2.setTextSize(30);
					t6.setTextSize(30);
					t7.setTextSize(30);
					t11.setTextSize(30);
					t12.setTextSize(30);
					t71.setTextSize(30);
					t8.setTextSize(30);
					t8_2.setTextSize(30);
					t10.setTextSize(30);
					b1.setTextSize(1, 30);
					b1.setText("자주가는\n경로등록");
					b2.setTextSize(1, 30);
					
					// Only the label text is replaced here; the red colour set earlier for cancel
					// labels stays.
					if(o.getCustSTT() == define.CUST_STT_RESERVE){
						if (IsCancelable(o.getDATE()) 
						&& define.nBrandCode != 4 
						&& define.nBrandCode != 6){
							b2.setText("예약\n취소");
						}
						else{
							b2.setText("내역\n삭제");
						}
					}
					else if(o.getCustSTT() == define.CUST_STT_RESERVE_ING){
						if (IsCancelable(o.getDATE())) {
							b2.setText("접수\n취소");
						}
						else {
							b2.setText("내역\n삭제");
						}
					}
					else{
						b2.setText("내역\n삭제");
					}
					
					
					t10_2.setTextSize(30);
				} else {
					b1.setTextSize(1, 18);
					b2.setTextSize(1, 18);
				}
			}
			Log.d("reserve", "fillValues position = " + position);
		}
		
		/**
		 * True when the reservation day is today or later. Both strings go through the same
		 * yy-MM-dd format, so the time of day drops out, and a reservation later today compares
		 * equal and counts. parse ignores text after the date prefix. A null string, or one that
		 * does not start with a yy-MM-dd date, throws inside the try, and the method returns
		 * false.
		 */
		public boolean IsCancelable(String reservetime)
		{
			try{
				boolean bRet = false;
				
				SimpleDateFormat sdfNow = new SimpleDateFormat("yy-MM-dd");
				String time = sdfNow.format(new Date(System.currentTimeMillis()));
				Date d1 = sdfNow.parse(reservetime);
				Date d2 = sdfNow.parse(time);

				if (d1.getTime() >= d2.getTime()) 
				{
					bRet = true;
				}
				
				return bRet;
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			 
			 return false;
		}
		/**
		 * Inflates a row only when no recycled view is given. It then replaces all three click
		 * listeners on every call and fills the row last, which also updates the button-position
		 * maps.
		 */
		public View getView(final int position, View v, ViewGroup parent) {
			View view = v;
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.historyrowview, parent, false);
			}

			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With the server socket down, the user sees a retry notice, and
					// MainActivity's handler gets message 5001 after 100 ms; any queued 5001 is
					// removed first, so only one is pending.
					if(define.nSockAlive == 0){
						final CustomDialog b_dlg = new CustomDialog(
								CallHistory.this, new resultCallback() {

									@Override
									public void callbackBtnOK() {

									}

									@Override
									public void callbackBtnFail() {

									}

									@Override
									public void callbackBtnOther() {

									}
								});
						b_dlg.setCancelable(true);
						b_dlg.setContent("안내","서버와 재연결 중입니다\n잠시 후 다시 시도하세요");
						b_dlg.setBtnText("확인", "", "");
						b_dlg.showDialog();
						
						if(define.mMainActivityHandler != null)
						{
							define.bActivityResume = true;
							define.mMainActivityHandler.removeMessages(5001);
							define.mMainActivityHandler.sendEmptyMessageDelayed(5001, 100);
						}
						
						return;
					}
					
					// An allocation already in progress blocks a new request from history; the OK
					// button of the handler's 10000 dialog resets this id to 0.
					if (define._stPTRcvAllocInfo.nAID > 0) {
						Toast.makeText(getApplicationContext(), "진행중인 배차가 있습니다.",
								Toast.LENGTH_SHORT).show();
						return;
					}
					long calltime = ViewUtils.getIncallTime(CallHistory.this);
					LogPrint.w("calltime", calltime+"");
					LogPrint.w("System calltime", System.currentTimeMillis()+"");
					LogPrint.w("System calltime - calltime", (((System.currentTimeMillis()))-calltime)+"");
					
					CharacterWrapTextView t1 = (CharacterWrapTextView) v
							.findViewById(R.id.tv_poi);
					CharacterWrapTextView t2 = (CharacterWrapTextView) v
							.findViewById(R.id.tv_endPoi);
					
					// The route fields are reset before the values read below are copied into
					// define.
					define.resetPoi();
					// Non-breaking spaces become ordinary spaces first, so the label prefix, which
					// has ordinary spaces, matches and is removed, leaving only the place name.
					String tmpPoi = t1.getText().toString().replace("\u00A0", " ").replace(poi_string, "");
					String tmpDest = t2.getText().toString().replace("\u00A0", " ").replace(dest_string, "");

					TextView t3 = (TextView) v.findViewById(R.id.tv_addr);
					String strAddr = t3.getText().toString();
					t3 = (TextView) v.findViewById(R.id.tv_endaddr);
					String strDestAddr = t3.getText().toString();
					t3 = (TextView) v.findViewById(R.id.tv_poi_option);
					String strPoiOption = t3.getText().toString();
					t3 = (TextView) v.findViewById(R.id.tv_end_option);
					String strDestOption = t3.getText().toString();
					t3 = (TextView) v.findViewById(R.id.tv_x);
					// The hidden coordinate text was written by String.valueOf in OldAllocData, so
					// it parses back to the same micro-degree int; empty text would make parseInt
					// throw inside this handler.
					int x = Integer.parseInt(t3.getText().toString());
					t3 = (TextView) v.findViewById(R.id.tv_y);
					int y = Integer.parseInt(t3.getText().toString());
					t3 = (TextView) v.findViewById(R.id.tv_dest_x);
					int dx = Integer.parseInt(t3.getText().toString());
					t3 = (TextView) v.findViewById(R.id.tv_dest_y);
					int dy = Integer.parseInt(t3.getText().toString());
					
					

					define._stPTHisAllocInfo.strPoi = tmpPoi;
					define._stPTHisAllocInfo.strDest = tmpDest;
					define._stPTHisAllocInfo.strAddr = strAddr;
					define._stPTHisAllocInfo.strDestAddr = strDestAddr;
					define._stPTHisAllocInfo.strPoiOption = strPoiOption;
					define._stPTHisAllocInfo.strDestOption = strDestOption;
					define._stPTHisAllocInfo.nCustomXPos = x;
					define._stPTHisAllocInfo.nCustomYPos = y;
					define._stPTHisAllocInfo.nCustomDestXPos = dx;
					define._stPTHisAllocInfo.nCustomDestYPos = dy;
					
					// Converts back to degrees. The float literal is widened to double, so
					// 127123456 gives 127.123456.
					define.m_dbmyLon = (double)x / 1000000.0f;
					define.m_dbmyLat = (double)y / 1000000.0f;
					define.m_destLon = (double)dx / 1000000.0f;
					define.m_destLat = (double)dy / 1000000.0f;
					define.m_strStart = tmpPoi;
					define.m_strStartAddr = strAddr;
					define.m_strStartOption = strPoiOption;
					define.m_strEnd = tmpDest;
					define.m_strEndAddr = strDestAddr;
					define.m_strEndOption = strDestOption;
					// The request end address is cleared rather than taken from this row.
					define.m_strReqEndAddr = "";
				
					Log.d("reserve", "CallHistory :: srcLon = " + define._stPTHisAllocInfo.nCustomXPos +
							" srclat = "+  define._stPTHisAllocInfo.nCustomYPos +
							" destLon = " +  define._stPTHisAllocInfo.nCustomDestXPos +
							" destLat = " +  define._stPTHisAllocInfo.nCustomDestYPos);
								
					// Only OK acts. It opens AllocRequest with From set to CallHistory and the
					// start and end names and addresses, then finishes this screen. Coordinates
					// and options reach AllocRequest only through the define fields set above.
					final CustomDialog calldlg = new CustomDialog(CallHistory.this,
							new resultCallback() {
								@Override
								public void callbackBtnOK() {
									Intent intent = new Intent(CallHistory.this, AllocRequest.class);
									intent.putExtra("From", "CallHistory");
									intent.putExtra("strPoi", define.m_strStart);
									intent.putExtra("strAddr", define.m_strStartAddr);
									intent.putExtra("strDest", define.m_strEnd);
									intent.putExtra("strDestAddr", define.m_strEndAddr);
									
									startActivity(intent);
									
									CallHistory.this.finish();
								}

								@Override
								public void callbackBtnFail() {
								}

								@Override
								public void callbackBtnOther() {

								}
							});
					calldlg.setCancelable(true);
					calldlg.setContent("접수", "접수 하시겠습니까?");
					calldlg.setBtnText("예(접수)", "", "아니오");
					calldlg.showDialog();
					
				}
			});
			
			// Here v is the button, not the row, so the position comes from historyFavMap.
			view.findViewById(R.id.favBtn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							open(v);
						} 

			        	public void open(View v) {
							openedfp = historyFavMap.get(v);
							LogPrint.w("strAddr", "strAddr = " + items.get(openedfp).strAddr+
										" openedfp ="+openedfp);
														
							// Favourites are capped at 100 entries; at 100 or more, only a toast
							// is shown and no dialog opens.
							if (dbMibedexFav.countDB() < 100) {
								CustomDialog calldlg = new CustomDialog(CallHistory.this,
										new resultCallback() {

											@Override
											public void callbackBtnOK() {
												// Copies ten fields of the row at openedfp, read
												// when OK is pressed; coordinates are stored as the
												// micro-degree strings held in AllocHis.
												dbMibedexFav.insertDB(items.get(openedfp).getPOI(),
														items.get(openedfp).getADDR(),
														items.get(openedfp).getPOIOption(),
														items.get(openedfp).getX(),
														items.get(openedfp).getY(),
														items.get(openedfp).getDEST(),
														items.get(openedfp).getDESTAddr(),
														items.get(openedfp).getDESTOption(),
														items.get(openedfp).getDestX(),
														items.get(openedfp).getDestY());
												Toast.makeText(CallHistory.this, "추가 하였습니다.",
														Toast.LENGTH_SHORT).show();
											}

											@Override
											public void callbackBtnFail() {
											}

											@Override
											public void callbackBtnOther() {
											}
										});
								calldlg.setCancelable(true);
								calldlg.setContent("자주가는 경로", "자주가는 경로에 추가 하시겠습니까?");
								calldlg.setBtnText("예", "", "아니오");
								calldlg.showDialog();
								
							} else {
								Toast.makeText(CallHistory.this, "자주가는 경로는 100개까지 추가할 수 있습니다.",
										Toast.LENGTH_SHORT).show();
							}
			   		}		    	
				});
			
			view.findViewById(R.id.delete).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							open(v);
						}

						public void open(View v) {
							openedfp = historyDelMap.get(v);
							LogPrint.w("reserve", "strAddr = " + items.get(openedfp).strAddr+
													" openedfp ="+openedfp);
							// Reset on each press, so a previous row's decision does not carry
							// into this dialog.
							bCancelAlloc = false;
							
							
							// Cancelling needs IsCancelable(), and for a RESERVE row also a
							// brand other than 4 and 6, as the button's label says. Otherwise
							// the button deletes the local row.
							if (items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE ||
								items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE_ING) {
								if (items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE_ING) {
									if (IsCancelable(items.get(openedfp).getDATE())) {
										bCancelAlloc = true;
									}
								}
								else if(IsCancelable(items.get(openedfp).getDATE())
										&& define.nBrandCode != 4 && define.nBrandCode != 6){
									bCancelAlloc = true;
								}
							}

							String msg = "";
							String msgtile = "";
							
							// The prompt depends on brand. Brand 2 gets a usage-limit notice.
							// Brand 3 gets a notice naming penaltyTime minutes, but only when
							// penaltyTime is positive and the current allocation state is
							// STATUS_ALLOCSUCCESS. All others get a plain cancel question.
							if (bCancelAlloc) {
								
								if(define.nBrandCode == 2){
									msg = "월 2회 이상 예약취소나 당일 노쇼를 행할 경우 익익월 모두타 돌봄택시 이용이 제한됩니다";
								} else if (define.nBrandCode == 3 && define.penaltyTime > 0 && define._stPTRcvAllocInfo.byState == define._enAllocStatus.STATUS_ALLOCSUCCESS) {
									msg = "취소 하시겠습니까? 다른 이용자의 배차를 위해 취소 시 "+define.penaltyTime+"분간 접수가 제한됩니다.";
								} else
									msg = "취소 하시겠습니까?";
								
								msgtile = "취소";
								// Speech plays only with the ringer in normal mode. In-progress
								// rows and brand 2 use fixed phrases, while other brands speak msg
								// itself; QUEUE_FLUSH cuts off any earlier speech.
								AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
								if (tts != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
									tts.setPitch(1.0f);
									tts.setSpeechRate(1.0f);
									if(items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE_ING)
										tts.speak("접수를 취소하시겠습니까?", TextToSpeech.QUEUE_FLUSH, null);
									else if (define.nBrandCode != 2 ) {
										tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null);
									}
									else{
										tts.speak("배차를 취소하시겠습니까?", TextToSpeech.QUEUE_FLUSH, null);
									}
								}
								
							} else {
								msg = "삭제 하시겠습니까?";
								msgtile = "삭제";
							}
							
							final CustomDialog serverCalldlg = new CustomDialog(CallHistory.this,
									new resultCallback() {

										@Override
										public void callbackBtnOK() {
											// Delete path: removes the record by AID, then
											// reloads, which rebuilds the adapter and its position
											// maps.
											if (!bCancelAlloc)  {
												dbMibedex.deleteDB(items.get(openedfp).getAID());
												Toast.makeText(CallHistory.this, "삭제 하였습니다.",
														Toast.LENGTH_SHORT).show();
												CallData();
											} else {
												// The cancel path goes on only when selectNaid finds
												// the AID. Nothing local changes here; the row is
												// updated only when the handler later receives 10000
												// or 10001.
												if (dbMibedex.selectNaid(Integer.valueOf(items.get(openedfp).getAID()))) {
													if (items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE ||
														items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE_ING) {
														AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
														if (tts != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
															tts.setPitch(1.0f);
															tts.setSpeechRate(1.0f);
															if(items.get(openedfp).getCustSTT() == define.CUST_STT_RESERVE_ING)
																tts.speak("접수를 취소합니다", TextToSpeech.QUEUE_FLUSH, null);
															else
																tts.speak("배차를 취소합니다", TextToSpeech.QUEUE_FLUSH, null);
														}
													
														// Mirrors the packet body built below: the AID
														// followed by four zero reserved bytes.
														define._stPTSendCancel.nAID = Integer.valueOf(items.get(openedfp).getAID());
														define._stPTSendCancel.byResulved1 = 0;
														define._stPTSendCancel.byResulved2 = 0;
														define._stPTSendCancel.byResulved3 = 0;
														define._stPTSendCancel.byResulved4 = 0;
														
														{
															// Protocol_Header is given the cancel opcode and 8,
															// the size of the body written below, and returns
															// idx, where the body starts; Protocol_Tail_Send
															// receives the body's start and end offsets.
															byte[] szBuf = new byte[4096];
															int idx;
															
															idx = MainActivity.Protocol_Header(szBuf, define.OPCODE_SEND_ALLOC_CANCEL, 8);
															
															// body: allocation id followed by four reserved bytes
															System.arraycopy(define.intToByteArray(define._stPTSendCancel.nAID), 0, szBuf, idx, 4);
															szBuf[idx + 4] = 0;
															szBuf[idx + 5] = 0;
															szBuf[idx + 6] = 0;
															szBuf[idx + 7] = 0;
															
															MainActivity.Protocol_Tail_Send(szBuf, idx, idx + 8);
														}
												 	}
												}
											}
										}

										@Override
										public void callbackBtnFail() {
										}

										@Override
										public void callbackBtnOther() {
										}
									});
							serverCalldlg.setCancelable(true);
							serverCalldlg.setContent(msgtile, msg);
							serverCalldlg.setBtnText("예", "", "아니오");
							serverCalldlg.showDialog();
			    		}		    	
			
					});
		
			fillValues(position, view);
			
			return view;
		}
	}

	/**
	 * The Handler was built in onCreate on the main thread, so these messages run there. Every
	 * message returns true, marking it handled, and nothing is done once onDestroy has nulled
	 * m_orders.
	 */
	public class CallHistory_Handler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {

			if (m_orders == null)
				return true;
			switch (msg.what) {
			// cancel completed
			case 10000:
			{
				// Reloads first so the dialog appears over the refreshed list; OK clears the
				// in-progress allocation id, so row clicks work again.
				CallData(); 

				final CustomDialog b_dlg = new CustomDialog(
						CallHistory.this, new resultCallback() {

							@Override
							public void callbackBtnOK() {
								define._stPTRcvAllocInfo.nAID = 0;
							}

							@Override
							public void callbackBtnFail() {

							}

							@Override
							public void callbackBtnOther() {

							}
						});
				b_dlg.setCancelable(true);
				b_dlg.setContent("안내","배차취소 완료. \n이용해주셔서 감사합니다.!");
				b_dlg.setBtnText("확인", "", "");
				b_dlg.showDialog();
				break;
			}
			// history updated
			case 10001:
			{
				// A plain reload with no dialog.
				CallData();
				break;
			}
			default:
				break;
			}

			return true;
		}

	}

	/**
	 * Orders by accept time as plain strings, so the order is chronological only as far as the
	 * strings sort that way; a null accept time makes compareTo throw.
	 */
	public class AscendingObj implements Comparator<AddrList> {
		@Override
		public int compare(AddrList add1, AddrList add2) {
			return add1.getAcceptTime().compareTo(add2.getAcceptTime());
		}
	}

	/**
	 * Reverse of AscendingObj; CallData uses it to put the greatest accept time string first in
	 * each group.
	 */
	public class DescendingObj implements Comparator<AddrList> {
		@Override
		public int compare(AddrList add1, AddrList add2) {
			return add2.getAcceptTime().compareTo(add1.getAcceptTime());
		}

	}

	public static class ViewHolder {
		CharacterWrapTextView poi1;
		CharacterWrapTextView aid;
		CharacterWrapTextView addr;
		CharacterWrapTextView endaddr;
		CharacterWrapTextView x;
		CharacterWrapTextView y;
		CharacterWrapTextView date;
		CharacterWrapTextView carno;
		Button favBtn;
	}

	/**
	 * Value object for one history row. The constructor sets every field once, and only open has a
	 * setter. Ids and coordinates are kept as the strings the row views display and the click
	 * handler parses.
	 */
	static class AllocHis {
		private String strAID;
		private String strPoi;
		private String strPoiOption;
		private String strAddr;
		private String strDest;
		private String strDestOption;
		private String strCarNo;
		private String strCustomXPos;
		private String strCustomYPos;
		private String strCustomDestXPos;
		private String strCustomDestYPos;
		private String strDate;
		private String strStartTime;
		private String strEndTime;
		private String strTotalFee;
		private String strDestAddr;
		private int nCarType;
		private int nCustSTT;
		private String strAceeptDate;
		private int nReturnType;

		private boolean open;


		/**
		 * Parameter order differs from field order: addr comes before poiOption, and destaddr
		 * after DestOption, matching the call in OldAllocData. Since these are all Strings, a
		 * swapped argument would still compile.
		 */
		public AllocHis(String aid, String poi, String addr, String poiOption,  String dest, String DestOption, String destaddr,
				String carno, String x, String y, String destx, String desty,
				String date, String accept_date, String starttime, String endtime, String Fee, int carType,
				int cust_stt, int nReturnType, boolean open) {

			strAID = aid;
			strPoi = poi;
			strPoiOption = poiOption;
			strAddr = addr;
			strDest = dest;
			strDestOption = DestOption;
			strCarNo = carno;
			strCustomXPos = x;
			strCustomYPos = y;
			strCustomDestXPos = destx;
			strCustomDestYPos = desty;
			strDate = date;
			nCarType = carType;
			nCustSTT = cust_stt;
			strDestAddr = destaddr;
			strStartTime = starttime;
			strEndTime = endtime;
			strTotalFee = Fee;
			strAceeptDate = accept_date;
			this.nReturnType = nReturnType;

			this.open = open;

		}

		public String getAceeptDate() {
			return strAceeptDate;
		}
		
		public int getCustSTT() {
			return nCustSTT;
		}
		
		public String getStartTime() {
			return strStartTime;
		}

		public String getEndTime() {
			return strEndTime;
		}
		public String getDESTAddr() {
			return strDestAddr;
		}

		public String getDESTOption() {
			return strDestOption;
		}
		public int getCarType() {
			return nCarType;
		}

		public String getStrTotalFee() {
			return strTotalFee;
		}

		public String getPOIOption() {
			return strPoiOption;
		}


		public String getPOI() {
			return strPoi;
		}

		public String getDEST() {
			return strDest;
		}

		public String getADDR() {
			return strAddr;
		}

		public String getAID() {
			return strAID;
		}

		public String getX() {
			return strCustomXPos;
		}

		public String getY() {
			return strCustomYPos;
		}

		public String getDestX() {
			return strCustomDestXPos;
		}

		public String getDestY() {
			return strCustomDestYPos;
		}

		public String getDATE() {
			return strDate;
		}

		public String getCARNO() {
			return strCarNo;
		}
		
		/**
		 * Only bit 0 counts: a stored value of 1 or 3 gives the "used" label, and 0 or 2 gives
		 * "not used".
		 */
		public String getReturnType() {
			return (nReturnType & 0x01) == 0x01 ? "사용" : "미사용";
		}


		/**
		 * OldAllocData always passes false for this flag.
		 */
		public boolean isOpen() {
			return open;
		}
		public void setOpen(boolean open) {
			this.open = open;
		}
	}

	/**
	 * Adds no items to the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Reports every selection as consumed without acting on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
