/*
 * Runs the theme store screen: a two-column grid whose rows come from paged theme requests. Page 1
 * also supplies the banner, an ad row for non-subscribers and the newest strip, and every page
 * adds a header plus cards per category. The banner's auto-scroll follows the fragment lifecycle:
 * it starts on resume and stops on pause and on view destruction. Card taps open a preview dialog
 * or go straight to download. The dialog's buttons come back through onClicked, which applies an
 * installed theme or opens its store listing.
 */
package com.lorvidor.android.keyboard.ui.theme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.Glide;
import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.listener.DownloadButtonListener;
import com.lorvidor.android.keyboard.listener.OnItemClickListener;
import com.lorvidor.android.keyboard.listener.NextPageScrollListener;
import com.lorvidor.android.keyboard.ui.BaseFragment;
import com.lorvidor.android.keyboard.utils.DialogUtils;
import com.lorvidor.android.keyboard.utils.HttpRequestUtils;
import com.lorvidor.android.keyboard.utils.PurchaseUtil;
import com.lorvidor.android.keyboard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme store page: banner, newest strip and theme categories, loaded page by page.
 */
public class ThemeFragment extends BaseFragment implements OnItemClickListener, DownloadButtonListener {

    private ThemeAdapter mAdapter;
    private final NextPageScrollListener mPager = new NextPageScrollListener() {
        @Override
        protected void onLoadPage(int page) {
            requestPage(page);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.theme_recycler_view);
        mAdapter = new ThemeAdapter(getContext(), Glide.with(this), false, 1000L);
        mAdapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Theme cards take one column, every other row the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, two card rows share one grid row, while headers, the strip and the
                // ad row take both columns. A category of three cards therefore fills one full row
                // and one half row.
                return mAdapter.getItemViewType(position) == 4 ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(mPager);
        // Only page 1 is requested here; the scroll listener asks for the rest.
        mPager.loadPage(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter == null) return;
        // Removing ads on each resume covers a subscription made while the screen was away.
        if (PurchaseUtil.isSubscribed(getContext())) {
            mAdapter.removeAdsForVip();
        }
        // Restarts the banner auto-scroll that onPause stopped, when the adapter has a pager.
        if (mAdapter.viewPager != null) {
            mAdapter.viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBanner();
    }

    @Override
    public void onDestroyView() {
        // Stopped here as well as in onPause, before super tears down the view.
        stopBanner();
        super.onDestroyView();
    }

    private void stopBanner() {
        if (mAdapter != null && mAdapter.viewPager != null) {
            mAdapter.viewPager.stopAutoScroll();
        }
    }

    private void requestPage(int page) {
        HttpRequestUtils.requestThemeList(page, new HttpRequestUtils.ResultCallback<ThemeStorePage>() {
            @Override
            public void onSuccess(ThemeStorePage data) {
                // Reported before the isAdded check, so paging state stays current even for a
                // detached fragment.
                mPager.onPageLoaded(page, data.isHasMore());
                if (!isAdded()) return;
                ArrayList<ThemeCategory> rows = new ArrayList<>();
                if (page == 1) {
                    // The banner is handed to the adapter separately and is not one of the list
                    // rows. An empty or missing banner list leaves the adapter's earlier banner in
                    // place.
                    if (!Utils.listIsEmpty(data.getBanners())) {
                        ThemeCategory banner = new ThemeCategory(1);
                        banner.setBannerList(data.getBanners());
                        mAdapter.setBanner(banner);
                    }
                    // For non-subscribers the ad row is the first list row, above the newest
                    // strip.
                    if (!PurchaseUtil.isSubscribed(getContext())) {
                        rows.add(new ThemeCategory(5));
                    }
                    // The newest themes go into one strip row that holds their cards, so they do
                    // not join the grid.
                    if (!Utils.listIsEmpty(data.getNewest())) {
                        rows.add(header(getString(R.string.theme_newest)));
                        ThemeCategory strip = new ThemeCategory(3);
                        ArrayList<ThemeCategory> cards = new ArrayList<>();
                        addCards(cards, data.getNewest());
                        strip.setNewestList(cards);
                        rows.add(strip);
                    }
                }
                // Every page, page 1 included, appends one header and its cards per category; a
                // category with null themes gets only its header.
                if (data.getCategories() != null) {
                    for (ThemeStorePage.Category category : data.getCategories()) {
                        rows.add(header(category.getName()));
                        addCards(rows, category.getThemes());
                    }
                }
                // Page 1 replaces the list, so any earlier rows are dropped; later pages append.
                if (page == 1) {
                    mAdapter.setThemesList(rows);
                } else {
                    mAdapter.addThemesList(rows);
                }
            }

            @Override
            public void onFail() {
                mPager.onPageFailed();
            }
        });
    }

    private static ThemeCategory header(String name) {
        ThemeCategory header = new ThemeCategory(2);
        header.setCategoryName(name);
        return header;
    }

    /**
     * Used both for grid rows and for the newest strip's inner list; null themes add nothing.
     */
    private static void addCards(List<ThemeCategory> rows, List<ThemeDataItemVo> themes) {
        if (themes == null) return;
        for (ThemeDataItemVo vo : themes) {
            ThemeCategory card = new ThemeCategory(4);
            card.setThemeDataItemVo(vo);
            rows.add(card);
        }
    }

    @Override
    public void onItemClick(View view, int position, ThemeDataItemVo vo, boolean download) {
        // Clicks after the fragment has left its activity are ignored, since the dialog and the
        // store intent need an activity.
        if (getActivity() == null) return;
        // A card's download icon is the sheet's Download
        if (download) {
            onClicked(vo.getPackage_name(), false);
            return;
        }
        // The dialog previews the single promotion image and reports its button back through
        // onClicked on this fragment.
        DialogUtils.showDialog(getActivity(), new String[]{vo.getPromotion_image_url()}, vo.getPackage_name(), this);
    }

    /** Apply makes the installed theme the enabled one; Download opens its store page. */
    @Override
    public void onClicked(String packageName, boolean installed) {
        if (getActivity() == null) return;
        if (installed) {
            // The theme factory enables the add-on by package name, and nothing is opened.
            KiwiApplication.getKeyboardThemeFactory(getActivity()).setEnabledAddOn(packageName);
            return;
        }
        // Tries the Play Store app first. When no app handles the market scheme, the intent is
        // switched to the store's web page so startActivity still has a target.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        startActivity(intent);
    }
}
