// Stand-in for Google Mobile Ads (not served here): a plain native app-install ad (texts, a one-colour image and icon, no video).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "Sample App";
    }

    public CharSequence getBody() {
        return "A sample app-install ad.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return plainImage(0xFF4CAF50);
    }

    public List<Image> getImages() {
        return plainImages();
    }

    public VideoController getVideoController() {
        return new VideoController();
    }
}
