package com.miroro.carservice.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.miroro.carservice.R;

/**
 * The drawer's entries, in the order of MainActivity's click switch: get everyone off, connect the
 * card reader, register a card, end the day's work.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.main_menu_items));
    }
}
