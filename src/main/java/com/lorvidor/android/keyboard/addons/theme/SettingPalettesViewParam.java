package com.lorvidor.android.keyboard.addons.theme;

/**
 * Colours of the settings palette (GIF search panel) taken from the enabled theme.
 */
public class SettingPalettesViewParam {
    public int darkNormalBackgroundColor;
    public int lightNormalBackgroundColor;
    public int backgroundColor;
    public int contentColor;
    public int contentDisabledColor;
    public int contentPressedColor;
}
