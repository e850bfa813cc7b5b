/*
 * Reports a tapped effect item with its name, state and index.
 */
package com.lorvidor.android.keyboard.listener;

public interface OnFontItemClickListener {
    void onFontItemClick(String effectName, int clickState, int effectIndex);
}
