/*
 * Shows one sticker pack passed in the launching Intent: header, tags, author, a sticker grid,
 * like and download counts, and two copies of the get button (bottom, and a top header that
 * appears while scrolling) that are always set together. The get button asks StickerUtil for the
 * pack's state and then deletes, downloads, or opens an unlock dialog. Unlocking is done either by
 * a Play billing purchase or by a rewarded video, and both save the unlock to shared preferences
 * before downloading. onStickerDownloaded and onResume recompute the buttons from StickerUtil, the
 * subscription and the saved unlocks. Analytics events tagged with the pack and its source are
 * sent at each step.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.listener.OnStickerDialogListener;
import com.lorvidor.android.keyboard.listener.PauseOnFling;
import com.lorvidor.android.keyboard.ui.KeyboardBaseActivity;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.DialogUtils;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;
import com.lorvidor.android.keyboard.utils.Logger;
import com.lorvidor.android.keyboard.utils.MelonsDialogUtil;
import com.lorvidor.android.keyboard.utils.NetworkUtil;
import com.lorvidor.android.keyboard.utils.PurchaseUtil;
import com.lorvidor.android.keyboard.utils.RemoteConfigHelper;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;
import com.lorvidor.android.keyboard.utils.StickerUtil;
import com.lorvidor.android.keyboard.utils.Utils;
import com.lorvidor.android.keyboard.view.CircleImageView;
import com.lorvidor.android.keyboard.view.SmileyLoadingView;
import com.lorvidor.android.keyboard.view.SuspensionScrollView;
import com.lorvidor.android.keyboard.view.roundimage.RoundedImageView;

import java.util.List;
import java.util.Set;

/**
 * Show sticker detail
 */
public class StickerDetailActivity extends KeyboardBaseActivity implements
        Toolbar.OnMenuItemClickListener, View.OnClickListener,
        OnStickerDialogListener, StickerDetailAdapter.DetailStickerShareListener, StickerUtil.StickerDownloadListener {

    /**
     * Used only as the tag of the billing log lines.
     */
    private final String TAG = StickerDetailActivity.class.getName();

    /**
     * Intent extra keys written by startStickerDetailActivity and read back by initIntent.
     */
    private static final String STICKER_PACK = "stickerPack";
    private static final String STICKER_FROM = "stickerFrom";

    /**
     * Application context, used by the state setters to fetch drawables and colors.
     */
    private Context mContext;

    /**
     * The pack on screen. It is null only when the Intent carried none, and then onCreate stops
     * before any view setup.
     */
    private StickerPack mStickerPack;
    private TextView autherName, autherDescription;
    private CircleImageView autherHeader;

    private RecyclerView mRecyclerview;
    private StickerDetailAdapter detailAdapter;
    private RequestManager mGlide;

    private View mStickerGetBt;
    private TextView mStickerGetBtText;
    private ProgressBar mProgress;
    private RelativeLayout designerView;
    private View mTopScrollHeadView;

    private LottieAnimationView mLikeTopAnimationView;
    private LottieAnimationView mBottomLottieAnimationView;
    private View mBottomCopyRoot;
    private TextView mCopyBottomLikeSize;

    private SuspensionScrollView mScrollView;
    private ImageView mTopLikeIcon;
    private TextView mTopLikeSize;

    private TextView mTopDownloadSize;
    private TextView mBottomDownloadText;
    private TextView mBottomLikeText;

    private FrameLayout mAdGroup;

    private View mTopStickerGetBt;
    private TextView mTopStickerGetBtText;
    private ImageView mTopStickerIcon;
    private TextView mTopStickerName;
    private ProgressBar mTopProgress;

    private View mBottomLikeButton;
    private ImageView mBottomLikeIcon;
    private ImageView mTopDownloadIcon;

    /**
     * Source of the visit, read from the Intent with a default of 0. report maps 1 to 4 to names,
     * and initHeaderData changes the icon URL for 1 and 2.
     */
    private int mFrom;
    private GridLayoutManager gridLayoutManager;
    /**
     * Kept so that a successful rewarded unlock can close the buy dialog it was started from.
     */
    private Dialog mShowBuyStickerDialog;
    /**
     * Built on the first purchase attempt and reused afterwards; onDestroy ends its connection.
     */
    private BillingClient mBillingClient;

    /**
     * Created only when the pack is locked for this user, so it stays null otherwise. Every use
     * checks for null first.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * True from the moment the rewarded dialog is shown until it is dismissed. Together with
     * mRewardedAdDialogUnlockClick, it decides whether the ad load callbacks act at all.
     */
    private boolean mRewardedAdDialogShow;
    private SmileyLoadingView adDialogLoadView;
    private ImageView adDialogPlayIcon;
    private View adDialogUnLockBt;
    private AlertDialog mRewardedAdDialog;
    /**
     * Set when the user taps unlock and cleared on dismiss. A load that finishes after the dialog
     * has closed therefore neither shows the ad nor shows an error toast.
     */
    private boolean mRewardedAdDialogUnlockClick;

    /**
     * Does nothing when either argument is null. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK because Android will not start an activity from it without a task.
     */
    public static void startStickerDetailActivity(Context context, StickerPack stickerPack, int from) {
        if (context == null || stickerPack == null) return;
        Intent intent = new Intent(context, StickerDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(STICKER_FROM, from);
        intent.putExtra(STICKER_PACK, stickerPack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntent fills mStickerPack and mFrom, which the init steps read.
        // initView must run before initHeaderData, which writes into the top-header views that
        // initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_detail);

        mGlide = Glide.with(StickerDetailActivity.this);
        mContext = getApplicationContext();
        initIntent();

        // Without a pack the layout stays empty, and no views or listeners are bound.
        if (mStickerPack == null) {
            return;
        }

        initAd();
        initToobar();
        initView();
        initRecyclerview();
        initButton();
        initHeaderData();
        initAuther();
        initLike();

        // Logged once for each creation of the screen, in addition to the per-action events.
        report("StickerDetailAll");
    }

    /**
     * Runs after initHeaderData so that, for a pack this device already liked, it replaces the raw
     * like count with the stored count plus one. For example, a stored count of 41 is shown as 42.
     */
    private void initLike() {
        boolean stickerLiked = StickerUtil.getStickerLiked(mStickerPack.getId());
        if (stickerLiked) {
            setLikeSizeAddOne();
        }
    }

    private void setLikeSizeAddOne() {
        // Always computed from the pack's stored count, never from the text on screen, so repeated
        // calls keep showing the same number: 41 shows 42 every time. The copy-overlay label is
        // not updated.
        int likes = mStickerPack.getLikes() + 1;
        String likeSize = String.valueOf(likes);
        mTopLikeSize.setText(likeSize);
        mBottomLikeText.setText(likeSize);
    }

    private void setDownloadSizeAddOne() {
        // Same rule as the like count. The stored downloads plus one, e.g. 7 shows 8, however many
        // times this runs.
        int downloads = mStickerPack.getDownloads() + 1;
        String downloadSize = String.valueOf(downloads);
        mTopDownloadSize.setText(downloadSize);
        mBottomDownloadText.setText(downloadSize);
    }

    private void initHeaderData() {
        // Header image and name exist only here, so they are looked up locally rather than kept in
        // fields.
        ImageView mHeaderImage = this.findViewById(R.id.pic);
        TextView mHeaderName = this.findViewById(R.id.name);

        mHeaderName.setText(mStickerPack.getName());
        mTopStickerName.setText(mStickerPack.getName());

        // Raw like count; initLike may overwrite it right afterwards.
        String like = "" + mStickerPack.getLikes();
        mTopLikeSize.setText(like);

        String download = "" + mStickerPack.getDownloads();
        mBottomDownloadText.setText(download);

        // The bottom get button is bound here, not in initButton. setButtonState, first run from
        // onResume after onCreate, relies on it already being set.
        mStickerGetBt = findViewById(R.id.sticker_get_bt);
        mStickerGetBtText = findViewById(R.id.sticker_get_bt_text);
        mStickerGetBt.setOnClickListener(this);

        String size = String.valueOf(mStickerPack.getDownloads());
        mTopDownloadSize.setText(size);

        String iconUrl = mStickerPack.getIconUrl();
        // An empty icon URL skips both image loads and leaves the layout defaults.
        if (!TextUtils.isEmpty(iconUrl)) {
            // Only sources 1 and 2 ("main" and "designer" in report) get the fixed query suffix
            // appended.
            if (mFrom == 1 || mFrom == 2) {
                iconUrl += "?imageView2/0/w/200/h/200";
            }
            mGlide.load(iconUrl).into(mHeaderImage);
            mGlide.load(iconUrl).into(mTopStickerIcon);
        }

        // show tags
        if (!Utils.listIsEmpty(mStickerPack.getTags())) {
            RecyclerView recyclerView = findViewById(R.id.tags);
            // Nested scrolling is turned off so that the outer SuspensionScrollView alone scrolls
            // the page and drives the top header.
            recyclerView.setNestedScrollingEnabled(false);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getApplicationContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            // Tags flow left to right and wrap onto new rows, each row stretching its items to a
            // common height.
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
            recyclerView.setLayoutManager(flexboxLayoutManager);
            StickerDetailAdapter.TagsAdapter tagsAdapter = new StickerDetailAdapter.TagsAdapter(this, mStickerPack.getTags());
            recyclerView.setAdapter(tagsAdapter);
        }
    }

    private void initView() {
        // The top header is shown and hidden by the scroll listener. The visibility checks skip
        // calls that would not change anything.
        mTopScrollHeadView = findViewById(R.id.top_head_view);

        mScrollView = findViewById(R.id.scrollView);
        mScrollView.addScrollStateListener(new SuspensionScrollView.ScrollStateListener() {
            @Override
            public void showView() {
                if (mTopScrollHeadView.getVisibility() == View.VISIBLE) {
                    return;
                }
                mTopScrollHeadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void goneView() {
                if (View.GONE == mTopScrollHeadView.getVisibility()) {
                    return;
                }
                mTopScrollHeadView.setVisibility(View.GONE);
            }
        });

        mLikeTopAnimationView = findViewById(R.id.like_top_animation_view);
        mBottomCopyRoot = findViewById(R.id.copy_root);
        mCopyBottomLikeSize = findViewById(R.id.copy_bottom_like_size);
        mBottomLottieAnimationView = findViewById(R.id.like_bottom_animation_view);

        mTopLikeIcon = findViewById(R.id.top_like_icon);
        mTopLikeSize = findViewById(R.id.top_like_size);

        mTopDownloadIcon = findViewById(R.id.top_download_icon);
        mTopDownloadSize = findViewById(R.id.top_download_size);

        // The top download icon and count act as get buttons; onClick sends them to
        // stateButtonClick.
        mTopDownloadIcon.setOnClickListener(this);
        mTopDownloadSize.setOnClickListener(this);

        mBottomDownloadText = this.findViewById(R.id.download_size);
        mBottomLikeText = this.findViewById(R.id.like_size);

        // Initial bottom counts. initHeaderData and initLike may replace them with their own
        // values.
        mBottomDownloadText.setText(String.valueOf(mStickerPack.getDownloads()));
        mBottomLikeText.setText(String.valueOf(mStickerPack.getLikes()));
        // The like-animation overlay label shows the raw count and is never changed by a like.
        mCopyBottomLikeSize.setText(String.valueOf(mStickerPack.getLikes()));

        mTopStickerIcon = this.findViewById(R.id.top_pic);
        mTopStickerName = this.findViewById(R.id.top_name);
        mTopStickerGetBt = findViewById(R.id.top_sticker_get_bt);
        mTopStickerGetBtText = findViewById(R.id.top_sticker_get_bt_text);

        mTopProgress = findViewById(R.id.top_progress);

        // The top like views get their click listeners from setLikeButtonState on resume, not
        // here.
        mTopStickerGetBt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is detached before destroy so that no ad callback reaches this finished
        // activity. Then the billing connection is closed.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
            mRewardedVideoAd.destroy(getApplicationContext());
        }
        super.onDestroy();
        closeConnection();
    }

    @Override
    protected void onResume() {
        // The rewarded ad is resumed before super.onResume, mirroring onPause.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(getApplicationContext());
        }
        super.onResume();
        // Recomputed on each resume, so additions, deletions and unlocks made while the activity
        // was paused appear here.
        setButtonState();
        setLikeButtonState();
    }

    @Override
    protected void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(getApplicationContext());
        }
        super.onPause();
    }

    private void initAd() {
        initRewardedVideoAd();
        mAdGroup = findViewById(R.id.ad_group);
        // Subscribers see no ad container. Other users get a freshly inflated ad view, and
        // removeAllViews keeps the container from ever holding two.
        if (PurchaseUtil.isSubscribed(this)) {
            mAdGroup.setVisibility(View.GONE);
        } else {
            mAdGroup.setVisibility(View.VISIBLE);
            View adView = View.inflate(this, R.layout.sticker_detail_ad_view, null);
            mAdGroup.removeAllViews();
            mAdGroup.addView(adView);
        }
    }

    private void initRewardedVideoAd() {
        if (mStickerPack == null) return;

        // Each guard returns without creating the ad instance: no pack, pack already added, or
        // user subscribed.
        if (StickerUtil.stickerExistence(this, mStickerPack.getId())) return;

        if (PurchaseUtil.isSubscribed(getApplicationContext())) return;

        Set<String> stickerBuys = KiwiApplication.getStickerBuys(this);
        Set<String> stickerAdWatchs = KiwiApplication.getStickerAdWatchs(this);

        // The pack counts as locked only if it is not free, its id (as a string) is not in the
        // ad-watch set, and its Play purchase id is not in the buy set. Only a locked pack reaches
        // the ad setup below.
        if (!mStickerPack.isFree() && !stickerAdWatchs.contains("" + mStickerPack.getId())
                && !stickerBuys.contains(mStickerPack.getPlayPurchaseId())) {
        } else {
            return;
        }

        // Remote config decides whether to preload the video now or wait until the user asks to
        // unlock.
        boolean firstLoad = RemoteConfigHelper.getRemoteConfigBool("first_load_sticker_rewarded_ad");

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getApplicationContext());
        // The listener is attached before any load so that the load callbacks are never missed.
        setAdListener();

        if (firstLoad) {
            loadRewardedVideoAd();
        }
    }

    private void closeBuyStickerDialog() {
        if (mShowBuyStickerDialog != null && mShowBuyStickerDialog.isShowing()) {
            mShowBuyStickerDialog.dismiss();
        }
    }

    private void closeRewardedAdDialog() {
        if (mRewardedAdDialog != null && mRewardedAdDialog.isShowing()) {
            mRewardedAdDialog.dismiss();
        }
    }

    /**
     * Skips when there is no instance or an ad is already loaded. Called from initRewardedVideoAd,
     * from the free-unlock request, and from the unlock button.
     */
    private void loadRewardedVideoAd() {
        if (mRewardedVideoAd != null && !mRewardedVideoAd.isLoaded()) {
            Bundle bundle = new Bundle();
            // Adds the AdMob npa extra, which asks for non-personalized ads, whenever
            // AnalysisHelper says ads should not be personalized.
            if (!AnalysisHelper.shouldPersonalized(this)) {
                bundle.putString("npa", "1");
            }
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing source extra gives 0, which report turns into an empty source.
            mStickerPack = intent.getParcelableExtra(STICKER_PACK);
            mFrom = intent.getIntExtra(STICKER_FROM, 0);
        }
    }

    private void initToobar() {
        Toolbar toolbar = this.findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.sticker);

        // The up arrow just finishes the activity. Every toolbar menu item goes to
        // onMenuItemClick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    private void initButton() {
        mProgress = this.findViewById(R.id.progress);
        View bottomDownloadBt = this.findViewById(R.id.bottom_download_bt);
        bottomDownloadBt.setOnClickListener(this);

        View bottomShareBt = this.findViewById(R.id.bottom_share_bt);
        bottomShareBt.setOnClickListener(this);

        // The like button is only bound here. Whether it reacts to clicks is decided by
        // setLikeButtonState and likeButtonSelect.
        mBottomLikeButton = this.findViewById(R.id.bottom_like_bt);
        mBottomLikeIcon = this.findViewById(R.id.bottom_like_icon);
    }

    private void setButtonState() {
        // Priority: an added pack shows the delete look. Otherwise a subscriber gets the download
        // look. Otherwise the lock test, the same one as initRewardedVideoAd, chooses between buy
        // and download.
        if (StickerUtil.stickerExistence(this, mStickerPack.getId())) {
            setDeleteState();
        } else if (PurchaseUtil.isSubscribed(getApplicationContext())) {
            setVipDonwloadState();
            // This no-download event is logged each time the state is computed, so each resume of
            // an unadded pack logs it again.
            report("StickerDetailNoDown");
        } else {
            Set<String> stickerBuys = KiwiApplication.getStickerBuys(this);
            Set<String> stickerAdWatchs = KiwiApplication.getStickerAdWatchs(this);

            if (!mStickerPack.isFree() && !stickerAdWatchs.contains("" + mStickerPack.getId())
                    && !stickerBuys.contains(mStickerPack.getPlayPurchaseId())) {
                // setBuyState looks exactly like the download state. A locked pack differs only
                // when clicked, through checkStickerDownloadState.
                setBuyState();
            } else {
                setDonwloadState();
                report("StickerDetailNoDown");
            }
        }
    }

    /**
     * Maps mFrom to a source name; any other value, including the default 0, gives "". The pack
     * tag joins id and name, e.g. id 12 and name Cats give "12_Cats".
     */
    private void report(String event) {
        String from = "";
        if (mFrom == 1) {
            from = "main";
        } else if (mFrom == 3) {
            from = "local";
        } else if (mFrom == 2) {
            from = "designer";
        } else if (mFrom == 4) {
            from = "banner";
        }
        Bundle bundle = new Bundle();
        bundle.putString("StickerDetailName", mStickerPack.getId() + "_" + mStickerPack.getName());
        bundle.putString("StickerDetailFrom", from);
        AnalysisHelper.onEvent(this, event, bundle);
    }

    private void reportUserProperties(String eventName) {
        // Same "id_name" format as report, stored as the value of the named user property.
        String stickerName = mStickerPack.getId() + "_" + mStickerPack.getName();
        AnalysisHelper.setUserProperties(getApplicationContext(), eventName, stickerName);
    }

    private void initRecyclerview() {
        mRecyclerview = this.findViewById(R.id.sticker_detail_recyclerview);
        mRecyclerview.setNestedScrollingEnabled(false);
        // Three stickers per row, with nested scrolling off for the same reason as the tag list.
        gridLayoutManager = new GridLayoutManager(StickerDetailActivity.this, 3);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        detailAdapter = new StickerDetailAdapter(StickerDetailActivity.this, mGlide, mStickerPack, mFrom);
        detailAdapter.setDetailStickerShareListener(this);
        mRecyclerview.setAdapter(detailAdapter);
        // PauseOnFling receives the same Glide manager that the adapter loads with.
        mRecyclerview.addOnScrollListener(new PauseOnFling(mGlide));
    }

    private void initAuther() {
        autherHeader = this.findViewById(R.id.profile_image);
        autherName = this.findViewById(R.id.auther_name);
        autherDescription = this.findViewById(R.id.auther_description);
        designerView = this.findViewById(R.id.auther_view);

        // When the pack hides its author, the author block is removed and gets no click listener.
        if (!mStickerPack.isShowAuthor()) {
            designerView.setVisibility(View.GONE);
            return;
        }

        designerView.setOnClickListener(this);
        Author auther = mStickerPack.getAuthor();
        // With no author the texts keep their defaults, but the block stays clickable;
        // startStickerDesignerActivity then does nothing.
        if (auther != null) {
            autherName.setText(auther.getName());
            autherDescription.setText(auther.getDescription());

            // The avatar always gets the fixed query suffix, whatever the source. It is loaded as
            // a bitmap and set by hand on the CircleImageView.
            mGlide.asBitmap().load(auther.getAvatar() + "?imageView2/0/w/200/h/200").into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    autherHeader.setImageBitmap(resource);
                }
            });
        }
    }

    /**
     * Both buttons are made identical, and the progress bars are hidden in case a download just
     * ended.
     */
    private void setDeleteState() {
        mProgress.setVisibility(View.GONE);
        mTopProgress.setVisibility(View.GONE);
        mStickerGetBt.setVisibility(View.VISIBLE);
        mTopStickerGetBt.setVisibility(View.VISIBLE);
        mStickerGetBtText.setText(R.string.sticker_added_text);
        mTopStickerGetBtText.setText(R.string.sticker_added_text);
        mStickerGetBt.setBackground(mContext.getResources().getDrawable(R.drawable.home_sticker_added));
        mTopStickerGetBt.setBackground(mContext.getResources().getDrawable(R.drawable.home_sticker_added));
        mStickerGetBtText.setTextColor(mContext.getResources().getColor(R.color.sticker_added_color));
        mTopStickerGetBtText.setTextColor(mContext.getResources().getColor(R.color.sticker_added_color));
    }

    private void setDonwloadState() {
        mProgress.setVisibility(View.GONE);
        mTopProgress.setVisibility(View.GONE);
        mStickerGetBt.setVisibility(View.VISIBLE);
        mTopStickerGetBt.setVisibility(View.VISIBLE);

        // Remote config picks which of the two button labels is shown.
        boolean stickerAddText = RemoteConfigHelper.getRemoteConfigBool("sticker_add_text_flag");
        if (stickerAddText) {
            mStickerGetBtText.setText(getString(R.string.sticker_add_text));
            mTopStickerGetBtText.setText(getString(R.string.sticker_add_text));
        } else {
            mStickerGetBtText.setText(getString(R.string.sticker_get_text));
            mTopStickerGetBtText.setText(getString(R.string.sticker_get_text));
        }
        mStickerGetBt.setBackground(mContext.getResources().getDrawable(R.drawable.constacts_btn_selector));
        mTopStickerGetBt.setBackground(mContext.getResources().getDrawable(R.drawable.constacts_btn_selector));
        mStickerGetBtText.setTextColor(Color.WHITE);
        mTopStickerGetBtText.setTextColor(Color.WHITE);
    }

    private void setVipDonwloadState() {
        setDonwloadState();
    }

    private void setBuyState() {
        setDonwloadState();
    }

    private void setDownloadingState() {
        // The bottom button becomes INVISIBLE and keeps its space for the progress bar, while the
        // top one is GONE.
        mStickerGetBt.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mTopStickerGetBt.setVisibility(View.GONE);
        mTopProgress.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        // The get buttons and the download icons lead to the same action. Like and share views
        // have their own handlers.
        switch (view.getId()) {
            case R.id.sticker_get_bt:
            case R.id.top_sticker_get_bt:
                stateButtonClick();
                break;
            case R.id.bottom_download_bt:
            case R.id.top_download_icon:
            case R.id.top_download_size:
                stateButtonClick();
                break;
            case R.id.bottom_share_bt:
                share();
                break;
            case R.id.top_like_size:
            case R.id.top_like_icon:
                topLikeClick();
                break;
            case R.id.bottom_like_bt:
                bottomLikeClick();
                break;
            case R.id.auther_view:
                startStickerDesignerActivity();
                report("StickerDetailAv");
                break;

            default:
                break;
        }
    }

    private void stateButtonClick() {
        // The action follows StickerUtil's current state, not the label on the button, so a button
        // that looks stale still does the right thing.
        int stickerDownloadState = StickerUtil.checkStickerDownloadState(mStickerPack);
        // 0: already added, 1/2: can be downloaded, 3: must be unlocked first
        if (stickerDownloadState == 0) {
            // Deletion happens only after the user confirms in the dialog.
            DialogUtils.showDeleteStickerDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSticker();
                }
            });
        } else if (stickerDownloadState == 2
                || stickerDownloadState == 1) {
            downloadSticker();
        } else if (stickerDownloadState == 3) {
            // The dialog is kept so onRewarded can close it. This activity, as
            // OnStickerDialogListener, receives the dialog's buy and free-unlock choices.
            mShowBuyStickerDialog = DialogUtils.showBuyStickerDialog(this, mStickerPack, this);
        }
    }

    private void bottomLikeClick() {
        // Without a network the tap is ignored: no animation and no like recorded.
        boolean networkUp = NetworkUtil.isNetworkUp(KiwiApplication.getContext());
        if (!networkUp) return;

        // The overlay stays visible until the animation ends. A listener is added on every tap.
        mBottomCopyRoot.setVisibility(View.VISIBLE);
        mBottomLottieAnimationView.playAnimation();
        mBottomLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBottomCopyRoot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Selecting removes the like click listeners, so a second tap cannot like again while the
        // liked flag is saved.
        likeButtonSelect();
        likeClick();
    }

    private void topLikeClick() {
        boolean networkUp = NetworkUtil.isNetworkUp(KiwiApplication.getContext());
        if (!networkUp) return;

        mLikeTopAnimationView.setVisibility(View.VISIBLE);
        mLikeTopAnimationView.playAnimation();
        mLikeTopAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLikeTopAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        likeButtonSelect();
        likeClick();
    }

    public void likeClick() {
        // The liked flag is saved before the count is shown, so initLike and setLikeButtonState
        // agree after a restart. The request to the server is sent without waiting for a reply.
        StickerUtil.setStickerLiked(mStickerPack.getId());
        setLikeSizeAddOne();
        HttpRequestUtils.requestLikeSticker(mStickerPack.getId());
        likeButtonSelect();
        report("StickerDetailLike");
    }

    @Override
    public void onStickerBuyListener(StickerPack pack) {
        buySticker();
    }

    @Override
    public void onStickerFreeUnlockListener(StickerPack pack) {
        // Loading starts now, before the dialog appears, so the video may already be ready when
        // unlock is tapped.
        report("StickerDetailRewardedClick");
        loadRewardedVideoAd();
        showStickerRewardedAdDialog(StickerDetailActivity.this, mStickerPack);
    }

    @Override
    public void onDetailStickerShare(Sticker sticker, String path) {
        // Nothing is shared without both a sticker and a file path.
        if (sticker == null || TextUtils.isEmpty(path)) return;

        Bundle bundle = new Bundle();
        bundle.putString("DetailShareStickerPackName", mStickerPack.getId() + "_" + mStickerPack.getName());
        bundle.putString("DetailShareStickerName", sticker.getId() + "_" + sticker.getName());
        MelonsDialogUtil.showStickerShareDialog(this, path, bundle);
    }

    /**
     * Stores the dialog and its views in fields so that the ad callbacks can change them. If no ad
     * is loaded when unlock is tapped, the button starts a load, shows a spinner and disables
     * itself; onRewardedVideoAdLoaded then shows the video because both flags are set.
     */
    public void showStickerRewardedAdDialog(Activity activity, StickerPack stickerPack) {
        if (stickerPack == null) return;

        View view = View.inflate(activity, R.layout.dialog_sticker_ad_layout, null);

        TextView stickerName = view.findViewById(R.id.sticker_name);
        stickerName.setText(stickerPack.getName());

        adDialogUnLockBt = view.findViewById(R.id.unlock_bt);
        RoundedImageView stickerIcon = view.findViewById(R.id.sticker_icon);
        Glide.with(activity).load(stickerPack.getIconUrl()).into(stickerIcon);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // builder.show creates and displays the dialog in one step.
        mRewardedAdDialog = builder.show();
        mRewardedAdDialogShow = true;

        adDialogLoadView = view.findViewById(R.id.load_view);
        adDialogPlayIcon = view.findViewById(R.id.play_icon);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRewardedAdDialog();
            }
        });

        adDialogUnLockBt.setEnabled(true);
        adDialogUnLockBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("StickerDialogUnlockClick");
                mRewardedAdDialogUnlockClick = true;
                if (mRewardedVideoAd == null || !mRewardedVideoAd.isLoaded()) {
                    loadRewardedVideoAd();
                    adDialogPlayIcon.setVisibility(View.GONE);
                    adDialogLoadView.setVisibility(View.VISIBLE);
                    adDialogLoadView.start();
                    adDialogUnLockBt.setEnabled(false);
                } else {
                    mRewardedVideoAd.show();
                    closeRewardedAdDialog();
                }
            }
        });

        // Dismissal by any route clears both flags, so later load results are ignored.
        mRewardedAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mRewardedAdDialogShow = false;
                mRewardedAdDialogUnlockClick = false;
            }
        });
    }

    private void setAdListener() {
        if (mRewardedVideoAd == null) return;

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdLoaded() {
                // The video plays on load only if the dialog is still open and unlock was tapped;
                // a preload on its own never shows it.
                if (mRewardedAdDialogShow && mRewardedAdDialogUnlockClick) {
                    if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                        closeRewardedAdDialog();
                        mRewardedVideoAd.show();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On failure during a pending unlock, the user gets a toast, the page buttons are
                // reset, and the dialog returns to its tappable play state.
                if (mRewardedAdDialogShow && mRewardedAdDialogUnlockClick) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.rewarded_ad_error_tip), Toast.LENGTH_SHORT).show();
                    setBuyState();
                    if (adDialogUnLockBt == null || adDialogLoadView == null || adDialogPlayIcon == null) {
                        return;
                    }
                    adDialogUnLockBt.setEnabled(true);
                    adDialogLoadView.stop();
                    adDialogLoadView.setVisibility(View.GONE);
                    adDialogPlayIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The pack id is added to the saved ad-watch set, so the lock test in
                // setButtonState and initRewardedVideoAd treats the pack as unlocked from now on.
                Set<String> stickerAdWatchs = KiwiApplication.getStickerAdWatchs(StickerDetailActivity.this);
                stickerAdWatchs.add(mStickerPack.getId() + "");
                SharedPrefsUtil.setStickerAdSet(StickerDetailActivity.this, stickerAdWatchs);

                reportUserProperties("StickerRewardedAdWatch");
                report("StickerDetailRewardedSuccess");
                // Downloads straight away, then closes both the rewarded and the buy dialogs.
                downloadSticker();
                closeRewardedAdDialog();
                closeBuyStickerDialog();
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    private void buySticker() {
        report("StickerDetailBuyClick");

        // The client is built once. If it is already connected, payment starts now; otherwise
        // payment starts in onBillingSetupFinished once the connection is ready.
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(this)
                    .setListener(mPurchasesUpdatedListener)
                    .build();
        }
        if (mBillingClient.isReady()) {
            pay(this, mBillingClient, mStickerPack.getPlayPurchaseId());
        } else {
            mBillingClient.startConnection(mBillingClientStateListener);
        }
    }

    PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            Logger.e(TAG, "onPurchasesUpdated() responseCode:" + responseCode);
            // OK records the purchase and downloads. A cancel is silent. Any other code shows
            // PurchaseUtil's message for it.
            if (responseCode == BillingClient.BillingResponse.OK) {
                buySuccess();
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                // user canceled, no message
            } else {
                Toast.makeText(getApplicationContext(), PurchaseUtil.getErrorMessage(getApplicationContext(), responseCode), Toast.LENGTH_SHORT).show();
            }
        }
    };

    BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(int billingResponseCode) {
            Logger.e(TAG, "onBillingSetupFinished() billingResponseCode:" + billingResponseCode);
            // Setup OK continues into payment for this pack. ERROR ends the connection, and other
            // codes do nothing.
            if (billingResponseCode == BillingClient.BillingResponse.OK) {
                pay(StickerDetailActivity.this, mBillingClient, mStickerPack.getPlayPurchaseId());
            } else if (billingResponseCode == BillingClient.BillingResponse.ERROR) {
                closeConnection();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            closeConnection();
        }
    };

    private void closeConnection() {
        // endConnection is called only on a client that exists and is ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Buys the product id as a one-time INAPP item. Nothing happens if the client is missing or
     * not ready.
     */
    private void pay(Activity activity, BillingClient mBillingClient, String productId) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            BillingFlowParams mParams = BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build();
            mBillingClient.launchBillingFlow(activity, mParams);
        }
    }

    private void buySuccess() {
        reportUserProperties("StickerBuy");

        // The Play purchase id is saved to the buy set, which the lock test reads, before the
        // download begins.
        Set<String> stickerBuys = KiwiApplication.getStickerBuys(StickerDetailActivity.this);
        stickerBuys.add(mStickerPack.getPlayPurchaseId());
        SharedPrefsUtil.setStickerBuysSet(StickerDetailActivity.this, stickerBuys);

        downloadSticker();
        report("StickerDetailBuySuccess");
    }

    private void deleteSticker() {
        // After deletion both branches show the same download look; the subscription check only
        // picks the setter.
        StickerUtil.deleteSticker(mStickerPack.getId());
        if (PurchaseUtil.isSubscribed(getApplicationContext())) {
            setVipDonwloadState();
        } else {
            setDonwloadState();
        }
        report("StickerDetailDelete");
    }

    private void downloadSticker() {
        // The progress bars are shown first. StickerUtil reports the result through
        // onStickerDownloaded, because this activity is passed as the listener.
        setDownloadingState();
        StickerUtil.cacheStickerPack(StickerDetailActivity.this, mStickerPack, this);
        report("StickerDetailDown");
        reportUserProperties("StickerDownload");
    }

    /**
     * The buttons show the outcome once the download has ended: "added" with the download count
     * plus one, or the get or buy state again when it failed.
     */
    @Override
    public void onStickerDownloaded(StickerPack pack, boolean success) {
        if (success) {
            setDownloadSizeAddOne();
        }
        setButtonState();
    }

    private void setLikeButtonState() {
        // A liked pack gets the selected look with its like listeners removed; otherwise the
        // listeners are restored.
        boolean stickerLiked = StickerUtil.getStickerLiked(mStickerPack.getId());
        if (stickerLiked) {
            likeButtonSelect();
        } else {
            likeButtonUnSelect();
        }
    }

    private void likeButtonSelect() {
        int color = mContext.getResources().getColor(R.color.sticker_like_click_color);
        Drawable likeDrawable = mContext.getResources().getDrawable(R.drawable.sticker_like_selected);

        mTopLikeSize.setTextColor(color);
        mBottomLikeText.setTextColor(color);

        mTopLikeIcon.setImageDrawable(likeDrawable);
        mBottomLikeIcon.setImageDrawable(likeDrawable);

        // Clearing these listeners makes liking one-time while the liked flag stays saved.
        mBottomLikeButton.setOnClickListener(null);
        mTopLikeSize.setOnClickListener(null);
        mTopLikeIcon.setOnClickListener(null);
    }

    private void likeButtonUnSelect() {
        int color = mContext.getResources().getColor(R.color.index_tab_unselect_color);
        Drawable likeDrawable = mContext.getResources().getDrawable(R.drawable.sticker_like_normal);

        mTopLikeIcon.setImageDrawable(likeDrawable);
        mBottomLikeIcon.setImageDrawable(likeDrawable);

        mTopLikeSize.setTextColor(color);
        mBottomLikeText.setTextColor(color);

        // Restores the listeners that onClick routes to the top and bottom like handlers.
        mBottomLikeButton.setOnClickListener(this);
        mTopLikeSize.setOnClickListener(this);
        mTopLikeIcon.setOnClickListener(this);
    }

    private void startStickerDesignerActivity() {
        Author auther = mStickerPack.getAuthor();
        // Does nothing for a pack without an author.
        if (auther == null) return;
        DesignerActivity.startStickerDesignerActivity(this, auther);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sticker_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item shares, whatever its id, and the click always counts as handled.
        share();
        return true;
    }

    private void share() {
        try {
            // The share link is built from the pack id and inserted into the localized share text.
            String shareUrl = "http://api.stickerhub.example/stickerpack/" + mStickerPack.getId() + "/share/";

            String text = String.format(getResources().getString(R.string.sticker_share_con), shareUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.melons_share));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(R.string.melons_share)));
            AnalysisHelper.onEvent(this, "StickerDetailShareClick");
        } catch (Exception e) {
            // Any failure while building or starting the chooser is only printed; the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
