/*
 * Loads one poll question and its options for a hall, shows the options as radio buttons, and
 * posts the chosen option as the user's vote. onCreate reads the user and hall ids, wires the
 * submit button and starts the question load. The load stores questionId and fills the radio
 * group; the vote then sends questionId with the option id taken from the checked button's tag.
 * Both requests open the progress dialog before being queued and close it in their listeners,
 * errors going through showErrorMessage.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.torvaza.controller.AppController;
import com.torvaza.database.SessionManager;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the open poll question of the hall chosen on PollHallActivity ("HALL_ID" extra), with its
 * options as radio buttons, and sends the user's vote.
 */
public class PollQuestionActivity extends AppCompatActivity {

    Activity mActivity;
    TextView tvQuestion;
    RadioGroup rgOptions;
    Button btnSubmit;
    SessionManager sessionManager;
    /**
     * userId and hallId are set in onCreate, while questionId is set only once a question has
     * loaded, and the vote sends it.
     */
    String userId, hallId, questionId;
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_question);
        mActivity = this;
        sessionManager = new SessionManager(mActivity);
        userId = sessionManager.getLoggedInUserProfile().getUserId();
        hallId = getIntent().getStringExtra("HALL_ID");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Poll");

        tvQuestion = (TextView) findViewById(R.id.tv_question);
        rgOptions = (RadioGroup) findViewById(R.id.rg_options);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option's radio button carries the option id as its tag.
                View checked = rgOptions.findViewById(rgOptions.getCheckedRadioButtonId());
                // getCheckedRadioButtonId gives -1 when nothing is checked, and findViewById finds
                // no view for that; this also covers a tap before options load, so no vote goes
                // out without a questionId.
                if (checked == null) {
                    Utils.showToast(mActivity, "Please choose your answer.");
                } else {
                    utils.showProgressDialog(mActivity);
                    callSubmitPollApi(checked.getTag().toString());
                }
            }
        });

        // The question load starts right after the button is wired; until it answers, the group
        // holds no options.
        utils.showProgressDialog(mActivity);
        callPollQuestionApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void callPollQuestionApi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.POLL_QUESTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.getBoolean("success")) {
                                JSONObject dataObject = jsonResponse.getJSONObject("data");
                                questionId = dataObject.getString("question_id");
                                tvQuestion.setText(dataObject.getString("question"));

                                // Clears earlier options so a repeated load does not append a
                                // second set.
                                rgOptions.removeAllViews();
                                JSONArray options = dataObject.getJSONArray("options");
                                for (int i = 0; i < options.length(); i++) {
                                    JSONObject option = options.getJSONObject(i);
                                    // The buttons get no id here; RadioGroup assigns one to each
                                    // child added without an id, and getCheckedRadioButtonId
                                    // reports that id.
                                    RadioButton radioButton = new RadioButton(mActivity);
                                    radioButton.setText(option.getString("option"));
                                    radioButton.setTag(option.getString("id"));
                                    rgOptions.addView(radioButton);
                                }
                            } else {
                                // On failure the question text and options stay as they were and
                                // the server's message is toasted.
                                Utils.showToast(mActivity, jsonResponse.getString("message"));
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
                        showErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postData = new HashMap<String, String>();
                // Only hall_id is posted; the server chooses which question comes back.
                postData.put("hall_id", hallId);
                return postData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void callSubmitPollApi(final String optionId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.SUBMIT_POLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            // The server's message is shown whether the vote counted or not.
                            Utils.showToast(mActivity, new JSONObject(response).getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMessage(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> postData = new HashMap<String, String>();
                postData.put("uid", userId);
                // questionId is read when Volley builds the body, so it is the one from the latest
                // question load.
                postData.put("question_id", questionId);
                postData.put("option_id", optionId);
                return postData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The error listener of both requests: closes the dialog and toasts a message chosen by the
     * Volley error type.
     */
    public void showErrorMessage(VolleyError error) {
        // Closes the dialog here, because the error listeners of both requests only call this
        // method.
        utils.dismissDialog();
        String errorMsg = "";
        // The first matching Volley error class picks the text; NetworkError, AuthFailureError and
        // NoConnectionError share one message, and any other error type leaves it empty.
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
}
