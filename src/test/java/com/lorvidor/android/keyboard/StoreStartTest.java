/*
 * Robolectric tests that launch MainActivity and drive its store screen through helpers of
 * AppTestBase. The effect grid is checked by tapping rows: a tap stores a click-animation id per
 * theme package through SharedPrefsUtil, moves the single status mark, and focuses the try-out
 * field with the soft keyboard shown. The settings entries are checked by the
 * SettingTweaksActivity intent each one starts. The consent dialog is checked under a German and a
 * US locale qualifier. Tests that need the keyboard enabled or extra theme packages set that up
 * before launch, because the screen reads that state as it starts.
 */
package com.lorvidor.android.keyboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.gdpr.consent.ConsentStatus;
import com.gdpr.consent.GDPRHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorvidor.android.keyboard.ui.MainActivity;
import com.lorvidor.android.keyboard.ui.setting.SettingTweaksActivity;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store screen as the launcher starts it: the effects and settings pages, and the consent question. */
public class StoreStartTest extends AppTestBase {

    /**
     * Preference key for the theme that is enabled when no other theme has been chosen;
     * eachThemeKeepsItsOwnEffect relies on it staying keyed to the first tapped effect after the
     * switch.
     */
    private static final String APP_THEME = "com.amber.keyboard.golden.new2018.emoji.luxurious";

    /**
     * The status view is either VISIBLE or GONE (see ThemeStoreTest), so this reads the one mark
     * the grid shows.
     */
    private static boolean checked(RecyclerView grid, int position) {
        return holderAt(grid, position).itemView.findViewById(R.id.item_effect_status).getVisibility() == View.VISIBLE;
    }

    @Test
    public void effectTapIsStoredForTheEnabledThemeAndShowsTheKeyboard() {
        enableKeyboard();
        MainActivity activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Position 0 is the "no effect" row; tapping it stores an empty id (see below).
        assertEquals(35, grid.getAdapter().getItemCount());
        assertTrue("no effect is checked at first", checked(grid, 0));

        // Row 3 maps to "yellow_star". The tap also moves focus to the try_input field and raises
        // the soft keyboard, so the effect can be tried at once.
        holderAt(grid, 3).itemView.performClick();
        assertEquals("yellow_star", SharedPrefsUtil.getClickAnimId(activity, APP_THEME));
        assertTrue(checked(grid, 3));
        assertFalse(checked(grid, 0));
        assertTrue(activity.findViewById(R.id.try_input).hasFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        holderAt(grid, 0).itemView.performClick();
        // An empty string is stored for "none", the same value an untouched theme reads back (see
        // the next test).
        assertEquals("", SharedPrefsUtil.getClickAnimId(activity, APP_THEME));
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 3));

        // Scrolling the grid hides the floating button and closes the soft keyboard opened by the
        // tap above.
        grid.scrollBy(0, 200);
        assertEquals(View.GONE, activity.findViewById(R.id.float_button).getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void effectTapWithoutTheKeyboardEnabledOpensKeyboardSettings() {
        // No enableKeyboard here, so the tap sends the user to the system input-method settings.
        // Nothing is stored and the mark stays on row 0.
        MainActivity activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        holderAt(grid, 5).itemView.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("", SharedPrefsUtil.getClickAnimId(activity, APP_THEME));
        assertFalse(checked(grid, 5));
    }

    @Test
    public void eachThemeKeepsItsOwnEffect() {
        enableKeyboard();
        installPackage("com.keyboard.theme.golden");
        MainActivity activity = launch().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Row 4 is "shine", as the last assertion shows for APP_THEME.
        holderAt(grid, 4).itemView.performClick();

        // The theme is switched while the activity stays open, so the grid must re-read the stored
        // id without a relaunch.
        KiwiApplication.getKeyboardThemeFactory(activity).setEnabledAddOn("com.keyboard.theme.golden");
        assertEquals("com.keyboard.theme.golden", KiwiApplication.getKeyboardThemeFactory(activity).getEnabledAddOn().getId().toString());
        // The golden package has no stored id yet, so the mark falls back to row 0.
        assertTrue("the new theme has no effect yet", checked(grid, 0));
        assertFalse(checked(grid, 4));
        holderAt(grid, 6).itemView.performClick();
        assertEquals("elevator", SharedPrefsUtil.getClickAnimId(activity, "com.keyboard.theme.golden"));
        assertEquals("shine", SharedPrefsUtil.getClickAnimId(activity, APP_THEME));
    }

    @Test
    public void settingsEntriesOpenTheirPages() {
        MainActivity activity = launch().get();
        // These three arrays run in parallel: entry i must start page pages[i], whose action bar
        // shows titles[i].
        int[] entries = {R.id.screen_preferences, R.id.screen_gesture, R.id.screen_correction, R.id.screen_advanced};
        int[] pages = {7, 9, 10, 11};
        String[] titles = {"Preferences", "Gesture typing", "Text correction", "Advanced"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingTweaksActivity.class.getName(), intent.getComponent().getClassName());
            // The default 0 makes a missing SETTING_PAGE extra fail the check, since no expected
            // page is 0.
            assertEquals(pages[i], intent.getIntExtra("SETTING_PAGE", 0));
            // The page is built from the very intent the entry started, so the title check proves
            // the extra selects the page.
            SettingTweaksActivity page = Robolectric.buildActivity(SettingTweaksActivity.class, intent).setup().get();
            assertEquals(titles[i], page.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedOnceInTheEea() {
        launch();
        // The dialog appears only after launch, so the test polls rather than idling a fixed time.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer must persist NON_PERSONALIZED and switch analytics collection off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> GDPRHelper.getGDPRConsentStatus(app()) == ConsentStatus.NON_PERSONALIZED);
        assertFalse(FirebaseAnalytics.getInstance(app()).isAnalyticsCollectionEnabled());

        // reset clears the static latest dialog, so a null after the second launch means no new
        // dialog was shown. The stored answer is what suppresses it.
        ShadowAlertDialog.reset();
        launch();
        idleFor(100);
        assertNull("asked again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void personalizedAnswerTurnsAnalyticsOn() {
        // Collection starts off, so the final assertTrue proves the positive answer turned it on.
        FirebaseAnalytics.getInstance(app()).setAnalyticsCollectionEnabled(false);
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(ConsentStatus.PERSONALIZED, GDPRHelper.getGDPRConsentStatus(app()));
        assertTrue(FirebaseAnalytics.getInstance(app()).isAnalyticsCollectionEnabled());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noConsentQuestionOutsideTheEea() {
        launch();
        idleFor(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
