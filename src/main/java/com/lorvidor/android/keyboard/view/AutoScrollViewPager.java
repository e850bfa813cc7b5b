/*
 * Advances a pager one page at a time on the main thread with a single runnable that posts itself
 * again, wrapping from the last page back to the first. Posting happens only while auto scroll is
 * on and the view is attached. Attach, detach, touch and the start and stop calls each cancel or
 * re-post that one runnable, and every post is preceded by a removal, so at most one advance is
 * ever pending.
 */
package com.lorvidor.android.keyboard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that moves to the next page every 3 seconds while auto scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = () -> {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            // With 4 pages, page 3 goes to (3 + 1) % 4 = 0. With no adapter or only one page,
            // nothing moves.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
        }
        // Re-posting from inside the runnable keeps the cycle going. schedule does nothing while
        // auto scroll is off, so an advance started by scrollOnce stops after one step.
        schedule();
    };
    private boolean mAutoScroll;
    private boolean mStopScrollWhenTouch;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pauses auto scroll while a finger is down.
     */
    public void setStopScrollWhenTouch(boolean stop) {
        mStopScrollWhenTouch = stop;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mNextPage);
    }

    /**
     * Moves to the next page once after the interval, even while auto scroll is off.
     */
    public void scrollOnce() {
        mHandler.removeCallbacks(mNextPage);
        // Skips the attach and auto scroll checks made in schedule.
        mHandler.postDelayed(mNextPage, INTERVAL);
    }

    private void schedule() {
        mHandler.removeCallbacks(mNextPage);
        // Without the attach check, a pager not in a window would keep posting; onAttachedToWindow
        // starts the cycle once the view is attached.
        if (mAutoScroll && isAttachedToWindow()) {
            mHandler.postDelayed(mNextPage, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A press cancels the pending advance, and a release or cancel restarts the full
                // 3-second interval.
                mHandler.removeCallbacks(mNextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                schedule();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the handler from moving a view that is no longer shown.
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
