/*
 * Shows the saved frequent routes from the favorites database as a list, lets the user delete one
 * after a confirmation dialog or add one through the map screen, and turns a tapped route into a
 * dispatch request. onResume calls FavData, which rereads the database and builds a new adapter,
 * so the list reflects changes each time the screen returns and after each delete. FavoriteAdapter
 * records which position each row view and delete button was last bound to, and the click handlers
 * look the position up there. gotoAlloc copies the chosen route into static fields on define and,
 * once the user confirms in a CustomDialog, opens AllocRequest and closes this screen.
 */
package com.mibedex.reserved;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibedex.db.DBMibedex_Fav;
import com.mibedex.navermap.AllocNaverMap;
import com.mibedex.reserved.Dialog.CustomDialog;
import com.mibedex.reserved.adapter.FavHis;
import com.mibedex.reserved.lib.MainActivity;
import com.mibedex.reserved.lib.R;
import com.mibedex.utils.LogPrint;
import com.mibedex.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Favorite extends Activity {
	private ListView     mLvList;	
	TextView empty;
	/**
	 * Rows read by FavData; the adapter holds this same list object, so an adapter position
	 * indexes it directly in gotoAlloc.
	 */
	ArrayList<FavHis> m_orders;
	FavoriteAdapter m_adapter;
	DBMibedex_Fav dbMibedexFav;
	
	public static final String TAG = "[Favrite]";
	
	private final String poi_string = "호출위치 : ";
	private final String poioption_string = "호출상세 : ";
	private final String dest_string = "도착위치 : ";
	private final String destoption_string = "도착상세 : ";
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_favorite);
        
        LinearLayout llFavoriteRoot = (LinearLayout)findViewById(R.id.favorite_root_layout);
        define.applyEdgeToEdgePadding(this, llFavoriteRoot);
        
        // Cleared on every create; only the add button below sets it back to true, just before the
        // map screen opens.
        define.bAddFavorite = false;
        // The database handle serves the add-limit check, FavData and the delete callback for the
        // life of this activity.
        dbMibedexFav = DBMibedex_Fav.open(this);
        // Registers this activity in the shared MainActivity.actList.
        MainActivity.actList.add(this);
        
        
        FrameLayout layout = (FrameLayout)findViewById(R.id.call_favorite_layout);
        layout.setBackgroundColor(com.mibedex.reserved.define.generalBackgroundColor);        
        
		// When define.UsedDaejeonFeature is set, only the history button's label changes; its
		// click behaviour stays the same.
		if(define.UsedDaejeonFeature) //대전지역 전용
			((Button)findViewById(R.id.hisBtn1)).setText("접수내역 바로가기");
		
		Button bAdd = (Button)findViewById(R.id.add_favorite);
		bAdd.setOnClickListener(new View.OnClickListener()
		 {
		     public void onClick(View v)
		     {
		    	// Capacity check: with 99 saved routes the map screen opens, while with 100 only
		    	// the toast is shown and nothing else changes.
		    	if(dbMibedexFav.countDB() < 100) {
		     		// Add mode is flagged and the previous pickup point cleared before the map
		     		// starts, so that screen begins empty; finish() then closes this list.
		     		define.bAddFavorite = true;
			  		define.resetPoi();
			  		define.MODE = 1;
			  		Intent intent;
			  		intent = new Intent(getApplicationContext(), AllocNaverMap.class);
			  		startActivity(intent);
			  		finish();
		    	}else
		    		Toast.makeText(Favorite.this, "자주가는 경로는 100개까지 추가할 수 있습니다.", Toast.LENGTH_SHORT).show();
		     }
		 });
		
		
		Button historyCall = (Button)findViewById(R.id.hisBtn1);
		historyCall.setOnClickListener(new View.OnClickListener()
		 {
		     public void onClick(View v)
		     {
		        Intent hisIntent = new Intent(Favorite.this, CallHistory.class);
		        // The "type" extra tells CallHistory it was opened from the favorites screen.
		        hisIntent.putExtra("type", "fav");
		        startActivity(hisIntent);
		     }
		 });
		
		ImageButton backB = (ImageButton)findViewById(R.id.backBtn);
		backB.setOnClickListener(new View.OnClickListener()
		 {
		     public void onClick(View v)
		     {
		    	 finish();
		     }
		 });         
    }
   
    @Override
    protected void onResume() {
        super.onResume();
        
        // bActivityResume stays true from here until onStop clears it.
        define.bActivityResume = true;
        
        // The list is reloaded on every resume, not only on first creation.
        FavData();
    }	
    
    @Override
    protected void onStop(){
       super.onStop();
       Log.e(TAG,"onStop()");
       define.bActivityResume = false;
     }
     
    /**
     * Rereads every row and attaches a new adapter rather than notifying the old one; called from
     * onResume and after each delete. The empty text and the list are shown exclusively of each
     * other.
     */
    public void FavData(){
        mLvList = (ListView) findViewById(R.id.main_lv_list);
        empty = (TextView) findViewById(R.id.empty);
        m_orders = new ArrayList<FavHis>();
        // The fresh list built on the line above is replaced at once; size() below needs selectDB
        // to return a non-null list.
        m_orders = dbMibedexFav.selectDB();
        m_adapter = new FavoriteAdapter(this, R.layout.favoriteview, m_orders);
		if(m_orders.size() > 0) {
			empty.setVisibility(View.GONE);
			mLvList.setVisibility(View.VISIBLE);
		}
		else {
			empty.setVisibility(View.VISIBLE);
			mLvList.setVisibility(View.GONE);
		}
		
		mLvList.setAdapter(m_adapter);
    }
    
    @Override
    protected void onDestroy() {     
       super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
	   // Back simply closes this screen without any other state change.
	   finish();
     }
    
    private class FavoriteAdapter extends BaseAdapter {
        /**
         * Position of the last tapped row or delete button; the delete dialog reads it when OK is
         * pressed, not when the dialog was opened.
         */
        public int openedfp = 0;
		/**
		 * Both maps are keyed by View objects and rewritten in fillValues, so a recycled view maps
		 * to the position it was most recently bound to.
		 */
		HashMap<View, Integer> favoriteDelMap = new HashMap<View, Integer>();
		HashMap<View, Integer> favoriteViewMap = new HashMap<View, Integer>();
        private ArrayList<FavHis> items; 
        ViewHolder holder;
        
        private Context mContext; 

        
        /**
         * Keeps the given list itself, so any change to m_orders is seen by this adapter; the
         * layout id argument is not stored.
         */
        public FavoriteAdapter(Context context, int textViewResourceId, ArrayList<FavHis> objects){
        	items = objects;
        	mContext = context; 
        }
        
        public int getCount() {
            return items.size();
        }
 
        public Object getItem(int position) {
            return items.get(position);
        }
 
        public long getItemId(int position) {
            // Row ids are simply positions, so they shift when a row is deleted and the list is
            // reloaded.
            return position;
        }
        
        
        /**
         * Inflates a row only when no recycled view is offered, then sets both click listeners
         * again on every bind. The listeners look their position up in the maps at click time
         * instead of capturing it.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {  
        	View v = convertView;  
        	if (v == null) {  
                LayoutInflater vi =
                    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.favoriteview, parent, false);
                
            }
        	v.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      			// For example, a view last bound at position 3 yields openedfp 3 and gotoAlloc(3).
      			openedfp = favoriteViewMap.get(v);
      			gotoAlloc(openedfp);
      			}

      		}); 
        	v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View view) {
      			openedfp = favoriteDelMap.get(view);
      			// Logs the pickup and destination of the row being deleted.
      			LogPrint.w("reserve", "strAddr = "+items.get(openedfp).getStrPoi()+" Dest = "+items.get(openedfp).getStrDest()+" openedfp ="+openedfp);

      			CustomDialog mCustomDialog = new CustomDialog(Favorite.this, new CustomDialog.resultCallback() {
	    			@Override
	    			public void callbackBtnOK() {
	              		// Deletes by the row's stored sequence number, not by list position, then
	              		// reloads so the removed row disappears.
	              		dbMibedexFav.deleteDB(items.get(openedfp).getSeq());
					  	Toast.makeText(Favorite.this, "삭제 하였습니다.", Toast.LENGTH_SHORT).show();
					  	FavData();
	    			}
	    			@Override
	    			public void callbackBtnFail() {}	
					@Override
					public void callbackBtnOther() {}
	    		});
	    		mCustomDialog.setCancelable(true);
	    		mCustomDialog.setContent("자주가는 경로", "삭제 하시겠습니까?");
	    		// An empty middle label leaves the dialog with only the yes and no choices.
	    		mCustomDialog.setBtnText("예", "", "아니오");
	    		mCustomDialog.showDialog();		
      			}
        	});
	             
        	// fillValues also refreshes the position maps used by the listeners set above.
        	fillValues(position, v);   
        	return v;  
             
        }
         
        /**
         * Writes the four labels as prefix plus value; the option labels are hidden when their
         * value is null or empty, so an absent option shows no bare prefix.
         */
        public void fillValues(int position, View v) {
            CharacterWrapTextView viewPoi = (CharacterWrapTextView)v.findViewById(R.id.tv_poi);  
            viewPoi.setText(poi_string + items.get(position).getStrPoi()); 
            
            CharacterWrapTextView viewPoiOption = (CharacterWrapTextView)v.findViewById(R.id.tv_poi_option);  
            CharSequence strPoiOption = items.get(position).getStrPoiOptoin();
            // A null option becomes "", giving the label just its prefix and making the length
            // check below hide it.
            if(strPoiOption == null)
            	strPoiOption = "";
            viewPoiOption.setText(poioption_string + strPoiOption); 
            if(strPoiOption.length() == 0){
            	viewPoiOption.setVisibility(View.GONE);
            } else {
            	viewPoiOption.setVisibility(View.VISIBLE);
            }
            
            CharacterWrapTextView viewDest = (CharacterWrapTextView)v.findViewById(R.id.tv_dest);  
            viewDest.setText(dest_string + items.get(position).getStrDest());
            
            CharacterWrapTextView viewDestOption = (CharacterWrapTextView)v.findViewById(R.id.tv_dest_option);  
            CharSequence strDestOption = items.get(position).getStrDestOption();
            if(strDestOption == null)
            	strDestOption = "";
            viewDestOption.setText(destoption_string + strDestOption); 
            if(strDestOption.length() == 0){
            	viewDestOption.setVisibility(View.GONE);
            } else {
            	viewDestOption.setVisibility(View.VISIBLE);
            }
            
            // Reads "choicemap" from the "safety" preferences with "1.5" as default; only the
            // exact string "2.0" enlarges the text, any other value leaves sizes as inflated.
            SharedPreferences pre_font = getSharedPreferences("safety", Context.MODE_PRIVATE);
        	String str = pre_font.getString("choicemap", "1.5");
        	LogPrint.w("choicemap", "font ver = "+str+" Cur font size = "+viewPoi.getTextSize());
      	  	if(str.equals("2.0")) {
      	  		// setTextSize(int) uses scaled pixels, whereas the delete button below is sized in
      	  		// dip; each label is also capped at two lines.
      	  		viewPoi.setTextSize(30);
      	  		viewPoi.setMaxLines(2);
      	  		viewPoiOption.setTextSize(30);
      	  		viewPoiOption.setMaxLines(2);
      	  		viewDest.setTextSize(30);
      	  		viewDest.setMaxLines(2);
      	  		viewDestOption.setTextSize(30);
      	  		viewDestOption.setMaxLines(2);
      	  	    Button FavDeleteBtn = (Button) v.findViewById(R.id.delete);
      	    	FavDeleteBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
      	    	// The larger delete button text is split over two lines to fit.
      	    	FavDeleteBtn.setText("내역\n삭제");
      	  		
            }
            
            // Records the delete button and the row view against this position for the click
            // handlers.
            favoriteDelMap.put(v.findViewById(R.id.delete), position);
            favoriteViewMap.put(v, position);
        }
         
         
    }
    
    public static class ViewHolder  
    {  
         TextView poi1;  
         TextView addr;  
         TextView x;  
         TextView y;  
         TextView date;  
         TextView carno;  
         TextView endaddr; 
         TextView aid;
         Button favBtn;
    }
    
	/**
	 * Three cases: with no live server socket an info dialog is shown; with an active dispatch
	 * (nAID above 0) outside main_menu_type 1 only a toast appears; otherwise the route is copied
	 * into define and a confirmation dialog decides whether AllocRequest opens.
	 */
	public void gotoAlloc(int position) {
		if(define.nSockAlive == 0){
        	
            // A null callback makes this a notice with only a confirm button and no follow-up
            // action.
            CustomDialog mCustomDialog = new CustomDialog(this, null);
            mCustomDialog.setCancelable(true);
            mCustomDialog.setContent("안내", "서버와 연결되어 있지 않습니다");
            mCustomDialog.setBtnText("확인", "", "");
            mCustomDialog.showDialog();
        	
        }
		else if(define._stPTRcvAllocInfo.nAID > 0 && define.main_menu_type != 1){
            Toast.makeText(this, "진행중인 배차가 있습니다", Toast.LENGTH_SHORT).show();
		    
		}
		else{
				// These calls only log the in-call time and row coordinates; nothing below uses
				// callTime.
				long callTime = ViewUtils.getIncallTime(getApplicationContext());
				LogPrint.w("calltime", callTime+""); 
				LogPrint.w("System calltime", System.currentTimeMillis()+"");
				LogPrint.w("System calltime - calltime", (System.currentTimeMillis() - callTime)+"");		
				Log.e("xy", "Xpos = " + m_orders.get(position).getStrCustomXPos()+" Ypos = " +m_orders.get(position).getStrCustomYPos());
				// Clears the previous pickup data before the chosen route's values are written.
				define.resetPoi();
		        String strPoi = m_orders.get(position).getStrPoi();
		        String strDest = m_orders.get(position).getStrDest();
		        String strAddr = m_orders.get(position).getStrAddr();
		        String strDestAddr = m_orders.get(position).getStrDestAddr();
		        String strPoiOption = m_orders.get(position).getStrPoiOptoin();
		        String strDestOption = m_orders.get(position).getStrDestOption();
		        
		        
		        // Coordinates are stored as strings; parseInt throws NumberFormatException if a
		        // stored value is not an integer.
		        int CustomXPos = Integer.parseInt(m_orders.get(position).getStrCustomXPos());
		        int CustomYPos = Integer.parseInt(m_orders.get(position).getStrCustomYPos());
		        int CustomDestXPos = Integer.parseInt(m_orders.get(position).getStrCustomDestXPos());
		        int CustomDestYPos = Integer.parseInt(m_orders.get(position).getStrCustomDestYPos());
		        
		        define._stPTHisAllocInfo.strPoi = strPoi;
		        define._stPTHisAllocInfo.strDest = strDest;
		        define._stPTHisAllocInfo.strAddr = strAddr;
		        define._stPTHisAllocInfo.strDestAddr = strDestAddr;
				define._stPTHisAllocInfo.strPoiOption = strPoiOption;
				define._stPTHisAllocInfo.strDestOption = strDestOption;
				define._stPTHisAllocInfo.nCustomXPos = CustomXPos;
				define._stPTHisAllocInfo.nCustomYPos = CustomYPos;
				define._stPTHisAllocInfo.nCustomDestXPos = CustomDestXPos;
				define._stPTHisAllocInfo.nCustomDestYPos = CustomDestYPos;
				
		        // Integer coordinates are scaled down by one million, e.g. 127123456 becomes
		        // 127.123456.
		        define.m_dbmyLon = CustomXPos/1000000.0;
		        define.m_dbmyLat = CustomYPos/1000000.0;
		        define.m_destLon = CustomDestXPos/1000000.0;
		        define.m_destLat = CustomDestYPos/1000000.0;
		        define.m_strStart = strPoi;
		        define.m_strEnd = strDest;        
		        define.m_strStartAddr = strAddr;
		        define.m_strEndAddr = strDestAddr;   
		        // A null option becomes "" in the start and end option fields; the check reads the
		        // copy in _stPTHisAllocInfo, which holds the same value.
		        if(define._stPTHisAllocInfo.strPoiOption != null)
					define.m_strStartOption = strPoiOption;
				else
					define.m_strStartOption = "";
				if(define._stPTHisAllocInfo.strDestOption != null)
					define.m_strEndOption = strDestOption;
				else
					define.m_strEndOption = "";

		        // The requested end address is cleared for each new request from this screen.
		        define.m_strReqEndAddr = "";
				
			 if(define.nBrandCode == 2) { // 바로호출 / 예약호출 선택
			 
			 // The first button sets bDolBomRealtimeAlloc true and the second sets it false; both
			 // open AllocRequest with the same extras and close this screen, while the third does
			 // nothing.
			 CustomDialog mCustomDialog = new CustomDialog(this, new CustomDialog.resultCallback() {
	    			@Override
	    			public void callbackBtnOK() {	
						define.bDolBomRealtimeAlloc = true;
						// The extras are taken from _stPTHisAllocInfo, filled just above before
						// the dialog is shown.
						Intent intent = new Intent(Favorite.this, AllocRequest.class);
			          		intent.putExtra("From", "Favorite");
			          		intent.putExtra("strPoi", define._stPTHisAllocInfo.strPoi);
			          		intent.putExtra("strAddr", define._stPTHisAllocInfo.strAddr);
			          		intent.putExtra("strDest", define._stPTHisAllocInfo.strDest);
			          		intent.putExtra("strDestAddr", define._stPTHisAllocInfo.strDestAddr);
			          	startActivity(intent);
			          	finish();
	    			}
	   			@Override
	   			public void callbackBtnFail() {}	
	 
						@Override
						public void callbackBtnOther() {
							define.bDolBomRealtimeAlloc = false;
							Intent intent = new Intent(Favorite.this, AllocRequest.class);
				       		intent.putExtra("From", "Favorite");
				       		intent.putExtra("strPoi", define._stPTHisAllocInfo.strPoi);
				       		intent.putExtra("strAddr", define._stPTHisAllocInfo.strAddr);
				       		intent.putExtra("strDest", define._stPTHisAllocInfo.strDest);
				       		intent.putExtra("strDestAddr", define._stPTHisAllocInfo.strDestAddr);
				       		startActivity(intent);
				       		finish();
						} 
	    		});
	    		mCustomDialog.setCancelable(true);	
	    		mCustomDialog.setContent("택시 호출", "택시를 호출 하시겠습니까?");
	    		mCustomDialog.setBtnText("바로호출", "예약호출", "아니오");
	    		mCustomDialog.showDialog();	

				}		
			 
			 else
			 {
					// Other brands get a single confirm that opens AllocRequest with the same
					// extras; the no button does nothing.
					CustomDialog mCustomDialog = new CustomDialog(this, new CustomDialog.resultCallback() {
	    			@Override
	    			public void callbackBtnOK() {	
	    				Intent intent = new Intent(Favorite.this, AllocRequest.class);
	    	       		intent.putExtra("From", "Favorite");
	    	       		intent.putExtra("strPoi", define._stPTHisAllocInfo.strPoi);
	    	       		intent.putExtra("strAddr", define._stPTHisAllocInfo.strAddr);
	    	       		intent.putExtra("strDest", define._stPTHisAllocInfo.strDest);
	    	       		intent.putExtra("strDestAddr", define._stPTHisAllocInfo.strDestAddr);
	    	       		startActivity(intent);
	    	       		finish();
	    			}
	   			@Override
	   			public void callbackBtnFail() {}	
	   			@Override
	   			public void callbackBtnOther() {}
	    		});
	    		mCustomDialog.setCancelable(true);
	    		mCustomDialog.setContent("접수", "접수 하시겠습니까?");
	    		mCustomDialog.setBtnText("예(접수)", "", "아니오");
	    		mCustomDialog.showDialog();	
			 }
    	}
	}
    

}
