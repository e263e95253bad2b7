/*
 * Supplies hall names to an ArrayAdapter-backed picker. Both the shown view and each drop-down
 * entry are built by the same helper, so they look alike. getItem reads from the list passed in,
 * which the superclass also holds.
 */
package com.torvaza.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvaza.R;
import com.torvaza.model.Hall;

import java.util.ArrayList;

public class HallAdapter extends ArrayAdapter<Hall> {

    private ArrayList<Hall> hallArrayList = new ArrayList<>();

    public HallAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull ArrayList<Hall> objects) {
        super(context, resource,textViewResourceId, objects);
        hallArrayList = objects;
    }

    @Override
    public Hall getItem(int position) {
        return hallArrayList.get(position);
    }

    @Override
    public @NonNull
    View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView,
                                @NonNull ViewGroup parent) {
        return initView(position);
    }

    /**
     * Inflates hall_list with no parent and ignores convertView, so each call returns a new view
     * holding only the hall name at that position.
     */
    private View initView(int position) {
        Hall hall = this.getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View hallView = inflater.inflate(R.layout.hall_list,null);

        TextView tvHallTitle = hallView.findViewById(R.id.tv_hall_name);
        tvHallTitle.setText(hall.getHallName());


        return hallView;
    }

}
