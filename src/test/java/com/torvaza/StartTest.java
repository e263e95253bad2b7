/*
 * Checks where the app leads on start: logged out, the launcher activity finishes and starts the
 * login screen; logged in, the dashboard's buttons each start their own screen.
 */
package com.torvaza;

import android.app.Activity;

import com.torvaza.activity.AgendaActivity;
import com.torvaza.activity.AnnouncementsActivity;
import com.torvaza.activity.DashboardActivity;
import com.torvaza.activity.LoginActivity;
import com.torvaza.activity.PollHallActivity;
import com.torvaza.activity.SpeakersActivity;
import com.torvaza.activity.SponsorsActivity;
import com.torvaza.activity.VenueActivity;
import com.torvaza.activity.WishlistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void loggedOutTheLauncherOpensTheLoginScreen() throws Exception {
        Activity launcher = Launcher.start();
        // The launcher activity is the dashboard itself, which finishes at once when no one is
        // logged in.
        assertTrue(launcher instanceof DashboardActivity);
        assertTrue(launcher.isFinishing());
        assertTrue(open(launcher) instanceof LoginActivity);
    }

    @Test
    public void loggedInTheDashboardOpensEachScreen() throws Exception {
        Activity dashboard = dashboard();
        assertTrue(dashboard instanceof DashboardActivity);
        // Each open() takes the next intent the dashboard started, so each button's screen is
        // checked separately.
        assertEquals(AgendaActivity.class, open(dashboard, R.id.btn_program).getClass());
        assertEquals(SpeakersActivity.class, open(dashboard, R.id.btn_faculty).getClass());
        assertEquals(SponsorsActivity.class, open(dashboard, R.id.btn_partners).getClass());
        assertEquals(VenueActivity.class, open(dashboard, R.id.btn_venue).getClass());
        assertEquals(WishlistActivity.class, open(dashboard, R.id.btn_wishlist).getClass());
        assertEquals(PollHallActivity.class, open(dashboard, R.id.btn_poll).getClass());
        assertEquals(AnnouncementsActivity.class, open(dashboard, R.id.btn_announcements).getClass());
    }
}
