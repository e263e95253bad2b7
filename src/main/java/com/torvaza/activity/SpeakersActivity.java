/*
 * Shows a list of faculty grouped by category, fetched once from a REST endpoint when the screen
 * opens. onCreate binds the views, shows a progress dialog and then calls callSpeakersListApi,
 * which queues a POST on the shared AppController queue. The response listener parses the JSON
 * into Speaker objects and hands them to a new SpeakersAdapter. Each Speaker holds a category name
 * and a list of maps keyed SPEAKER_ID, SPEAKER_NAME and SPEAKER_PHOTO. Both listeners dismiss the
 * dialog first, so it closes after success, a parse failure or a network error alike. The
 * callbacks read fields that onCreate sets, so binding must happen before the request is queued.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.torvaza.adapter.SpeakersAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.model.Speaker;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakersActivity extends AppCompatActivity {

    Activity mActivity;
    RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    TextView tvNoData;
    Utils utils = new Utils();
    /**
     * Null until the first successful, non-empty response, and rebuilt from scratch on each one.
     */
    ArrayList<Speaker> speakersArrayList;
    SpeakersAdapter speakersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakers);

        mActivity = SpeakersActivity.this;

        // The activity's theme must supply an action bar, or these calls throw a
        // NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Faculty");

        //Binding view with view objects
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_speakers);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it can skip re-laying out its parent.
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Shown before the request is queued and dismissed in whichever listener Volley calls.
        utils.showProgressDialog(mActivity);
        callSpeakersListApi();
    }

    public void callSpeakersListApi(){
        StringRequest request = new StringRequest(Request.Method.POST,
                RestAPI.SPEAKERS_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        utils.dismissDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Throws JSONException when the key is missing or cannot be read as a
                            // boolean, which sends control to the catch block below.
                            boolean success = jsonObject.getBoolean("success");
                            if(success){

                                // The data value must be an array here; an object or a missing key
                                // throws.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // An empty array takes the else branch, which hides the list and
                                // shows the no-data text instead.
                                if(jsonArray.length()>0){
                                    tvNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    speakersArrayList = new ArrayList<>();

                                    // For example, data holding two categories, one with three
                                    // speakers and one with none, yields a list of one Speaker
                                    // whose list holds three maps.
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        Speaker speaker = new Speaker();
                                        // getString turns a non-string value into its text form
                                        // and throws if the key is absent, which drops the whole
                                        // response.
                                        speaker.setCategoryName(obj.getString("category_name"));

                                        JSONArray speakersJsonArray = obj.getJSONArray("speakers");

                                        // Categories with an empty speakers array are skipped
                                        // rather than added with an empty list.
                                        if(speakersJsonArray.length()>0){

                                            ArrayList<HashMap<String, String>> speakersList = new ArrayList<>();

                                            for(int j=0; j<speakersJsonArray.length(); j++){
                                                JSONObject speakerObj = speakersJsonArray.getJSONObject(j);

                                                HashMap<String, String> speakerMap = new HashMap<>();
                                                // A numeric id comes back from getString as its
                                                // string form, so every map value is a String.
                                                speakerMap.put("SPEAKER_ID", speakerObj.getString("id"));
                                                speakerMap.put("SPEAKER_NAME", speakerObj.getString("full_name"));
                                                speakerMap.put("SPEAKER_PHOTO", speakerObj.getString("profile_pic"));
                                                speakersList.add(speakerMap);

                                            }

                                            speaker.setSpeakersList(speakersList);
                                            speakersArrayList.add(speaker);
                                        }


                                    }

                                    // A fresh adapter replaces any earlier one instead of updating
                                    // it in place.
                                    speakersAdapter = new SpeakersAdapter(mActivity, speakersArrayList);
                                    mRecyclerView.setAdapter(speakersAdapter);

                                }

                            else {
                                    tvNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }



                        } catch (JSONException e) {
                            // A malformed body ends here with a logged trace and a toast. The
                            // views keep their current state.
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Dismissed before the message is chosen, so the dialog closes for every
                        // error type.
                        utils.dismissDialog();

                        String errorMsg = "";

                        // The checks run in order and the first matching type wins; several types
                        // share the same connection message.
                        if( error instanceof NetworkError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if( error instanceof ServerError) {
                            errorMsg = "The server is not reachable. Please try again after some time!!";
                        } else if( error instanceof AuthFailureError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if( error instanceof ParseError) {
                            errorMsg = "Parsing error! Please try again after some time!!";
                        } else if( error instanceof NoConnectionError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if( error instanceof TimeoutError) {
                            errorMsg = "Connection TimeOut! Please check your internet connection.";
                        }

                        Utils.showToast(mActivity, errorMsg);

                    }
                }
        ){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }

        };

        // Returns at once; the result arrives later through one of the two listeners above.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
