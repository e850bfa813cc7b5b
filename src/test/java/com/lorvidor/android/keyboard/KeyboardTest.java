/*
 * Drives the keyboard service as Robolectric builds it, connected by reflection to the main
 * activity's try-input editor. It checks typing, the GIF search panel, the chosen effect, theme
 * colors, the text-size dialog and some dialogs. startKeyboard sets the connection and editor info
 * fields before onStartInputView, so key clicks reach the editor. Results are read only after
 * waitFor or idleFor has let the looper run.
 */
package com.lorvidor.android.keyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.android.inputmethod.latin.LatinIME;
import com.lorvidor.android.keyboard.quicktext.gif.GifHistoryRecords;
import com.lorvidor.android.keyboard.ui.MainActivity;
import com.lorvidor.android.keyboard.utils.DialogUtils;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;
import com.lorvidor.android.keyboard.view.MelonsGifSearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The keyboard service as the system creates it, typing into an editor of the app, and its GIF search. */
public class KeyboardTest extends AppTestBase {

    private MainActivity activity;
    private LatinIME ime;
    private View inputView;
    private EditText editor;
    private MelonsGifSearchView search;

    @Before
    public void startKeyboard() {
        activity = launch().get();
        editor = activity.findViewById(R.id.try_input);
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        search = inputView.findViewById(R.id.gif_search_panel);
        EditorInfo info = new EditorInfo();
        // No system binding starts input here, so the fields a real start would fill are set
        // directly before onStartInputView reads them.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", editor.onCreateInputConnection(info));
        ReflectionHelpers.setField(ime, "mInputEditorInfo", info);
        ime.onStartInputView(info, false);
    }

    private void type(String text) {
        // Each character clicks the key view tagged with its decimal code. For example, 'h' is tag
        // 104 and 'i' is tag 105. A character with no key gives null and the click throws.
        for (char c : text.toCharArray()) inputView.findViewWithTag(String.valueOf((int) c)).performClick();
    }

    private String query() {
        return ((EditText) search.findViewById(R.id.gif_search)).getText().toString();
    }

    private RecyclerView results() {
        return search.findViewById(R.id.flow_recycler_view);
    }

    /** Shows the keyboard's window as the system does: screen wide, as tall as the input view asks. */
    private View showWindow() {
        // Gives the window a binder token and marks input as started, as the system would before
        // it shows an input method window. The 100 ms idle lets the window lay out before its
        // decor view is returned.
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        ReflectionHelpers.setField(ime, "mInputStarted", true);
        ime.setInputView(inputView);
        ime.showWindow(true);
        idleFor(100);
        return ime.getWindow().getWindow().getDecorView();
    }

    private static int colorAt(View window, View view) {
        // Draws the whole window into a bitmap and reads the pixel at the view's center in window
        // coordinates, so anything drawn over the view, such as an effect, counts too.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Test
    public void typingPutsTextInTheEditor() {
        type("hi");
        assertEquals("hi", editor.getText().toString());
        inputView.findViewById(R.id.key_delete).performClick();
        assertEquals("h", editor.getText().toString());
    }

    @Test
    public void gifSearchFindsSendsAndRecordsAGif() {
        type("a");
        inputView.findViewById(R.id.key_gif).performClick();
        assertTrue(KiwiApplication.isInSearchMode);
        assertEquals(View.VISIBLE, search.getVisibility());
        // In search mode the letter keys feed the search field: "cax" followed by delete leaves
        // "ca", while the editor keeps the "a" typed earlier.
        type("cax");
        inputView.findViewById(R.id.key_delete).performClick();
        assertEquals("ca", query());
        assertEquals("search keys stay out of the editor", "a", editor.getText().toString());
        search.findViewById(R.id.iv_search_clear).performClick();
        assertEquals("", query());
        inputView.findViewById(R.id.key_enter).performClick();
        assertEquals("an empty query shows nothing", View.INVISIBLE, search.findViewById(R.id.search_body).getVisibility());

        type("cat");
        inputView.findViewById(R.id.key_enter).performClick();
        // The results adapter appears only after the search reply has run on the looper, so
        // waiting for it waits for the request.
        waitFor(() -> results().getAdapter() != null);
        int found = results().getAdapter().getItemCount();
        assertTrue(found > 0 && found < 16);
        // No window is shown in this test, so an explicit 480 by 800 pixel measure and layout is
        // needed before the first result has a view holder to click.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        inputView.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder first = results().findViewHolderForAdapterPosition(0);
        first.itemView.performClick();
        // Sending a GIF commits its address after the earlier "a", and the same address is stored
        // as the single history record.
        assertTrue(editor.getText().toString().startsWith("ahttps://api.giphy.com/gif/"));
        List<GifHistoryRecords.GifRecord> records = new GifHistoryRecords(
                android.preference.PreferenceManager.getDefaultSharedPreferences(app())).getRecords();
        assertEquals(1, records.size());
        assertTrue(editor.getText().toString().endsWith(records.get(0).url));

        search.findViewById(R.id.iv_search_back).performClick();
        assertFalse(KiwiApplication.isInSearchMode);
        assertEquals(View.GONE, search.getVisibility());
        editor.setText("");
        type("ok");
        assertEquals("ok", editor.getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi-nokeys")
    public void openSearchKeepsEveryKeyRowInsideThePhoneSizedWindow() {
        // The qualifiers give a 411 by 891 dp screen at xxhdpi with no hardware keys. With search
        // open, key tag 113 ('q') and enter must both sit below the search bar and end within the
        // window height.
        View window = showWindow();
        inputView.findViewById(R.id.key_gif).performClick();
        idleFor(100);
        int[] bar = new int[2];
        search.findViewById(R.id.ll_search).getLocationInWindow(bar);
        for (View key : new View[]{inputView.findViewWithTag("113"), inputView.findViewById(R.id.key_enter)}) {
            int[] at = new int[2];
            key.getLocationInWindow(at);
            assertTrue(key.getHeight() > 0 && at[1] >= bar[1] + search.findViewById(R.id.ll_search).getHeight());
            assertTrue(at[1] + key.getHeight() <= window.getHeight());
        }
        type("qa");
        assertEquals("qa", query());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi-nokeys")
    public void chosenEffectPlaysOnceOnOpeningAndOverEachPressedKeyOfItsTheme() {
        // The keyboard is enabled before the main list's item at position 11 is clicked, which
        // picks the effect whose color the checks look for.
        enableKeyboard();
        holderAt(activity.findViewById(R.id.recycler_view), 11).itemView.performClick();
        int heart = 0xFF84E567;
        View window = showWindow();
        View panel = inputView.findViewById(R.id.key_panel);
        // Native graphics mode makes drawing real. The first frame after showing the window has
        // the effect over the panel and clears the once flag, and 400 ms later the panel is drawn
        // without it. Starting input again must not bring it back.
        assertEquals(heart, colorAt(window, panel));
        assertFalse(KiwiApplication.shouldShowEffectOnce);
        idleFor(400);
        int plainPanel = colorAt(window, panel);
        assertTrue(plainPanel != heart);
        ime.onStartInputView(new EditorInfo(), false);
        idleFor(100);
        assertEquals("played only once", plainPanel, colorAt(window, panel));

        View key = inputView.findViewWithTag("113");
        int plain = colorAt(window, key);
        // A key press paints the effect color at that key for less than 400 ms. Once another theme
        // package without an effect is enabled, presses leave the key plain.
        key.performClick();
        assertEquals(heart, colorAt(window, key));
        idleFor(400);
        assertEquals(plain, colorAt(window, key));
        installPackage("com.keyboard.theme.neon");
        KiwiApplication.getKeyboardThemeFactory(app()).setEnabledAddOn("com.keyboard.theme.neon");
        key.performClick();
        assertEquals("a theme without an effect", plain, colorAt(window, key));
    }

    @Test
    public void searchWithoutAServerOffersRetry() {
        inputView.findViewById(R.id.key_gif).performClick();
        type("dog");
        // Stopping the server makes the request fail. The finally block restarts it so the retry,
        // and later tests, have a server.
        StubServer.stop();
        try {
            inputView.findViewById(R.id.key_enter).performClick();
            waitFor(() -> search.findViewById(R.id.ll_failed).getVisibility() == View.VISIBLE);
        } finally {
            StubServer.start();
        }
        search.findViewById(R.id.retry).performClick();
        waitFor(() -> results().getAdapter() != null && results().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_failed).getVisibility());
    }

    @Test
    public void searchKeysReplaceTheSelectionAndMaskClosesSearch() {
        inputView.findViewById(R.id.key_gif).performClick();
        type("catdog");
        EditText field = search.findViewById(R.id.gif_search);
        // Selecting "dog" in "catdog" (indices 3 to 6) and typing 's' replaces the selection,
        // giving "cats". Delete with "c" selected removes only that character, and delete at
        // offset 0 with nothing selected changes nothing.
        field.setSelection(3, 6);
        type("s");
        assertEquals("cats", query());
        field.setSelection(0, 1);
        inputView.findViewById(R.id.key_delete).performClick();
        assertEquals("ats", query());
        field.setSelection(0);
        inputView.findViewById(R.id.key_delete).performClick();
        assertEquals("ats", query());
        ime.onCodeInput(LatinIME.CODE_SEARCH_TAPPED, -1, -1, false);
        assertTrue(field.hasFocus());

        // Tapping the mask ends search mode and clears the query, and letters go to the editor
        // again.
        search.findViewById(R.id.view_mask).performClick();
        assertFalse(KiwiApplication.isInSearchMode);
        assertEquals("", query());
        type("x");
        assertEquals("x", editor.getText().toString());
    }

    @Test
    public void searchPanelTakesTheEnabledThemesPaletteOrTheFallback() {
        // Backgrounds are compared as exact ARGB values. A new input view created after the other
        // theme package is enabled uses the fallback value.
        assertEquals(0xFFF2F3F5, ((ColorDrawable) search.findViewById(R.id.ll_search).getBackground()).getColor());
        installPackage("com.keyboard.theme.neon");
        KiwiApplication.getKeyboardThemeFactory(app()).setEnabledAddOn("com.keyboard.theme.neon");
        View other = ime.onCreateInputView().findViewById(R.id.gif_search_panel);
        assertEquals("a theme without a palette", 0xCCF5F5F5, ((ColorDrawable) other.findViewById(R.id.ll_search).getBackground()).getColor());
    }

    @Test
    public void textSizeKeyOpensTheDialogThatStoresTheSizeForTheEnabledTheme() {
        String theme = app().getPackageName();
        // Stores a size of 1.2 for the app's own theme, so the key's text size divided by 1.2
        // gives the unscaled base. The values checked fit progress = (scale - 0.8) * 100: 1.2
        // gives 40, 1.1 gives 30 and the default 1.0 gives 20.
        SharedPrefsUtil.setKeyboardTextSize(app(), theme, 1.2f);
        inputView = ime.onCreateInputView();
        TextView key = inputView.findViewById(R.id.key_text_size);
        float base = key.getTextSize() / 1.2f;
        key.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.size_size_seek_bar);
        assertEquals(40, bar.getProgress());
        bar.setProgress(30);
        // Moving the bar stores the size at once and rescales the key text while the dialog stays
        // open. Default also brings other keys, here 'q', back to the base size.
        assertEquals(1.1f, SharedPrefsUtil.getKeyboardTextSize(app(), theme, 0f), 0.001f);
        assertEquals(base * 1.1f, key.getTextSize(), 0.01f);
        dialog.findViewById(R.id.size_default).performClick();
        assertEquals(20, bar.getProgress());
        assertEquals(1f, SharedPrefsUtil.getKeyboardTextSize(app(), theme, 0f), 0.001f);
        assertEquals(base, ((TextView) inputView.findViewWithTag("113")).getTextSize(), 0.01f);
        dialog.findViewById(R.id.size_ensure).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideAndConfirmDialogsShowAndClose() {
        // The first tap does nothing; after 3.1 s of looper time a tap closes the guide.
        Dialog guide = DialogUtils.showSortGuideDialog(activity);
        View content = ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        content.performClick();
        assertTrue("closes only after 3 s", guide.isShowing());
        idleFor(3100);
        content.performClick();
        assertFalse(guide.isShowing());
        boolean[] calls = new boolean[3];
        // Clicking the contacts dialog's negative button, labeled Enable, calls both listeners
        // passed in.
        Dialog contacts = DialogUtils.showContactsPermissionGuideDialog(activity, d -> calls[0] = true, (d, w) -> calls[1] = true);
        assertTrue(((android.app.AlertDialog) contacts).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().equals("Enable"));
        ((android.app.AlertDialog) contacts).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertTrue(calls[0] && calls[1]);

        DialogUtils.showDeleteStickerDialog(activity, (d, w) -> calls[2] = true);
        // On the delete-sticker dialog only the positive button calls the listener; the negative
        // button leaves calls[2] false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(calls[2]);
        DialogUtils.showDeleteStickerDialog(activity, (d, w) -> calls[2] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(calls[2]);
    }
}
