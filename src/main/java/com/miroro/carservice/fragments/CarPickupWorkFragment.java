/*
 * Shows two lists held by the CarService application object, pickup work entries and driver
 * distribution entries, each through its own adapter fed by that list's getList(). onCreate gets
 * the hosting MainActivity and the application, and onCreateView needs both to build the adapters.
 * A broadcast saying either list changed makes the matching adapter redraw. The
 * driverDistributionListYN flag decides whether the driver distribution panel is shown. The
 * receiver is registered on the activity in onCreateView and unregistered in onDestroyView, so it
 * only runs while the view exists.
 */
package com.miroro.carservice.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.miroro.carservice.CarService;
import com.miroro.carservice.MainActivity;
import com.miroro.carservice.R;
import com.miroro.carservice.adapter.CarPickupWorkAdapter;
import com.miroro.carservice.adapter.DriverDistributionAdapter;
import com.miroro.carservice.common.MLog;
import com.miroro.carservice.messages.DriverInfo;

/**
 * Use the {@link CarPickupWorkFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarPickupWorkFragment extends Fragment {
    private static final String TAG = "RequestVehicleFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private MainActivity mMainActivity;
    private CarService global;
    private CarPickupWorkAdapter mCarPickupWorkAdapter;
    private DriverDistributionAdapter mDriverDistributionAdapter;
    /**
     * Handles both change actions. For driver distribution it checks the visibility flag again
     * before refreshing, since the panel may need to appear or disappear along with the data. It
     * uses the adapters and the panel, which are only set in onCreateView before the receiver is
     * registered.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MLog.d(TAG, "onReceive() : " + intent.getAction());
            if (intent.getAction().equals(MainActivity.CAR_PICKUP_WORK_LIST_CHANGED)) {
                mCarPickupWorkAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(MainActivity.DRIVER_DISTRIBUTION_LIST_CHANGED)) {
                // Visibility changes only when it disagrees with the flag. For example, a true
                // flag with a GONE panel makes it VISIBLE. An INVISIBLE panel matches neither
                // branch and is left as it is.
                if(global.driverDistributionListYN && mRelativeLayoutDriverDistribution.getVisibility() == View.GONE)
                    mRelativeLayoutDriverDistribution.setVisibility(View.VISIBLE);
                else if(!global.driverDistributionListYN && mRelativeLayoutDriverDistribution.getVisibility() == View.VISIBLE)
                    mRelativeLayoutDriverDistribution.setVisibility(View.GONE);
                mDriverDistributionAdapter.notifyDataSetChanged();

            }
        }
    };
    private RelativeLayout mRelativeLayoutDriverDistribution;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CarPickupWorkFragment.
     */
    public static CarPickupWorkFragment newInstance(String param1, String param2) {
        CarPickupWorkFragment fragment = new CarPickupWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CarPickupWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The cast requires the host to be MainActivity. Both this reference and the application
        // object are used later by onCreateView and by the receiver.
        mMainActivity = (MainActivity)this.getActivity();
        global = (CarService)mMainActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_car_pickup_work, container, false);

        // The adapter is given what global.CarPickupWorkList.getList() returns. The receiver calls
        // notifyDataSetChanged on it when the list-changed broadcast arrives.
        mCarPickupWorkAdapter = new CarPickupWorkAdapter(
                mMainActivity,
                android.R.layout.simple_list_item_1,
                global.CarPickupWorkList.getList());
        ListView listViewCarPickupWork = rootView.findViewById(R.id.list_view_car_pickup_work_list);

        if (listViewCarPickupWork.getAdapter() == null)
            listViewCarPickupWork.setAdapter(mCarPickupWorkAdapter);

        listViewCarPickupWork.setChoiceMode(ListView.CHOICE_MODE_NONE);
        // While the adapter has no items, the empty-list text is shown in place of the list.
        listViewCarPickupWork.setEmptyView(rootView.findViewById(R.id.text_view_car_pickup_work_list_empty));
        listViewCarPickupWork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position i is used as an index into
                // global.CarPickupWorkList.getList(), so the rows must be in the same order as
                // that list.
                DriverInfo driverInfo = global.CarPickupWorkList.getList().get(i);

                mMainActivity.Popup(driverInfo, 0);
            }
        });

        mDriverDistributionAdapter = new DriverDistributionAdapter(mMainActivity, android.R.layout.simple_list_item_1, global.DriverDistributionList.getList());
        ListView listViewDriverDistribution = rootView.findViewById(R.id.list_view_car_pickup_work_driver_distribution_list);
        mRelativeLayoutDriverDistribution = rootView.findViewById(R.id.relative_layout_car_pickup_work_driver_distribution);

        if (listViewDriverDistribution.getAdapter() == null)
            listViewDriverDistribution.setAdapter(mDriverDistributionAdapter);

        listViewDriverDistribution.setChoiceMode(ListView.CHOICE_MODE_NONE);

        // Sets the panel's starting visibility from the flag, using the same rule as the receiver,
        // so the panel is right even before any broadcast arrives.
        if(global.driverDistributionListYN && mRelativeLayoutDriverDistribution.getVisibility() == View.GONE)
            mRelativeLayoutDriverDistribution.setVisibility(View.VISIBLE);
        else if(!global.driverDistributionListYN && mRelativeLayoutDriverDistribution.getVisibility() == View.VISIBLE)
            mRelativeLayoutDriverDistribution.setVisibility(View.GONE);

        // Registration comes after every view and adapter is set, because the receiver uses them
        // as soon as a matching broadcast arrives.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.CAR_PICKUP_WORK_LIST_CHANGED);
        filter.addAction(MainActivity.DRIVER_DISTRIBUTION_LIST_CHANGED);
        mMainActivity.registerReceiver(mBroadcastReceiver, filter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView. Each view creation registers once and each
        // view destruction unregisters once, so registrations stay balanced and no callback
        // reaches a destroyed view.
        mMainActivity.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
