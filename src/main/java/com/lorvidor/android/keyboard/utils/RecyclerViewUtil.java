/*
 * Supplies a RecyclerView item decoration that pads every item equally on all four sides.
 */
package com.lorvidor.android.keyboard.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtil {

    /**
     * The same space around every item.
     */
    public static class StickerSpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int space;

        public StickerSpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets space on every side, so two neighbours end up 2 × space apart while
            // the list edges get only space.
            outRect.set(space, space, space, space);
        }
    }
}
