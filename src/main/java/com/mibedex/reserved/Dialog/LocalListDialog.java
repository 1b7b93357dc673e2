/*
 * Lets the user pick a region from the keys of define.m_mapLocal, shown in a ListView inside a
 * separate Dialog. Tapping an item stores the key's mapped integer in define.nLocalCode, calls the
 * callback and closes the dialog. The cancel button closes it without a callback and can be hidden
 * with hideCancelButton before showDialog.
 */
package com.mibedex.reserved.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mibedex.reserved.define;
import com.mibedex.reserved.lib.R;

import java.util.ArrayList;
import java.util.Map;

public class LocalListDialog extends AlertDialog {
	public interface resultCallback
	{
		public void callbackBtnOK();
	}
	LocalListDialog.resultCallback mCallback = null;
	Context mContext;
	Dialog dialog = null;

	ArrayList<String> localList;
	boolean hideButton = false;
	public LocalListDialog(Context context, LocalListDialog.resultCallback callback)
	{
		super(context);
		this.mContext = context;
		this.mCallback = callback;

		// Keys are copied once at construction, so later map changes are not shown. Row order
		// follows the map's iteration order.
		localList = new ArrayList<>();
		if(define.m_mapLocal != null && define.m_mapLocal.size() > 0) {
            for(Map.Entry<String,Integer> entry : define.m_mapLocal.entrySet()){
                localList.add(entry.getKey());
            }
        } else {
		    dismiss();
        }
	}

	public void showDialog()
	{
		dialog = new Dialog(mContext);

		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_list_dialog);
		// The back key cannot close this dialog; only a list selection or the cancel button can.
		dialog.setCancelable(false);

		TextView tv_title = (TextView) dialog.findViewById(R.id.title);
		tv_title.setText("접수할 지역을 선택해주세요.");

		ListView lv = (ListView) dialog.findViewById(R.id.list_dialog);
		localAdapter = new LocalAdapter(mContext,localList);
		lv.setAdapter(localAdapter);
		lv.setOnItemClickListener(onClickListItem);

		Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(dialog == null) return; // a second tap before the window is gone
				dialog.dismiss();
				dialog = null;
			}
		});
		// Read when showDialog runs, so hideCancelButton must be called first. With the button
		// hidden, only a selection closes the dialog.
		if(hideButton)
		{
			btn_cancel.setVisibility(View.GONE);
		}else
		{
			btn_cancel.setVisibility(View.VISIBLE);
		}
		dialog.show();
	}

	private AdapterView.OnItemClickListener onClickListItem = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Ignores a second tap before the window is gone.
			if(dialog == null) return;
			// The position indexes localList, and that key is looked up again in the map. For
			// example, position 2 takes the third key and stores its Integer in define.nLocalCode.
			define.nLocalCode = define.m_mapLocal.get(localList.get(position));
			if(mCallback != null)
			{
				mCallback.callbackBtnOK();
			}
			dialog.dismiss();
			dialog = null;
		}
	};

	public void hideCancelButton(boolean result)
	{
		hideButton = result;
	}

    LocalListDialog.LocalAdapter localAdapter;
	/**
	 * getItem returns null and getItemId returns 0, so the ListView relies only on getCount and
	 * getView.
	 */
	private class LocalAdapter extends BaseAdapter {
		private Context mContext = null;
		private ArrayList<String> itmes;

		public LocalAdapter(Context mContext,ArrayList<String> localstrs) {
			super();
			this.mContext = mContext;
			this.itmes = localstrs;
		}

		@Override
		public int getCount() {
			return itmes.size() ;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is offered, and always rebinds the text.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.localview, parent, false);
			}
			TextView local_txt = (TextView) convertView.findViewById(R.id.tv_local);
			local_txt.setText(itmes.get(position));
			return convertView;
		}

	}

}
