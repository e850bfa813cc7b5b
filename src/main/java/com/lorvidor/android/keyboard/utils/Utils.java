/*
 * Small helpers: checking whether this app's keyboard is enabled (and opening the system input
 * settings when it is not), a null-safe list emptiness check, an installed-package lookup, and a
 * two-state colour list.
 */
package com.lorvidor.android.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class Utils {

    /**
     * True when this app's keyboard is enabled; else opens the system keyboard settings.
     */
    public static boolean preClickCheck(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Matches by package name only, so any enabled input method from this app counts.
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (activity.getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        // The settings screen has already been started by the time false is returned.
        activity.startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        return false;
    }

    public static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        // Null or empty names answer false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ColorStateList createColorStateList(int normal, int disabled) {
        // States are matched in order: the not-enabled state comes first, and the empty set
        // matches everything else, so it must stay last.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, normal});
    }
}
