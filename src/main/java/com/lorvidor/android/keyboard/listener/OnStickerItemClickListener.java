/*
 * Reports a tapped sticker row; DesignerActivity opens that row's pack detail.
 */
package com.lorvidor.android.keyboard.listener;

import android.view.View;

import com.lorvidor.android.keyboard.ui.sticker.StickerPackData;

public interface OnStickerItemClickListener {
    void onItemClick(View view, int position, StickerPackData data, int from);
}
