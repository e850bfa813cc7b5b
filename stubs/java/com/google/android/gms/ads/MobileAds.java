// Stand-in for Google Mobile Ads (not served here): SDK entry point and a rewarded video that loads and shows at once, granting its reward only under a test's own setting.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static boolean rewardGranted;

    private MobileAds() {
    }

    /**
     * Does nothing here, unlike the SDK, which initializes itself with the app ID.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new Rewarded();
    }

    /** Test hook: whether a shown rewarded video is watched to the end and grants its reward (default false). */
    public static void setTestRewardGranted(boolean granted) {
        rewardGranted = granted;
    }

    private static final class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // Every load succeeds after one main-looper turn and onRewardedVideoAdFailedToLoad is
            // never sent, whereas the SDK reports failed loads such as no fill.
            post(() -> {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) return;
            loaded = false;
            post(() -> {
                if (listener != null) listener.onRewardedVideoAdOpened();
                if (listener != null) listener.onRewardedVideoStarted();
                if (rewardGranted) {
                    if (listener != null) listener.onRewardedVideoCompleted();
                    if (listener != null) listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "reward";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
                if (listener != null) listener.onRewardedVideoAdClosed();
            });
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
