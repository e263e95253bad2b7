/*
 * Routes every request through one handler. Paths under images/ return a PNG looked up in the
 * images folder by file name alone, or an empty 404 when it is missing or empty. Every other path
 * has its form body parsed and is answered by one switch while the server's monitor is held,
 * giving a JSON object with success and message, or a 404 one when no case matches. The otp,
 * setVotingOpen and questions methods take the same monitor, so a test can read or change state
 * between requests.
 */
package com.torvaza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stand-in for the conference server, which can't be had here: a small HTTP server on this
 * machine answering every URL of the app's RestAPI as shared/API.md describes. Users, one-time
 * passwords, wishlists, questions and votes are kept in memory while it runs; the conference itself
 * is read from conference.json, and the placeholder images from images/, both beside this source
 * under stubs/server. Start it with {@link #main} (see README.md) or {@link #start} from a test.
 */
public class ConferenceServer {

    public static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer server;
    private final String baseUrl;
    private final JSONObject conference;
    private final SecureRandom random = new SecureRandom();

    private final List<JSONObject> users = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String[]> wishlist = new LinkedHashMap<>();
    private final List<String> questions = new ArrayList<>();
    private final Map<String, String> votes = new HashMap<>();
    private int nextUserId = 1;
    private int nextWishlistId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Conference server listening on http://localhost:" + port + "/");
    }

    public static ConferenceServer start(int port) throws IOException {
        return new ConferenceServer(port);
    }

    private ConferenceServer(int port) throws IOException {
        try {
            conference = new JSONObject(new String(Files.readAllBytes(DIR.resolve("conference.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("conference.json: " + e.getMessage(), e);
        }
        baseUrl = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The one-time password last made for this email address, as the console shows it. */
    public synchronized String otp(String email) throws JSONException {
        return otps.get(findUser(email).getString("uid"));
    }

    /** Opens or closes voting, which conference.json sets at start. */
    public synchronized void setVotingOpen(boolean open) throws JSONException {
        conference.put("voting_open", open);
    }

    /** The questions asked so far, each as the console shows it. */
    public synchronized List<String> questions() {
        return new ArrayList<>(questions);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("images/")) {
            Path image = DIR.resolve("images").resolve(Paths.get(path.substring(7)).getFileName().toString());
            body = Files.exists(image) ? Files.readAllBytes(image) : new byte[0];
            status = body.length > 0 ? 200 : 404;
            type = "image/png";
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            JSONObject answer;
            try {
                synchronized (this) {
                    answer = answer(path, form);
                }
                if (answer == null) {
                    status = 404;
                    answer = fail("Unknown URL");
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        switch (path) {
            case "register": {
                String[] keys = {"first_name", "last_name", "email", "mobile_number", "designation", "company_name", "password"};
                JSONObject user = new JSONObject();
                for (String key : keys) {
                    if (form.get(key).isEmpty()) {
                        return fail("All fields are required");
                    }
                    user.put(key, form.get(key));
                }
                for (JSONObject other : users) {
                    if (other.getString("email").equalsIgnoreCase(user.getString("email"))
                            || other.getString("mobile_number").equals(user.getString("mobile_number"))) {
                        return fail("This email address or mobile number is already registered");
                    }
                }
                users.add(user.put("uid", String.valueOf(nextUserId++)));
                return ok("Registration successful. Please login.");
            }
            case "login": {
                JSONObject user = findUser(form.get("mobile"));
                if (user == null || !user.getString("password").equals(form.get("password"))) {
                    return fail("Invalid login details");
                }
                JSONObject profile = new JSONObject(user.toString());
                profile.remove("password");
                return ok("Login successful").put("data", profile);
            }
            case "forgot_password": {
                JSONObject user = findUser(form.get("email"));
                if (user == null || !user.getString("email").equalsIgnoreCase(form.get("email"))) {
                    return fail("This email address is not registered");
                }
                String otp = String.format("%06d", random.nextInt(1000000));
                otps.put(user.getString("uid"), otp);
                // Stands in for the mail that would carry it.
                System.out.println("OTP for " + user.getString("email") + ": " + otp);
                return ok("An OTP has been sent to your email address").put("data", new JSONObject().put("uid", user.getString("uid")));
            }
            case "submit_new_password": {
                String otp = otps.get(uid);
                if (otp == null || !otp.equals(form.get("otp"))) {
                    return fail("Invalid OTP");
                }
                if (!form.get("new_password").equals(form.get("confirm_password"))) {
                    return fail("New Password and Confirm Password did not match");
                }
                otps.remove(uid);
                findUserById(uid).put("password", form.get("new_password"));
                return ok("Your password has been changed. Please login.");
            }
            case "agenda_category":
                return ok("").put("data", conference.getJSONArray("categories"));
            case "agenda_sessions": {
                JSONArray data = new JSONArray();
                for (JSONObject session : each(conference.getJSONArray("sessions"))) {
                    if (session.getString("hall_id").equals(form.get("hall_id"))) {
                        String wishlistId = wishlistId(uid, session.getString("id"));
                        data.put(copy(session, "id", "agenda_session_time", "agenda_topic_name")
                                .put("wishlist_status", wishlistId != null)
                                .put("whislist_id", wishlistId == null ? "" : wishlistId));
                    }
                }
                return ok("").put("data", data);
            }
            case "agenda_session_details": {
                JSONObject session = findById(conference.getJSONArray("sessions"), form.get("agenda_id"));
                if (session == null) {
                    return fail("Session not found");
                }
                return ok("").put("data", copy(session, "id", "agenda_session_time", "agenda_topic_name",
                        "agenda_sub_title", "agenda_short_discription", "ask_button", "speakers"));
            }
            case "ask_question": {
                String question = "Question from user " + uid + " to " + form.get("ask_to")
                        + " on session " + form.get("agenda_id") + ": " + form.get("question");
                questions.add(question);
                System.out.println(question);
                return ok("Thank you.");
            }
            case "add_wishlist": {
                if (findById(conference.getJSONArray("sessions"), form.get("agenda_id")) == null) {
                    return fail("Session not found");
                }
                if (wishlistId(uid, form.get("agenda_id")) != null) {
                    return fail("This session is already in your wishlist");
                }
                String wishlistId = String.valueOf(nextWishlistId++);
                wishlist.put(wishlistId, new String[]{uid, form.get("agenda_id")});
                return ok("Added to your wishlist").put("data", new JSONObject().put("whislist_id", wishlistId));
            }
            case "get_wishlist": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> entry : wishlist.entrySet()) {
                    if (entry.getValue()[0].equals(uid)) {
                        JSONObject session = findById(conference.getJSONArray("sessions"), entry.getValue()[1]);
                        data.put(copy(session, "id", "agenda_session_time", "agenda_topic_name", "agenda_sub_title",
                                "session_start_datetime", "session_date").put("whislist_id", entry.getKey()));
                    }
                }
                return ok("").put("data", data);
            }
            case "remove_wishlist":
                if (wishlist.remove(form.get("whislist_id")) == null) {
                    return fail("This session is not in your wishlist");
                }
                return ok("Removed from your wishlist");
            case "speakers_list": {
                JSONArray data = new JSONArray();
                for (JSONObject category : each(conference.getJSONArray("faculty"))) {
                    JSONArray speakers = new JSONArray();
                    for (JSONObject speaker : each(category.getJSONArray("speakers"))) {
                        speakers.put(copy(speaker, "id", "full_name").put("profile_pic", image(speaker.getString("profile_pic"))));
                    }
                    data.put(new JSONObject().put("category_name", category.getString("category_name")).put("speakers", speakers));
                }
                return ok("").put("data", data);
            }
            case "speaker_details":
                for (JSONObject category : each(conference.getJSONArray("faculty"))) {
                    JSONObject speaker = findById(category.getJSONArray("speakers"), form.get("speaker_id"));
                    if (speaker != null) {
                        return ok("").put("data", copy(speaker, "id", "full_name", "designation", "about")
                                .put("profile_pic", image(speaker.getString("profile_pic"))));
                    }
                }
                return fail("Speaker not found");
            case "partners": {
                JSONArray data = new JSONArray();
                for (JSONObject category : each(conference.getJSONArray("partners"))) {
                    JSONArray sponsors = new JSONArray();
                    for (JSONObject sponsor : each(category.getJSONArray("sponsors"))) {
                        sponsors.put(copy(sponsor, "title").put("image", image(sponsor.getString("image"))));
                    }
                    data.put(new JSONObject().put("name", category.getString("name")).put("sponsors", sponsors));
                }
                return ok("").put("data", data);
            }
            case "venue": {
                JSONObject venue = conference.getJSONObject("venue");
                JSONArray images = new JSONArray();
                for (int i = 0; i < venue.getJSONArray("images").length(); i++) {
                    images.put(image(venue.getJSONArray("images").getString(i)));
                }
                return ok("").put("data", copy(venue, "title", "address", "latitude", "longitude").put("images", images));
            }
            case "poll_hall_list": {
                JSONArray data = new JSONArray();
                for (JSONObject hall : each(conference.getJSONArray("poll_halls"))) {
                    data.put(copy(hall, "id", "name"));
                }
                return ok("").put("show", conference.getBoolean("voting_open") ? "1" : "0").put("data", data);
            }
            case "poll_question": {
                JSONObject hall = findById(conference.getJSONArray("poll_halls"), form.get("hall_id"));
                if (!conference.getBoolean("voting_open") || hall == null || !hall.has("question")) {
                    return fail("No poll is open for this hall");
                }
                return ok("").put("data", hall.getJSONObject("question"));
            }
            case "submit_poll": {
                JSONObject question = findQuestion(form.get("question_id"));
                if (!conference.getBoolean("voting_open") || question == null
                        || findById(question.getJSONArray("options"), form.get("option_id")) == null) {
                    return fail("This answer can't be taken");
                }
                String voter = uid + "/" + form.get("question_id");
                if (votes.containsKey(voter)) {
                    return fail("You have already voted on this question");
                }
                votes.put(voter, form.get("option_id"));
                return ok("Thank you for voting");
            }
            case "announcements":
                return ok("").put("data", conference.getJSONArray("announcements"));
            default:
                return null;
        }
    }

    private JSONObject findUser(String emailOrMobile) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(emailOrMobile) || user.getString("mobile_number").equals(emailOrMobile)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findUserById(String uid) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("uid").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private String wishlistId(String uid, String sessionId) {
        for (Map.Entry<String, String[]> entry : wishlist.entrySet()) {
            if (entry.getValue()[0].equals(uid) && entry.getValue()[1].equals(sessionId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private JSONObject findQuestion(String questionId) throws JSONException {
        for (JSONObject hall : each(conference.getJSONArray("poll_halls"))) {
            if (hall.has("question") && hall.getJSONObject("question").getString("question_id").equals(questionId)) {
                return hall.getJSONObject("question");
            }
        }
        return null;
    }

    private static JSONObject findById(JSONArray array, String id) throws JSONException {
        for (JSONObject object : each(array)) {
            if (object.getString("id").equals(id)) {
                return object;
            }
        }
        return null;
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> objects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            objects.add(array.getJSONObject(i));
        }
        return objects;
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private String image(String path) {
        return baseUrl + path;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses a form body; a missing field reads as "". Volley ends its bodies with "&". */
    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }
}
