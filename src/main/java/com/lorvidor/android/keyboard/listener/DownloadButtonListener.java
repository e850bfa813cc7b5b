/*
 * Reports a click on a package's button, with its installed flag.
 */
package com.lorvidor.android.keyboard.listener;

public interface DownloadButtonListener {
    void onClicked(String packageName, boolean installed);
}
