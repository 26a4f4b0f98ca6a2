/*
 * Puts a route's stops into a RecyclerView using Android's built-in two-line row. text1 holds the
 * stop's name and text2 its distance. setItems replaces the whole list and redraws every row,
 * without comparing old and new items.
 */
package com.miroro.carservice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miroro.carservice.messages.RouteData;

import java.util.ArrayList;

/**
 * A route's stops: each stop's name and distance.
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows before the first setItems.
     */
    private ArrayList<RouteData> mItems = new ArrayList<RouteData>();

    public void setItems(ArrayList<RouteData> items) {
        // Keeps the caller's list itself. It must not be null, because getItemCount calls size on
        // it.
        mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RouteData routeData = mItems.get(position);
        holder.name.setText(routeData.getName());
        holder.distance.setText(routeData.getDistance());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the two TextViews once for each inflated row, so binding only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView distance;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            distance = view.findViewById(android.R.id.text2);
        }
    }
}
