/*
 * Resets a forgotten password in two steps on one screen. The first button posts the entered email
 * to the forgot-password endpoint. On success, the response's "uid" is stored in the userId field,
 * the email section is hidden and the OTP section is shown. The submit button then checks the OTP
 * and both password fields and posts them, with that stored userId, to the new-password endpoint.
 * On success it starts the login screen on a cleared task. Both requests go through the shared
 * AppController queue, and each callback dismisses the progress dialog opened just before its
 * request was sent.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous Volley listeners can pass it to Utils.showToast without
     * writing ForgotPasswordActivity.this.
     */
    Activity mActivity;

    EditText edtUsername, edtOTP, edtNewPass, edtConfirmPass;
    Button btnRequestOTP, btnSubmit;
    LinearLayout containerUsername, containerOtp;

    /**
     * Filled only by a successful OTP response and read by the submit step. Until then it is null,
     * and callChangePasswordApi receives that null and puts it into the "uid" parameter.
     */
    String userId;

    /**
     * The same instance opens the progress dialog in onClick and closes it in every response and
     * error callback below.
     */
    Utils utils = new Utils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mActivity = this;

        // The back arrow enabled here is handled by onSupportNavigateUp, which simply behaves like
        // the system back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views must be looked up before any click can arrive, so bindView runs after the layout
        // is set.
        bindView();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Caches the two section containers and the four inputs that onClick and the callbacks read
     * later, and routes both buttons to onClick on this activity.
     */
    public void bindView()
    {
        containerUsername = (LinearLayout)findViewById(R.id.emailContainer);
        containerOtp = (LinearLayout)findViewById(R.id.otpContainer);

        edtUsername = (EditText)findViewById(R.id.edt_email);
        edtOTP = (EditText)findViewById(R.id.edt_otp);
        edtNewPass = (EditText)findViewById(R.id.edt_new_password);
        edtConfirmPass = (EditText)findViewById(R.id.edt_confirm_password);


        btnRequestOTP = (Button)findViewById(R.id.btn_request_otp);
        btnRequestOTP.setOnClickListener(this);

        btnSubmit = (Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any other id falls through without action.
        switch (v.getId()){
            case R.id.btn_request_otp:
                // Trimmed, so input made only of spaces counts as empty and shows the prompt
                // instead of sending a request.
                String username = edtUsername.getText().toString().trim();
                if(username.isEmpty()){
                    Utils.showToast(mActivity, "Enter your registered Email Address");
                } else {
                    // The dialog is opened here, before the request is queued, and closed by
                    // whichever of the two Volley callbacks runs.
                    utils.showProgressDialog(mActivity);
                    callRequestOTPApi(username);
                }
                break;

            case R.id.btn_submit:
                // All three values are trimmed, so spaces at either end of a password are removed
                // both for the match check and in what is sent.
                String otp = edtOTP.getText().toString().trim();
                String new_password = edtNewPass.getText().toString().trim();
                String confirm_password = edtConfirmPass.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast appears.
                // For example, an empty OTP with empty passwords shows only "Enter OTP".
                if (otp.isEmpty()){
                    Utils.showToast(mActivity, "Enter OTP");
                } else if(new_password.isEmpty()){
                    Utils.showToast(mActivity, "Enter New Password");
                } else if (confirm_password.isEmpty()){
                    Utils.showToast(mActivity, "Enter Confirm Password");
                } else if(!confirm_password.equals(new_password)){
                    Utils.showToast(mActivity, "New Password and Confirm Password did not match");
                } else {
                    utils.showProgressDialog(mActivity);
                    // userId comes from the field set by the OTP step, not from an input.
                    // confirm_password is sent too, although it already equals new_password here.
                    callChangePasswordApi(userId, otp, new_password, confirm_password);
                }
                break;
        }
    }

    /**
     * Builds a POST whose body is the single "email" field plus an Api-Key header, and queues it.
     * The result arrives asynchronously in one of the two listeners below.
     */
    public void callRequestOTPApi(final String username)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.FORGOT_PASSWORD,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hiding the progress dialog
                        utils.dismissDialog();
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // isn't the expected JSON. A JSONException is logged and shown as a
                        // parsing error.
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getBoolean and getString throw if "success" or "message" is missing.
                            // That lands in the catch below.
                            boolean status = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            if(status){
                                // "data" and its "uid" are read only on success. If either is
                                // missing, the JSONException leaves both sections as they were and
                                // userId unchanged.
                                JSONObject dataObject = jsonResponse.getJSONObject("data");
                                 userId = dataObject.getString("uid");

                                // The sections switch only after userId is stored, so this path
                                // never reveals the OTP inputs without an id to submit with.
                                containerUsername.setVisibility(View.GONE);
                                containerOtp.setVisibility(View.VISIBLE);

                            } else {
                                // On failure the server's own message is shown and the email
                                // section stays visible, so the user can try again.
                                Utils.showToast(mActivity, message);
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
                        // Any error type not matched below leaves this empty, and the empty text
                        // is still passed to showToast.
                        String errorMsg = "";
                        if (error instanceof NetworkError) {
                            errorMsg = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ServerError) {
                            errorMsg = "The server is not reachable. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            // Auth failures get the same text as network and no-connection errors.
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
            // Volley calls this while building the body after the request is queued, so it reads
            // the username captured when callRequestOTPApi was called.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                //Adding the parameters
                Map<String, String> postData = new HashMap<String, String>();
                postData.put("email",username);

                return postData;

            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request built in these activities sends this same Api-Key header.
                headers.put("Api-Key", "YOUR_API_KEY");

                return headers;

            }
        };


        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Sends the OTP, the new password twice and the stored user id in one POST. The server's
     * message is shown for any parsed response, and only a true "success" moves on to login.
     */
    public void callChangePasswordApi(final String userId, final String otp, final String new_pass, final String confirm_pass)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.SUBMIT_NEW_PASSWORD,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hiding the progress dialog
                        utils.dismissDialog();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            // Shown before the status branch, so the user sees the server message
                            // whether the change succeeded or not.
                            Utils.showToast(mActivity, message);

                            if(status) {
                                Intent i = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task,
                                // including the login screen underneath. Pressing back from the
                                // new login screen then leaves the app instead of returning here.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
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
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                //Adding the parameters
                Map<String, String> postData = new HashMap<String, String>();
                // These keys are what the new-password endpoint receives; "uid" carries the id
                // taken from the OTP response.
                postData.put("uid",userId);
                postData.put("otp",otp);
                postData.put("new_password",new_pass);
                postData.put("confirm_password",confirm_pass);

                return postData;

            }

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
