package com.lorvidor.android.keyboard.utils;

import android.content.res.TypedArray;

public class ThemeTypedArrayUtils {

    /**
     * The theme's colour at index when it has one, else the fallback's, else defValue.
     */
    public static int getColor(TypedArray theme, TypedArray fallback, int index, int defValue) {
        return theme.hasValue(index) ? theme.getColor(index, defValue) : fallback.getColor(index, defValue);
    }
}
