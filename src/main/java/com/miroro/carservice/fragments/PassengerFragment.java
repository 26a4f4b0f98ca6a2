/*
 * Shows the car's driver list, driven distance, upcoming route stops and a full/normal toggle, all
 * read from the shared CarService application object. onCreate must run first because it sets
 * mMainActivity and global, which onCreateView and the receiver read. onCreateView binds the
 * widgets, registers mBroadcastReceiver on the activity and replays each watched action once to
 * fill the screen. onDestroyView unregisters it. The two buttons send the new full state to the
 * server through setCarIsFull. Only a confirmed reply changes global.isFull and the button
 * colours.
 */
package com.miroro.carservice.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.miroro.carservice.CarService;
import com.miroro.carservice.MainActivity;
import com.miroro.carservice.R;
import com.miroro.carservice.adapter.DriverListAdapter;
import com.miroro.carservice.common.MLog;
import com.miroro.carservice.messages.CarIsFullinfo;
import com.miroro.carservice.messages.DriverInfo;
import com.miroro.carservice.service.CarServiceService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassengerFragment extends Fragment {

    private static final String TAG = "PassengerFragment";
    /**
     * Set in onCreate from getActivity(). Both the popup on item click and receiver registration
     * go through this activity.
     */
    private MainActivity mMainActivity;
    /**
     * The application object owns every value this screen displays. This fragment only reads it,
     * except for isFull after a confirmed server reply.
     */
    private CarService global;

    private TextView mTextViewDrivenDistance;
    private TextView mTextViewPassengerCount;

    /**
     * Their background colours mirror global.isFull through setCarIsFullBackground.
     */
    private Button mButtonPassengerNormal, mButtonPassengerFull;
    /**
     * Wraps global.Drivers.getList() itself rather than a snapshot, so notifyDataSetChanged is
     * enough to redraw after that list changes.
     */
    private DriverListAdapter mDriverListAdapter;

    private LinearLayout mLayoutRoutePoi;
    private TextView mTextViewRoutePoiName;
    private TextView mTextViewRouteNextPoiName;
    private TextView mTextViewRouteAfterNextPoiName;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The two strings go into the arguments bundle so the framework keeps them when it recreates
     * the fragment; onCreate reads them back.
     */
    public static PassengerFragment newInstance(String param1, String param2) {
        PassengerFragment fragment = new PassengerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each branch reads the matching value from global and ignores intent extras. That is why the
     * replay loop in onCreateView can pass intents that carry only an action.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MLog.d(TAG, "onReceive() : " + intent.getAction());

            if (intent.getAction().equals(MainActivity.DRIVER_LIST_CHANGED)) {
                // The count shown is the list size, e.g. three drivers in the list shows "3".
                int driver_count = global.Drivers.getList().size();
                mTextViewPassengerCount.setText(String.valueOf(driver_count));
                mDriverListAdapter.notifyDataSetChanged();
            }
            else if (intent.getAction().equals(CarServiceService.DRIVEN_DISTANCE_CHANGED)) {
                int distance = global.drivenDistance;
                // A distance of 12 is shown as "12km".
                mTextViewDrivenDistance.setText(String.valueOf(distance) + "km");
            }
            else if (intent.getAction().equals(CarServiceService.ROUTE_POI_NAME_CHANGED)) {
                // An empty stop name hides the whole stop block. Otherwise the current, next and
                // after-next names are all refreshed together.
                if (global.routePoiName.equals("")) {
                    mLayoutRoutePoi.setVisibility(View.GONE);
                }
                else {
                    mLayoutRoutePoi.setVisibility(View.VISIBLE);
                    mTextViewRoutePoiName.setText(global.routePoiName);

                    mTextViewRouteNextPoiName.setText(global.routeNextPoiName);
                    mTextViewRouteAfterNextPoiName.setText(global.routeAfterNextPoiName);
                }
            }
            else if (intent.getAction().equals(MainActivity.CAR_IS_FULL_CHANGED)) {
                // Only recolours the buttons; no request is sent for this action.
                setCarIsFullBackground(global.isFull);
            }
        }
    };

    /**
     * The framework recreates fragments through this no-argument constructor, so parameters travel
     * only through newInstance's arguments.
     */
    public PassengerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Assumes the host is MainActivity and the application is CarService; any other host fails
        // this cast.
        mMainActivity = (MainActivity) getActivity();
        global = (CarService) mMainActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_passenger, container, false);

        mTextViewDrivenDistance = view.findViewById(R.id.text_view_driven_distance);

        mTextViewPassengerCount = view.findViewById(R.id.text_view_passenger_count);

        mButtonPassengerNormal = view.findViewById(R.id.button_passenger_normal);

        mLayoutRoutePoi = view.findViewById(R.id.route_poi_layout);
        mTextViewRoutePoiName = view.findViewById(R.id.text_view_route_poi_name);

        mTextViewRouteNextPoiName = view.findViewById(R.id.text_view_route_next_poi_name);
        mTextViewRouteAfterNextPoiName = view.findViewById(R.id.text_view_route_after_next_poi_name);

        mButtonPassengerNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCarIsFull(false);
            }
        });

        mButtonPassengerFull = view.findViewById(R.id.button_passenger_full);

        mButtonPassengerFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCarIsFull(true);
            }
        });

        // A new adapter is built for each new view and uses the application as its context.
        mDriverListAdapter = new DriverListAdapter(global, android.R.layout.simple_list_item_1, global.Drivers.getList());

        final ListView list = view.findViewById(R.id.passenger_list);

        // A freshly inflated ListView has no adapter, so this branch runs for every new view.
        if (list.getAdapter() == null)
        {
            list.setAdapter(mDriverListAdapter);
        }

        // Rows keep no selection state; a tap only opens the popup below.
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);

        View emptyView = view.findViewById(R.id.text_view_passenger_empty);
        // The empty view is shown in place of the list while the driver list has no items.
        list.setEmptyView(emptyView);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View selectedView, int position, long id) {
                // 선택한 DriverInfo 객체를 MainActivity 팝업으로 표시한다.
                DriverInfo driverInfo = global.Drivers.getList().get(position);
                mMainActivity.Popup(driverInfo, 0);
            }
        });

        // Selected state lets these single-line stop names scroll as a marquee if the layout sets
        // marquee ellipsizing.
        mTextViewRoutePoiName.setSelected(true);
        mTextViewRouteNextPoiName.setSelected(true);
        mTextViewRouteAfterNextPoiName.setSelected(true);

        IntentFilter filter = new IntentFilter();

        filter.addAction(MainActivity.DRIVER_LIST_CHANGED);
        filter.addAction(MainActivity.CAR_IS_FULL_CHANGED);

        filter.addAction(CarServiceService.DRIVEN_DISTANCE_CHANGED);
        filter.addAction(CarServiceService.ROUTE_POI_NAME_CHANGED);

        // Registered on the activity, not the fragment. Each registration here is paired with the
        // unregister in onDestroyView.
        mMainActivity.registerReceiver(mBroadcastReceiver, filter);

        // A new view starts from the shared state; the broadcasts then bring its changes.
        for (int i = 0; i < filter.countActions(); i++) {
            // These direct calls run synchronously, so all four actions have filled their widgets
            // before the view is returned.
            mBroadcastReceiver.onReceive(mMainActivity, new Intent(filter.getAction(i)));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Balances the registration made in onCreateView, so a recreated view never ends up with
        // two live registrations.
        mMainActivity.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends 1 for full and 0 for normal. The request is asynchronous, so nothing changes locally
     * until the server confirms.
     */
    private void setCarIsFull(final boolean isFull) {
        Call<CarIsFullinfo> call = global.apiService.SetCarIsFull(global.carCode, isFull ? 1 : 0);

        // call.request() builds the HTTP request without sending it, so logging its URL does not
        // start the call.
        final String url = String.valueOf(call.request());
        MLog.d("url", url);

        call.enqueue(new Callback<CarIsFullinfo>() {
            @Override
            public void onResponse(Call<CarIsFullinfo> call, Response<CarIsFullinfo> response) {
                CarIsFullinfo carIsFullInfo = response.body();
                // A null body (non-2xx or empty reply) or a false result leaves global.isFull and
                // the colours unchanged, with no message.
                if (carIsFullInfo != null && carIsFullInfo.isResultYN()) {
                    global.isFull = isFull;
                    setCarIsFullBackground(isFull);
                }
            }

            @Override
            public void onFailure(Call<CarIsFullinfo> call, Throwable t) {
                // Reached only when no reply arrives; a fixed retry message is shown.
                Toast.makeText(global, "인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The button matching the state gets #336633 and the other gets #666666, so one of the two
     * always looks active.
     */
    private void setCarIsFullBackground(boolean isFull) {
        if (isFull) {
            mButtonPassengerNormal.setBackgroundColor(Color.parseColor("#666666"));
            mButtonPassengerFull.setBackgroundColor(Color.parseColor("#336633"));
        }
        else {
            mButtonPassengerNormal.setBackgroundColor(Color.parseColor("#336633"));
            mButtonPassengerFull.setBackgroundColor(Color.parseColor("#666666"));
        }
    }
}
