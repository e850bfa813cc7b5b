package com.lorvidor.android.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lorvidor.android.keyboard.utils.PlaceHolderUtils;

import java.util.Collections;
import java.util.List;

/**
 * Shows one already loaded native ad (Facebook or AdMob): its title, image and call to action.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacebookAd(NativeAd ad) {
        View adView = inflateAd(R.layout.theme_facebook_ad_item);
        setText(adView, R.id.ad_title, ad.getAdvertiserName());
        TextView cta = setText(adView, R.id.btn_cta, ad.getAdCallToAction());
        addView(adView);
        // The SDK fills the media and icon views it is given; an ad is registered to one view at a time.
        ad.unregisterView();
        ad.registerViewForInteraction(adView, adView.findViewById(R.id.ad_media),
                adView.findViewById(R.id.ad_icon), Collections.singletonList(cta));
    }

    public void setAppInstallAd(NativeAppInstallAd ad) {
        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflateAd(R.layout.theme_admob_ad_appinstall_item);
        adView.setHeadlineView(setText(adView, R.id.ad_title, ad.getHeadline()));
        adView.setCallToActionView(setText(adView, R.id.btn_cta, ad.getCallToAction()));
        adView.setImageView(setImage(adView, ad.getImages()));
        adView.setNativeAd(ad);
        addView(adView);
    }

    public void setAppContentAd(NativeContentAd ad) {
        NativeContentAdView adView = (NativeContentAdView) inflateAd(R.layout.theme_admob_ad_content_item);
        adView.setHeadlineView(setText(adView, R.id.ad_title, ad.getHeadline()));
        adView.setCallToActionView(setText(adView, R.id.btn_cta, ad.getCallToAction()));
        adView.setImageView(setImage(adView, ad.getImages()));
        adView.setNativeAd(ad);
        addView(adView);
    }

    /**
     * Replaces the ad shown so far with a new, not yet added, ad layout.
     */
    private View inflateAd(int layout) {
        removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layout, this, false);
    }

    private static TextView setText(View adView, int id, CharSequence text) {
        TextView view = adView.findViewById(id);
        view.setText(text);
        return view;
    }

    /**
     * Shows the ad's first image (a placeholder when it has none) instead of its video view.
     */
    private ImageView setImage(View adView, List<com.google.android.gms.ads.formats.NativeAd.Image> images) {
        adView.findViewById(R.id.ad_media).setVisibility(GONE);
        ImageView preview = adView.findViewById(R.id.ad_preview);
        preview.setImageDrawable(images != null && !images.isEmpty()
                ? images.get(0).getDrawable() : PlaceHolderUtils.getInstance().getPlaceHolder(getContext(), 1));
        return preview;
    }
}
