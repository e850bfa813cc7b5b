/*
 * An empty common base for fragments; it adds nothing to Fragment.
 */
package com.lorvidor.android.keyboard.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
