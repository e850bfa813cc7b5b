// Stand-in for Firebase Analytics (not served here): writes events and user properties to the log while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final String KEY_ENABLED = "collection_enabled";
    private static FirebaseAnalytics instance;

    private final Context app;
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    /** One instance per application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new FirebaseAnalytics(app);
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (isAnalyticsCollectionEnabled()) Log.i(TAG, "event " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        if (isAnalyticsCollectionEnabled()) Log.i(TAG, "user property " + name + "=" + value);
    }

    /** Kept across app starts, as the real SDK does. */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isAnalyticsCollectionEnabled() {
        return prefs.getBoolean(KEY_ENABLED, true);
    }
}
