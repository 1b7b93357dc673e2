/*
 * Binds a list of TaxiType items to a spinner, labelling each row with the item's getTypeName. The
 * collapsed view and the dropdown rows each inflate their own layout, but only when the spinner
 * supplies no recycled view. The count comes from the same list given to the superclass, so both
 * see one set of items.
 */
package com.mibedex.reserved.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mibedex.reserved.lib.R;

import java.util.ArrayList;

public class TaxiTypeSpinnerAdapter extends ArrayAdapter<TaxiType> {
    LayoutInflater inflater;
    private Context context;
    private ArrayList<TaxiType> taxiTypes;
    public TaxiTypeSpinnerAdapter(Context context, int txtViewResourceId, ArrayList<TaxiType> taxiTypes) {
        super(context,txtViewResourceId,taxiTypes);
        this.context = context;
        this.taxiTypes = taxiTypes;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount(){
        return taxiTypes.size();
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        if (cnvtView == null) {
            // inflate the layout
            cnvtView = inflater.inflate(R.layout.spinner_taxi_type, prnt, false);
        }
        TextView txtViewLabel = (TextView) cnvtView.findViewById(R.id.s_taxi_type_txt_label);
        txtViewLabel.setText(taxiTypes.get(position).getTypeName());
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
        txtViewLabel.setText(taxiTypes.get(position).getTypeName());
        return cnvtView;
    }

    public long getItemId(int position) {
        return position;
    }
}
