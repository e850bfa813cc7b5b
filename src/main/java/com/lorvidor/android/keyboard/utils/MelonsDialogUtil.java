package com.lorvidor.android.keyboard.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lorvidor.android.keyboard.ui.sticker.StickerShareActivity;

public class MelonsDialogUtil {

    /**
     * Opens the share card for a sticker; the bundle's keys go with its analytics event.
     */
    public static void showStickerShareDialog(Activity activity, String path, Bundle bundle) {
        StickerShareActivity.startStickerShareActivity(activity, path, bundle);
    }
}
