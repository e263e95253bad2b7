/*
 * Fetches agenda categories, each with its list of halls, from a REST endpoint and shows them as a
 * two-level expandable list; tapping a hall opens the sessions screen. onCreate shows a progress
 * dialog and queues a Volley POST. The success listener parses the JSON into an ordered header
 * list and a map from each category to its halls, builds the adapter from both, and wires click
 * listeners that read the same two collections back by position. Each listener dismisses the
 * dialog before anything else, and failures are reported as toasts.
 */
package com.torvaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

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
import com.torvaza.adapter.AgendaExpandableListAdapter;
import com.torvaza.controller.AppController;
import com.torvaza.model.AgendaCategory;
import com.torvaza.model.AgendaSubCategory;
import com.torvaza.utils.RestAPI;
import com.torvaza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaActivity extends AppCompatActivity {

    /**
     * Group order for the list: group position i is element i. It stays null until a successful
     * response fills it.
     */
    public List<AgendaCategory> listDataHeader;
    /**
     * Keyed by the very AgendaCategory objects held in listDataHeader, so onChildClick finds a
     * hall list by taking the key from listDataHeader first.
     */
    public HashMap<AgendaCategory, List<AgendaSubCategory>> listDataChild;
    AgendaExpandableListAdapter agendaExpandableListAdapter;
    ExpandableListView expandableListView;
    Activity mActivity;
    /**
     * The dialog is shown and dismissed through this one instance, and dismissDialog takes no
     * dialog argument, so the calls must go through the same object.
     */
    Utils utils = new Utils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda);
        mActivity = this;
        // The up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Program");

        expandableListView = (ExpandableListView)findViewById(R.id.exp_lv_agenda);

        // Shown before the request is queued; both the success and the error listener dismiss it.
        utils.showProgressDialog(mActivity);
        callAgendaCategoryApi();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();  // close this activity and return to preview activity (if there is any)
        return true;
    }

    /**
     * Sends a POST with no body parameters, only the Api-Key header. The expected reply is
     * {success, data:[{id, agenda_category_name, agenda_hall:[{id, hall_name, category_id}]}]}.
     */
    public void callAgendaCategoryApi() {

        StringRequest getReq = new StringRequest(Request.Method.POST,
                RestAPI.AGENDA_CATEGORY,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        utils.dismissDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // When success is false, no adapter is set and no message is shown.
                            if (object.getBoolean("success")) {

                                JSONArray agendaArray = object.getJSONArray("data");

                                // Fresh collections on every response, so a repeated call replaces
                                // the list instead of appending to it.
                                listDataHeader = new ArrayList<AgendaCategory>();
                                listDataChild = new HashMap<AgendaCategory, List<AgendaSubCategory>>();
                                for (int i = 0; i < agendaArray.length(); i++) {

                                    JSONObject jsonObject = agendaArray.getJSONObject(i);
                                    String agendaCatId = jsonObject.getString("id");
                                    String agendaCatName = jsonObject.getString("agenda_category_name");

                                    AgendaCategory agendaCategory = new AgendaCategory();
                                    agendaCategory.setAgendaCatId(agendaCatId);
                                    agendaCategory.setAgendaCatName(agendaCatName);

                                    listDataHeader.add(agendaCategory);

                                    // For example, a category whose agenda_hall holds two halls
                                    // produces one header and a two-element child list.
                                    JSONArray agendaSubCatArray = jsonObject.getJSONArray("agenda_hall");
                                    List<AgendaSubCategory> agendaSubCatList = new ArrayList<AgendaSubCategory>();

                                    for (int j = 0; j < agendaSubCatArray.length(); j++) {
                                        JSONObject subCatObject = agendaSubCatArray.getJSONObject(j);
                                        String agendaSubCatId = subCatObject.getString("id");
                                        String agendaSubCatName = subCatObject.getString("hall_name");
                                        String subCatCategoryId = subCatObject.getString("category_id");

                                        AgendaSubCategory agendaSubCategory = new AgendaSubCategory();
                                        agendaSubCategory.setAgendaSubCatId(agendaSubCatId);
                                        agendaSubCategory.setAgendaSubCatName(agendaSubCatName);
                                        agendaSubCategory.setAgendaCatId(subCatCategoryId);
                                        agendaSubCatList.add(agendaSubCategory);
                                        // This re-puts the same list reference on each pass, so
                                        // after the loop the map holds the complete list. A
                                        // category with an empty agenda_hall is added as a header
                                        // but gets no map entry.
                                        listDataChild.put(agendaCategory, agendaSubCatList);
                                    }
                                }
                                // Built only after both collections are complete, so the adapter
                                // never sees a partial result.
                                agendaExpandableListAdapter = new AgendaExpandableListAdapter(mActivity, listDataHeader, listDataChild);
                                expandableListView.setAdapter(agendaExpandableListAdapter);

                                // Returning false leaves the default expand and collapse on group
                                // taps in place.
                                expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                    @Override
                                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                        return false;
                                    }
                                });

                                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                    @Override
                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                                        // groupPosition indexes listDataHeader, and that category
                                        // object keys listDataChild. childPosition then indexes
                                        // its halls. For example, group 1 and child 0 give the
                                        // first hall of the second category.
                                        AgendaSubCategory agendaSubCategory = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

                                        Intent agenda = new Intent(mActivity, AgendaSessionsActivity.class);
                                        // The hall's own category_id, its id and its name travel
                                        // as extras under these three keys.
                                        agenda.putExtra("AGENDA_CATID", agendaSubCategory.getAgendaCatId());
                                        agenda.putExtra("AGENDA_SUBCATID", agendaSubCategory.getAgendaSubCatId());
                                        agenda.putExtra("AGENDA_SUBCAT_NAME", agendaSubCategory.getAgendaSubCatName());
                                        startActivity(agenda);
                                        return false;
                                    }
                                });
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
                        // An error type not matched below leaves the message empty, and the toast
                        // then shows an empty string.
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

            // Adds the Api-Key header to this request. No body parameters are sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Api-Key", "YOUR_API_KEY");
                return headers;
            }
        };
        // Queued on the application-wide request queue. Volley delivers both listeners on the main
        // thread, so they may touch views directly.
        AppController.getInstance().addToRequestQueue(getReq);
    }
}
