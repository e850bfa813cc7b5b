/*
 * Reads the stored subscription flag and turns Play Billing response codes into user-facing error
 * messages from string resources.
 */
package com.lorvidor.android.keyboard.utils;

import android.content.Context;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.android.billingclient.api.BillingClient;

public class PurchaseUtil {

    /**
     * The subscription flag; only a real subscription purchase would set it.
     */
    public static boolean isSubscribed(Context context) {
        // Reads the default shared preferences, so the answer is false until something stores true
        // under this key.
        return SharedPrefsUtil.prefs(context).getBoolean("is_subscribed", false);
    }

    public static String getErrorMessage(Context context, int billingResponseCode) {
        int message;
        switch (billingResponseCode) {
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                message = R.string.billing_error_service_unavailable;
                break;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                message = R.string.billing_error_billing_unavailable;
                break;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                message = R.string.billing_error_item_unavailable;
                break;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                message = R.string.billing_error_item_already_owned;
                break;
            // Every other code, success and unknown codes included, falls back to the generic
            // billing error text.
            default:
                message = R.string.billing_error;
        }
        // message holds a string resource id, resolved here in the context's current locale.
        return context.getString(message);
    }
}
