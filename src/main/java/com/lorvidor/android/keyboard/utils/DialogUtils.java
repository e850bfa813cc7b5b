/*
 * Builds and shows the app's dialogs from static helpers that share no fields, so each call
 * inflates fresh views and wires its own listeners. The theme preview sheet loads an image with
 * Glide, offers download or apply depending on whether the theme package is installed, and for
 * non-subscribers tries a Facebook banner first; on failure, or with no banner ID, it falls back
 * to initAdmobAdView, whose loader callbacks hand the native ad to one of the two render methods.
 * The text-size dialog writes every slider change through SharedPrefsUtil under the enabled
 * theme's ID. The other helpers show an animated sorting guide, a contacts permission prompt, a
 * sticker purchase sheet and a delete confirmation.
 */
package com.lorvidor.android.keyboard.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.listener.DownloadButtonListener;
import com.lorvidor.android.keyboard.listener.OnKeyboardTextSizeChangeListener;
import com.lorvidor.android.keyboard.listener.OnStickerDialogListener;
import com.lorvidor.android.keyboard.ui.sticker.StickerPack;

/**
 * Holds only static methods and no state, so the caller keeps any returned Dialog and is the only
 * owner that can dismiss it later.
 */
public class DialogUtils {

    /**
     * urls must hold at least one entry, since only urls[0] is loaded and an empty array throws.
     * The listener receives packagePath plus whether that package is installed, and each button
     * path dismisses the sheet after calling it.
     */
    public static void showDialog(Activity context, String[] urls, String packagePath, DownloadButtonListener listener){

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.keyboard_theme_detail, null);

        TextView btn = contentView.findViewById(R.id.download_for_free);
        ImageView ivPreview = contentView.findViewById(R.id.iv_preview);
        ProgressBar loadingProgress = contentView.findViewById(R.id.loading_progress);

        int previewWidth = ScreenUtil.getScreenWidth(context);
        // Keeps the preview at a 1080:789 aspect ratio by multiplying before the integer division.
        // For example, a 720 px wide screen gives 720 * 789 / 1080 = 526 px, and a 1080 px screen
        // gives 789 px.
        int previewHeight = ScreenUtil.getScreenWidth(context) * 789 / 1080;

        ViewGroup.LayoutParams params = ivPreview.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        ivPreview.setLayoutParams(params);
        // Shows a grey placeholder until the image arrives, and DiskCacheStrategy.ALL caches both
        // the source and the decoded result for later openings of the sheet.
        Glide.with(context)
                .load(urls[0])
                .apply(new RequestOptions()
                        .placeholder(new ColorDrawable(Color.parseColor("#dedede")))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingProgress.setVisibility(View.GONE);
                        // Returning false leaves Glide's normal handling in place, so the failure
                        // still shows the placeholder; the listener only hides the spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingProgress.setVisibility(View.GONE);
                        // As in the failure callback, false lets Glide put the image into
                        // ivPreview itself.
                        return false;
                    }
                })
                .into(ivPreview);

        // With an empty or null package path, the button keeps its layout text and gets no click
        // listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(packagePath)) {
            if (Utils.isApkInstalled(context, packagePath)) {
                btn.setText(context.getResources().getString(R.string.keyboard_theme_detail_button_apply));
                btn.setOnClickListener(v -> {
                    // Only the apply path is gated. When the check fails, the sheet stays open and
                    // the listener is not called.
                    if (!Utils.preClickCheck(context)) return;

                    listener.onClicked(packagePath, true);
                    bottomSheetDialog.dismiss();
                });

            } else {
                btn.setText(context.getResources().getString(R.string.keyboard_theme_detail_button_download));
                btn.setOnClickListener(v -> {
                    // The download path has no preClickCheck gate and reports false for the
                    // installed flag.
                    listener.onClicked(packagePath, false);
                    bottomSheetDialog.dismiss();
                });
            }
        }


        RelativeLayout adContainer = contentView.findViewById(R.id.banner_container);

        // Subscribers get no ad request at all, and the container stays as the layout defines it.
        if (!PurchaseUtil.isSubscribed(context)) {
            String fbBannerId = context.getString(R.string.facebook_ads_id_theme_preview);
            // An empty Facebook placement ID skips the banner and goes straight to the AdMob
            // native fallback.
            if (!TextUtils.isEmpty(fbBannerId)) {
                AdView adView = new AdView(context, fbBannerId, AdSize.BANNER_HEIGHT_50);
                // The banner is released when the sheet closes, or at once when it fails.
                bottomSheetDialog.setOnDismissListener(dialog -> adView.destroy());
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        adView.destroy();
                        // Falls back to AdMob with the new-user and regular unit IDs, and the
                        // theme layouts for the install and content formats.
                        initAdmobAdView(adContainer, context, context.getString(R.string.admob_theme_new_user_preview_id), context.getString(R.string.admob_theme_preview_id), R.layout.theme_admob_install_ad, R.layout.theme_admob_content_ad);

                    }

                    // The banner enters the container only after it has loaded, so a failed load
                    // never leaves an empty banner in place.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        adContainer.addView(adView);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression
                    }
                });
                // Loading starts before the sheet is shown. Its result arrives later through the
                // listener above.
                adView.loadAd();
            } else {
                initAdmobAdView(adContainer, context, context.getString(R.string.admob_theme_new_user_preview_id), context.getString(R.string.admob_theme_preview_id), R.layout.theme_admob_install_ad, R.layout.theme_admob_content_ad);
            }
        }

        // The content view, including any ad container being filled, is attached only after all
        // wiring is done, and then the sheet is shown.
        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
    }

    /**
     * Requests one native ad and renders it into adContainer. The container is made visible only
     * inside the success callbacks, so it keeps its layout visibility when no ad arrives.
     * installAdLayout and contentAdLayout must inflate the matching NativeAppInstallAdView and
     * NativeContentAdView roots, or the casts in the render methods fail.
     */
    public static void initAdmobAdView(ViewGroup adContainer, Context context, String adUnitId, String regularAdUnitId, int installAdLayout, int contentAdLayout) {

        // adUnitId is used only while the user counts as new. Otherwise regularAdUnitId replaces it.
        if (!RemoteConfigHelper.isNewUser(context, "admob_ad_new_user_term")) {
            adUnitId = regularAdUnitId;
        }

        // Registers both native formats on one loader, so whichever format the network returns is
        // rendered with its own layout.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(appInstallAd -> {
                    adContainer.setVisibility(View.VISIBLE);
                    renderNativeAppInstallAdView(context, adContainer, appInstallAd, installAdLayout);
                })
                .forContentAd(contentAd -> {
                    adContainer.setVisibility(View.VISIBLE);
                    renderNativeContentAdView(context, adContainer, contentAd, contentAdLayout);
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setRequestMultipleImages(true)
                        .build())
                .build();
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for a non-personalized ad; when personalization is
        // allowed, the bundle is sent empty.
        if (!AnalysisHelper.shouldPersonalized(context)) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Clears the container first, so a later ad replaces the earlier one instead of stacking on
     * it. Each asset view is registered with the NativeAppInstallAdView so the SDK can track
     * clicks on it, and setNativeAd comes last, after every asset view is assigned.
     */
    private static void renderNativeAppInstallAdView(Context context, ViewGroup adContainer, NativeAppInstallAd appInstallAd, int adLayout) {

        adContainer.removeAllViews();
        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context)
                .inflate(adLayout, null);

        // Set its title.
        TextView title = adView.findViewById(R.id.ad_title);
        title.setText(appInstallAd.getHeadline());
        adView.setHeadlineView(title);
        ImageView imageView = adView.findViewById(R.id.ad_icon);
        // Set the app install's icon
        NativeAd.Image icon = appInstallAd.getIcon();
        // An ad without an icon hides the image view rather than leaving an empty slot.
        if (icon != null) {
            imageView.setImageDrawable(icon.getDrawable());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        adView.setIconView(imageView);

        TextView body = adView.findViewById(R.id.ad_subtitle);
        // An empty body leaves the subtitle with its layout visibility and text, but it is still
        // registered as the body view below.
        if (!TextUtils.isEmpty(appInstallAd.getBody())) {
            body.setText(appInstallAd.getBody());
            body.setVisibility(View.VISIBLE);
        }
        adView.setBodyView(body);


        TextView btn = adView.findViewById(R.id.btn_cta);
        btn.setText(appInstallAd.getCallToAction());
        adView.setCallToActionView(btn);

        // Binding the ad only after the headline, icon, body and call-to-action views are set lets
        // the SDK see all of them.
        adView.setNativeAd(appInstallAd);
        adContainer.addView(adView);

    }

    /**
     * Mirrors the install-ad renderer, but for content ads the image slot shows the advertiser
     * logo and is registered with setLogoView.
     */
    private static void renderNativeContentAdView(Context context, ViewGroup adContainer, NativeContentAd contentAd, int adLayout) {
        adContainer.removeAllViews();
        NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context)
                .inflate(adLayout, null);
        TextView title = adView.findViewById(R.id.ad_title);
        title.setText(contentAd.getHeadline());
        adView.setHeadlineView(title);
        ImageView imageView = adView.findViewById(R.id.ad_icon);
        NativeAd.Image logo = contentAd.getLogo();
        if (logo != null) {
            imageView.setImageDrawable(logo.getDrawable());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        adView.setLogoView(imageView);
        TextView body = adView.findViewById(R.id.ad_subtitle);
        if (!TextUtils.isEmpty(contentAd.getBody())) {
            body.setText(contentAd.getBody());
            body.setVisibility(View.VISIBLE);
        }
        adView.setBodyView(body);

        TextView btn = adView.findViewById(R.id.btn_cta);
        btn.setText(contentAd.getCallToAction());
        adView.setCallToActionView(btn);

        adView.setNativeAd(contentAd);
        adContainer.addView(adView);
    }

    /**
     * Shows a full-screen slider dialog over the keyboard's window and returns it. The saved size
     * for the enabled theme (default 1.0) maps to progress as size * 100 - 80, so 1.0 gives 20 and
     * 0.8 gives 0. The initial progress is set before the change listener is attached, so opening
     * the dialog neither saves anything nor notifies the listener.
     */
    public static Dialog showResizeTextSizeDialog(Context context, View inputView, OnKeyboardTextSizeChangeListener listener) {

        // Text sizes are stored per theme, keyed by the ID of the currently enabled theme add-on.
        CharSequence themeId = KiwiApplication.getKeyboardThemeFactory(context).getEnabledAddOn().getId();
        float size = SharedPrefsUtil.getKeyboardTextSize(context, themeId, 1f);
        final Dialog dialog = new Dialog(context, R.style.FontSizeDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.setting_page_adjust_key_size, null);
        dialog.setContentView(contentView);

        ImageView buttonDefault = contentView.findViewById(R.id.size_default);
        ImageView buttonApply = contentView.findViewById(R.id.size_ensure);
        SeekBar seekBar = contentView.findViewById(R.id.size_size_seek_bar);

        LinearLayout llButtons = contentView.findViewById(R.id.adjust_size_ll);

        buttonDefault.setOnClickListener((View view) -> {
            // Progress 20 is the 1.0 size. If the bar was elsewhere, this also fires
            // onProgressChanged, which saves 1.0 again and notifies the listener.
            seekBar.setProgress(20);
            SharedPrefsUtil.setKeyboardTextSize(context, themeId,1f);
        });

        Drawable drawable = ContextCompat.getDrawable(context,R.drawable.setting_page_size_adjust_default);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the blue
        // setting colour.
        drawable.setColorFilter(ContextCompat.getColor(context, R.color.setting_page_blue_color),PorterDuff.Mode.SRC_IN);
        buttonDefault.setImageDrawable(drawable);

        // Seek bar progress 0 corresponds to a text size of 80%
        seekBar.setProgress((int) (size * 100)-80);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Reverses the mapping used above. For example, progress 50 gives (50 + 80) / 100
                // = 1.3, and progress 0 gives 0.8.
                float newSize = (progress + 80) / 100f;
                SharedPrefsUtil.setKeyboardTextSize(context, themeId,newSize);

                // Each step is saved and reported right away, so there is no separate commit step
                // and dismissing never loses a change.
                listener.onTextSizeChanged(newSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Borrows the input view's window token and uses an attached-dialog type, so the dialog is
        // placed against the window that holds the keyboard. inputView must already be attached to
        // a window, because otherwise the token is null.
        layoutParams.token = inputView.getWindowToken() ;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.FontSizeDialogAnimation);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.transparent));
        // With this flag on a focusable window, the dialog does not need to interact with the
        // input method, so the keyboard can stay shown beneath it.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        // Outside touches never close the dialog, and the window covers the whole screen anyway,
        // so the apply button is the dialog's own way to close it.
        dialog.setCanceledOnTouchOutside(false);

        // The full-screen dialog is anchored at the bottom, so a bottom margin equal to the input
        // view's current height lifts the buttons just above the keyboard. It is 0 if the view has
        // not been laid out.
        int margin = inputView.getHeight();
        LinearLayout.LayoutParams layoutLp = (LinearLayout.LayoutParams) llButtons.getLayoutParams();
        layoutLp.setMargins(0,0,0,margin );
        llButtons.setLayoutParams(layoutLp);

        // Apply only dismisses, since every slider change has already been saved and reported.
        buttonApply.setOnClickListener(v -> dialog.dismiss());

        return dialog;
    }

    /**
     * Shows a full-screen guide in which four items repeatedly move toward the centre and blink,
     * then returns the dialog. A tap anywhere closes it, but only after three seconds.
     */
    public static Dialog showSortGuideDialog(Context context) {

        final Dialog dialog = new Dialog(context, R.style.FontSizeDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.sticker_sort_guide_dialog, null);
        dialog.setContentView(contentView);

        final View itemBottom = contentView.findViewById(R.id.item_bottom);
        final View itemTop = contentView.findViewById(R.id.item_top);
        final View itemLeft = contentView.findViewById(R.id.item_left);
        final View itemRight = contentView.findViewById(R.id.item_right);

        View keyboard = contentView.findViewById(R.id.image_keyboard);
        ViewGroup.LayoutParams lp = keyboard.getLayoutParams();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // Sizes the keyboard image at screen width with a 1080:606 ratio. For example, a 720 px
        // screen gives 720 * 606 / 1080 = 404 px.
        lp.height = context.getResources().getDisplayMetrics().widthPixels*606/1080;
        // Converts dp to pixels. At density 3.0, the vertical shift is 68 * 3 = 204 px and the
        // horizontal shift is 40 * 3 = 120 px.
        float distance = 68 * context.getResources().getDisplayMetrics().density;
        float horizontalDistance = 40 * context.getResources().getDisplayMetrics().density;
        // Keyframes are spaced evenly over the 5000 ms cycle. The seven translation values give
        // six steps of about 833 ms: out by 833 ms, held until 2500 ms, back by 3333 ms, then at
        // rest. The nine alpha values give eight steps of 625 ms, dimming at 625 ms and again at
        // 3125 ms.
        final ObjectAnimator itemTopYAnimator = ObjectAnimator.ofFloat(itemTop, "translationY", 0, distance, distance, distance, 0, 0, 0);
        final ObjectAnimator itemTopAlphaAnimator = ObjectAnimator.ofFloat(itemTop, "alpha", 1.0f, 0.4f, 1.0f, 1.0f, 1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
        // AnimatorSet cannot repeat as a whole, so each child animator repeats forever on its own.
        itemTopYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        itemTopAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // The bottom and right items use negated distances so they move opposite to the top and
        // left items, toward the centre.
        final ObjectAnimator itemBottomYAnimator = ObjectAnimator.ofFloat(itemBottom, "translationY", 0, -distance, -distance, -distance, 0, 0, 0);
        final ObjectAnimator itemBottomAlphaAnimator = ObjectAnimator.ofFloat(itemBottom, "alpha", 1.0f, 0.4f, 1.0f, 1.0f, 1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
        itemBottomYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        itemBottomAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        final ObjectAnimator itemLeftXAnimator = ObjectAnimator.ofFloat(itemLeft, "translationX", 0, horizontalDistance, horizontalDistance, horizontalDistance, 0, 0,0);
        final ObjectAnimator itemLeftAlphaAnimator = ObjectAnimator.ofFloat(itemLeft, "alpha", 1.0f, 0.4f, 1.0f, 1.0f, 1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
        itemLeftXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        itemLeftAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        final ObjectAnimator itemRightXAnimator = ObjectAnimator.ofFloat(itemRight, "translationX", 0, -horizontalDistance, -horizontalDistance, -horizontalDistance, 0, 0, 0);
        final ObjectAnimator itemRightAlphaAnimator = ObjectAnimator.ofFloat(itemRight, "alpha", 1.0f, 0.4f, 1.0f, 1.0f, 1.0f, 0.4f, 1.0f, 1.0f, 1.0f);
        itemRightXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        itemRightAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The linear interpolator and the duration set on the set apply to all eight children,
        // which replaces their own defaults, so every loop lasts exactly 5000 ms.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(itemTopYAnimator).with(itemTopAlphaAnimator).with(itemBottomAlphaAnimator).with(itemBottomYAnimator).with(itemLeftXAnimator).with(itemLeftAlphaAnimator).with(itemRightXAnimator).with(itemRightAlphaAnimator);
        animatorSet.setDuration(5000);
        animatorSet.setStartDelay(1000);
        // The children repeat forever, so each one is cancelled when the dialog closes to stop
        // them running on detached views.
        dialog.setOnDismissListener(dialogInterface -> {
            itemTopAlphaAnimator.cancel();
            itemTopYAnimator.cancel();
            itemBottomAlphaAnimator.cancel();
            itemBottomYAnimator.cancel();
            itemLeftAlphaAnimator.cancel();
            itemLeftXAnimator.cancel();
            itemRightAlphaAnimator.cancel();
            itemRightXAnimator.cancel();
        });
        // The dismiss-on-tap listener is installed only after 3000 ms, so the guide stays up at
        // least that long; earlier taps do nothing.
        contentView.postDelayed(() -> contentView.setOnClickListener(v -> dialog.dismiss()), 3000);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.FontSizeDialogAnimation);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.transparent));
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        // Starts after show, so the one-second start delay counts from when the guide is on
        // screen.
        animatorSet.start();

        return dialog;
    }

    /**
     * Returns null, with nothing shown, when the activity is null or finishing; otherwise it
     * returns the shown dialog. Its single button sits in the negative slot, while dismissListener
     * runs however the dialog closes.
     */
    public static Dialog showContactsPermissionGuideDialog(Activity activity, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener onClickListener) {
        if(activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The guide text is a format string whose placeholder receives the app name.
        builder.setMessage(String.format(activity.getString(R.string.contacts_permission_guide_text), activity.getString(R.string.keyboard_app_name)));
        builder.setNegativeButton("Enable", onClickListener);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null, with nothing shown, when the pack or activity is missing or the activity is
     * finishing. The Glide manager is tied to the activity, so the icon load follows the
     * activity's lifecycle.
     */
    public static Dialog showBuyStickerDialog(Activity activity, StickerPack stickerPack, OnStickerDialogListener listener){
        if (stickerPack == null || activity == null || activity.isFinishing()){
            return null;
        }
        RequestManager requestManager = Glide.with(activity);
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bottom_sticker_buy_dialog, null);

        setStickerDialogBuyState(requestManager, contentView,stickerPack,listener);

        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet at the bottom edge with no offset and stretches it to the full screen
        // width in pixels.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(0, 0);
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        dialog.show();

        return dialog;
    }

    /**
     * Fills the sheet from the pack. Likes and downloads are turned into text by concatenation. A
     * fixed query suffix is appended to the icon URL, and an empty URL leaves the image as the
     * layout defines it. Prices get a "$" prefix, an empty price keeps the layout text, and the
     * original price is drawn struck through.
     */
    private static void setStickerDialogBuyState(RequestManager requestManager, View contentView, StickerPack stickerPack, OnStickerDialogListener dialogListener){
        ImageView image = contentView.findViewById(R.id.pic);
        TextView likes = contentView.findViewById(R.id.likes);
        TextView downloads = contentView.findViewById(R.id.download);
        TextView name = contentView.findViewById(R.id.name);

        name.setText(stickerPack.getName());
        likes.setText("" + stickerPack.getLikes());
        downloads.setText("" + stickerPack.getDownloads());
        String thumbUrl = stickerPack.getIconUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            requestManager.load(thumbUrl + "?imageView2/0/w/200/h/200").into(image);
        }
        TextView newPrice = contentView.findViewById(R.id.new_price);
        TextView oldPrice = contentView.findViewById(R.id.old_price);
        if (!TextUtils.isEmpty(stickerPack.getPrice())) {
            newPrice.setText("$" + stickerPack.getPrice());
        }
        if (!TextUtils.isEmpty(stickerPack.getOrigPrice())) {
            oldPrice.setText("$" + stickerPack.getOrigPrice());
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        View freeUnlock = contentView.findViewById(R.id.free);
        View subscribe = contentView.findViewById(R.id.buy);
        // Both click handlers check for a null listener, so a null listener leaves the buttons
        // inert instead of throwing.
        subscribe.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onStickerBuyListener(stickerPack);
            }
        });

        freeUnlock.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onStickerFreeUnlockListener(stickerPack);
            }

        });
        // The buy view is hidden after its listener is attached, so only the free-unlock action
        // can be tapped.
        subscribe.setVisibility(View.GONE);

    }

    /**
     * Does nothing when the activity is null or finishing, and returns nothing, so the caller
     * cannot dismiss this dialog later. Cancel just closes the dialog through its empty handler,
     * while OK hands the click to okButton.
     */
    public static void showDeleteStickerDialog(Activity activity, DialogInterface.OnClickListener okButton) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog = builder
                .setMessage(String.format(activity.getString(R.string.delete_dialog_message), activity.getString(R.string.keyboard_app_name)))
                .setTitle(R.string.delete_dialog_title)
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                })
                .setPositiveButton(android.R.string.ok, okButton)
                .create();

        dialog.show();
    }
}
