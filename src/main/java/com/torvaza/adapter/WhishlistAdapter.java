/*
 * Lists wishlist sessions with date, title and time, reusing the agenda session row layout with
 * its reminder icon hidden and its delete icon always shown. Each row sends taps on the delete
 * icon and on the row body to one OnItemClickListener along with the position. A delete tap passes
 * the icon and a row tap passes the row, and each carries a tag that tells them apart.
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
import com.torvaza.model.Whishlist;

import java.util.ArrayList;

public class WhishlistAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Wishlist entries, indexed directly by position in getView.
     */
    ArrayList<Whishlist> sessionsArrayList;
    /**
     * Each adapter keeps its own listener, so clicks reach the screen that set it.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public WhishlistAdapter(Context context, ArrayList<Whishlist> sessionsArrayList) {
        this.context = context;
        this.sessionsArrayList = sessionsArrayList;
    }

    @Override
    public int getCount() {
        return sessionsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Whishlist entry.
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

        // Inflated fresh on each call from the agenda row layout, which must also have a tv_date
        // view. Since convertView is not reused, the visibility set below always applies to a new
        // row.
        row = inflater.inflate(R.layout.custom_agenda_sessions_row_item, parent, false);
        TextView tvDate = (TextView) row.findViewById(R.id.tv_date);
        TextView tvTitle = (TextView) row.findViewById(R.id.tv_title);
        TextView tvTime = (TextView) row.findViewById(R.id.tv_time);
        ImageView ivReminder = (ImageView) row.findViewById(R.id.iv_reminder);
        // The reminder is hidden and delete is shown for every entry, unlike the agenda list,
        // where isAddedWishList decides.
        ivReminder.setVisibility(View.GONE);
        ImageView ivDelete = (ImageView) row.findViewById(R.id.iv_delete);
        ivDelete.setVisibility(View.VISIBLE);

        Whishlist whishlist = sessionsArrayList.get(position);
        String sessionTitle = whishlist.getSessionTitle();
        String sessionTime = whishlist.getSessionTime();
        String sessionDate = whishlist.getSessionDate();

        tvTitle.setText(sessionTitle);
        tvTime.setText(sessionTime);
        tvDate.setText(sessionDate);

        ivDelete.setTag("DELETE");
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes ivDelete, tagged DELETE, which is also the clicked view v here.
                    listener.onItemClick(ivDelete, position);
                }
            }
        });

        row.setTag("ROW");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        return row;
    }
}
