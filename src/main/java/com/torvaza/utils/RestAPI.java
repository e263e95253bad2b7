/*
 * Builds every server endpoint as BASE_URL plus a path. The constants are joined when the class
 * loads, so changing BASE_URL moves all of them together.
 */
package com.torvaza.utils;

/**
 * The conference server's URLs. BASE_URL is the server on this machine (see README.md).
 */
public class RestAPI {

    public static final String BASE_URL = "http://localhost:8080/";

    public static final String LOGIN = BASE_URL + "login";
    public static final String REGISTER = BASE_URL + "register";
    public static final String FORGOT_PASSWORD = BASE_URL + "forgot_password";
    public static final String SUBMIT_NEW_PASSWORD = BASE_URL + "submit_new_password";
    public static final String AGENDA_CATEGORY = BASE_URL + "agenda_category";
    public static final String AGENDA_SESSIONS = BASE_URL + "agenda_sessions";
    public static final String AGENDA_SESSIONS_DETAILS = BASE_URL + "agenda_session_details";
    public static final String ASK_QUESTION = BASE_URL + "ask_question";
    public static final String ADD_WISHLIST = BASE_URL + "add_wishlist";
    public static final String GET_WISHLIST = BASE_URL + "get_wishlist";
    public static final String REMOVE_WISHLIST = BASE_URL + "remove_wishlist";
    public static final String SPEAKERS_LIST = BASE_URL + "speakers_list";
    /**
     * SpeakerDetailsActivity POSTs to this endpoint with a speaker_id form field.
     */
    public static final String SPEAKER_DETAILS = BASE_URL + "speaker_details";
    public static final String PARTNERS = BASE_URL + "partners";
    public static final String VENUE = BASE_URL + "venue";
    public static final String POLL_HALL_LIST = BASE_URL + "poll_hall_list";
    public static final String POLL_QUESTION = BASE_URL + "poll_question";
    public static final String SUBMIT_POLL = BASE_URL + "submit_poll";
    public static final String ANNOUNCEMENTS = BASE_URL + "announcements";
}
