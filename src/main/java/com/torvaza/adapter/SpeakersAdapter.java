/*
 * Shows speakers grouped by category: each outer item is a labelled section holding its own
 * two-column grid of speaker photos. Binding a section builds a SpeakersPhotosRecyclerViewAdapter
 * over that category's list of string maps and hands it a click callback. Tapping a photo reads
 * that speaker's SPEAKER_ID from the map at the tapped position and starts SpeakerDetailsActivity
 * with it as an extra.
 */
package com.torvaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvaza.R;
import com.torvaza.activity.SpeakerDetailsActivity;
import com.torvaza.model.Speaker;

import java.util.ArrayList;

public class SpeakersAdapter extends RecyclerView.Adapter<SpeakersAdapter.SpeakersViewHolder> {

    View view;
    private LayoutInflater inflater;
    Activity mActivity;

    public ArrayList<Speaker> speakerArrayList;

    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_PHOTO = 2;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int photoposition);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SpeakersAdapter(Activity mActivity, ArrayList<Speaker> speakerArrayList) {
        this.mActivity = mActivity;
        this.speakerArrayList = speakerArrayList;
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public SpeakersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
        return new SpeakersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeakersViewHolder holder, int position) {
        final Speaker sectionModel = speakerArrayList.get(position);

        // Only categories with a speaker list get photos, and a new photo adapter is built on
        // every bind. One without a list empties the grid a recycled holder carried.
        holder.sectionLabel.setText(sectionModel.getCategoryName());
        if (sectionModel.getSpeakersList() != null) {
            SpeakersPhotosRecyclerViewAdapter adapter = new SpeakersPhotosRecyclerViewAdapter(mActivity, sectionModel.getSpeakersList(), new SpeakersPhotosRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int photoposition) {
                    Log.e("SpeakerPosition:::: ", String.valueOf(photoposition));
                    // The photo position indexes the same list the inner adapter was built from,
                    // so the ID matches the tapped photo.
                    String speakerID = sectionModel.getSpeakersList().get(photoposition).get("SPEAKER_ID");
                    Log.e("Speaker ID: ", speakerID);
                    Intent detailsIntent = new Intent(mActivity, SpeakerDetailsActivity.class);
                    detailsIntent.putExtra("SPEAKER_ID", speakerID);
                    mActivity.startActivity(detailsIntent);
                }
            });

            holder.itemRecyclerView.setAdapter(adapter);

        } else {
            holder.itemRecyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return speakerArrayList.size();
    }

    class SpeakersViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;

        /**
         * Grid setup runs once per holder, not on each bind, so recycled holders keep their layout
         * manager and only their adapter changes.
         */
        public SpeakersViewHolder(View view) {
            super(view);
            sectionLabel = (TextView)view.findViewById(R.id.section_label);
            itemRecyclerView = (RecyclerView)view.findViewById(R.id.item_recycler_view);
            // setHasFixedSize tells the grid that its own size does not depend on its contents.
            // Nested scrolling is off so the grid scrolls with the outer list rather than on its
            // own.
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setNestedScrollingEnabled(false);
            // Two columns, vertical, not reversed; for example, five speakers fill three rows,
            // with the last row holding one.
            itemRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.VERTICAL, false));
        }
    }
}
