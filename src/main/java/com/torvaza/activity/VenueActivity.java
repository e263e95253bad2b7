/*
 * Loads one venue record and shows its title, address and photos, plus a button that opens a map
 * route to it. onCreate sets up the action bar and calls bindView, which wires the views and the
 * map click handler. It then shows a progress dialog and lets callVenueApi queue a POST. The
 * response listener stores latitude and longitude in fields that the click handler reads later,
 * enables the button, and fills the texts and the photo adapter. The error listener dismisses the
 * dialog and shows a toast chosen by error type.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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
import com.torvaza.adapter.VenuePhotosAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueActivity extends AppCompatActivity {

    Activity mActivity;
    TextView tvTitle, tvAddress;
    Button btnMap;
    RecyclerView mRecyclerView;
    LinearLayoutManager linearLayoutManager;
    VenuePhotosAdapter venuePhotosAdapter;
    Utils utils = new Utils();
    /**
     * Replaced with a new list on each successful response.
     */
    ArrayList<String> photosList;
    /**
     * Kept as the server's strings and joined unparsed into the map URI; null until a response
     * sets them.
     */
    String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);

        mActivity = VenueActivity.this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Venue");

        // Must run before the request is queued so the callbacks find the views already bound.
        bindView();

        utils.showProgressDialog(mActivity);
        callVenueApi();

    }

    /**
     * Binds the views by id, gives the photo list a vertical layout and registers the map button's
     * click handler.
     */
    public void bindView(){

        //Binding view with view objects
        tvTitle = (TextView) findViewById(R.id.tv_venue_title);
        tvAddress = (TextView) findViewById(R.id.tv_venue_address);
        btnMap = (Button) findViewById(R.id.btn_map);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_hotel_photos);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Registered once; the handler reads the coordinate fields when tapped, not when
        // registered.
        btnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is built from latitude and longitude at click time. For example,
                // latitude "12.97" and longitude "77.59" give daddr=12.97,77.59. The button stays
                // disabled until a response has set both.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + latitude + ","
                                + longitude));
                // Hands the URI to any app registered to view http links.
                startActivity(intent);
            }
        });
    }

    public void callVenueApi(){
        StringRequest request = new StringRequest(Request.Method.POST,
                RestAPI.VENUE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        utils.dismissDialog();

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            boolean success = jsonObject.getBoolean("success");
                            if(success){

                                // Here data is a single object, not an array as on the list
                                // screens; a missing key or any other shape throws.
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                // All four strings are read before any view changes, so a missing
                                // one leaves the texts and the button untouched.
                                String title = dataObj.getString("title");
                                String address = dataObj.getString("address");
                                latitude = dataObj.getString("latitude");
                                longitude = dataObj.getString("longitude");
                                // Enabled only after both coordinates are stored.
                                btnMap.setEnabled(true);

                                tvTitle.setText(title);
                                tvAddress.setText(address);

                                photosList = new ArrayList<>();
                                JSONArray imagesArray = dataObj.getJSONArray("images");

                                // An empty images array leaves the list with no adapter, while the
                                // title and address are still shown.
                                if(imagesArray.length()>0){
                                 for(int i=0; i<imagesArray.length(); i++){
                                     // Each element is taken in its text form whatever its JSON
                                     // type.
                                     String image = imagesArray.get(i).toString();
                                     photosList.add(image);
                                 }
                                 // A new adapter is built on each response instead of updating an
                                 // existing one.
                                 venuePhotosAdapter = new VenuePhotosAdapter(mActivity, photosList);
                                 mRecyclerView.setAdapter(venuePhotosAdapter);
                                }
                            }



                        } catch (JSONException e) {
                            // A missing key ends here after any fields already set, with a toast.
                            // For example, title and address can be shown while the photos are not.
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Closed first, so the dialog ends for every error type.
                        utils.dismissDialog();

                        String errorMsg = "";

                        // The first matching type in this chain picks the message.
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

        // Returns at once; the outcome arrives through one of the listeners above.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
