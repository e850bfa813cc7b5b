// Stand-in for Facebook Audience Network (not served here): a native ad that loads a plain ad at once, or fails under a test's own setting.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    static boolean testFailure;

    private NativeAdListener listener;
    private List<View> clickViews;

    public NativeAd(Context context, String placementId) {
    }

    /** Test hook: make every Facebook ad load (native and banner) fail with onError (default false). */
    public static void setTestFailure(boolean fail) {
        testFailure = fail;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (testFailure) {
                listener.onError(this, new AdError("No fill"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Sample Advertiser";
    }

    public String getAdBodyText() {
        return "A sample native ad.";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Clicks on the given views report onAdClicked. */
    public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        unregisterView();
        clickViews = clickableViews;
        for (View v : clickableViews) {
            v.setOnClickListener(c -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
    }

    public void unregisterView() {
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(null);
            clickViews = null;
        }
    }
}
