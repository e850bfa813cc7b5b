/*
 * Wraps Firebase Analytics event and user property calls. It also reads the GDPR consent status
 * that StickerFragment uses to choose between personalized and non-personalized AdMob requests.
 */
package com.lorvidor.android.keyboard.utils;

import android.content.Context;
import android.os.Bundle;

import com.gdpr.consent.ConsentStatus;
import com.gdpr.consent.GDPRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports events and user properties to Firebase Analytics.
 */
public class AnalysisHelper {

    public static void onEvent(Context context, String event) {
        // The cast picks the Bundle overload; a bare null would match both the String and Bundle
        // versions and would not compile.
        onEvent(context, event, (Bundle) null);
    }

    public static void onEvent(Context context, String event, String value) {
        Bundle bundle = new Bundle();
        // The single value is stored under the key value.
        bundle.putString("value", value);
        onEvent(context, event, bundle);
    }

    public static void onEvent(Context context, String event, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void setUserProperties(Context context, String name, String value) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }

    /**
     * False only when the user chose non-personalized ads.
     */
    public static boolean shouldPersonalized(Context context) {
        return GDPRHelper.getGDPRConsentStatus(context) != ConsentStatus.NON_PERSONALIZED;
    }
}
