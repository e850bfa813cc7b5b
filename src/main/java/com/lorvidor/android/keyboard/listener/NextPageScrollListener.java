package com.lorvidor.android.keyboard.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pages a store list: loads the next page when its last row shows, while the server has more
 * and no page is loading. The loader reports each answer with onPageLoaded or onPageFailed.
 */
public abstract class NextPageScrollListener extends RecyclerView.OnScrollListener {

    private int mPage;
    private boolean mHasMore;
    private boolean mLoading;

    protected abstract void onLoadPage(int page);

    public void loadPage(int page) {
        mLoading = true;
        onLoadPage(page);
    }

    public void onPageLoaded(int page, boolean hasMore) {
        mLoading = false;
        mPage = page;
        mHasMore = hasMore;
    }

    public void onPageFailed() {
        mLoading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (mHasMore && !mLoading && layoutManager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
            loadPage(mPage + 1);
        }
    }
}
