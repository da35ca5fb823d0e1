package com.alvavan.voltechecker;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the device titles, one a row. It holds the very list it is given, so sorting that list
 * and calling notifyDataSetChanged redraws the rows in the new order.
 */
public class DeviceAdapter extends ArrayAdapter<String> {

    public DeviceAdapter(Context context, ArrayList<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }
}
