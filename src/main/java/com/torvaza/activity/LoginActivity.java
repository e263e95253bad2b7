/*
 * Signs a user in. The login button trims and checks both fields, opens a progress dialog and
 * posts the values. A successful response subscribes to the "global" messaging topic and copies
 * the returned profile into a User. It then saves that User with the login flag through
 * SessionManager and replaces the task with the dashboard. The other two controls only open the
 * registration or forgot-password screens. Request failures and parsing failures end in a toast
 * and leave the user on this screen.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.torvaza.model.User;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edtUsername, edtPassword;
    /**
     * Last values read by validateLogin. callLoginApi receives them as parameters rather than
     * reading these fields.
     */
    String username, password;
    Button btnLogin, btnRegister;
    TextView tvForgotPassword;
    Activity mActivity;

    /**
     * Created in onCreate with this activity as context, before any click can reach callLoginApi,
     * which writes the session through it.
     */
    SessionManager sessionManager;

    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mActivity = this;

        sessionManager = new SessionManager(mActivity);

        bindView();
    }

    /**
     * Looks up the inputs and routes the login button, the register button and the forgot-password
     * text to onClick.
     */
    public void bindView()
    {
        edtUsername = (EditText)findViewById(R.id.edt_username);
        edtPassword = (EditText)findViewById(R.id.edt_password);

        tvForgotPassword = (TextView)findViewById(R.id.tv_forgot_password);
        tvForgotPassword.setOnClickListener(this);

        btnLogin = (Button)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        btnRegister = (Button)findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                validateLogin();
                break;
            case R.id.btn_register:
                // Register and forgot password are pushed on top of this screen, so pressing back
                // returns here.
                startActivity(new Intent(this, RegistrationActivity.class));
                break;
            case R.id.tv_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
        }
    }

    /**
     * Both fields are trimmed before checking, so whitespace-only input counts as empty and the
     * server receives the trimmed password. The email check comes first, so with both fields empty
     * only "Enter Email Address" is shown.
     */
    public void validateLogin()
    {
        username = edtUsername.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        if(username.isEmpty()) {
            Utils.showToast(mActivity, "Enter Email Address");
        } else if(password.isEmpty()){
            Utils.showToast(mActivity, "Enter Password");
        } else {
            utils.showProgressDialog(mActivity);
            callLoginApi(username, password);
        }
    }

    /**
     * Posts the credentials with an Api-Key header through the shared AppController queue. The
     * outcome arrives later on either the listener or the error listener.
     */
    public void callLoginApi(final String email, final String password)
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.LOGIN,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // hiding the progress dialog
                        utils.dismissDialog();
                        // The dialog is closed before parsing. A malformed body is logged, shown as
                        // a parsing error, and leaves the user on this screen.
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            boolean status = jsonResponse.getBoolean("success");
                            String message = jsonResponse.getString("message");

                            if(status){
                                // Runs before "data" is parsed, so the topic subscription happens
                                // even when a later field is missing and the login is then
                                // reported as a parsing error.
                                FirebaseMessaging.getInstance().subscribeToTopic("global");

                                // Every profile field uses getString, so a missing key (for
                                // example "designation") throws. In that case no session is saved
                                // and the user stays here with a parsing error.
                                JSONObject dataObject = jsonResponse.getJSONObject("data");
                                String user_id = dataObject.getString("uid");
                                String firstname = dataObject.getString("first_name");
                                String lastname = dataObject.getString("last_name");
                                String email_address = dataObject.getString("email");
                                String mobile = dataObject.getString("mobile_number");
                                String designation = dataObject.getString("designation");
                                String company = dataObject.getString("company_name");

                                User user = new User();
                                user.setUserId(user_id);
                                user.setFirstname(firstname);
                                user.setLastname(lastname);
                                user.setEmailAddress(email_address);
                                user.setMobile(mobile);
                                user.setDesignation(designation);
                                user.setCompany(company);

                                // The flag and profile are saved only after all seven fields have
                                // been read, so this code never stores a half-filled session.
                                sessionManager.setLoginStatus(true);
                                sessionManager.setLoggedInUserProfile(user);

                                Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                                // Clears the task so that pressing back from the dashboard does
                                // not return to the login form.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();

                            } else {
                                // A false "success" shows the server's message and keeps the
                                // entered values for another try.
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
                        // Error types not matched below leave the text empty, and it is still
                        // shown as a toast.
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
                // The entered email is sent under the "mobile" key. These key names are what the
                // login endpoint receives, so renaming one changes the request.
                postData.put("mobile",email);
                postData.put("password",password);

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
