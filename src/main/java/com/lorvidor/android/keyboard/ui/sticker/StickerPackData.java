package com.lorvidor.android.keyboard.ui.sticker;

/**
 * A row of the sticker home list: type 3 a pack, 1 the ad row, 2 the designer row.
 */
public class StickerPackData {

    private int type;
    private StickerPack stickerPack;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    /**
     * Tells rows apart: the adapter diffs rows by this text.
     */
    @Override
    public String toString() {
        return "StickerPackData{type=" + type + ",id=" + (stickerPack == null ? -1 : stickerPack.getId()) + "}";
    }
}
