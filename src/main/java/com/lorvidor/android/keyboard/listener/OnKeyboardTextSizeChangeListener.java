/*
 * Receives a key label scale; LatinIME multiplies its base label size by it.
 */
package com.lorvidor.android.keyboard.listener;

public interface OnKeyboardTextSizeChangeListener {
    void onTextSizeChanged(float size);
}
