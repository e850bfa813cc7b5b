/*
 * Decides which keyboard theme is in use. The theme id is read from the default preferences on
 * every call, and the factory falls back to the app's own theme when no usable package is stored.
 * An add-on built for a theme package is cached until the stored id changes.
 */
package com.lorvidor.android.keyboard.addons.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.lorvidor.android.keyboard.utils.Utils;

/**
 * Knows the enabled keyboard theme. Its id is kept under a "theme_" key of the default
 * preferences, so listeners of those keys see theme changes.
 */
public class KeyboardThemeFactory {

    private static final String PREF_ENABLED_ID = "theme_enabled_id";

    private final Context mContext;
    /**
     * The app's own theme; a null local context gives it an identity resource mapping.
     */
    private final KeyboardThemeAddOn mFallback;
    /**
     * Cache for the last installed theme package. It is left in place when a call returns the
     * fallback, so switching back to the same id reuses it.
     */
    private KeyboardThemeAddOn mEnabled;

    public KeyboardThemeFactory(Context context) {
        mContext = context;
        mFallback = new KeyboardThemeAddOn(context, R.style.KeyboardSettingPalette, null);
    }

    public KeyboardThemeAddOn getFallbackTheme() {
        return mFallback;
    }

    /**
     * The stored theme when its package is installed, else the fallback theme.
     */
    public synchronized KeyboardThemeAddOn getEnabledAddOn() {
        String id = prefs().getString(PREF_ENABLED_ID, null);
        // An empty id, the app's own package, or a package that is not installed all return the
        // fallback.
        if (TextUtils.isEmpty(id) || id.equals(mContext.getPackageName()) || !Utils.isApkInstalled(mContext, id)) {
            return mFallback;
        }
        // Rebuilds only when the stored id differs from the cached theme's package name.
        if (mEnabled == null || !id.contentEquals(mEnabled.getId())) {
            try {
                Context packageContext = mContext.createPackageContext(id, 0);
                // Gives 0 when the theme package lacks that style.
                int palette = packageContext.getResources().getIdentifier("KeyboardSettingPalette", "style", id);
                mEnabled = new KeyboardThemeAddOn(packageContext, palette, mContext);
            } catch (Exception e) {
                // If creating the package context fails, for example because the package was
                // removed after the install check, the fallback is returned and the old cache is
                // kept.
                return mFallback;
            }
        }
        return mEnabled;
    }

    /**
     * apply() writes asynchronously. Passing null removes the key, so the next read returns the
     * fallback.
     */
    public void setEnabledAddOn(String themeId) {
        prefs().edit().putString(PREF_ENABLED_ID, themeId).apply();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
}
