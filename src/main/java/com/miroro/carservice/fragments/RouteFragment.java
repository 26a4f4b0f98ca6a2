/*
 * Shows the car's route setup fetched from the server. The reply selects either a plain path-info
 * text or up to three numbered slots, each pairing a cruise route with a back route. onCreateView
 * binds the views and attaches one empty RouteAdapter to each of the six RecyclerViews. onResume,
 * while the fragment is not hidden, or an outside caller then runs routeInfo, which fetches
 * RouteInfo and sets visibility, titles and list items from it. global, set in onCreate, supplies
 * the API service and car code, so onCreate and onCreateView must both run before routeInfo.
 */
package com.miroro.carservice.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miroro.carservice.CarService;
import com.miroro.carservice.MainActivity;
import com.miroro.carservice.R;
import com.miroro.carservice.adapter.RouteAdapter;
import com.miroro.carservice.messages.RouteInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteFragment extends Fragment {
    /**
     * Set in onCreate; routeInfo reads apiService and carCode through global.
     */
    private MainActivity mMainActivity;
    private CarService global;

    private TextView mTextViewPathInfo;
    /**
     * One adapter per slot and direction; the suffix 1–3 matches RouteInfo's numbered getters.
     */
    private RouteAdapter mRouteAdapterCruise1, mRouteAdapterCruise2, mRouteAdapterCruise3;
    private RouteAdapter mRouteAdapterBack1, mRouteAdapterBack2, mRouteAdapterBack3;
    private TextView mTextViewRouteCruiseName1, mTextViewRouteCruiseName2, mTextViewRouteCruiseName3;
    private TextView mTextViewRouteBackName1, mTextViewRouteBackName2, mTextViewRouteBackName3;

    private RecyclerView mRecyclerViewRouteCruise1, mRecyclerViewRouteCruise2, mRecyclerViewRouteCruise3;
    private RecyclerView mRecyclerViewRouteBack1, mRecyclerViewRouteBack2, mRecyclerViewRouteBack3;

    /**
     * mLayoutPathInfo and mLayoutRoute alternate: after a parsed reply, exactly one of them is
     * visible.
     */
    private LinearLayout mLayoutPathInfo;
    private LinearLayout mLayoutRoute;
    /**
     * Outer containers per slot and direction; routeInfo toggles these, not the RecyclerViews.
     */
    private LinearLayout mLayoutRouteCruise1, mLayoutRouteCruise2, mLayoutRouteCruise3;
    private LinearLayout mLayoutRouteBack1, mLayoutRouteBack2, mLayoutRouteBack3;

    public RouteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainActivity = (MainActivity) getActivity();
        global = (CarService) mMainActivity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_route, container, false);

        mLayoutPathInfo = view.findViewById(R.id.layout_path_info);
        mTextViewPathInfo = view.findViewById(R.id.text_view_path_info);

        mLayoutRoute = view.findViewById(R.id.layout_route);

        mLayoutRouteCruise1 = view.findViewById(R.id.layout_route_cruise1);
        mLayoutRouteCruise2 = view.findViewById(R.id.layout_route_cruise2);
        mLayoutRouteCruise3 = view.findViewById(R.id.layout_route_cruise3);

        mLayoutRouteBack1 = view.findViewById(R.id.layout_route_back1);
        mLayoutRouteBack2 = view.findViewById(R.id.layout_route_back2);
        mLayoutRouteBack3 = view.findViewById(R.id.layout_route_back3);

        // Adapters start empty and are filled only by setItems in routeInfo. New ones are made for
        // each new view.
        mRouteAdapterCruise1 = new RouteAdapter();
        mRouteAdapterCruise2 = new RouteAdapter();
        mRouteAdapterCruise3 = new RouteAdapter();

        mRouteAdapterBack1 = new RouteAdapter();
        mRouteAdapterBack2 = new RouteAdapter();
        mRouteAdapterBack3 = new RouteAdapter();

        mRecyclerViewRouteCruise1 = view.findViewById(R.id.recycler_view_route_cruise1);
        // Each RecyclerView gets its own LinearLayoutManager, since one layout manager can be
        // attached to only one RecyclerView.
        mRecyclerViewRouteCruise1.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteCruise1.setAdapter(mRouteAdapterCruise1);

        mRecyclerViewRouteCruise2 = view.findViewById(R.id.recycler_view_route_cruise2);
        mRecyclerViewRouteCruise2.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteCruise2.setAdapter(mRouteAdapterCruise2);

        mRecyclerViewRouteCruise3 = view.findViewById(R.id.recycler_view_route_cruise3);
        mRecyclerViewRouteCruise3.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteCruise3.setAdapter(mRouteAdapterCruise3);

        mRecyclerViewRouteBack1 = view.findViewById(R.id.recycler_view_route_back1);
        mRecyclerViewRouteBack1.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteBack1.setAdapter(mRouteAdapterBack1);

        mRecyclerViewRouteBack2 = view.findViewById(R.id.recycler_view_route_back2);
        mRecyclerViewRouteBack2.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteBack2.setAdapter(mRouteAdapterBack2);

        mRecyclerViewRouteBack3 = view.findViewById(R.id.recycler_view_route_back3);
        mRecyclerViewRouteBack3.setLayoutManager(new LinearLayoutManager(mMainActivity));
        mRecyclerViewRouteBack3.setAdapter(mRouteAdapterBack3);

        mTextViewRouteCruiseName1 = view.findViewById(R.id.text_view_route_cruise_name1);
        mTextViewRouteCruiseName2 = view.findViewById(R.id.text_view_route_cruise_name2);
        mTextViewRouteCruiseName3 = view.findViewById(R.id.text_view_route_cruise_name3);

        mTextViewRouteBackName1 = view.findViewById(R.id.text_view_route_back_name1);
        mTextViewRouteBackName2 = view.findViewById(R.id.text_view_route_back_name2);
        mTextViewRouteBackName3 = view.findViewById(R.id.text_view_route_back_name3);

        // No request is made here; the first fill waits for onResume or an outside call to
        // routeInfo.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // No request is made while the fragment is hidden. isVisible() would also need the window
        // attached, which it isn't yet at the first resume. routeInfo() is public so it can be
        // called when the fragment is shown.
        if (!isHidden()) {
            routeInfo();
        }
    }

    /**
     * Returns at once; the reply is applied later on the callback. Each call sends a new request,
     * and each reply fully resets visibility, so the last reply to arrive decides the screen.
     */
    public void routeInfo() {
        Call<RouteInfo> call = global.apiService.RouteInfo(global.carCode);
        call.enqueue(new Callback<RouteInfo>() {
            @Override
            public void onResponse(Call<RouteInfo> call, Response<RouteInfo> response) {
                // body() is null for a non-2xx reply. The NullPointerException from isRouteUseYN()
                // is then caught and the reply's status shown as a toast.
                try {
                    RouteInfo routeInfo = response.body();

                    if (routeInfo.isRouteUseYN()) {
                        mLayoutPathInfo.setVisibility(View.GONE);
                        mLayoutRoute.setVisibility(View.VISIBLE);

                        // All six slots are hidden before the flags are read, so a slot on in an
                        // earlier reply but off now disappears. For example, an earlier reply with
                        // slots 1 and 3 on, followed by one with only slot 1, leaves slot 3
                        // hidden.
                        mLayoutRouteCruise1.setVisibility(View.GONE);
                        mLayoutRouteCruise2.setVisibility(View.GONE);
                        mLayoutRouteCruise3.setVisibility(View.GONE);

                        mLayoutRouteBack1.setVisibility(View.GONE);
                        mLayoutRouteBack2.setVisibility(View.GONE);
                        mLayoutRouteBack3.setVisibility(View.GONE);

                        // One flag controls both directions of a slot, so a cruise route is never
                        // shown without its back route.
                        if (routeInfo.isRouteUseYN1()) {
                            mLayoutRouteCruise1.setVisibility(View.VISIBLE);
                            mLayoutRouteBack1.setVisibility(View.VISIBLE);

                            mTextViewRouteCruiseName1.setText(routeInfo.getRouteCruiseName1());
                            mTextViewRouteBackName1.setText(routeInfo.getRouteBackName1());

                            // Items are replaced only for enabled slots; a disabled slot keeps its
                            // old items but stays hidden.
                            mRouteAdapterCruise1.setItems(routeInfo.getListRouteCruise1());
                            mRouteAdapterBack1.setItems(routeInfo.getListRouteBack1());
                        }

                        if (routeInfo.isRouteUseYN2()) {
                            mLayoutRouteCruise2.setVisibility(View.VISIBLE);
                            mLayoutRouteBack2.setVisibility(View.VISIBLE);

                            mTextViewRouteCruiseName2.setText(routeInfo.getRouteCruiseName2());
                            mTextViewRouteBackName2.setText(routeInfo.getRouteBackName2());

                            mRouteAdapterCruise2.setItems(routeInfo.getListRouteCruise2());
                            mRouteAdapterBack2.setItems(routeInfo.getListRouteBack2());
                        }

                        if (routeInfo.isRouteUseYN3()) {
                            mLayoutRouteCruise3.setVisibility(View.VISIBLE);
                            mLayoutRouteBack3.setVisibility(View.VISIBLE);

                            mTextViewRouteCruiseName3.setText(routeInfo.getRouteCruiseName3());
                            mTextViewRouteBackName3.setText(routeInfo.getRouteBackName3());

                            mRouteAdapterCruise3.setItems(routeInfo.getListRouteCruise3());
                            mRouteAdapterBack3.setItems(routeInfo.getListRouteBack3());
                        }


                    }
                    else {
                        // When routes are off, only the server's path text is shown and the whole
                        // route area is hidden.
                        mLayoutPathInfo.setVisibility(View.VISIBLE);
                        mLayoutRoute.setVisibility(View.GONE);

                        mTextViewPathInfo.setText(routeInfo.getPathInfo());
                    }
                } catch (Exception ex) {
                    // For a successful reply this shows the exception message (String.valueOf
                    // turns a null message into "null"). For a rejected reply it shows the status
                    // code and message, e.g. "404 Not Found".
                    Toast.makeText(global, response.isSuccessful() ? String.valueOf(ex.getMessage()) : response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<RouteInfo> call, Throwable t) {
                // Reached only when no reply arrives at all; the screen keeps whatever the last
                // reply set.
                Toast.makeText(global, "인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
