/*
 * Shows one settings page whose title comes from the SETTING_PAGE extra. The same title goes on
 * the toolbar and on the page's name label, and the back arrow closes the activity.
 */
package com.lorvidor.android.keyboard.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.amber.keyboard.golden.new2018.emoji.luxurious.R;
import com.lorvidor.android.keyboard.ui.KeyboardBaseActivity;

/**
 * One settings page, opened by SettingsFragment on int extra "SETTING_PAGE" (7 preferences,
 * 9 gesture typing, 10 text correction, 11 advanced). It holds no setting of its own.
 */
public class SettingTweaksActivity extends KeyboardBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_tweaks);
        // When the extra is missing, the page defaults to 7.
        int page = getIntent().getIntExtra("SETTING_PAGE", 7);
        // Every value other than 9, 10 or 11, including 7, gets the preferences title.
        int title = page == 9 ? R.string.settings_gesture
                : page == 10 ? R.string.settings_correction
                : page == 11 ? R.string.settings_advanced
                : R.string.settings_preferences;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        // The navigation arrow finishes this activity.
        toolbar.setNavigationOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.setting_page_name)).setText(title);
    }
}
