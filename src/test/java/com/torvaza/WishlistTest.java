/*
 * Checks the wishlist screen for an attendee whose entries are added on the server before the
 * screen opens: its rows, a row's tap into session details and removing an entry; a second test
 * checks the empty case.
 */
package com.torvaza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torvaza.activity.AgendaSessionDetailsActivity;
import com.torvaza.database.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.torvaza.AgendaTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest extends AppTestBase {

    @Test
    public void listOpenARowAndRemoveAnEntry() throws Exception {
        Activity dashboard = dashboard();
        String uid = new SessionManager(dashboard).getLoggedInUserProfile().getUserId();
        // Sessions 1 and 4 are added straight on the server, so the screen finds them when it
        // first loads.
        post("add_wishlist", "uid", uid, "agenda_id", "1");
        post("add_wishlist", "uid", uid, "agenda_id", "4");
        Activity wishlist = open(dashboard, R.id.btn_wishlist);
        ListView list = wishlist.findViewById(R.id.lv_agenda_session);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is session 4, the second entry added.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Closing Panel", text(row, R.id.tv_title));
        assertEquals("13 March 2027", text(row, R.id.tv_date));
        row.performClick();
        // Only the started intent is checked; the details screen is not built.
        Intent details = shadowOf(wishlist).getNextStartedActivity();
        assertEquals(AgendaSessionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("4", details.getStringExtra("SESSION_ID"));
        assertEquals("Closing Panel", details.getStringExtra("SESSION_TITLE"));

        // Removes the first row, session 1.
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete);
        assertEquals("Removed from your wishlist", toastAfter(delete::performClick));
        // The list reloads after the removal, so the count drops to one only once the server
        // answers.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View remaining = list.getAdapter().getView(0, null, list);
        assertEquals("Closing Panel", text(remaining, R.id.tv_title));
        // The refreshed row keeps its date.
        assertEquals("13 March 2027", text(remaining, R.id.tv_date));
    }

    @Test
    public void anEmptyWishlistSaysSo() throws Exception {
        Activity wishlist = open(dashboard(), R.id.btn_wishlist);
        // An empty wishlist shows its message and hides the list.
        waitFor(() -> wishlist.findViewById(R.id.tv_no_wishlist).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wishlist.findViewById(R.id.lv_agenda_session).getVisibility());
    }
}
