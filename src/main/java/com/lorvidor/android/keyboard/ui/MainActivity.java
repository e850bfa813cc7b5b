/*
 * The launcher holds a tab strip over a view pager with four pages: themes, stickers, effects and
 * settings. Each page talks back to it through OnActivityChangeListener. showKeyboard and
 * hideKeyboard act on a try-out field so the user can test the keyboard, and the floating button
 * opens that field until a page hides the button.
 */
package com.lorvidor.android.keyboard.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.lorvidor.android.keyboard.listener.OnActivityChangeListener;
import com.lorvidor.android.keyboard.ui.setting.SettingsFragment;
import com.lorvidor.android.keyboard.ui.sticker.StickerFragment;
import com.lorvidor.android.keyboard.ui.store.StoreEffectsListFragment;
import com.lorvidor.android.keyboard.ui.theme.ThemeFragment;

/**
 * The launcher: the four store pages in tabs, and a try-out field for the keyboard.
 */
public class MainActivity extends KeyboardBaseActivity implements OnActivityChangeListener {

    /**
     * The try-out field; the keyboard is shown and hidden against it.
     */
    private EditText mTryInput;
    private View mFloatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        mTryInput = findViewById(R.id.try_input);
        mFloatButton = findViewById(R.id.float_button);
        // Tapping the floating button focuses the try-out field and asks for the keyboard.
        mFloatButton.setOnClickListener(v -> showKeyboard());

        // The pages and titles are parallel arrays: index i of titles labels pages[i], so both
        // arrays must change together.
        Fragment[] pages = {new ThemeFragment(), new StickerFragment(), new StoreEffectsListFragment(), new SettingsFragment()};
        int[] titles = {R.string.main_tab_themes, R.string.main_tab_stickers, R.string.main_tab_effects, R.string.main_tab_settings};
        ViewPager pager = findViewById(R.id.view_pager);
        // All four pages are created at start and kept
        pager.setOffscreenPageLimit(3);
        // getItem returns the prebuilt pages. FragmentPagerAdapter calls it only for pages the
        // fragment manager does not already hold, so after a restore the restored fragments are
        // shown instead of these.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void showKeyboard() {
        // Focus comes first because showSoftInput applies to the view that is currently focused.
        mTryInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a weaker request than SHOW_FORCED, and the system may decline it.
            imm.showSoftInput(mTryInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the field's window token, so this works whichever view holds focus.
        if (imm != null) {
            imm.hideSoftInputFromWindow(mTryInput.getWindowToken(), 0);
        }
    }

    @Override
    public void hideFloatButton() {
        // GONE also frees the button's space; nothing in this class shows it again.
        mFloatButton.setVisibility(View.GONE);
    }
}
