/*
 * Shows the details of one agenda session, fetched by id, and lets the logged-in user send a
 * question to one of the session's speakers. onCreate takes the user id from SessionManager and
 * the session id and title from the launching intent, binds views, then shows a progress dialog
 * and posts the id to the details endpoint. The success handler fills in the time, title, optional
 * subtitle and HTML description, shows or hides the ask button, and rebuilds speakersList. The
 * ask-question popup later uses that list as its spinner data. Submitting the popup checks both
 * inputs and posts the user id, session id, chosen speaker and question to the ask endpoint.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaSessionDetailsActivity extends AppCompatActivity {

    TextView tvTime, tvTitle, tvSubTitle;
    WebView webViewDesc;
    Button btnAskQuestion;
    Activity mActivity;
    Utils utils = new Utils();
    /**
     * sessionId comes from the intent and is passed to both the details call and the ask call.
     * userId is read once from the stored profile.
     */
    String sessionId, sessionName, userId, selectedSpeaker;
    View descDivider;
    /**
     * Rebuilt by each successful details response. The popup creates its spinner adapter from this
     * reference at click time.
     */
    List<String> speakersList;
    SessionManager sessionManager;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_session_details);
        mActivity = this;
        sessionManager = new SessionManager(mActivity);
        // The profile is read once here. The user id it yields is later sent as uid with every
        // question.
        user = sessionManager.getLoggedInUserProfile();
        userId = user.getUserId();
        bindView();

        // SESSION_ID selects the session to load. SESSION_TITLE is used as the action bar title,
        // so a title appears before the details arrive.
        Intent i = getIntent();
        sessionId = i.getStringExtra("SESSION_ID");
        sessionName = i.getStringExtra("SESSION_TITLE");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(sessionName);

        utils.showProgressDialog(mActivity);
        callSessionDetailsApi(sessionId);
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();  // close this activity and return to preview activity (if there is any)
        return true;
    }

    /**
     * Must run after setContentView, because every view lookup here targets that layout. The ask
     * button's listener builds a brand-new dialog on each click.
     */
    public void bindView(){
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webViewDesc = (WebView) findViewById(R.id.tv_description);
        tvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        descDivider = findViewById(R.id.divider_description);
        btnAskQuestion = (Button)findViewById(R.id.btn_ask_que);

        btnAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Dialog on every tap. It is final so the submit listener can dismiss it.
                final Dialog popup = new Dialog(mActivity);
                popup.setContentView(R.layout.popup_ask_question);
                popup.setTitle("Ask Question");

                // Applied after setContentView so the popup spans the screen width and wraps its
                // height.
                popup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final Spinner spnAskTo = (Spinner) popup.findViewById(R.id.spn_ask_to);
                final EditText edtQuestion = (EditText) popup.findViewById(R.id.edt_question);
                // Wraps whatever speakersList holds at the moment of the tap. Speakers loaded by a
                // later response need a new tap to appear.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, speakersList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnAskTo.setAdapter(dataAdapter);

                Button btnPopupSubmit = (Button)popup.findViewById(R.id.btn_submit);
                btnPopupSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // No selection when the session has no speakers
                        Object selectedItem = spnAskTo.getSelectedItem();
                        String askto = selectedItem == null ? "" : selectedItem.toString();
                        String question = edtQuestion.getText().toString().trim();

                        // The speaker is checked first. With an empty speaker list, the Ask To
                        // toast appears even when a question has been typed.
                        if(askto.isEmpty())
                        {
                            Utils.showToast(mActivity, "Please enter Ask To");
                        }
                        else if (question.isEmpty())
                        {
                            Utils.showToast(mActivity, "Please enter Question");
                        }
                        else {
                            // The popup closes right after the request is queued; the outcome is
                            // reported later by toast.
                            callAskQuestionApi(userId, sessionId, askto, question);
                            popup.dismiss();
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Posts agenda_id as a form parameter. The reply is expected as {success, data:{id,
     * agenda_session_time, agenda_topic_name, agenda_sub_title, agenda_short_discription,
     * ask_button, speakers:[...]}}.
     */
    public void callSessionDetailsApi(String sessionId) {

        StringRequest getReq = new StringRequest(Request.Method.POST,
                RestAPI.AGENDA_SESSIONS_DETAILS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("success")) {

                                JSONObject sessionsObject = object.getJSONObject("data");

                                // The value is discarded, but getString still throws JSONException
                                // when id is missing, which ends in the parse-error toast.
                                sessionsObject.getString("id");
                                String sessionTime = sessionsObject.getString("agenda_session_time");
                                String sessionTopicName = sessionsObject.getString("agenda_topic_name");
                                String subtitle = sessionsObject.getString("agenda_sub_title");
                                String description = sessionsObject.getString("agenda_short_discription");
                                boolean askButton = sessionsObject.getBoolean("ask_button");


                                // The server decides through ask_button whether questions are
                                // allowed for this session.
                                if(askButton)
                                {
                                    btnAskQuestion.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    btnAskQuestion.setVisibility(View.GONE);
                                }

                                tvTime.setText(sessionTime);
                                tvTitle.setText(sessionTopicName);
                                // An empty subtitle hides the view instead of leaving a blank
                                // line.
                                if(subtitle.isEmpty())
                                {
                                    tvSubTitle.setVisibility(View.GONE);
                                }
                                else
                                {
                                    tvSubTitle.setVisibility(View.VISIBLE);
                                    tvSubTitle.setText(subtitle);
                                }

                                //webView setText
                                if(description.isEmpty())
                                {
                                    descDivider.setVisibility(View.GONE);
                                    webViewDesc.setVisibility(View.GONE);
                                }
                                else
                                {
                                    descDivider.setVisibility(View.VISIBLE);
                                    webViewDesc.setVisibility(View.VISIBLE);
                                    // A transparent background lets the screen's own background
                                    // show behind the HTML.
                                    webViewDesc.setBackgroundColor(Color.TRANSPARENT);
                                    // The description is rendered as HTML encoded in UTF-8, with
                                    // no base URL.
                                    webViewDesc.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
                                }


                                // Replaced on each response, not appended to. It is assigned
                                // before the speakers key is read, so a missing speakers array
                                // still leaves an empty list rather than null.
                                speakersList = new ArrayList<String>();
                                JSONArray speakersArray = sessionsObject.getJSONArray("speakers");
                                if (speakersArray.length() > 0) {
                                    for (int i = 0; i < speakersArray.length(); i++) {

                                        // toString turns any kind of array element, a number for
                                        // example, into spinner text.
                                        String speaker = speakersArray.get(i).toString();
                                        speakersList.add(speaker);
                                    }
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        utils.dismissDialog();
                        // Error types not matched below produce an empty toast.
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server is not reachable. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }
                        Utils.showToast(mActivity, message);
                    }
                })
        {

            // Reads the method parameter, which shadows the field of the same name, so the value
            // passed to callSessionDetailsApi is what gets sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("agenda_id",sessionId);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(getReq);
    }

    /**
     * The parameters are final so that the anonymous request's getParams can capture them.
     */
    public void callAskQuestionApi(final String userId, final String agendaId, final String askTo, final String question) {

        StringRequest getReq = new StringRequest(Request.Method.POST,
                RestAPI.ASK_QUESTION,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // "success" true is thanked, false shows the server's message.
                            if (object.getBoolean("success")) {
                                Utils.showToast(mActivity, "Thank you.");
                            } else {
                                Utils.showToast(mActivity, object.getString("message"));
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        utils.dismissDialog();
                        // Uses the same mapping from error type to message as the details request.
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server is not reachable. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Can't connect to Internet...Please check your internet connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";
                        }
                        Utils.showToast(mActivity, message);
                    }
                })
        {
            // Sent as form fields: uid, agenda_id, ask_to (the speaker text taken from the
            // spinner) and question (already trimmed).
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("uid",userId);
                param.put("agenda_id",agendaId);
                param.put("ask_to",askTo);
                param.put("question",question);
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };
        // Fire-and-forget: nothing disables resubmission while this request is in flight.
        AppController.getInstance().addToRequestQueue(getReq);
    }
}
