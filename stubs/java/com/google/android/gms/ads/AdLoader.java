// Stand-in for Google Mobile Ads (not served here): a native ad loader that answers every load with a plain ad on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    /** The app whose loads are counted, and how many of them asked for both kinds. */
    private static Context app;
    private static int turns;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;

    private AdLoader(Builder b) {
        installListener = b.installListener;
        contentListener = b.contentListener;
        if (app != b.app) {
            app = b.app;
            turns = 0;
        }
    }

    /** Answers the kind that was asked for; when both were, an app's loads take turns, app-install first. */
    public void loadAd(AdRequest request) {
        boolean install = installListener != null && (contentListener == null || turns++ % 2 == 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (install) {
                installListener.onAppInstallAdLoaded(new NativeAppInstallAd());
            } else if (contentListener != null) {
                contentListener.onContentAdLoaded(new NativeContentAd());
            }
        });
    }

    public static final class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private final Context app;

        public Builder(Context context, String adUnitId) {
            app = context.getApplicationContext();
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
