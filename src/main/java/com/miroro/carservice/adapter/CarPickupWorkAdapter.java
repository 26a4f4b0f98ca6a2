package com.miroro.carservice.adapter;

import android.content.Context;

import com.miroro.carservice.messages.DriverInfo;

import java.util.List;

/**
 * A row per pickup driver, drawn as the drivers aboard are.
 */
public class CarPickupWorkAdapter extends DriverListAdapter {

    public CarPickupWorkAdapter(Context context, int resource, List<DriverInfo> objects) {
        super(context, resource, objects);
    }
}
