/*
 * Shows sponsor logos in a grid, loading each image with Picasso from the SPEAKER_PHOTO value of
 * the map at that position. Items get no text set and have no click handling.
 */
package com.torvaza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvaza.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class SponsorsLogosPhotosRecyclerViewAdapter extends RecyclerView.Adapter<SponsorsLogosPhotosRecyclerViewAdapter.ItemViewHolder> {
    private Activity context;
    private List<HashMap<String, String>> arrayList;

    public SponsorsLogosPhotosRecyclerViewAdapter(Activity context, List<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sponsors_logos_row_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final HashMap<String, String> imageName = arrayList.get(position);

        // Logos are read under the SPEAKER_PHOTO key, so the maps given here must use it; a map
        // without that key yields a null URL.
        String speaker_photo = imageName.get("SPEAKER_PHOTO");

        Picasso.get().load(speaker_photo).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemLabel;
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLabel = (TextView)itemView.findViewById(R.id.item_label);
            // The logo row layout must contain an iv_speaker_photo view for images to load.
            imageView = (ImageView)itemView.findViewById(R.id.iv_speaker_photo);
        }
    }
}
