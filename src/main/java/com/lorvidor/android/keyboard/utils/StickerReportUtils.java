/*
 * Sends one analytics event for a sticker pack action, tagged with the pack's id and name and with
 * where the action came from.
 */
package com.lorvidor.android.keyboard.utils;

import android.os.Bundle;

import com.lorvidor.android.keyboard.KiwiApplication;
import com.lorvidor.android.keyboard.ui.sticker.StickerPack;

public class StickerReportUtils {

    public static void reportStickerAction(String event, StickerPack pack, String from) {
        Bundle bundle = new Bundle();
        // For example, pack 12 named Cats is sent as "12_Cats".
        bundle.putString("name", pack.getId() + "_" + pack.getName());
        bundle.putString("from", from);
        AnalysisHelper.onEvent(KiwiApplication.getContext(), event, bundle);
    }
}
