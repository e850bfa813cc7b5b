/*
 * Shows a sticker from a URL in a card that fades in, and shares it with a chosen app. The static
 * launcher puts the URL into a bundle extra. onCreate reads it back through initIntent before
 * initView uses it to load the image with its query removed. Each share button starts a background
 * thread that calls getAbsolutePath. For a file URL that method strips the scheme; otherwise it
 * downloads the image into a fixed temp file under the sticker directory. The resulting path is
 * then handed to ShareUtil. Tapping the root view closes the activity.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.FileUtils;
import com.lorvidor.android.keyboard.utils.ShareUtil;
import com.lorvidor.android.keyboard.utils.StickerUtil;
import com.lorvidor.android.keyboard.utils.Utils;
import com.lorvidor.android.keyboard.view.SmileyLoadingView;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class StickerShareActivity extends Activity implements View.OnClickListener {

    private ImageView stickerImageview;
    private Context context;
    private String url;
    private Bundle bundleExtra;
    private LinearLayout shareCard;
    private RequestManager glide;
    private SmileyLoadingView loadingView;

    /**
     * A null context makes this return without launching. A null bundle is replaced by a new one.
     * Otherwise the caller's own bundle gets the stickerUrl key added and is wrapped as the
     * stickerExtra extra, so its other keys arrive here as share event parameters.
     */
    public static void startStickerShareActivity(final Context context, final String url, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, StickerShareActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("stickerUrl", url);
        intent.putExtra("stickerExtra", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sticker_layout);
        context = this;
        // This must run before initView, which reads url to decide whether to load anything and
        // wire the dismiss clicks.
        initIntent();
        glide = Glide.with(context);
        initView();
        initShareButton();
        shareCard.setVisibility(View.VISIBLE);
        // Fades the card from fully transparent to opaque over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
        anim.setDuration(300);
        shareCard.startAnimation(anim);
    }

    private void initView() {
        loadingView = findViewById(R.id.load_view);
        loadingView.start();
        shareCard = findViewById(R.id.share_card);
        stickerImageview = findViewById(R.id.sticker_imageview);
        // An empty URL returns before the root and card click listeners are set, leaving the
        // loader spinning and only the share icons wired by initShareButton.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] split = url.split("\\?");
        if (split == null || split.length == 0) {
            return;
        }
        findViewById(R.id.root).setOnClickListener(this);
        // The card uses this activity as its listener, but onClick has no case for its id. Taps on
        // the card therefore reach the default branch and do not finish the activity.
        shareCard.setOnClickListener(this);
        // On failure the loader stays visible and the image is hidden. On success the loader is
        // hidden and stopped and the image is shown. Both callbacks return false, so Glide still
        // delivers the result to the target as usual.
        glide.load(split[0]).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                loadingView.setVisibility(View.VISIBLE);
                stickerImageview.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                loadingView.setVisibility(View.INVISIBLE);
                loadingView.stop();
                stickerImageview.setVisibility(View.VISIBLE);
                return false;
            }
        }).into(stickerImageview);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A copy, so the launch intent keeps the URL when the activity is created again.
            bundleExtra = new Bundle(intent.getBundleExtra("stickerExtra"));
            url = bundleExtra.getString("stickerUrl");
            // The URL key is dropped so that bundleExtra holds only the caller's keys when it is
            // sent with the share event.
            bundleExtra.remove("stickerUrl");
        }
    }

    private void initShareButton() {
        ImageView imageView1 = findViewById(R.id.share_icon1);
        ImageView imageView2 = findViewById(R.id.share_icon2);
        ImageView imageView3 = findViewById(R.id.share_icon3);
        ImageView imageView4 = findViewById(R.id.share_icon4);

        View group1 = findViewById(R.id.icon_group1);
        View group2 = findViewById(R.id.icon_group2);
        View group3 = findViewById(R.id.icon_group3);

        // Each of the three icon groups is made visible here only when its package is installed;
        // otherwise it keeps the visibility set in the layout. The fourth icon has no such check.
        if (Utils.isApkInstalled(context, "com.facebook.orca")) {
            group1.setVisibility(View.VISIBLE);
        }
        if (Utils.isApkInstalled(context, "com.whatsapp")) {
            group2.setVisibility(View.VISIBLE);
        }
        if (Utils.isApkInstalled(context, "com.snapchat.android")) {
            group3.setVisibility(View.VISIBLE);
        }

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Share actions run on new threads because getAbsolutePath may block in cacheImage waiting
        // for a download.
        switch (v.getId()) {
            case R.id.share_icon1:
                share("com.facebook.orca");
                break;
            case R.id.share_icon2:
                share("com.whatsapp");
                break;
            case R.id.share_icon3:
                share("com.snapchat.android");
                break;
            case R.id.share_icon4:
                new Thread() {
                    @Override
                    public void run() {
                        // This is the generic share, with an empty text body and the sticker file
                        // path.
                        ShareUtil.shareMsg(context, "Share", "Share", "", getAbsolutePath());
                    }
                }.start();
                break;
            case R.id.root:
                finish();
                break;
            default:
        }
    }

    private synchronized String getAbsolutePath() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("file")) {
            AnalysisHelper.onEvent(this, "PersonalStickerShareClick");
            return url.replace("file://", "");
        } else {
            String dir = StickerUtil.getStickerDirectory(context) + File.separator + "share_sticker";
            // The suffix is taken from the URL without its query. Because the name is fixed, each
            // share replaces the previous temp file, so the old one is deleted first. Shares run
            // through here one at a time, so none deletes the file while another writes it.
            String shareTemp = "share_temp" + StickerUtil.getSuffix(url.split("\\?")[0]);
            FileUtils.deleteFile(new File(dir + File.separator + shareTemp));
            AnalysisHelper.onEvent(this, "StickerDetailItemShareClick", bundleExtra);
            return cacheImage(context, url, dir, shareTemp);
        }
    }

    private void share(final String packageName) {
        new Thread() {
            @Override
            public void run() {
                ShareUtil.share(context, packageName, getAbsolutePath());
            }
        }.start();
    }

    /**
     * Loads through the application context so the request is not tied to this activity, then
     * blocks on get() until the file is available, and releases the request once it is copied.
     * Returns null when the wait is interrupted or fails, or when no file exists at the
     * destination afterwards.
     */
    private String cacheImage(Context context, String imageUrl, String destDirPath, String fileName) {
        String path = null;
        FutureTarget<File> futureTarget =
                Glide.with(context.getApplicationContext()).asFile().load(imageUrl).submit();
        try {
            FileUtils.saveFileToSdcard(futureTarget.get(), destDirPath, fileName);
            File file = new File(destDirPath + "/" + fileName);
            if (file != null && file.exists()) {
                path = file.getAbsolutePath();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            Glide.with(context.getApplicationContext()).clear(futureTarget);
        }
        return path;
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations turns off the window transition when the activity leaves
        // the screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
