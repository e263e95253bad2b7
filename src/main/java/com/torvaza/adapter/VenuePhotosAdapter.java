/*
 * Shows venue photos in a RecyclerView, one image per URL string in the list given at
 * construction. Each image is loaded with Picasso into the holder's venue_photo view as it is
 * bound.
 */
package com.torvaza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvaza.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VenuePhotosAdapter extends RecyclerView.Adapter<VenuePhotosAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> photosList;

    public VenuePhotosAdapter(Context mContext, ArrayList<String> photosList) {
        this.mContext = mContext;
        this.photosList = photosList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_venue_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Picasso cancels any earlier load into the same view, so a recycled holder shows this
        // position's photo and not the one it showed before.
        String photoUrl = photosList.get(position);
        Picasso.get().load(photoUrl).into(holder.ivPhoto);
    }

    @Override
    public int getItemCount() {
        return photosList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.venue_photo);
        }
    }
}
