/*
 * Draws each district row in the TextView that ArrayAdapter inflates or reuses. The text is the
 * district's name and its condition name instead of toString, and the colour comes from the
 * server's colour string.
 */
package com.miroro.carservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miroro.carservice.common.MLog;
import com.miroro.carservice.messages.DriverDistribution;

import java.util.List;

/**
 * A row per district: its name and condition, drawn in the condition's colour.
 */
public class DriverDistributionAdapter extends ArrayAdapter<DriverDistribution> {
    private static final String TAG = "DriverDistributionAdapter";

    public DriverDistributionAdapter(Context context, int resource, List<DriverDistribution> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The resource passed to the constructor must have a TextView as its root, otherwise this
        // cast fails.
        TextView view = (TextView) super.getView(position, convertView, parent);
        DriverDistribution driverDistribution = getItem(position);

        view.setText(driverDistribution.getDongName() + " " + driverDistribution.getConditionFlagName());
        try {
            // parseColor takes forms such as "#RRGGBB" and "#AARRGGBB". A value it rejects is only
            // logged, and the row keeps whatever colour the view already had.
            view.setTextColor(Color.parseColor(driverDistribution.getConditionFlagColor()));
        } catch (Exception e) {
            MLog.e(TAG, "ConditionFlagColor : " + driverDistribution.getConditionFlagColor());
        }
        return view;
    }
}
