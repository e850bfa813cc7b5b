package com.lorvidor.android.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings kept in the default preferences. Keys must not start with "theme_": those mean a
 * theme change.
 */
public class SharedPrefsUtil {

    private static final String STICKER_BUYS = "sticker_buys";
    private static final String STICKER_AD_UNLOCKS = "sticker_ad_unlocks";

    /**
     * The key-press effect of a theme; "" is no effect.
     */
    public static void setCLickAnimId(Context context, String effect, String themeId) {
        prefs(context).edit().putString("click_anim_" + themeId, effect).apply();
    }

    public static String getClickAnimId(Context context, String themeId) {
        return prefs(context).getString("click_anim_" + themeId, "");
    }

    /**
     * The key text scale of a theme, 1 being normal.
     */
    public static float getKeyboardTextSize(Context context, CharSequence themeId, float defaultSize) {
        return prefs(context).getFloat("keyboard_text_size_" + themeId, defaultSize);
    }

    public static void setKeyboardTextSize(Context context, CharSequence themeId, float size) {
        prefs(context).edit().putFloat("keyboard_text_size_" + themeId, size).apply();
    }

    /**
     * Ids of the sticker packs unlocked by a rewarded ad.
     */
    public static void setStickerAdSet(Context context, Set<String> packIds) {
        prefs(context).edit().putStringSet(STICKER_AD_UNLOCKS, new HashSet<>(packIds)).apply();
    }

    public static Set<String> getStickerAdSet(Context context) {
        return prefs(context).getStringSet(STICKER_AD_UNLOCKS, Collections.emptySet());
    }

    /**
     * Play product ids of the bought sticker packs.
     */
    public static void setStickerBuysSet(Context context, Set<String> productIds) {
        prefs(context).edit().putStringSet(STICKER_BUYS, new HashSet<>(productIds)).apply();
    }

    public static Set<String> getStickerBuysSet(Context context) {
        return prefs(context).getStringSet(STICKER_BUYS, Collections.emptySet());
    }

    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
