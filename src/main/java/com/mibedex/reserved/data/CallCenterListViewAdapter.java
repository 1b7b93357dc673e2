/*
 * Feeds a list of call centre entries to a list view, showing each entry's name and phone in one
 * row layout. The adapter keeps the caller's list by reference, so both add and outside changes
 * alter what is shown once notifyDataSetChanged is called. Label lookups go through ViewHolder,
 * which caches them in the row's tag.
 */
package com.mibedex.reserved.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

import java.util.ArrayList;

public class CallCenterListViewAdapter extends BaseAdapter {
    private ArrayList<CallCenterInfo> callCenterInfos;
    private Context mContext;
    /**
     * Overwritten on every getView call and used only inside it, so they hold the labels of the
     * most recently bound row.
     */
    private TextView txtName, txtPhone;

    public CallCenterListViewAdapter(Context mContext, ArrayList<CallCenterInfo> callCenterInfos) {
        this.callCenterInfos = callCenterInfos;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return callCenterInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return callCenterInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void add(CallCenterInfo callCenterInfo){
        callCenterInfos.add(callCenterInfo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // The inflater comes from the parent's context on each call, not from mContext.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_call_center, parent, false);
        }

        txtName = (TextView)ViewHolder.get(convertView, R.id.list_txt_name);
        txtPhone = (TextView)ViewHolder.get(convertView, R.id.list_txt_phone);

        // The name and the phone are bound. The empty check avoids get(position) on an empty list.
        if(txtName != null && !callCenterInfos.isEmpty()){
            txtName.setText(callCenterInfos.get(position).name);
        }
        if(txtPhone != null && !callCenterInfos.isEmpty()){
            txtPhone.setText(callCenterInfos.get(position).phone);
        }

        return convertView;
    }
}
