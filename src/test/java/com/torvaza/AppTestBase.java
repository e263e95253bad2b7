package com.torvaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.torvaza.server.ConferenceServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-in server on this machine, fresh attendees registered on it,
 * and the steps a person takes from the launcher through the login screen to the dashboard.
 */
public abstract class AppTestBase {

    static ConferenceServer server;
    private static int attendees;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ConferenceServer.start(8080);
        }
    }

    @Before
    public void clearSingletons() throws Exception {
        // Both outlive each test's Application; Picasso's would keep the first one's context.
        for (Field field : new Field[]{Picasso.class.getDeclaredField("singleton"),
                FirebaseMessaging.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Registers a new attendee on the server: {email, mobile, password}. */
    static String[] newAttendee() throws Exception {
        int n = ++attendees;
        String[] attendee = {"attendee" + n + "@example.com", "98765" + (10000 + n), "secret" + n};
        post("register", "first_name", "Ann", "last_name", "Lee" + n, "email", attendee[0],
                "mobile_number", attendee[1], "designation", "Surgeon", "company_name", "City Hospital",
                "password", attendee[2]);
        return attendee;
    }

    /** Logs a new attendee in through the launcher and the login screen; returns the dashboard. */
    static Activity dashboard() throws Exception {
        String[] attendee = newAttendee();
        return logIn(open(Launcher.start()), attendee[0], attendee[2]);
    }

    /** Types the credentials on the login screen, taps Login and opens the screen it leads to. */
    static Activity logIn(Activity login, String username, String password) throws Exception {
        type(login, R.id.edt_username, username);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login);
    }

    /** Builds and shows the activity that the given one started last. */
    static <T extends Activity> T open(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static <T extends Activity> T open(Activity from, int buttonId) throws ClassNotFoundException {
        from.findViewById(buttonId).performClick();
        return open(from);
    }

    static void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    /** A step of a test, such as a tap or opening a screen. */
    interface Step {
        void run() throws Exception;
    }

    /** Runs the step and returns the text of the toast it leads to, waiting for the server. */
    static String toastAfter(Step step) throws Exception {
        ShadowToast.reset();
        step.run();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Loops the main looper until the condition holds: Volley and Picasso answer on other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a form to the server as the app does, for setting up what a test starts from. */
    static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8080/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }
}
