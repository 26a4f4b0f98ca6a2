package com.miroro.carservice.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.miroro.carservice.messages.DriverInfo;

import java.util.List;

/**
 * A row per driver aboard, as DriverInfo.toString gives it: "Shortcut(Name)".
 */
public class DriverListAdapter extends ArrayAdapter<DriverInfo> {

    public DriverListAdapter(Context context, int resource, List<DriverInfo> objects) {
        super(context, resource, objects);
    }
}
