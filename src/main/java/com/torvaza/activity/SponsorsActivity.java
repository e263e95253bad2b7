/*
 * Fetches sponsor groups from the partners endpoint once, when the screen opens, and shows them in
 * a vertical list. onCreate binds the RecyclerView and shows a progress dialog before
 * callSponsorsListApi queues a POST. The response listener turns each group into a Sponsors object
 * that holds the group name and a list of logo maps, then sets a new SponsorsAdapter. The logo
 * maps reuse the SPEAKER_NAME and SPEAKER_PHOTO keys to hold the sponsor title and image. Both
 * listeners dismiss the dialog before doing anything else. No empty-state view is bound, so an
 * empty or unsuccessful response leaves the list without an adapter.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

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
import com.torvaza.adapter.SponsorsAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.model.Sponsors;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsActivity extends AppCompatActivity {

    Activity mActivity;
    RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    Utils utils = new Utils();
    /**
     * Null until a successful, non-empty response, and rebuilt on each one.
     */
    ArrayList<Sponsors> sponsorsArrayList;
    SponsorsAdapter sponsorsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsors);

        mActivity = SponsorsActivity.this;

        // The theme must supply an action bar, or these calls throw a NullPointerException. Unlike
        // the other screens, no title is set here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Binding view with view objects
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_sponsors);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Shown before queuing and closed by whichever listener runs.
        utils.showProgressDialog(mActivity);
        callSponsorsListApi();
    }

    public void callSponsorsListApi(){
        StringRequest request = new StringRequest(Request.Method.POST,
                RestAPI.PARTNERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        utils.dismissDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Throws JSONException when the key is missing or not readable as a
                            // boolean, which ends parsing in the catch block.
                            boolean success = jsonObject.getBoolean("success");
                            // A false success flag skips all parsing, so the screen stays empty
                            // and no message is shown.
                            if(success){

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // An empty array skips the adapter entirely, so the list shows
                                // nothing.
                                if(jsonArray.length()>0){
                                    sponsorsArrayList = new ArrayList<>();

                                    // For example, two groups with two logos and zero logos give a
                                    // list of one Sponsors object holding two maps.
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        Sponsors sponsors = new Sponsors();
                                        // The group label is read from the key name, not
                                        // category_name as in the speakers response.
                                        sponsors.setCategoryName(obj.getString("name"));

                                        JSONArray sponsorsJsonArray = obj.getJSONArray("sponsors");

                                        // Groups with an empty sponsors array are left out of the
                                        // list.
                                        if(sponsorsJsonArray.length()>0){

                                            ArrayList<HashMap<String, String>> sponsorsLogoList = new ArrayList<>();

                                            for(int j=0; j<sponsorsJsonArray.length(); j++){
                                                JSONObject sponsorObj = sponsorsJsonArray.getJSONObject(j);

                                                HashMap<String, String> sponsorsMap = new HashMap<>();
                                                // The map keys match the speaker maps, so code
                                                // reading them must use these keys even though the
                                                // values are sponsor titles and images.
                                                sponsorsMap.put("SPEAKER_NAME", sponsorObj.getString("title"));
                                                sponsorsMap.put("SPEAKER_PHOTO", sponsorObj.getString("image"));
                                                sponsorsLogoList.add(sponsorsMap);

                                            }

                                            sponsors.setSponsorsLogos(sponsorsLogoList);
                                            sponsorsArrayList.add(sponsors);
                                        }


                                    }

                                    // A fresh adapter replaces any earlier one.
                                    sponsorsAdapter = new SponsorsAdapter(mActivity, sponsorsArrayList);
                                    mRecyclerView.setAdapter(sponsorsAdapter);

                                }
                            }



                        } catch (JSONException e) {
                            // A malformed body or missing key ends here with a logged trace and a
                            // toast, and the whole list is dropped.
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog closes before the message is chosen, so every error type ends
                        // it.
                        utils.dismissDialog();

                        String errorMsg = "";

                        // The first matching type in this chain sets the message.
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

        // Returns at once; the result comes back through the listeners.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
