/*
 * Loads the sessions of one hall from the agenda-sessions endpoint, using the category and hall
 * ids from the launching intent, and lets the user add or remove each session on their wishlist or
 * open its details. onCreate reads the logged-in user id and the extras, opens the progress dialog
 * and starts the load. The load's response builds the list and installs a click listener that
 * dispatches on the tapped view's tag. The wishlist add and remove requests update the
 * AgendaSessions object held in the list and swap the row's two icons. Each request opens the
 * dialog before it is queued, and its response or error path closes it, errors going through
 * showErrorMessage.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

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
import com.torvaza.adapter.AgendaSessionsAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.database.SessionManager;
import com.torvaza.model.AgendaSessions;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one hall's sessions. A row's reminder icon adds the session to the wishlist and its delete
 * icon removes it again; tapping the row opens the session's details.
 */
public class AgendaSessionsActivity extends AppCompatActivity {

    /**
     * The activity itself, kept so the anonymous listeners below have a Context for dialogs,
     * toasts, intents and the adapter.
     */
    Activity mActivity;
    SessionManager sessionManager;
    /**
     * userId comes from the logged-in profile, and the other three come from the launching intent;
     * the ids become the POST fields of the session load, and sessionName becomes the action bar
     * title.
     */
    String userId, agendaCatId, agendaSubCatId, sessionName;
    ListView listViewSession;
    /**
     * Rebuilt from scratch on each successful load; adapter click positions index into it, so it
     * has to stay the list the adapter was given.
     */
    ArrayList<AgendaSessions> arrayListSessions;
    AgendaSessionsAdapter agendaSessionsAdapter;
    /**
     * One helper per activity, holding the dialog that showProgressDialog opens and dismissDialog
     * closes.
     */
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_sessions);
        mActivity = this;
        sessionManager = new SessionManager(mActivity);
        // Read once here and sent as uid by both the session load and the wishlist add.
        userId = sessionManager.getLoggedInUserProfile().getUserId();

        // The extras AgendaActivity puts for the tapped hall.
        Intent intent = getIntent();
        agendaCatId = intent.getStringExtra("AGENDA_CATID");
        agendaSubCatId = intent.getStringExtra("AGENDA_SUBCATID");
        sessionName = intent.getStringExtra("AGENDA_SUBCAT_NAME");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(sessionName);

        listViewSession = (ListView) findViewById(R.id.lv_agenda_session);

        // The dialog opens before the request is queued; both the response and the error listener
        // close it.
        utils.showProgressDialog(mActivity);
        callAgendaSessionsApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void callAgendaSessionsApi() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.AGENDA_SESSIONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // When success is false nothing is built, so the list gets no adapter
                            // and no message is shown.
                            if (jsonObject.getBoolean("success")) {
                                arrayListSessions = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objectSession = jsonArray.getJSONObject(i);
                                    AgendaSessions session = new AgendaSessions();
                                    session.setSessionId(objectSession.getString("id"));
                                    session.setSessionTime(objectSession.getString("agenda_session_time"));
                                    session.setSessionTitle(objectSession.getString("agenda_topic_name"));
                                    // wishlist_status says whether the session is already on the
                                    // wishlist, and the stored whislist_id lets such a session be
                                    // removed without first being added on this screen.
                                    session.setAddedWishList(objectSession.getBoolean("wishlist_status"));
                                    session.setWishlistId(objectSession.getString("whislist_id"));
                                    arrayListSessions.add(session);
                                }
                                // A new adapter is made and installed on each load, and the click
                                // listener is attached to that adapter.
                                agendaSessionsAdapter = new AgendaSessionsAdapter(mActivity, arrayListSessions);
                                listViewSession.setAdapter(agendaSessionsAdapter);
                                agendaSessionsAdapter.setOnItemClickListener(new AgendaSessionsAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View itemView, View remView, View deletedView, int position) {
                                        // The adapter tags the reminder icon, the delete icon and
                                        // the row, and hands all three clicks here.
                                        String tag = itemView.getTag().toString();
                                        // The same object the adapter shows, so the wishlist calls
                                        // below change the list's data along with the row's views.
                                        AgendaSessions session = arrayListSessions.get(position);
                                        if (tag.equalsIgnoreCase("REMINDER")) {
                                            utils.showProgressDialog(mActivity);
                                            callAddToWishlistApi(session, remView, deletedView);
                                        } else if (tag.equalsIgnoreCase("DELETE")) {
                                            utils.showProgressDialog(mActivity);
                                            callRemoveFromWishListApi(session, remView, deletedView);
                                        } else if (tag.equalsIgnoreCase("ROW")) {
                                            // Opens the details screen with the session id and
                                            // title as extras.
                                            Intent intent1 = new Intent(mActivity, AgendaSessionDetailsActivity.class);
                                            intent1.putExtra("SESSION_ID", session.getSessionId());
                                            intent1.putExtra("SESSION_TITLE", session.getSessionTitle());
                                            startActivity(intent1);
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or a non-JSON body ends up here; the dialog is already
                            // closed at the top of onResponse.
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
                Map<String, String> params = new HashMap<>();
                params.put("uid", userId);
                params.put("category_id", agendaCatId);
                params.put("hall_id", agendaSubCatId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        // Hands the request to AppController's queue; the listeners above run once it completes.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Adds the session to the wishlist. On success the row's reminder icon gives way to the delete
     * icon, and the session keeps the new wishlist id for a later removal.
     */
    public void callAddToWishlistApi(final AgendaSessions session, final View remView, final View deletedView) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.ADD_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            // The server's message is toasted before success is checked, so the
                            // user sees it whether or not the add worked.
                            Utils.showToast(mActivity, jsonObject.getString("message"));
                            if (isSuccess) {
                                // The new id comes back under data.whislist_id, and a later
                                // removal sends exactly this stored value.
                                session.setWishlistId(jsonObject.getJSONObject("data").getString("whislist_id"));
                                session.setAddedWishList(true);
                                // Only the two views passed in for this row change; the list is
                                // not reloaded.
                                remView.setVisibility(View.GONE);
                                deletedView.setVisibility(View.VISIBLE);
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
                Map<String, String> params = new HashMap<>();
                params.put("uid", userId);
                // The add identifies the session by its session id, while the removal uses the
                // wishlist id instead.
                params.put("agenda_id", session.getSessionId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Removes the session from the wishlist by its wishlist id. On success the delete icon gives
     * way to the reminder icon again.
     */
    public void callRemoveFromWishListApi(final AgendaSessions session, final View remView, final View deletedView) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.REMOVE_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            Utils.showToast(mActivity, jsonObject.getString("message"));
                            if (isSuccess) {
                                // Clearing the id and the flag keeps the model in step with the
                                // reminder icon shown again below; a later add fills the id again.
                                session.setWishlistId("");
                                session.setAddedWishList(false);
                                deletedView.setVisibility(View.GONE);
                                remView.setVisibility(View.VISIBLE);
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
                Map<String, String> params = new HashMap<>();
                // Only the wishlist id is sent, with no uid: for a session loaded with
                // wishlist_status true it is the id from the load, otherwise the one the add
                // returned.
                params.put("whislist_id", session.getWishlistId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The error listener of all three requests: closes the dialog and toasts a message chosen by
     * the Volley error type.
     */
    public void showErrorMessage(VolleyError error) {
        // Closes the dialog here, because the error listeners of all three requests only call this
        // method.
        utils.dismissDialog();
        String errMessage = "";
        // Checked in order, so the first matching class picks the text; NetworkError,
        // AuthFailureError and NoConnectionError share one message, and an error of any other type
        // leaves the text empty.
        if (error instanceof NetworkError) {
            errMessage = "Can't connect to Internet...Please check your internet connection!";
        } else if (error instanceof ServerError) {
            errMessage = "The server is not reachable. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            errMessage = "Can't connect to Internet...Please check your internet connection!";
        } else if (error instanceof ParseError) {
            errMessage = "Parsing error! Please try again after some time!!";
        } else if (error instanceof NoConnectionError) {
            errMessage = "Can't connect to Internet...Please check your internet connection!";
        } else if (error instanceof TimeoutError) {
            errMessage = "Connection TimeOut! Please check your internet connection.";
        }
        Utils.showToast(mActivity, errMessage);
    }
}
