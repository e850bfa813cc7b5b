/*
 * Receives the pack chosen in a sticker dialog, either bought or unlocked free.
 */
package com.lorvidor.android.keyboard.listener;

import com.lorvidor.android.keyboard.ui.sticker.StickerPack;

public interface OnStickerDialogListener {
    void onStickerBuyListener(StickerPack pack);

    void onStickerFreeUnlockListener(StickerPack pack);
}
