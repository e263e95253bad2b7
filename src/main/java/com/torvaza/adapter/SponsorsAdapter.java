/*
 * Shows sponsors grouped by category, each outer item a labelled section with a nested two-column
 * grid of logos. When a category has logos, binding configures the holder's grid and sets a new
 * SponsorsLogosPhotosRecyclerViewAdapter over them. Sections have no click handling.
 */
package com.torvaza.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvaza.R;
import com.torvaza.model.Sponsors;

import java.util.ArrayList;

public class SponsorsAdapter extends RecyclerView.Adapter<SponsorsAdapter.SponsorsViewHolder> {

    View view;
    private LayoutInflater inflater;
    Activity mActivity;

    public ArrayList<Sponsors> sponsorsArrayList;

    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_PHOTO = 2;

    public SponsorsAdapter(Activity mActivity, ArrayList<Sponsors> sponsorsArrayList) {
        this.mActivity = mActivity;
        this.sponsorsArrayList = sponsorsArrayList;
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public SponsorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
        return new SponsorsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SponsorsViewHolder holder, int position) {
        final Sponsors sectionModel = sponsorsArrayList.get(position);

        // Categories without logos keep their label and get an empty grid.
        holder.sectionLabel.setText(sectionModel.getCategoryName());
        if (sectionModel.getSponsorsLogos() != null) {
            // Set Up the Recyclerview
            holder.itemRecyclerView.setHasFixedSize(true);
            // Nested scrolling is off, which keeps the grid from scrolling apart from the outer
            // list.
            holder.itemRecyclerView.setNestedScrollingEnabled(false);
            // Two columns: for example, seven logos fill four rows, with the last row holding one
            // logo.
            holder.itemRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            SponsorsLogosPhotosRecyclerViewAdapter adapter = new SponsorsLogosPhotosRecyclerViewAdapter(mActivity, sectionModel.getSponsorsLogos());

            holder.itemRecyclerView.setAdapter(adapter);

        } else {
            // Clearing the adapter also drops the logos a recycled holder showed for another
            // category.
            holder.itemRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return sponsorsArrayList.size();
    }

    class SponsorsViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;

        public SponsorsViewHolder(View view) {
            super(view);
            sectionLabel = view.findViewById(R.id.section_label);
            itemRecyclerView = view.findViewById(R.id.item_recycler_view);
        }
    }

}
