package com.lorvidor.android.keyboard.addons.theme;

import android.content.Context;

/**
 * A keyboard theme: the app's own (fallback) or one from an installed theme package.
 */
public class KeyboardThemeAddOn {

    private final Context mPackageContext;
    private final int mSettingPaletteViewResId;
    private final ThemeResourceMapping mResourceMapping;

    /**
     * @param localContext the app's context for a theme from another package, null for the app's own theme
     */
    KeyboardThemeAddOn(Context packageContext, int settingPaletteViewResId, Context localContext) {
        mPackageContext = packageContext;
        mSettingPaletteViewResId = settingPaletteViewResId;
        mResourceMapping = new ThemeResourceMapping(localContext, packageContext);
    }

    /**
     * The theme's package name.
     */
    public CharSequence getId() {
        return mPackageContext.getPackageName();
    }

    /**
     * The theme's SettingPalettesView style, 0 when it has none.
     */
    public int getSettingPaletteViewResId() {
        return mSettingPaletteViewResId;
    }

    public ThemeResourceMapping getResourceMapping() {
        return mResourceMapping;
    }

    public Context getPackageContext() {
        return mPackageContext;
    }
}
