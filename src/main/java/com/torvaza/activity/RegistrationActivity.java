/*
 * Collects seven profile fields, checks that each is non-empty after trimming, and posts them as a
 * registration request. bindView finds the fields and ties the register button to
 * validateRegistration. That method builds the form map, stops at the first empty field with a
 * toast, and otherwise opens the progress dialog and passes the same map to callRegisterApi. The
 * response listener toasts the server's message and finishes the screen only on success.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

/**
 * Validates the profile fields and the password, posts them, and returns to the login screen once
 * the server has registered the user.
 */
public class RegistrationActivity extends AppCompatActivity {

    EditText edtFirstname, edtLastname, edtEmail, edtMobile, edtDesignation, edtCompany, edtPassword;
    Button btnRegister;
    Activity mActivity;
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Register");

        bindView();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void bindView() {
        edtFirstname = (EditText) findViewById(R.id.edt_first_name);
        edtLastname = (EditText) findViewById(R.id.edt_last_name);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtMobile = (EditText) findViewById(R.id.edt_mobile);
        edtDesignation = (EditText) findViewById(R.id.edt_designation);
        edtCompany = (EditText) findViewById(R.id.edt_company);
        edtPassword = (EditText) findViewById(R.id.edt_password);

        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateRegistration();
            }
        });
    }

    public void validateRegistration() {
        // The map is built once, then both validated and sent, so these keys are the POST field
        // names the server receives.
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("first_name", edtFirstname.getText().toString().trim());
        postData.put("last_name", edtLastname.getText().toString().trim());
        postData.put("email", edtEmail.getText().toString().trim());
        postData.put("mobile_number", edtMobile.getText().toString().trim());
        postData.put("designation", edtDesignation.getText().toString().trim());
        postData.put("company_name", edtCompany.getText().toString().trim());
        // Trimmed as on the login screen, so the password registered is the one a login sends.
        postData.put("password", edtPassword.getText().toString().trim());

        // Fields are checked in form order and only the first empty one is reported; a first name
        // of three spaces trims to empty and gives "Enter First Name" even when later fields are
        // empty too.
        if (postData.get("first_name").isEmpty()) {
            Utils.showToast(mActivity, "Enter First Name");
        } else if (postData.get("last_name").isEmpty()) {
            Utils.showToast(mActivity, "Enter Last Name");
        } else if (postData.get("email").isEmpty()) {
            Utils.showToast(mActivity, "Enter Email Address");
        } else if (postData.get("mobile_number").isEmpty()) {
            Utils.showToast(mActivity, "Enter Mobile Number");
        } else if (postData.get("designation").isEmpty()) {
            Utils.showToast(mActivity, "Enter Designation");
        } else if (postData.get("company_name").isEmpty()) {
            Utils.showToast(mActivity, "Enter Company Name");
        } else if (postData.get("password").isEmpty()) {
            Utils.showToast(mActivity, "Enter Password");
        } else {
            // The dialog opens only once all seven fields pass; the listeners below close it.
            utils.showProgressDialog(mActivity);
            callRegisterApi(postData);
        }
    }

    public void callRegisterApi(final Map<String, String> postData) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.REGISTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Both keys are required; if either is missing, the parse-error toast
                            // shows and the screen stays open.
                            boolean status = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            // The server's message is shown either way; on success the user goes
                            // back to the login screen below this one.
                            Utils.showToast(mActivity, message);
                            if (status) {
                                finish();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the validated map unchanged as the form body.
                return postData;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        // The listeners above run once the shared queue completes the request.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
