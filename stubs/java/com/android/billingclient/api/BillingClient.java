// Stand-in for Play Billing 1.x (not served here): connects at once and answers every purchase as not paid unless a test sets the response.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static int testResponse = BillingResponse.ITEM_UNAVAILABLE;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the response code every purchase flow answers (default ITEM_UNAVAILABLE); OK hands one Purchase of the sku. */
    public static void setTestResponse(int responseCode) {
        testResponse = responseCode;
    }

    /**
     * The context is ignored here, while Play Billing builds its client on it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Never calls onBillingServiceDisconnected, unlike Play Billing, whose connection to the Play
     * Store service can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Shows no purchase screen; Play Billing lets the user answer in its own UI.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_UNAVAILABLE;
        final int code = testResponse;
        post(() -> listener.onPurchasesUpdated(code,
                code == BillingResponse.OK ? Collections.singletonList(new Purchase(params.getSku())) : null));
        return BillingResponse.OK;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
