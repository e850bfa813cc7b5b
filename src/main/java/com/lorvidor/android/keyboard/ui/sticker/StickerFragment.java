/*
 * Builds the sticker store list. The first page of packs arrives through HttpRequestUtils, gets
 * the designer row inserted, replaces the adapter's list and triggers a native ad request; later
 * pages, requested by the scroll listener, are appended. Row taps, and some get-button states,
 * open the detail activity and remember the row. onResume passes that row back to the adapter and
 * then clears it. Subscribers get no ad requests.
 */
package com.lorvidor.android.keyboard.ui.sticker;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.lorvidor.android.keyboard.listener.NextPageScrollListener;
import com.lorvidor.android.keyboard.ui.BaseFragment;
import com.lorvidor.android.keyboard.utils.AnalysisHelper;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;
import com.lorvidor.android.keyboard.utils.PurchaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker store page: server packs page by page, the designer row and an ad row.
 */
public class StickerFragment extends BaseFragment {

    /**
     * Row positions in the first page: the designer row goes at index 3 and the ad row at index 2.
     */
    private static final int DESIGNER_INDEX = 3;
    private static final int AD_INDEX = 2;

    private StickerHomeAdapter mAdapter;
    private NativeAd mNativeAd;
    /**
     * Shared paging state. It calls onLoadPage for each page it wants, and requestPage reports
     * every result back through onPageLoaded or onPageFailed.
     */
    private final NextPageScrollListener mPager = new NextPageScrollListener() {
        @Override
        protected void onLoadPage(int page) {
            requestPage(page);
        }
    };
    /** The row whose detail screen was opened last; redrawn on return. */
    private int mLastPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row taps forward the row's pack, its position and the from value the adapter reports.
        mAdapter = new StickerHomeAdapter(getContext(), Glide.with(this),
                (v, position, data, from) -> openDetail(data.getStickerPack(), position, from), 1);
        // Locked (3) and added (0) packs are handled on the detail screen
        mAdapter.setGetButtonClickListener((pack, state, position) -> {
            if (state == 3 || state == 0) {
                openDetail(pack, position, 1);
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(mPager);
        // Only page 1 is requested here; later pages come only through the scroll listener.
        mPager.loadPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter == null) return;
        // Checked on every resume, so a subscription bought elsewhere removes ad rows already
        // shown.
        if (PurchaseUtil.isSubscribed(getContext())) {
            mAdapter.removeAds();
        }
        // Refreshes the row whose detail screen was last opened. The field is then reset to -1, so
        // a later resume without a new tap does not pass the same row again.
        mAdapter.updateState(mLastPosition);
        mLastPosition = -1;
    }

    private void openDetail(StickerPack pack, int position, int from) {
        // Stored before the activity starts, so onResume knows which row may have changed.
        mLastPosition = position;
        StickerDetailActivity.startStickerDetailActivity(getActivity(), pack, from);
    }

    private void requestPage(int page) {
        HttpRequestUtils.requestStickerList(page, new HttpRequestUtils.ResultCallback<StickerPackPage>() {
            @Override
            public void onSuccess(StickerPackPage data) {
                // Reported before the isAdded check, so the pager learns the result even when the
                // fragment has been detached in the meantime.
                mPager.onPageLoaded(page, data.isHasMore());
                // Results that arrive after the fragment left its activity are dropped, since
                // getContext would then be null for the ad request.
                if (!isAdded()) return;
                List<StickerPackData> rows = new ArrayList<>();
                if (data.getData() != null) {
                    for (StickerPack pack : data.getData()) {
                        StickerPackData row = new StickerPackData();
                        // Each server pack becomes a type 3 row; a page with null data yields no
                        // pack rows.
                        row.setType(3);
                        row.setStickerPack(pack);
                        rows.add(row);
                    }
                }
                if (page == 1) {
                    // Clamped so that short pages work. With 2 packs, min(3, 2) = 2 puts the
                    // designer row at the end; with 10 packs it goes at index 3.
                    rows.add(Math.min(DESIGNER_INDEX, rows.size()), mAdapter.getDesignerStickerPackData());
                    mAdapter.setStickerList(rows);
                    // The ad is requested only after page 1 has replaced the list, so the ad row
                    // is placed among rows that already exist.
                    loadAd(getContext());
                } else {
                    // Later pages are appended without a designer row.
                    mAdapter.setStickerListLast(rows);
                }
            }

            @Override
            public void onFail() {
                // Only the pager hears of failures; the list keeps its current rows.
                mPager.onPageFailed();
            }
        });
    }

    /** Facebook first; AdMob when it fails, as MelonsAdView does. */
    private void loadAd(Context context) {
        // Subscribers get no ad request at all.
        if (PurchaseUtil.isSubscribed(context)) return;
        mNativeAd = new NativeAd(context, context.getString(R.string.facebook_ads_id_sticker_list));
        mNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobAd(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad object is handed to the adapter first, then the adapter is asked for the
                // ad row at AD_INDEX.
                mAdapter.setFacebookAd(mNativeAd);
                mAdapter.setAdStickerPackData(AD_INDEX);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        mNativeAd.loadAd();
    }

    private void loadAdmobAd(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), context.getString(R.string.admob_theme_feed_id))
                .forAppInstallAd(ad -> {
                    mAdapter.setAppInstallAd(ad);
                    mAdapter.setAdStickerPackData(AD_INDEX);
                })
                .forContentAd(ad -> {
                    mAdapter.setAppContentAd(ad);
                    mAdapter.setAdStickerPackData(AD_INDEX);
                })
                .build();
        Bundle extras = new Bundle();
        // When consent is non-personalized, AdMob's npa=1 network extra is added, which requests
        // non-personalized ads; otherwise the extras bundle stays empty.
        if (!AnalysisHelper.shouldPersonalized(context)) {
            extras.putString("npa", "1");
        }
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }
}
