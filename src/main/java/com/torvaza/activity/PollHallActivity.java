/*
 * Lets the user pick the hall they are in before voting. Each time the screen resumes, it posts
 * for the hall list and stores the server's "show" flag. It then fills the spinner with a
 * placeholder entry followed by the returned halls, and picking an entry records that hall's id.
 * The submit button opens the poll question screen with that id only when a hall is chosen and the
 * flag is "1"; otherwise it shows a toast.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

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
import com.torvaza.adapter.HallAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.model.Hall;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollHallActivity extends AppCompatActivity {

    Activity mActivity;

    Spinner spnHall;
    Button btnSubmit;

    ArrayList<Hall> hallArrayList;

    HallAdapter hallAdapter;

    Utils utils = new Utils();

    /**
     * "0" is the placeholder entry's id and means no hall is chosen. The spinner listener updates
     * it and the submit button reads it.
     */
    String selected_hall_id = "0";
    /**
     * Holds the latest "show" value from the server; only "1", ignoring case, allows the questions
     * to open.
     */
    String isVotingAvailable = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_hall);
        mActivity = this;

        spnHall = (Spinner)findViewById(R.id.spn_hall);
        btnSubmit = (Button)findViewById(R.id.btn_submit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Poll");

        // Set once in onCreate, but it reads both fields at click time, so it uses the values left
        // by the latest hall-list response and spinner selection.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_hall_id!="0"){
                    if(isVotingAvailable.equalsIgnoreCase("1")){
                        Intent i = new Intent(mActivity, PollQuestionActivity.class);
                        // The question screen receives the chosen id under the "HALL_ID" extra.
                        i.putExtra("HALL_ID", selected_hall_id);
                        startActivity(i);
                    } else {
                        Utils.showToast(mActivity, "Voting is not available at this time.");
                    }
                } else {
                    Utils.showToast(mActivity, "Please choose your Hall where you are in.");
                }
            }
        });
    }

    /**
     * Loading in onResume means the list and the voting flag are fetched again whenever the user
     * comes back, for example after returning from the question screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        utils.showProgressDialog(mActivity);
        callGetHallListApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A POST with no body parameters, only the Api-Key header. A successful response fills the
     * spinner.
     */
    public void callGetHallListApi()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.POLL_HALL_LIST,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hiding the progress dialog
                        utils.dismissDialog();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("success");
                            // Read before the status check, so even a failed response updates the
                            // flag. A missing "show" key throws and skips the list entirely.
                            isVotingAvailable = jsonResponse.getString("show");
                            if(status){

                                // A fresh list replaces the previous one, so repeated resumes
                                // don't append the same halls again.
                                hallArrayList = new ArrayList<>();
                                // The placeholder sits at position 0 with id "0", so the spinner
                                // opens on "no hall selected".
                                Hall defaultHall = new Hall();
                                defaultHall.setHallId("0");
                                defaultHall.setHallName("-- Select your Hall --");
                                hallArrayList.add(defaultHall);

                                JSONArray dataObjects = jsonResponse.getJSONArray("data");
                                // With an empty "data" array no adapter is set, so the spinner
                                // keeps whatever it showed before and selected_hall_id keeps its
                                // last value.
                                if (dataObjects.length() > 0){
                                    for (int i=0; i<dataObjects.length(); i++){
                                        JSONObject obj = dataObjects.getJSONObject(i);

                                        Hall hall = new Hall();
                                        hall.setHallId(obj.getString("id"));
                                        hall.setHallName(obj.getString("name"));

                                        hallArrayList.add(hall);
                                    }

                                    // A new adapter over the rebuilt list, and a new selection
                                    // listener, are set on every successful load that returns at
                                    // least one hall.
                                    hallAdapter = new HallAdapter(mActivity, R.layout.hall_list, R.id.tv_hall_name, hallArrayList);
                                    spnHall.setAdapter(hallAdapter);
                                    spnHall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                                            // Positions map directly onto hallArrayList. Position
                                            // 0 yields the placeholder id "0", and position 2
                                            // yields the "id" of the second returned hall.
                                            selected_hall_id = hallAdapter.getItem(position).getHallId();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Dismissing progress dialog
                        utils.dismissDialog();
                        // Unmatched error types leave this empty, and the empty text is still
                        // shown.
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
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");

                return headers;

            }
        };


        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
