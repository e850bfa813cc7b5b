// Stand-in for Google Mobile Ads (not served here): a plain native content ad (texts, a one-colour image and logo, no video).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "Sample Brand";
    }

    public CharSequence getBody() {
        return "A sample content ad.";
    }

    public CharSequence getCallToAction() {
        return "Learn more";
    }

    public Image getLogo() {
        return plainImage(0xFF2196F3);
    }

    public List<Image> getImages() {
        return plainImages();
    }

    public VideoController getVideoController() {
        return new VideoController();
    }
}
