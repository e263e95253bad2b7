/*
 * Shows agenda sessions in a list, one row per session with its title, its time and either a
 * reminder icon or a delete icon. Each call to getView builds a row from the session at that
 * position. It wires three click targets to the same OnItemClickListener, passing the clicked
 * view, both icons and the position. The reminder icon, the delete icon and the row each carry a
 * string tag, so a callback can tell which one was tapped from the view it gets. Taps that arrive
 * before a listener is set are dropped.
 */
package com.torvaza.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvaza.R;
import com.torvaza.model.AgendaSessions;

import java.util.ArrayList;

public class AgendaSessionsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Sessions to show, kept as the list passed to the constructor; positions index straight into
     * it.
     */
    ArrayList<AgendaSessions> sessionsArrayList;
    /**
     * Each adapter keeps its own listener, so clicks reach the screen that set it.
     */
    private OnItemClickListener listener;
    private OnReminderClickListener reminderListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, View remView, View deletedView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnReminderClickListener {
        void onReminderClick(View itemView, View remView, View deletedView, int position);
    }

    public void setOnReminderClickListener(OnReminderClickListener listener) {
        this.reminderListener = listener;
    }

    public AgendaSessionsAdapter(Context context, ArrayList<AgendaSessions> sessionsArrayList) {
        this.context = context;
        this.sessionsArrayList = sessionsArrayList;
    }

    @Override
    public int getCount() {
        return sessionsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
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

        // A new row is inflated on every call and convertView is not reused, so no icon visibility
        // or listener from an earlier row carries over.
        row = inflater.inflate(R.layout.custom_agenda_sessions_row_item, parent, false);
        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        TextView tvTime = (TextView) row.findViewById(R.id.tv_time);
        ImageView ivReminder = (ImageView) row.findViewById(R.id.iv_reminder);
        ImageView ivDelete = (ImageView) row.findViewById(R.id.iv_delete);

        AgendaSessions sessions = sessionsArrayList.get(position);
        String sessionTitle = sessions.getSessionTitle();
        String sessionTime = sessions.getSessionTime();
        boolean wishlist_status = sessions.isAddedWishList();

        tvTitle.setText(sessionTitle);
        tvTime.setText(sessionTime);

        ivReminder.setTag("REMINDER");
        ivDelete.setTag("DELETE");

        // Sessions already in the wishlist offer delete and hide reminder. For example,
        // isAddedWishList true gives delete VISIBLE and reminder GONE, and false gives the
        // reverse, so exactly one icon shows.
        if (wishlist_status) {
            ivDelete.setVisibility(View.VISIBLE);
            ivReminder.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.GONE);
            ivReminder.setVisibility(View.VISIBLE);
        }

        //Reminder for the session
        ivReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, ivReminder, ivDelete, position);
                }
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, ivReminder, ivDelete, position);
                }
            }
        });

        row.setTag("ROW");
        // Taps on the row body go to the same callback as the icons; the ROW tag on v separates
        // them.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, ivReminder, ivDelete, position);
                }
            }
        });

        return row;
    }
}
