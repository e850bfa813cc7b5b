// Stand-in for the GDPR consent library (not served here): tells EEA users by the locale's country, asks and stores their personalization answer.
package com.gdpr.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public final class GDPRHelper {
    // EU 27, Iceland, Liechtenstein, Norway and the United Kingdom
    private static final List<String> EEA = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT"
            + " NL PL PT RO SK SI ES SE IS LI NO GB").split(" "));
    private static final String KEY_STATUS = "consent_status";

    private GDPRHelper() {
    }

    public static void requestConsentInfo(Context context, boolean debug, ConsentInfoUpdateListener listener) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        ConsentInfoStatus status = EEA.contains(country) ? ConsentInfoStatus.EEA : ConsentInfoStatus.NOT_EEA;
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestSuccess(status));
    }

    public static ConsentStatus getGDPRConsentStatus(Context context) {
        return ConsentStatus.valueOf(prefs(context).getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    /** Asks personalized / non-personalized; the answer is stored, then handed to the listener. */
    public static void showConsentDialog(Activity activity, String colorHex, ConsentDialogListener listener) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            ConsentStatus status = which == DialogInterface.BUTTON_POSITIVE
                    ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
            prefs(activity).edit().putString(KEY_STATUS, status.name()).apply();
            if (listener != null) listener.onConsentResult(status);
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Personalized ads")
                .setMessage("May we use your data to show you ads that fit your interests?")
                .setPositiveButton("Personalized", answer)
                .setNegativeButton("Non-personalized", answer)
                .setCancelable(false)
                .show();
        int color = Color.parseColor(colorHex);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gdpr_consent", Context.MODE_PRIVATE);
    }
}
