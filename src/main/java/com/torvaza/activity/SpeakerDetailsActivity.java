/*
 * Loads one speaker's profile from the server and fills the screen with it. onCreate reads the
 * speaker id from the launching intent, shows a modal progress dialog and starts a single POST to
 * SPEAKER_DETAILS on the app-wide Volley queue. Later the success listener or the error listener
 * dismisses the dialog. It then either fills the four views or shows a toast. The id is kept in a
 * field because getParams reads it only when Volley builds the request body.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.torvaza.R;
import com.torvaza.controller.AppController;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one speaker's name, designation, photo and about text. The speaker comes from the faculty
 * grid as the "SPEAKER_ID" extra.
 */
public class SpeakerDetailsActivity extends AppCompatActivity {

    /**
     * Same object as this, kept so the anonymous listeners can hand the activity to Utils without
     * writing SpeakerDetailsActivity.this.
     */
    Activity mActivity;
    TextView tvName, tvDesignation, tvAbout;
    ImageView ivPhoto;
    String speakerId;
    /**
     * Each screen has its own Utils, so the dialog shown in onCreate is the one both listeners
     * close.
     */
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_details);
        mActivity = this;

        // Shows the up arrow, and onSupportNavigateUp turns a tap on it into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Faculty");

        tvName = (TextView) findViewById(R.id.tv_speaker_name);
        tvDesignation = (TextView) findViewById(R.id.tv_designation);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        ivPhoto = (ImageView) findViewById(R.id.iv_speaker_photo);

        // Null when the extra is missing. The value is only read later, in getParams.
        speakerId = getIntent().getStringExtra("SPEAKER_ID");

        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners runs.
        utils.showProgressDialog(mActivity);
        callSpeakerDetailsApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and leaves this screen. Returning true reports the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    public void callSpeakerDetailsApi() {
        // The POST sends speaker_id as a form body from getParams and the Api-Key header from
        // getHeaders. The answer arrives as raw text and is parsed by hand.
        StringRequest request = new StringRequest(Request.Method.POST, RestAPI.SPEAKER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed first, so it goes away whether the parsing below
                        // succeeds or throws.
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expected shape: {success, data: {full_name, designation, about,
                            // profile_pic}}. When success is false, the server's message is
                            // toasted instead. A missing key or non-JSON text throws
                            // JSONException, which is handled below.
                            if (jsonObject.getBoolean("success")) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                tvName.setText(dataObj.getString("full_name"));
                                tvDesignation.setText(dataObj.getString("designation"));
                                tvAbout.setText(dataObj.getString("about"));
                                // Picasso downloads and sets the image asynchronously. The texts
                                // set above stay shown whatever happens to the image.
                                Picasso.get().load(dataObj.getString("profile_pic")).into(ivPhoto);
                            } else {
                                Utils.showToast(mActivity, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Views filled before the failing key keep their new text. For
                            // example, if designation is missing, the name is already shown.
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.dismissDialog();
                        String errorMsg = "";
                        // Volley reports each failure as a subclass of VolleyError. The first
                        // matching instanceof picks the message, and any other type leaves
                        // errorMsg empty.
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this while encoding the POST body as form-urlencoded fields.
                Map<String, String> params = new HashMap<>();
                params.put("speaker_id", speakerId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        // The request goes on the single queue that AppController creates lazily. Volley delivers
        // responses on the main thread, so the listeners may touch the views.
        AppController.getInstance().addToRequestQueue(request);
    }
}
