/*
 * Binds a list of strings to a spinner using custom row layouts. The collapsed view and the
 * dropdown rows each inflate their own layout, but only when the spinner hands over no recycled
 * view. Each then writes the string at the requested position into a single label. The count is
 * read from the same list given to the superclass, so both work from one set of items.
 */
package com.mibedex.reserved.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

import java.util.ArrayList;

public class AreaSpinnerAdapter extends ArrayAdapter<String > {
    LayoutInflater inflater;
    private Context context;
    private ArrayList<String> areaList;
    public AreaSpinnerAdapter(Context context, int txtViewResourceId, ArrayList<String> areas) {
        super(context,txtViewResourceId,areas);
        this.context = context;
        this.areaList = areas;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount(){
        return areaList.size();
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        if (cnvtView == null) {
            // inflate the layout
            cnvtView = inflater.inflate(R.layout.spinner_taxi_type, prnt, false);
        }
        TextView txtViewLabel = (TextView) cnvtView.findViewById(R.id.s_taxi_type_txt_label);
        txtViewLabel.setText(areaList.get(position));
        txtViewLabel.setTextSize(20);
        txtViewLabel.setTextColor(Color.BLACK);
        return cnvtView;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // Inflate the dropdown layout for each row
        if (cnvtView == null) {
            cnvtView = inflater.inflate(R.layout.spinner_dropdown_taxi_type,
                    prnt, false);
        }
        TextView txtViewLabel = (TextView) cnvtView.findViewById(R.id.s_d_taxi_type_txt_label);
        txtViewLabel.setText(areaList.get(position));
        return cnvtView;
    }

    public long getItemId(int position) {
        return position;
    }
}
