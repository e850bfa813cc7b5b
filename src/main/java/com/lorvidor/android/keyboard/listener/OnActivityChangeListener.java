package com.lorvidor.android.keyboard.listener;

/**
 * Implemented by the store's main activity for its pages.
 */
public interface OnActivityChangeListener {
    void showKeyboard();

    void hideKeyboard();

    void hideFloatButton();
}
