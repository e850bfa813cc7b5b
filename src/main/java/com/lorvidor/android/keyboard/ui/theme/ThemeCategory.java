/*
 * Carries one row of the theme store list. Which payload field is set depends on the type fixed at
 * construction: a theme for cards, a name for headers, a list of card rows for the newest strip,
 * or banner themes for the banner. ThemeFragment builds these rows and hands them to its adapter.
 */
package com.lorvidor.android.keyboard.ui.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the theme store list: type 1 banner, 2 category header, 3 newest strip, 4 theme card,
 * 5 ad row.
 */
public class ThemeCategory {

    private int type;
    private ThemeDataItemVo themeDataItemVo;
    private String categoryName;
    /**
     * Holds type 4 card rows built by ThemeFragment, not bare themes.
     */
    private ArrayList<ThemeCategory> newestList;
    private List<ThemeDataItemVo> bannerList;

    /**
     * No setter exists for the type, so a row never changes kind.
     */
    public ThemeCategory(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public ThemeDataItemVo getThemeDataItemVo() {
        return themeDataItemVo;
    }

    public void setThemeDataItemVo(ThemeDataItemVo themeDataItemVo) {
        this.themeDataItemVo = themeDataItemVo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<ThemeCategory> getNewestList() {
        return newestList;
    }

    public void setNewestList(ArrayList<ThemeCategory> newestList) {
        this.newestList = newestList;
    }

    public List<ThemeDataItemVo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<ThemeDataItemVo> bannerList) {
        this.bannerList = bannerList;
    }
}
