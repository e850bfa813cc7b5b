/*
 * Holds one theme from the theme store reply. ThemeFragment uses its package name to apply or
 * download the theme, and its promotion image URL for the preview dialog.
 */
package com.lorvidor.android.keyboard.ui.theme;

/**
 * A theme of the store server (Gson field names are the JSON names).
 */
public class ThemeDataItemVo {

    private String name;
    private String package_name;
    private String promotion_image;
    private String promotion_image_url;
    private String preview_gif_image_url;
    private String[] tags;
    private boolean hasNew;
    /**
     * transient keeps Gson from reading or writing this flag, so every parsed theme starts with it
     * false until setGifLoaded changes it.
     */
    private transient boolean gifLoaded;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPromotion_image() {
        return promotion_image;
    }

    public String getPromotion_image_url() {
        return promotion_image_url;
    }

    public String getPreview_gif_image_url() {
        return preview_gif_image_url;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setGifLoaded(boolean gifLoaded) {
        this.gifLoaded = gifLoaded;
    }
}
