/*
 * Shows one native ad inside a frame sized from the screen width, trying a Facebook Audience
 * Network ad first and falling back to AdMob. The Facebook placement comes from the view's tag; if
 * the tag is empty, or the Facebook load reports an error, initAdmobAdView requests an AdMob
 * app-install or content ad instead. The AdMob listeners are static classes that carry the parent,
 * context and height, and render into the parent when the loader calls back. State shared across
 * these paths is the AdMob unit id, the computed media height and the Facebook NativeAd, which
 * loadFacebookAdView reads after onAdLoaded.
 */
package com.lorvidor.android.keyboard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.Logger;
import com.lorvidor.android.keyboard.utils.PlaceHolderUtils;
import com.lorvidor.android.keyboard.utils.RemoteConfigHelper;
import com.lorvidor.android.keyboard.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MelonsAdView extends FrameLayout {
    /**
     * AdMob unit id, read from the first attribute of the MelonsAdView styleable, or filled in by
     * initAdmobAdView when that attribute is empty.
     */
    private String adId;
    /**
     * Pixel height for AdMob app-install media and images, at a 1024:628 ratio to the usable
     * width.
     */
    private int height;
    /**
     * Facebook ad, created only when the tag holds a placement id; loadFacebookAdView reads its
     * assets after it loads.
     */
    private NativeAd nativeAd;
    public MelonsAdView(Context context) {
        this(context, null);
    }

    public MelonsAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MelonsAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the first attribute listed in the MelonsAdView styleable; recycle is needed
        // once the value is copied out.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MelonsAdView, defStyleAttr, 0);
        adId = attributes.getString(0);
        attributes.recycle();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Takes a 9dp margin off each side. For example, on a 1080px-wide screen where dip2px
        // returns 27, the width is 1080 - 54 = 1026.
        width = width - ScreenUtil.dip2px(context, 9) * 2;
        // Integer math keeps a 1024:628 aspect. With width 1026: 628 * 1026 = 644328, and 644328 /
        // 1024 = 629 px.
        height = 628 * width / 1024;
        // The ad request starts right away from the constructor, so the frame begins loading as
        // soon as it is inflated.
        initView(context);
    }

    private void initView(final Context context) {
        showNativeAd(context);
    }

    private void showNativeAd(final Context context) {
        // The view tag serves as the Facebook placement id. It is cast to String, so a tag of
        // another type would throw here.
        final String unitId = (String) getTag();
        if(TextUtils.isEmpty(unitId)) {
            // No placement id, so Facebook is skipped and AdMob renders straight into this frame.
            initAdmobAdView(this, context);
        } else {
            nativeAd = new NativeAd(context, unitId);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.e("AD", "onError:" + adError.getErrorMessage());
                    // Clears anything already added to the frame before AdMob renders, so the
                    // fallback ad is not stacked under earlier content.
                    removeAllViews();
                    initAdmobAdView(MelonsAdView.this, context);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.e("AD", "onAdLoaded");
                    // Inflation waits for this callback, because loadFacebookAdView reads the ad's
                    // text assets from the loaded nativeAd.
                    loadFacebookAdView(MelonsAdView.this, context);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Logger.e("AD", "onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Logger.e("AD", "onLoggingImpression");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Populate a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param ad   the object containing the ad's assets
     */
    private static void renderNativeAppInstallAdView(final Context context, final ViewGroup parent, final NativeAppInstallAd ad, final int height) {
        parent.removeAllViews();
        // Inflated with no parent; layout params from the root element are not applied until the
        // view is added below.
        NativeAppInstallAdView adView = (NativeAppInstallAdView)LayoutInflater.from(context).inflate(com.amber.keyboard.golden.new2018.emoji.luxurious.R.layout.theme_admob_ad_appinstall_item, null);

        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_media);
        ImageView preview = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_preview);

        // Exactly one of the two media views stays visible. Video uses the MediaView, and anything
        // else uses the ImageView with the first image.
        if(ad.getVideoController().hasVideoContent()) {// video view
            preview.setVisibility(GONE);
            adView.setMediaView(mediaView);
            // Only this app-install path forces the precomputed height onto the media or preview;
            // the content-ad renderer keeps the layout's height.
            final ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
            layoutParams.height = height;
            mediaView.setLayoutParams(layoutParams);
        } else {
            mediaView.setVisibility(GONE);
            adView.setImageView(preview);

            final ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
            layoutParams.height = height;
            preview.setLayoutParams(layoutParams);

            final List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
            if(images != null && images.size() > 0) {
                preview.setImageDrawable(images.get(0).getDrawable());
            } else {
                // No images returned, so a placeholder drawable (type 1) fills the preview slot to
                // keep the card's height.
                preview.setImageDrawable(PlaceHolderUtils.getInstance().getPlaceHolder(context, 1));
            }
        }

        TextView tvAdTitle = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_title);
        tvAdTitle.setText(ad.getHeadline());
        adView.setHeadlineView(tvAdTitle);

        ImageView iconView = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_icon);
        com.google.android.gms.ads.formats.NativeAd.Image icon = ad.getIcon();
        if(icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title and button do not
            // shift when an ad has no icon.
            iconView.setVisibility(INVISIBLE);
        }
        adView.setIconView(iconView);

        TextView cta = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.btn_cta);
        cta.setText(ad.getCallToAction());
        adView.setCallToActionView(cta);

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);

        // Place the AdView into the parent.
        parent.addView(adView);
    }

    /**
     * Populate a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     * @param ad   the object containing the ad's assets
     */
    private static void renderNativeContentAdView(final Context context, final ViewGroup parent, final NativeContentAd ad) {
        // Replaces any earlier ad, so a second load into the same parent shows only the newest ad.
        parent.removeAllViews();
        NativeContentAdView adView = (NativeContentAdView)LayoutInflater.from(context).inflate(com.amber.keyboard.golden.new2018.emoji.luxurious.R.layout.theme_admob_ad_content_item, null);
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_media);
        ImageView preview = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_preview);

        if(ad.getVideoController().hasVideoContent()) {// video view
            preview.setVisibility(GONE);
            adView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(GONE);
            adView.setImageView(preview);
            final List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
            if(images != null && images.size() > 0) {
                preview.setImageDrawable(images.get(0).getDrawable());
            } else {
                preview.setImageDrawable(PlaceHolderUtils.getInstance().getPlaceHolder(context, 1));
            }
        }

        TextView tvAdTitle = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_title);
        tvAdTitle.setText(ad.getHeadline());
        adView.setHeadlineView(tvAdTitle);

        ImageView logoView = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_icon);
        // Content ads supply a logo rather than an icon; it goes into the ad_icon slot and is
        // registered as the logo view.
        com.google.android.gms.ads.formats.NativeAd.Image logo = ad.getLogo();
        if(logo != null) {
            logoView.setVisibility(VISIBLE);
            logoView.setImageDrawable(logo.getDrawable());
        } else {
            logoView.setVisibility(INVISIBLE);
        }
        adView.setLogoView(logoView);

        TextView cta = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.btn_cta);
        cta.setText(ad.getCallToAction());
        adView.setCallToActionView(cta);

        // Assign native ad object to the native view.
        adView.setNativeAd(ad);
        parent.addView(adView);
    }

    /**
     * Static class, so the loader keeps no implicit reference to the enclosing view. Everything
     * the renderer needs is passed in through the constructor.
     */
    private static class AppInstallAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
        Context context;
        ViewGroup parent;
        int height;
        public AppInstallAdLoadedListener(Context context, ViewGroup parent, int height) {
            this.context = context;
            this.parent = parent;
            this.height = height;
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
            renderNativeAppInstallAdView(context, parent, appInstallAd, height);
        }
    }

    /**
     * Like AppInstallAdLoadedListener but without a height, because renderNativeContentAdView does
     * not resize the media.
     */
    private static class ContentAdLoadedListener implements NativeContentAd.OnContentAdLoadedListener {
        Context context;
        ViewGroup parent;
        public ContentAdLoadedListener(Context context, ViewGroup parent) {
            this.context = context;
            this.parent = parent;
        }

        @Override
        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
            renderNativeContentAdView(context, parent, nativeContentAd);
        }
    }

    private void loadFacebookAdView(ViewGroup parent, final Context context) {
        if (nativeAd != null) {
            // Unregistering first clears click tracking from earlier registered views before this
            // ad registers its own.
            nativeAd.unregisterView();
        }

        // attachToRoot is false so the parent's layout params are applied while inflating; the
        // view is then added explicitly.
        View adView = LayoutInflater.from(context).inflate(com.amber.keyboard.golden.new2018.emoji.luxurious.R.layout.theme_facebook_ad_item, parent, false);
        parent.addView(adView);
        ImageView icon = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_icon);
        TextView adTitle = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_title);
        MediaView adMedia = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_media);
        TextView adCallToAction = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.btn_cta);
        adTitle.setText(nativeAd.getAdvertiserName());
        adCallToAction.setText(nativeAd.getAdCallToAction());
        TextView adSign = adView.findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_sign);
        adSign.setText(nativeAd.getSponsoredTranslation());
        // The AdChoices container is looked up from this frame, which now contains the newly added
        // Facebook layout.
        LinearLayout llAdChoicesContainer = findViewById(com.amber.keyboard.golden.new2018.emoji.luxurious.R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        llAdChoicesContainer.addView(adChoicesView);

        List<View> clickableViews = new ArrayList<>();
        // Each asset view becomes clickable only if its remote-config flag is true, so the
        // clickable area can be changed without a release.
        if(RemoteConfigHelper.getRemoteConfigBool("facebook_feed_ad_title_clickable")) {
            clickableViews.add(adTitle);
        }

        if(RemoteConfigHelper.getRemoteConfigBool("facebook_feed_ad_media_clickable")) {
            clickableViews.add(adMedia);
        }

        if(RemoteConfigHelper.getRemoteConfigBool("facebook_feed_ad_cta_clickable")) {
            clickableViews.add(adCallToAction);
        }

        if(RemoteConfigHelper.getRemoteConfigBool("facebook_feed_ad_logo_clickable")) {
            clickableViews.add(icon);
        }
        // Register the remotely configured views to listen for clicks.

        nativeAd.registerViewForInteraction(parent, adMedia, icon, clickableViews);
    }

    private void initAdmobAdView(final ViewGroup parent, final Context context) {
        final boolean isNewUser = RemoteConfigHelper.isNewUser(context, "admob_ad_new_user_term");
        // The chosen id is stored in the field, so later fallbacks in the same view reuse it
        // instead of reading the new-user state again.
        if(TextUtils.isEmpty(adId)) {
            adId = context.getString(isNewUser?com.amber.keyboard.golden.new2018.emoji.luxurious.R.string.admob_theme_new_user_feed_id:com.amber.keyboard.golden.new2018.emoji.luxurious.R.string.admob_theme_feed_id);
        }
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        // The loader gets the application context, while the listeners keep the view's own context
        // for inflating the ad layouts.
        AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), adId)
                .forAppInstallAd(new AppInstallAdLoadedListener(context, parent, height))
                .forContentAd(new ContentAdLoadedListener(context, parent))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(true)
                        .setVideoOptions(videoOptions)
                        .build()).build();
        Bundle extras = new Bundle();
        if (!AnalysisHelper.shouldPersonalized(context)) {
            // "npa" = "1" is AdMob's network extra for requesting non-personalized ads. It is
            // added only when analytics reports that personalization is not allowed.
            extras.putString("npa", "1");
        }
        adLoader.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }
}
