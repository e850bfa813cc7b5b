/*
 * An empty common base for activities; it adds nothing to AppCompatActivity.
 */
package com.lorvidor.android.keyboard.ui;

import android.support.v7.app.AppCompatActivity;

public class KeyboardBaseActivity extends AppCompatActivity {
}
