/*
 * Robolectric tests that drive the login, registration and password-reset screens against a server
 * provided by AppTestBase. They check toasts, started activities, visibility and the stored
 * session. Launcher.start opens the login screen while nobody is logged in, and the dashboard once
 * someone is. newAttendee gives an attendee whose index 0 is the email, and whose indices 1 and 2
 * are passed to logIn as username and password.
 */
package com.torvaza;

import android.app.Activity;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torvaza.activity.DashboardActivity;
import com.torvaza.activity.LoginActivity;
import com.torvaza.database.SessionManager;
import com.torvaza.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        // Opens the registration screen from the login screen's register button.
        Activity registration = open(open(Launcher.start()), R.id.btn_register);
        type(registration, R.id.edt_first_name, "Ravi");
        type(registration, R.id.edt_last_name, "Kumar");
        type(registration, R.id.edt_email, "ravi@example.com");
        type(registration, R.id.edt_mobile, "9000000001");
        type(registration, R.id.edt_designation, "Physician");
        type(registration, R.id.edt_company, "General Hospital");
        type(registration, R.id.edt_password, "ravi123");
        View register = registration.findViewById(R.id.btn_register);

        assertEquals("Registration successful. Please login.", toastAfter(register::performClick));
        assertTrue(registration.isFinishing());
        // Posting straight to the login endpoint with the new mobile number and password shows the
        // account exists, with the typed first name.
        assertEquals("Ravi", post("login", "mobile", "9000000001", "password", "ravi123").getJSONObject("data").getString("first_name"));
        // The same email address can't register twice.
        assertEquals("This email address or mobile number is already registered", toastAfter(register::performClick));
    }

    @Test
    public void logInKeepsTheProfileAndOpensTheDashboard() throws Exception {
        String[] attendee = newAttendee();
        Activity login = open(Launcher.start());
        // logIn returns the next activity that was started, which must be the dashboard.
        assertTrue(logIn(login, attendee[1], attendee[2]) instanceof DashboardActivity);
        SessionManager sessionManager = new SessionManager(login);
        User user = sessionManager.getLoggedInUserProfile();
        assertEquals(attendee[0], user.getEmailAddress());
        // Surgeon is the designation that newAttendee registers.
        assertEquals("Surgeon", user.getDesignation());
        assertFalse(user.getUserId().isEmpty());
        // A successful login subscribes the device to the global messaging topic.
        assertTrue(FirebaseMessaging.getInstance().isSubscribed("global"));
        // The next start goes straight to the dashboard.
        assertFalse(Launcher.start().isFinishing());
    }

    @Test
    public void resetThePasswordWithTheMailedOtpThenLogIn() throws Exception {
        String[] attendee = newAttendee();
        Activity forgot = open(open(Launcher.start()), R.id.tv_forgot_password);
        type(forgot, R.id.edt_email, attendee[0]);
        forgot.findViewById(R.id.btn_request_otp).performClick();
        // The OTP request is asynchronous, so the test polls until the OTP section replaces the
        // email section.
        waitFor(() -> forgot.findViewById(R.id.otpContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.emailContainer).getVisibility());

        // The OTP is the one the test server mailed to this email address.
        type(forgot, R.id.edt_otp, server.otp(attendee[0]));
        type(forgot, R.id.edt_new_password, "fresh-start");
        type(forgot, R.id.edt_confirm_password, "fresh-start");
        assertEquals("Your password has been changed. Please login.",
                toastAfter(forgot.findViewById(R.id.btn_submit)::performClick));

        // A successful reset leads back to the login screen, where the email and new password now
        // work.
        Activity login = open(forgot);
        assertTrue(login instanceof LoginActivity);
        assertTrue(logIn(login, attendee[0], "fresh-start") instanceof DashboardActivity);
    }

    @Test
    public void emptyFieldsAreToastedAndNothingIsSent() throws Exception {
        // Every check here happens on the device before any request is sent.
        Activity login = open(Launcher.start());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Email Address", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_username, "someone@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());

        Activity registration = open(login, R.id.btn_register);
        type(registration, R.id.edt_first_name, "Ravi");
        registration.findViewById(R.id.btn_register).performClick();
        // Only the first name was typed, so the fields are checked in order and the first empty
        // one is reported.
        assertEquals("Enter Last Name", ShadowToast.getTextOfLatestToast());

        Activity forgot = open(login, R.id.tv_forgot_password);
        forgot.findViewById(R.id.btn_request_otp).performClick();
        assertEquals("Enter your registered Email Address", ShadowToast.getTextOfLatestToast());
        // The OTP is filled in, but the two passwords differ, so the mismatch is caught before
        // sending.
        type(forgot, R.id.edt_otp, "123456");
        type(forgot, R.id.edt_new_password, "one");
        type(forgot, R.id.edt_confirm_password, "two");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("New Password and Confirm Password did not match", ShadowToast.getTextOfLatestToast());
        // No progress dialog: no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        String[] attendee = newAttendee();
        Activity login = open(Launcher.start());
        type(login, R.id.edt_username, attendee[0]);
        type(login, R.id.edt_password, "wrong");
        assertEquals("Invalid login details", toastAfter(login.findViewById(R.id.btn_login)::performClick));
        // A refused login starts no activity.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);

        Activity forgot = open(login, R.id.tv_forgot_password);
        type(forgot, R.id.edt_email, "nobody@example.com");
        assertEquals("This email address is not registered",
                toastAfter(forgot.findViewById(R.id.btn_request_otp)::performClick));
        type(forgot, R.id.edt_email, attendee[0]);
        // A valid email must first bring up the OTP section, so the wrong OTP actually reaches the
        // server.
        forgot.findViewById(R.id.btn_request_otp).performClick();
        waitFor(() -> forgot.findViewById(R.id.otpContainer).getVisibility() == View.VISIBLE);
        type(forgot, R.id.edt_otp, "wrong");
        type(forgot, R.id.edt_new_password, "another");
        type(forgot, R.id.edt_confirm_password, "another");
        assertEquals("Invalid OTP", toastAfter(forgot.findViewById(R.id.btn_submit)::performClick));
        // After an invalid OTP the reset screen stays open for another try.
        assertFalse(forgot.isFinishing());
    }
}
