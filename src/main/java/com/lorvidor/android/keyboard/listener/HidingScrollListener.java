package com.lorvidor.android.keyboard.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Asks to hide the keyboard as soon as the list scrolls vertically.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy != 0) {
            onHideKeyboard();
        }
    }

    public abstract void onHideKeyboard();
}
