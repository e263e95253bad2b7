/*
 * Logs an attendee in, stops the server, then checks that the program, venue and announcements
 * screens each show the same can't-connect toast.
 */
package com.torvaza;

import android.app.Activity;

import com.torvaza.server.ConferenceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorTest extends AppTestBase {

    @Test
    public void withTheServerDownTheScreensSayTheyCantConnect() throws Exception {
        Activity dashboard = dashboard();
        // The server is stopped only after login, so the dashboard itself still opens.
        server.stop();
        try {
            for (int button : new int[]{R.id.btn_program, R.id.btn_venue, R.id.btn_announcements}) {
                assertEquals("Can't connect to Internet...Please check your internet connection!",
                        toastAfter(() -> open(dashboard, button)));
            }
        } finally {
            // The server field is shared by every test class, so it is started again on the same
            // port whether or not the checks pass.
            server = ConferenceServer.start(8080);
        }
    }
}
