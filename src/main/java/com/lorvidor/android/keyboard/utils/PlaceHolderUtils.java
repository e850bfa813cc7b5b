/*
 * Hands out flat colour drawables for images still loading, cycling through a fixed list of six
 * colours by list position from one shared instance.
 */
package com.lorvidor.android.keyboard.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Soft colour placeholders for images still loading; neighbouring positions differ.
 */
public class PlaceHolderUtils {

    private static final int[] COLORS = {0xFFF3E5F5, 0xFFE3F2FD, 0xFFE8F5E9, 0xFFFFF8E1, 0xFFFCE4EC, 0xFFE0F7FA};
    private static final PlaceHolderUtils INSTANCE = new PlaceHolderUtils();

    public static PlaceHolderUtils getInstance() {
        return INSTANCE;
    }

    public Drawable getPlaceHolder(Context context, int position) {
        // Math.abs keeps negative positions in range: position -7 gives -7 % 6 = -1, then abs
        // gives 1, the second colour.
        return new ColorDrawable(COLORS[Math.abs(position % COLORS.length)]);
    }
}
