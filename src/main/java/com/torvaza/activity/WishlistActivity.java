/*
 * Shows the logged-in user's wishlist of agenda sessions and lets the user open or remove entries.
 * onCreate reads the user id from the stored session, shows a progress dialog and posts that id to
 * the wishlist endpoint. The response is parsed into Whishlist objects, which back a
 * WhishlistAdapter on the ListView. A click on a row's delete control posts that entry's id to the
 * removal endpoint, and a successful removal starts a second fetch of the same wishlist endpoint,
 * which rebuilds the list and the adapter. Every request sends the same Api-Key header, and every
 * listener dismisses the dialog before it parses or reports anything.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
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
import com.torvaza.adapter.WhishlistAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.database.SessionManager;
import com.torvaza.model.User;
import com.torvaza.model.Whishlist;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three request callbacks share state here: arrayListSessions and whishlistAdapter are
 * replaced on each successful fetch, and the click handlers read arrayListSessions only when a
 * click happens.
 */
public class WishlistActivity extends AppCompatActivity {
    User user;
    SessionManager sessionManager;
    String agendaCatId, agendaSubCatId, sessionName;
    WhishlistAdapter whishlistAdapter;
    ListView listViewSession;
    TextView tvNoWishlist;
    Activity mActivity;
    /**
     * Replaced by a new list on each successful fetch and never appended to across responses; the
     * click handlers index into it by adapter position.
     */
    ArrayList<Whishlist> arrayListSessions;
    /**
     * Kept from onCreate so the reload after a removal can send the same uid without reading the
     * session again.
     */
    String userId;
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        // Kept as a field because the anonymous listener classes below need the activity as a
        // Context, and inside them this refers to the listener.
        mActivity = WishlistActivity.this;
        sessionManager = new SessionManager(mActivity);
        // The stored profile supplies the uid that each wishlist fetch sends.
        user = sessionManager.getLoggedInUserProfile();
        userId = user.getUserId();

        Intent intent = getIntent();
        agendaCatId = intent.getStringExtra("AGENDA_CATID");
        agendaSubCatId = intent.getStringExtra("AGENDA_SUBCATID");
        sessionName = intent.getStringExtra("AGENDA_SUBCAT_NAME");

        // Shows the up arrow, which onSupportNavigateUp routes to the back action.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Wishlist");

        listViewSession = findViewById(R.id.lv_agenda_session);
        tvNoWishlist = findViewById(R.id.tv_no_wishlist);

        // The dialog stays up until the fetch's success or error listener dismisses it.
        utils.showProgressDialog(mActivity);
        callGetWishlistApi(userId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back; returning true reports the navigation as handled.
        onBackPressed();
        return true;
    }

    /**
     * Posts uid to the wishlist endpoint. On a true success flag it builds the session list, binds
     * a new adapter and attaches its click handler; an empty data array instead hides the list and
     * shows the no-wishlist text. The first load goes through this method, and reloads after a
     * removal go through callUpdatedWishlistApi.
     */
    public void callGetWishlistApi(final String userId){
        //Volley Call
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.GET_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a JSON failure below still leaves no dialog
                        // on screen.
                        utils.dismissDialog();
                        try {
                            // A body that is not a JSON object throws here and ends up as the
                            // parsing-error toast.
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a true success flag touches the list. On false, the list and
                            // the empty text stay as they were. A missing flag throws
                            // JSONException, which is logged and shown as a parsing error.
                            if (jsonObject.getBoolean("success")){
                                arrayListSessions = new ArrayList<>();
                                // getJSONArray throws JSONException when data is missing or is not
                                // an array, which also leads to the parsing-error toast.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() > 0){
                                    listViewSession.setVisibility(View.VISIBLE);
                                    tvNoWishlist.setVisibility(View.GONE);
                                    for (int i = 0; i<jsonArray.length(); i++) {
                                        // Each field is read with getString, so a missing key in
                                        // any element aborts the whole loop. The list view has
                                        // already been made visible above but gets no new adapter,
                                        // and none of the parsed items are shown.
                                        JSONObject objectSession = jsonArray.getJSONObject(i);
                                        // Server keys map onto the model setters by position in
                                        // this block; for example id becomes the session id and
                                        // agenda_topic_name becomes the session title.
                                        String whishlistId = objectSession.getString("whislist_id");
                                        String sessionId = objectSession.getString("id");
                                        String agendaSessionTime = objectSession.getString("agenda_session_time");
                                        String agendaTopicName = objectSession.getString("agenda_topic_name");
                                        String agendaSubTitle = objectSession.getString("agenda_sub_title");
                                        String sessionStartDatetime = objectSession.getString("session_start_datetime");
                                        String sessionDate = objectSession.getString("session_date");

                                        Whishlist whishlist = new Whishlist();
                                        whishlist.setWhishlistId(whishlistId);
                                        whishlist.setSessionId(sessionId);
                                        whishlist.setSessionTime(agendaSessionTime);
                                        whishlist.setSessionTitle(agendaTopicName);
                                        whishlist.setSessionSubTitle(agendaSubTitle);
                                        whishlist.setSessionStartDateTime(sessionStartDatetime);
                                        whishlist.setSessionDate(sessionDate);
                                        arrayListSessions.add(whishlist);
                                    }
                                    // A new adapter is made for each response from the freshly
                                    // built list and replaces any adapter already on the ListView.
                                    whishlistAdapter = new WhishlistAdapter(mActivity, arrayListSessions);
                                    listViewSession.setAdapter(whishlistAdapter);
                                    whishlistAdapter.setOnItemClickListener(new WhishlistAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The tag on the clicked view picks the action.
                                            // Matching ignores case, so "delete" also removes, and
                                            // a tag that is neither DELETE nor ROW does nothing.
                                            String tag = view.getTag().toString();
                                            // Reads the field at click time, so the position
                                            // indexes the list built by the most recent response,
                                            // which is the one backing the current adapter.
                                            Whishlist whishlist = arrayListSessions.get(position);
                                            if (tag.equalsIgnoreCase("DELETE")){
                                                // This dialog is dismissed by one of the removal
                                                // request's listeners.
                                                utils.showProgressDialog(mActivity);
                                                // Sends the wishlist entry id, not the session id.
                                                // The visible list changes only after the removal
                                                // succeeds and the reload response arrives.
                                                callRemoveFromWishListApi(whishlist.getWhishlistId());
                                            }
                                            else if (tag.equalsIgnoreCase("ROW")){
                                                // Opens the session details, passing the session id
                                                // and the title that came from agenda_topic_name.
                                                Intent intent1 = new Intent(mActivity, AgendaSessionDetailsActivity.class);
                                                intent1.putExtra("SESSION_ID", whishlist.getSessionId());
                                                intent1.putExtra("SESSION_TITLE", whishlist.getSessionTitle());
                                                startActivity(intent1);
                                            }
                                        }
                                    });
                                }
                                else {
                                    // With zero entries only the no-wishlist text shows; no
                                    // adapter is created or attached in this branch.
                                    listViewSession.setVisibility(View.GONE);
                                    tvNoWishlist.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any missing or mistyped key, or a body that is not JSON, ends here
                            // after the stack trace is logged.
                            Utils.showToast(mActivity, "Parsing error! Please try again after some time!!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.dismissDialog();
                        String errMessage = "";
                        // The instanceof checks run in order and the first match picks the
                        // message; when no branch matches, errMessage stays as initialised and is
                        // toasted as is.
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Map the parameters
                Map<String, String> params = new HashMap<>();
                params.put("uid", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Api-Key", "YOUR_API_KEY");
                return params;
            }
        };

        //Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the wishlist entry id to the removal endpoint and toasts the server's message whatever
     * the flag says. On success it reloads the list through callUpdatedWishlistApi with the cached
     * userId.
     */
    public void callRemoveFromWishListApi(final String wishListId){
        //Volley Call
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.REMOVE_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("success");
                            // message is read before the flag is acted on, so a response without
                            // it throws, skips the reload even when success is true, and shows the
                            // parsing toast instead.
                            String message = jsonObject.getString("message");
                            Utils.showToast(mActivity, message);
                            if (isSuccess){
                                // No new progress dialog is shown for this reload, and the current
                                // rows stay on screen until its response arrives.
                                callUpdatedWishlistApi(userId);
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
                        String errMessage = "";
                        // Same ordered mapping from Volley error subclass to message as in the
                        // first load.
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Map the parameters
                Map<String, String> params = new HashMap<>();
                // Sent under the whislist_id key, the same key each fetched entry's id was read
                // from.
                params.put("whislist_id", wishListId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same Api-Key header as the fetch requests.
                params.put("Api-Key", "YOUR_API_KEY");
                return params;
            }
        };

        //Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Refetches the wishlist after a removal. Unlike the first load, on a true flag it always
     * binds a new adapter, even for an empty array, and it sets both views' visibility from the
     * array length before it parses any entry.
     */
    public void callUpdatedWishlistApi(final String userId){
        //Volley Call
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RestAPI.GET_WISHLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On a false flag the previous list, adapter and visibility are all
                            // kept.
                            if (jsonObject.getBoolean("success")){
                                arrayListSessions = new ArrayList<>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // As on the first load, an empty list shows the no-wishlist text.
                                listViewSession.setVisibility(jsonArray.length() > 0 ? View.VISIBLE : View.GONE);
                                tvNoWishlist.setVisibility(jsonArray.length() > 0 ? View.GONE : View.VISIBLE);
                                // If data holds one element, the loop builds one Whishlist and the
                                // new adapter has one row; if it holds none, the loop does nothing
                                // and an empty adapter is bound while the no-wishlist text shows.
                                for (int i = 0; i<jsonArray.length(); i++) {
                                    JSONObject objectSession = jsonArray.getJSONObject(i);
                                    // As in the first load, any missing key aborts the loop, and
                                    // the visibility already set from the array length stays as it
                                    // is.
                                    String whishlistId = objectSession.getString("whislist_id");
                                    String sessionId = objectSession.getString("id");
                                    String agendaSessionTime = objectSession.getString("agenda_session_time");
                                    String agendaTopicName = objectSession.getString("agenda_topic_name");
                                    String agendaSubTitle = objectSession.getString("agenda_sub_title");
                                    String sessionStartDatetime = objectSession.getString("session_start_datetime");
                                    String sessionDate = objectSession.getString("session_date");

                                    Whishlist whishlist = new Whishlist();
                                    whishlist.setWhishlistId(whishlistId);
                                    whishlist.setSessionId(sessionId);
                                    whishlist.setSessionTime(agendaSessionTime);
                                    whishlist.setSessionTitle(agendaTopicName);
                                    whishlist.setSessionSubTitle(agendaSubTitle);
                                    whishlist.setSessionStartDateTime(sessionStartDatetime);
                                    whishlist.setSessionDate(sessionDate);
                                    arrayListSessions.add(whishlist);
                                }
                                whishlistAdapter = new WhishlistAdapter(mActivity, arrayListSessions);
                                listViewSession.setAdapter(whishlistAdapter);
                                whishlistAdapter.notifyDataSetChanged();
                                // Each new adapter is given its own listener here, with the same
                                // delete and open behavior as on the first load.
                                whishlistAdapter.setOnItemClickListener(new WhishlistAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        String tag = view.getTag().toString();
                                        // Reads arrayListSessions at click time, which is the list
                                        // from the latest successful fetch.
                                        Whishlist whishlist = arrayListSessions.get(position);
                                        if (tag.equalsIgnoreCase("DELETE")){
                                            utils.showProgressDialog(mActivity);
                                            callRemoveFromWishListApi(whishlist.getWhishlistId());
                                        }
                                        else if (tag.equalsIgnoreCase("ROW")){
                                            // Same details launch as on the first load: session id
                                            // and title from the clicked entry.
                                            Intent intent1 = new Intent(mActivity, AgendaSessionDetailsActivity.class);
                                            intent1.putExtra("SESSION_ID", whishlist.getSessionId());
                                            intent1.putExtra("SESSION_TITLE", whishlist.getSessionTitle());
                                            startActivity(intent1);
                                        }
                                    }
                                });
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
                        String errMessage = "";
                        // Same error-to-message mapping as the other two requests.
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
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Map the parameters
                Map<String, String> params = new HashMap<>();
                // Same uid parameter as the first load, since both requests post to the same
                // endpoint.
                params.put("uid", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Api-Key", "YOUR_API_KEY");
                return params;
            }
        };

        //Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
