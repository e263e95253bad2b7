/*
 * Drives the agenda screens through their views as a person would, starting each test from a
 * freshly logged-in attendee's dashboard. hall() opens the program screen, waits for its
 * expandable list of days and halls to be filled from the server, taps one hall and returns the
 * sessions list of the screen that tap starts. The tests then check that list, add a session to
 * the wishlist and remove it again while comparing the row's icons with what the server reports,
 * and follow a session into its details screen to check the question popup and the parts a sparse
 * session hides.
 */
package com.torvaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvaza.activity.AgendaSessionDetailsActivity;
import com.torvaza.activity.AgendaSessionsActivity;
import com.torvaza.database.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends AppTestBase {

    /** The program's hall at this group and child position, tapped; returns its sessions screen. */
    static ListView hall(Activity dashboard, int group, int child) throws Exception {
        // Each call opens a new program screen, so one dashboard can reach several halls in a
        // test.
        Activity agenda = open(dashboard, R.id.btn_program);
        ExpandableListView list = agenda.findViewById(R.id.exp_lv_agenda);
        // The adapter is set only once the server answers; waitFor runs the main looper until
        // then.
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Only an expanded group gives its children rows in the flat list that the click below
        // needs.
        list.expandGroup(group);
        // With group 0 expanded, child 1 sits at flat position 2: the group row is 0, child 0 is 1
        // and child 1 is 2.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // The tap starts the sessions screen, and open(agenda) builds the activity it started.
        ListView sessions = open(agenda).findViewById(R.id.lv_agenda_session);
        waitFor(() -> sessions.getAdapter() != null);
        return sessions;
    }

    /**
     * Throws if the id is absent under parent or names a view that is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesAndHallsThenAHallsSessions() throws Exception {
        Activity dashboard = dashboard();
        Activity agenda = open(dashboard, R.id.btn_program);
        ExpandableListView list = agenda.findViewById(R.id.exp_lv_agenda);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Three categories are expected, the third of which has no halls (checked below).
        assertEquals(3, adapter.getGroupCount());
        // Rows are built straight from the adapter with no recycled view; the app's group and
        // child rows keep their text in android.R.id.text1.
        assertEquals("Day 1 - 12 March", text(adapter.getGroupView(0, false, null, list), android.R.id.text1));
        assertEquals("Hall B", text(adapter.getChildView(0, 1, false, null, list), android.R.id.text1));
        assertEquals(1, adapter.getChildrenCount(1));
        // A category without halls shows no children.
        assertEquals(0, adapter.getChildrenCount(2));

        // Reopens the program screen from the same dashboard and taps the second hall of the first
        // day.
        ListView sessions = hall(dashboard, 0, 1);
        // The list's context is the sessions screen, whose intent carries what the agenda passed
        // for the tapped hall.
        Intent opened = ((Activity) sessions.getContext()).getIntent();
        assertEquals("2", opened.getStringExtra("AGENDA_SUBCATID"));
        assertEquals("Hall B", opened.getStringExtra("AGENDA_SUBCAT_NAME"));
        assertEquals(1, sessions.getAdapter().getCount());
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("Imaging Update", text(row, R.id.tv_title));
        assertEquals("09:00 - 10:30", text(row, R.id.tv_time));
    }

    @Test
    public void addASessionToTheWishlistAndRemoveIt() throws Exception {
        Activity dashboard = dashboard();
        // The uid kept for the logged-in user lets the test ask the server directly what the
        // wishlist holds.
        String uid = new SessionManager(dashboard).getLoggedInUserProfile().getUserId();
        ListView sessions = hall(dashboard, 0, 0);
        // A row built with no convert view has its own click listeners, so its icons can be tapped
        // here.
        View row = sessions.getAdapter().getView(1, null, sessions);
        View reminder = row.findViewById(R.id.iv_reminder);
        View delete = row.findViewById(R.id.iv_delete);
        // Before any tap the session is not on the wishlist, so only the add icon shows.
        assertEquals(View.GONE, delete.getVisibility());

        // toastAfter clears earlier toasts, taps, then waits for the toast the server's answer
        // leads to.
        assertEquals("Added to your wishlist", toastAfter(reminder::performClick));
        assertEquals(View.GONE, reminder.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // On the server the wishlist now holds the added session, whose id is 2.
        assertEquals("2", post("get_wishlist", "uid", uid).getJSONArray("data").getJSONObject(0).getString("id"));

        assertEquals("Removed from your wishlist", toastAfter(delete::performClick));
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        // After removal the server returns an empty data array for this user.
        assertEquals(0, post("get_wishlist", "uid", uid).getJSONArray("data").length());
    }

    @Test
    public void aSessionsDetailsAndAQuestionToItsSpeaker() throws Exception {
        Activity dashboard = dashboard();
        ListView sessions = hall(dashboard, 0, 0);
        // Tapping the first session starts its details screen.
        sessions.getAdapter().getView(0, null, sessions).performClick();
        AgendaSessionDetailsActivity details = open((Activity) sessions.getContext());
        // The title fills in only after the details arrive from the server.
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.tv_title).isEmpty());
        assertEquals("Opening Keynote", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Where the field stands", text(details.getWindow().getDecorView(), R.id.tv_subtitle));
        WebView description = details.findViewById(R.id.tv_description);
        // The description goes to a WebView as HTML; the shadow keeps the last loadDataWithBaseURL
        // call, so the bold markup can be checked as passed.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<b>year's advances</b>"));

        View ask = details.findViewById(R.id.btn_ask_que);
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();
        // The ask button's popup is the dialog shown most recently.
        Dialog popup = ShadowDialog.getLatestDialog();
        Spinner askTo = popup.findViewById(R.id.spn_ask_to);
        // Two entries are expected in the ask-to list; choosing the second one sends the question
        // to the speaker named in the server record checked below.
        assertEquals(2, askTo.getCount());
        askTo.setSelection(1);
        // With the question still empty, submit is refused on the spot with a toast, so no wait is
        // needed.
        popup.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter Question", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.edt_question)).setText("How soon in practice?");
        assertEquals("Thank you.", toastAfter(popup.findViewById(R.id.btn_submit)::performClick));
        String uid = new SessionManager(details).getLoggedInUserProfile().getUserId();
        // The server logs each question as one line with the user id, the chosen speaker and the
        // session id.
        assertTrue(server.questions().contains("Question from user " + uid
                + " to Dr. Marco Bellini on session 1: How soon in practice?"));
    }

    @Test
    public void aSessionWithoutSubtitleDescriptionOrQuestionsHidesThem() throws Exception {
        ListView sessions = hall(dashboard(), 0, 0);
        // The second session of the first hall has no subtitle, description or speakers to ask.
        sessions.getAdapter().getView(1, null, sessions).performClick();
        AgendaSessionDetailsActivity details = open((Activity) sessions.getContext());
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.tv_title).isEmpty());
        assertEquals("Case Reviews", text(details.getWindow().getDecorView(), R.id.tv_title));
        // Each missing part is hidden, the divider too, rather than left empty on screen.
        assertEquals(View.GONE, details.findViewById(R.id.tv_subtitle).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.divider_description).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.tv_description).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.btn_ask_que).getVisibility());
    }
}
