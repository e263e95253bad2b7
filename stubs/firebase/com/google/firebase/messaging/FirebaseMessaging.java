package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A stand-in for the push service's client, which no registry here serves: it has only the
 * members the app calls and keeps the topics it was asked to subscribe to. No message is ever
 * pushed.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized boolean isSubscribed(String topic) {
        return topics.contains(topic);
    }
}
