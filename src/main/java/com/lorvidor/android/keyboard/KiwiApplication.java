/*
 * Holds state shared by the whole process. It keeps two static flags that LatinIME reads and
 * clears, the application context, and one lazily built KeyboardThemeFactory. It also hands out
 * copies of the stored sticker sets and Glide options for sticker images. Callers that need the
 * context must run after onCreate.
 */
package com.lorvidor.android.keyboard;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvidor.android.keyboard.addons.theme.KeyboardThemeFactory;
import com.lorvidor.android.keyboard.utils.PlaceHolderUtils;
import com.lorvidor.android.keyboard.utils.SharedPrefsUtil;

import java.util.HashSet;
import java.util.Set;

public class KiwiApplication extends Application {

    /**
     * Read by LatinIME.onStartInputView, which clears it and then plays the theme's key effect
     * over the keyboard once.
     */
    public static boolean shouldShowEffectOnce;
    /**
     * LatinIME sets this on the GIF key; while it is true, typed codes go to the search panel
     * rather than the editor.
     */
    public static boolean isInSearchMode;

    private static Context sContext;
    private static KeyboardThemeFactory sThemeFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // A new application (e.g. another test run in the same process) gets its own factory.
        sThemeFactory = null;
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Synchronized so that concurrent first calls build a single factory. Later calls return that
     * same instance whatever context they pass, until onCreate resets it.
     */
    public static synchronized KeyboardThemeFactory getKeyboardThemeFactory(Context context) {
        if (sThemeFactory == null) {
            sThemeFactory = new KeyboardThemeFactory(context.getApplicationContext());
        }
        return sThemeFactory;
    }

    /**
     * Copies, so callers may add to the set and store it back with SharedPrefsUtil.
     */
    public static Set<String> getStickerBuys(Context context) {
        return new HashSet<>(SharedPrefsUtil.getStickerBuysSet(context));
    }

    public static Set<String> getStickerAdWatchs(Context context) {
        return new HashSet<>(SharedPrefsUtil.getStickerAdSet(context));
    }

    /**
     * Builds a new options object on each call; DiskCacheStrategy.ALL keeps both the original and
     * the decoded image on disk.
     */
    public static RequestOptions getStickerRequestOptions(Context context) {
        return new RequestOptions()
                .placeholder(PlaceHolderUtils.getInstance().getPlaceHolder(context, 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
