/*
 * Mirrors one theme store reply as Gson parses it in HttpRequestUtils. ThemeFragment uses hasMore
 * for paging, reads banners and newest only on page 1, and turns each category into a header
 * followed by its theme cards. Any list may be null when the reply leaves it out.
 */
package com.lorvidor.android.keyboard.ui.theme;

import java.util.List;

/**
 * One page of the theme store from the store server.
 */
public class ThemeStorePage {

    private int page;
    private boolean hasMore;
    private List<ThemeDataItemVo> banners;
    private List<ThemeDataItemVo> newest;
    private List<Category> categories;

    public int getPage() {
        return page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<ThemeDataItemVo> getBanners() {
        return banners;
    }

    public List<ThemeDataItemVo> getNewest() {
        return newest;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public static class Category {

        private String name;
        private List<ThemeDataItemVo> themes;

        public String getName() {
            return name;
        }

        public List<ThemeDataItemVo> getThemes() {
            return themes;
        }
    }
}
