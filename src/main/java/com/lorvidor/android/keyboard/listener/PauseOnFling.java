package com.lorvidor.android.keyboard.listener;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

/**
 * Pauses Glide requests while the list flings and resumes them when it slows to a drag or stops.
 */
public class PauseOnFling extends RecyclerView.OnScrollListener {

    private final RequestManager mRequestManager;

    public PauseOnFling(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mRequestManager.pauseRequests();
        } else {
            mRequestManager.resumeRequests();
        }
    }
}
