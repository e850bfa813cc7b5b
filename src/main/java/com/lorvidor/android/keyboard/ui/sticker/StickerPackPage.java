package com.lorvidor.android.keyboard.ui.sticker;

import java.util.List;

/**
 * One page of sticker packs from the store server.
 */
public class StickerPackPage {

    private int page;
    private boolean hasMore;
    private List<StickerPack> data;

    public int getPage() {
        return page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<StickerPack> getData() {
        return data;
    }
}
