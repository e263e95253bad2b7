/*
 * Wraps one private SharedPreferences file holding a login flag and seven profile strings. Writes
 * use apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read straight after a write already sees the new value. Login status and profile are stored by
 * separate methods, and neither one clears the other.
 */
package com.torvaza.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvaza.model.User;

/**
 * Keeps the login status and the logged-in user's profile in SharedPreferences, so both survive a
 * restart of the app.
 */
public class SessionManager {

    private static final String PREF_NAME = "TorvazaSession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_FIRSTNAME = "firstname";
    private static final String KEY_LASTNAME = "lastname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_DESIGNATION = "designation";
    private static final String KEY_COMPANY = "company";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        // Every SessionManager opened with this name reads and writes the same stored data.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLoginStatus(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean getLoginStatus() {
        // Returns false when nothing has been stored yet, for example on first launch.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setLoggedInUserProfile(User user) {
        // All seven values go through one editor and one apply. A null field is stored as a
        // removal, which getLoggedInUserProfile later reads back as an empty string.
        pref.edit()
                .putString(KEY_USER_ID, user.getUserId())
                .putString(KEY_FIRSTNAME, user.getFirstname())
                .putString(KEY_LASTNAME, user.getLastname())
                .putString(KEY_EMAIL, user.getEmailAddress())
                .putString(KEY_MOBILE, user.getMobile())
                .putString(KEY_DESIGNATION, user.getDesignation())
                .putString(KEY_COMPANY, user.getCompany())
                .apply();
    }

    public User getLoggedInUserProfile() {
        // Always returns a new User, with any missing key as an empty string and never null.
        User user = new User();
        user.setUserId(pref.getString(KEY_USER_ID, ""));
        user.setFirstname(pref.getString(KEY_FIRSTNAME, ""));
        user.setLastname(pref.getString(KEY_LASTNAME, ""));
        user.setEmailAddress(pref.getString(KEY_EMAIL, ""));
        user.setMobile(pref.getString(KEY_MOBILE, ""));
        user.setDesignation(pref.getString(KEY_DESIGNATION, ""));
        user.setCompany(pref.getString(KEY_COMPANY, ""));
        return user;
    }
}
