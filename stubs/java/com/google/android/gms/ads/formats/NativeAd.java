// Stand-in for Google Mobile Ads (not served here): base of native ads and their images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    NativeAd() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    /** A plain one-colour image. */
    static Image plainImage(final int color) {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(color);
            }
        };
    }

    static List<Image> plainImages() {
        return Collections.singletonList(plainImage(0xFFB0BEC5));
    }
}
