/*
 * Fills a grid of speaker photos. Each cell shows the SPEAKER_NAME text and the image that Picasso
 * loads from the SPEAKER_PHOTO URL in that position's map. Taps on a photo call the listener given
 * at construction with the image view and the position, and the owner looks up data by that
 * position.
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

public class SpeakersPhotosRecyclerViewAdapter extends RecyclerView.Adapter<SpeakersPhotosRecyclerViewAdapter.ItemViewHolder> {
    private Activity context;
    private List<HashMap<String, String>> arrayList;

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int photoposition);
    }

    public SpeakersPhotosRecyclerViewAdapter(Activity context, List<HashMap<String, String>> arrayList, OnItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
        // The stable IDs are just positions, taken from getItemId.
        setHasStableIds(true);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_custom_row_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SpeakersPhotosRecyclerViewAdapter.ItemViewHolder holder, final int position) {
        final HashMap<String, String> imageName = arrayList.get(position);

        String speaker_name = imageName.get("SPEAKER_NAME");
        String speaker_photo = imageName.get("SPEAKER_PHOTO");

        holder.itemLabel.setText(speaker_name);

        Picasso.get().load(speaker_photo).into(holder.imageView);


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind, so the callback gets the index this
                    // holder was last bound to.
                    listener.onItemClick(holder.imageView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as view type gives each position its own type, so a holder is
        // only reused for the same position; for example, position 3 never receives a holder made
        // for position 0.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView itemLabel;
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLabel = (TextView)itemView.findViewById(R.id.item_label);
            imageView = (ImageView)itemView.findViewById(R.id.iv_speaker_photo);
        }
    }

}
