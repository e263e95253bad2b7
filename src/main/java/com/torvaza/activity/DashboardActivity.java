/*
 * Sends the user to the login screen when the stored login status is false, and otherwise shows
 * the dashboard, whose buttons each open one screen. onCreate checks SessionManager before
 * inflating any layout; bindView ties all seven buttons to this activity, and onClick maps the
 * clicked view's id to the activity it starts.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torvaza.R;
import com.torvaza.database.SessionManager;

/**
 * The launcher. While nobody is logged in it hands over to LoginActivity; otherwise it shows one
 * button per screen of the app.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    Activity mActivity;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        sessionManager = new SessionManager(mActivity);

        // finish takes the dashboard off the back stack, so Back from the login screen does not
        // return here; return skips setContentView and bindView, whose findViewById calls would
        // find no buttons without the layout.
        if (!sessionManager.getLoginStatus()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_dashboard);
        bindView();
    }

    public void bindView() {
        findViewById(R.id.btn_program).setOnClickListener(this);
        findViewById(R.id.btn_faculty).setOnClickListener(this);
        findViewById(R.id.btn_partners).setOnClickListener(this);
        findViewById(R.id.btn_venue).setOnClickListener(this);
        findViewById(R.id.btn_wishlist).setOnClickListener(this);
        findViewById(R.id.btn_poll).setOnClickListener(this);
        findViewById(R.id.btn_announcements).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dashboard stays open beneath each started screen, so Back returns to it.
        switch (v.getId()) {
            case R.id.btn_program:
                startActivity(new Intent(mActivity, AgendaActivity.class));
                break;
            case R.id.btn_faculty:
                startActivity(new Intent(mActivity, SpeakersActivity.class));
                break;
            case R.id.btn_partners:
                startActivity(new Intent(mActivity, SponsorsActivity.class));
                break;
            case R.id.btn_venue:
                startActivity(new Intent(mActivity, VenueActivity.class));
                break;
            case R.id.btn_wishlist:
                startActivity(new Intent(mActivity, WishlistActivity.class));
                break;
            case R.id.btn_poll:
                startActivity(new Intent(mActivity, PollHallActivity.class));
                break;
            case R.id.btn_announcements:
                startActivity(new Intent(mActivity, AnnouncementsActivity.class));
                break;
        }
    }
}
