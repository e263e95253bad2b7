/*
 * Lists announcements, filling each row's title and message from the item at that position. The
 * list given to the constructor is the only data source, and getCount follows its size.
 */
package com.torvaza.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvaza.R;
import com.torvaza.model.Announcements;

import java.util.ArrayList;

public class AnnouncementAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    ArrayList<Announcements> announcementsArrayList;

    public AnnouncementAdapter(Context context, ArrayList<Announcements> announcementsArrayList) {
        this.context = context;
        this.announcementsArrayList = announcementsArrayList;
    }

    @Override
    public int getCount() {
        return announcementsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the announcement object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (convertView == null) {
            inflater = ((Activity) context).getLayoutInflater();
        }

        // Inflated fresh on each call. The inflater is first taken from the context cast to
        // Activity, so this adapter needs an Activity context.
        row = inflater.inflate(R.layout.custom_announcement_row_item, parent, false);
        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) row.findViewById(R.id.tv_message);

        Announcements announcement = announcementsArrayList.get(position);
        String title = announcement.getTitle();
        String message = announcement.getMessage();

        tvTitle.setText(title);
        tvMessage.setText(message);

        return row;
    }
}
