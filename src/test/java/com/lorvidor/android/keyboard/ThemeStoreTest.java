/*
 * Robolectric tests of the themes list in MainActivity. The adapter's view types are read as a
 * digit string: 1 for the carousel, 5 for the ad row, 2 for category headers, 3 for the newest
 * strip and 4 for theme cards. Around that string the tests check the carousel indicator, the
 * flags and padding of the two-column cards, loading a further page on scroll, and Glide GIF
 * loading on a reused holder. They also check the detail sheet (Download opens a store page, Apply
 * enables an installed theme) and that subscribers get no ad row and no sheet ad. Shared helpers
 * wait for the first page to arrive and open the sheet for a card.
 */
package com.lorvidor.android.keyboard;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.lorvidor.android.keyboard.ui.MainActivity;
import com.lorvidor.android.keyboard.utils.ScreenUtil;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The themes page, its detail sheet, apply and download, and the ads on them. */
public class ThemeStoreTest extends AppTestBase {

    private static RecyclerView themesPage(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.theme_recycler_view);
        // The list fills asynchronously; the first page has 14 rows, so more than 10 means it has
        // arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        return list;
    }

    /**
     * The string reads cleanly only while every view type is a single digit, as types 1 to 5 are.
     */
    private static String rowTypes(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.append(list.getAdapter().getItemViewType(i));
        return types.toString();
    }

    private static int background(View view) {
        // Robolectric's shadow gives the resource id the background was inflated from, which tells
        // the selected indicator from the normal one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks the card's image, idles 100 ms and returns the latest dialog, which is the sheet if
     * the click opened one.
     */
    private static Dialog openSheet(RecyclerView list, int position) {
        holderAt(list, position).itemView.findViewById(R.id.keyboard_main_item_image).performClick();
        idleFor(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void themesPageShowsBannerRowsCardsAndAdAndPages() {
        installPackage("com.keyboard.theme.marble");
        MainActivity activity = launch().get();
        RecyclerView list = themesPage(activity);
        // Reading "15232444442444": row 0 carousel, 1 ad, 2 header, 3 newest strip, 4 "Popular"
        // header, 5–9 cards, 10 header, 11–13 cards.
        assertEquals("15232444442444", rowTypes(list));

        ViewGroup dots = holderAt(list, 0).itemView.findViewById(R.id.ll_indicator);
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.sticker_home_viewpage_selected, background(dots.getChildAt(0)));
        assertEquals(R.drawable.sticker_home_viewpage_normal, background(dots.getChildAt(1)));
        // After 3 s of idling the carousel must have advanced one page, so its interval is at most
        // 3 s.
        idleFor(3000);
        assertEquals("the carousel moves on", R.drawable.sticker_home_viewpage_selected, background(dots.getChildAt(1)));
        assertEquals("Popular", ((TextView) holderAt(list, 4).itemView.findViewById(R.id.category_name)).getText().toString());
        assertEquals(4, ((RecyclerView) holderAt(list, 3).itemView.findViewById(R.id.recycler_newest)).getAdapter().getItemCount());

        // Cards 5, 6 and 7 sit in the same row pair order used by the sheet test: golden not
        // installed, marble installed.
        View golden = holderAt(list, 5).itemView;
        View marble = holderAt(list, 6).itemView;
        View rose = holderAt(list, 7).itemView;
        assertEquals(View.VISIBLE, golden.findViewById(R.id.download_icon).getVisibility());
        // An installed theme hides its download icon.
        assertEquals("installed", View.GONE, marble.findViewById(R.id.download_icon).getVisibility());
        assertEquals("dynamic", View.VISIBLE, golden.findViewById(R.id.dynamic_sign).getVisibility());
        assertEquals(View.GONE, marble.findViewById(R.id.dynamic_sign).getVisibility());
        // The dynamic_sign view also marks a new theme, as on card 7.
        assertEquals("new", View.VISIBLE, rose.findViewById(R.id.dynamic_sign).getVisibility());
        assertTrue("two columns", golden.getRight() <= marble.getLeft());
        // The outer edge of each column gets twice the base 4 dp padding: left on the left card,
        // right on the right card. For example, 8 px per 4 dp gives 16 px.
        int padding = ScreenUtil.dip2px(activity, 4);
        assertEquals(padding * 2, golden.findViewById(R.id.ll_container).getPaddingLeft());
        assertEquals(padding * 2, marble.findViewById(R.id.ll_container).getPaddingRight());

        // Scrolling to the last row loads the next page. The 10 appended rows ("2444244444":
        // header, 3 cards, header, 5 cards) leave the first 14 unchanged.
        list.scrollToPosition(13);
        waitFor(() -> list.getAdapter().getItemCount() == 24);
        assertEquals("152324444424442444244444", rowTypes(list));
    }

    @Test
    public void aCardReusedBeforeItsGifLoadStartsKeepsItsOwnTheme() {
        RecyclerView list = themesPage(launch().get());
        RecyclerView.ViewHolder card = holderAt(list, 5);
        ImageView image = card.itemView.findViewById(R.id.keyboard_main_item_image);
        // Card 5 shows a GIF once its Glide load finishes.
        waitFor(() -> image.getDrawable() instanceof GifDrawable);
        // Binding 5 and then 6 before the main looper runs leaves the load for 5 pending. The
        // holder must end with card 6's static image rather than a late GIF.
        list.getAdapter().onBindViewHolder(card, 5);
        list.getAdapter().onBindViewHolder(card, 6);
        idleFor(100);
        assertFalse("a static theme's card shows no GIF", image.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void cardOpensTheSheetApplyEnablesTheThemeDownloadOpensItsStorePage() {
        enableKeyboard();
        installPackage("com.keyboard.theme.marble");
        // An effect is stored for marble before launch, so applying marble must move the effect
        // mark to the row for "star" (row 5).
        SharedPrefsUtil.setCLickAnimId(app(), "star", "com.keyboard.theme.marble");
        MainActivity activity = launch().get();
        RecyclerView list = themesPage(activity);

        Dialog sheet = openSheet(list, 5);
        TextView button = sheet.findViewById(R.id.download_for_free);
        // Golden is not installed, so the sheet offers Download and a banner ad.
        assertEquals("Download", button.getText().toString());
        assertTrue("banner ad in the sheet", ((ViewGroup) sheet.findViewById(R.id.banner_container)).getChildCount() > 0);
        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Download starts ACTION_VIEW whose data ends with the package id, which opens the theme's
        // store page.
        assertTrue(store.getDataString().endsWith("id=com.keyboard.theme.golden"));

        // The card's own download icon starts the same store intent without opening the sheet.
        holderAt(list, 5).itemView.findViewById(R.id.download_icon).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=com.keyboard.theme.golden"));

        button = openSheet(list, 6).findViewById(R.id.download_for_free);
        // Marble is installed, so its sheet offers Apply instead.
        assertEquals("Apply", button.getText().toString());
        button.performClick();
        // Apply enables the theme in the factory, and the effect grid follows it at once.
        assertEquals("com.keyboard.theme.marble", KiwiApplication.getKeyboardThemeFactory(activity).getEnabledAddOn().getId().toString());
        RecyclerView effects = activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, holderAt(effects, 5).itemView.findViewById(R.id.item_effect_status).getVisibility());
        assertEquals(View.GONE, holderAt(effects, 0).itemView.findViewById(R.id.item_effect_status).getVisibility());

        ViewPager banner = holderAt(list, 0).itemView.findViewById(R.id.auto_slides);
        // A tap on the first carousel page opens a preview dialog.
        banner.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.iv_preview) != null);
    }

    @Test
    public void subscribedUsersSeeNoAdRowAndNoSheetAd() {
        setSubscribed();
        MainActivity activity = launch().get();
        RecyclerView list = themesPage(activity);
        // Without the ad row every later row moves up one, so golden is card 4 here, and its
        // padding is unchanged.
        assertEquals("1232444442444", rowTypes(list));
        View golden = holderAt(list, 4).itemView;
        assertEquals(ScreenUtil.dip2px(activity, 4) * 2, golden.findViewById(R.id.ll_container).getPaddingLeft());
        Dialog sheet = openSheet(list, 4);
        // The sheet's banner container stays empty for subscribers.
        assertEquals(0, ((ViewGroup) sheet.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void enabledThemeFallsBackWhenItsAppIsGone() {
        // marble's neon sibling is not installed yet, so the enabled theme resolves to the app's
        // own package. The stored choice is kept, though: installing neon alone makes it the
        // enabled theme without setting it again.
        KiwiApplication.getKeyboardThemeFactory(app()).setEnabledAddOn("com.keyboard.theme.neon");
        assertEquals(app().getPackageName(), KiwiApplication.getKeyboardThemeFactory(app()).getEnabledAddOn().getId().toString());
        installPackage("com.keyboard.theme.neon");
        assertEquals("com.keyboard.theme.neon", KiwiApplication.getKeyboardThemeFactory(app()).getEnabledAddOn().getId().toString());
    }
}
