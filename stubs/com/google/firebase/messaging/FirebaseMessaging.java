// Stand-in for Firebase Messaging's FirebaseMessaging: the subscribed topics are kept in a
// preferences file of its own, so what the app subscribed to can be read back.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private final SharedPreferences preferences;

    private FirebaseMessaging(Context context) {
        preferences = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    /**
     * Takes any topic name and returns nothing, where Firebase checks the name against its allowed
     * pattern and returns a Task.
     */
    public void subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(preferences.getStringSet("topics", new HashSet<String>()));
        topics.add(topic);
        preferences.edit().putStringSet("topics", topics).apply();
    }

    public void unsubscribeFromTopic(String topic) {
        Set<String> topics = new HashSet<>(preferences.getStringSet("topics", new HashSet<String>()));
        topics.remove(topic);
        preferences.edit().putStringSet("topics", topics).apply();
    }
}
