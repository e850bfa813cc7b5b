/*
 * Scroll view that, after every scroll change, calls each registered listener with showView when
 * the vertical offset is past a density-scaled threshold and goneView otherwise. Listeners can
 * only be added, and they are called on every scroll event, not just when the offset crosses the
 * threshold.
 */
package com.lorvidor.android.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners on every scroll whether the content is scrolled past about 200dp, so a
 * floating header can show.
 */
public class SuspensionScrollView extends ScrollView {

    private final List<ScrollStateListener> mListeners = new ArrayList<>();
    private final int mThreshold;

    public SuspensionScrollView(Context context) {
        this(context, null);
    }

    public SuspensionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 200dp converted to pixels and truncated. At density 3 this is 600px, so a top offset of
        // 600 hides the view and 601 shows it.
        mThreshold = (int) (200 * getResources().getDisplayMetrics().density);
    }

    public void addScrollStateListener(ScrollStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollStateListener listener : mListeners) {
            if (t > mThreshold) {
                listener.showView();
            } else {
                listener.goneView();
            }
        }
    }

    public interface ScrollStateListener {
        void showView();

        void goneView();
    }
}
