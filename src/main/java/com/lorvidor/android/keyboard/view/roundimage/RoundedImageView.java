/*
 * Clips the image to a rounded rectangle the size of the view by giving it an outline provider and
 * turning on outline clipping, so the bitmap itself is never redrawn.
 */
package com.lorvidor.android.keyboard.view.roundimage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image with rounded corners (6dp unless set).
 */
public class RoundedImageView extends ImageView {

    private float mCornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerRadius = 6 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        // The provider reads mCornerRadius only when the outline is rebuilt, so the outline must
        // be invalidated before a new radius shows.
        invalidateOutline();
    }
}
