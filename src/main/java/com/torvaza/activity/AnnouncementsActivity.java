/*
 * Fetches the conference's announcements with one POST when the screen opens and shows each
 * entry's title and message through AnnouncementAdapter. onCreate sets up the action bar and the
 * list, opens the progress dialog and starts the request, and whichever listener answers closes
 * the dialog.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torvaza.R;
import com.torvaza.adapter.AnnouncementAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.model.Announcements;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the conference's announcements, each with its title and message.
 */
public class AnnouncementsActivity extends AppCompatActivity {

    Activity mActivity;
    ListView listViewAnnouncements;
    /**
     * Created fresh by each successful response and handed to a new adapter.
     */
    ArrayList<Announcements> announcementsArrayList;
    AnnouncementAdapter announcementAdapter;
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcements);
        mActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Announcements");

        listViewAnnouncements = (ListView) findViewById(R.id.lv_announcements);

        // Opened before the request is queued; both listeners below close it.
        utils.showProgressDialog(mActivity);
        callAnnouncementsApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void callAnnouncementsApi() {
        StringRequest request = new StringRequest(Request.Method.POST, RestAPI.ANNOUNCEMENTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If success is false no adapter is set, so the list stays empty and
                            // no message is shown.
                            if (jsonObject.getBoolean("success")) {
                                announcementsArrayList = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    Announcements announcement = new Announcements();
                                    // Only title and message are read; if any element lacks one,
                                    // the exception skips setAdapter and nothing from the response
                                    // is shown.
                                    announcement.setTitle(obj.getString("title"));
                                    announcement.setMessage(obj.getString("message"));
                                    announcementsArrayList.add(announcement);
                                }
                                announcementAdapter = new AnnouncementAdapter(mActivity, announcementsArrayList);
                                listViewAnnouncements.setAdapter(announcementAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.dismissDialog();
                        // The first matching Volley error class picks the text; any other error
                        // type leaves it empty.
                        String errorMsg = "";
                        if (error instanceof NetworkError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ServerError) {
                            errorMsg = "The server is not reachable. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ParseError) {
                            errorMsg = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof TimeoutError) {
                            errorMsg = "Connection TimeOut! Please check your internet connection.";
                        }
                        Utils.showToast(mActivity, errorMsg);
                    }
                }) {
            // Only the Api-Key header is added; getParams is not overridden, so the POST carries
            // no form fields.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        // The listeners above run once the shared queue completes the request.
        AppController.getInstance().addToRequestQueue(request);
    }
}
