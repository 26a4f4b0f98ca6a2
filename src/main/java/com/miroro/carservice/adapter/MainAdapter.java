/*
 * Feeds the main screen's ViewPager2. The number of tabs is the length of the main_tab_titles
 * string array, and each position gets a new fragment when the pager asks for one.
 */
package com.miroro.carservice.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.miroro.carservice.R;
import com.miroro.carservice.fragments.CarPickupWorkFragment;
import com.miroro.carservice.fragments.PassengerFragment;
import com.miroro.carservice.fragments.RouteFragment;

/**
 * The main screen's tabs: passengers, routes and pickup work, in that order.
 */
public class MainAdapter extends FragmentStateAdapter {

    /**
     * Read once in the constructor. Its length sets the tab count, and getTitle gives the tab
     * labels.
     */
    private String[] mTitles;

    public MainAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        mTitles = fragmentActivity.getResources().getStringArray(R.array.main_tab_titles);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new PassengerFragment();
            case 1:
                return new RouteFragment();
            // Covers position 2 and any later position, so extra titles would each show another
            // pickup work tab.
            default:
                return new CarPickupWorkFragment();
        }
    }

    @Override
    public int getItemCount() {
        return mTitles.length;
    }

    public String getTitle(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
