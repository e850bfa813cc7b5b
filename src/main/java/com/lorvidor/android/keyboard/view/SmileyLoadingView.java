/*
 * Draws a grey smile, made of one arc and two dots, rotated about the view centre by an angle that
 * a value animator moves from 0 to 360 degrees once per second. start replaces any running
 * animation and stop resets the angle to zero. Detaching pauses a running rotation and attaching
 * resumes it.
 */
package com.lorvidor.android.keyboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small rotating smile shown while an image loads.
 */
public class SmileyLoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public SmileyLoadingView(Context context) {
        this(context, null);
    }

    public SmileyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp in pixels. onDraw also uses it as the inset, so the round caps stay
        // inside the view.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFBDBDBD);
    }

    /**
     * Rotates until stop().
     */
    public void start() {
        start(-1);
    }

    /**
     * @param repeat extra turns after the first; -1 rotates until stop()
     */
    public void start(int repeat) {
        // Cancelling the old animator first keeps two animators from updating the angle at once.
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        // A repeat of 2 gives three turns in total, lasting 3 seconds; any negative value repeats
        // forever.
        mAnimator.setRepeatCount(repeat < 0 ? ValueAnimator.INFINITE : repeat);
        mAnimator.addUpdateListener(animation -> {
            mAngle = (float) animation.getAnimatedValue();
            // Each frame stores the new angle and redraws the view.
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // The smile returns upright after stopping.
        mAngle = 0;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a rotation paused on detach.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        // Example: a 48 × 40 px view with a 3 px stroke gives size 34, left 7 and top 3; a size of
        // zero or less draws nothing.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mBounds.set(left, top, left + size, top + size);
        // Rotates about the view centre, which is also the centre of the drawing square.
        canvas.rotate(mAngle, getWidth() / 2f, getHeight() / 2f);
        // A smile and two eyes
        canvas.drawArc(mBounds, 20, 140, false, mPaint);
        // The eyes sit at 30% and 70% across and 35% down; with a round cap each point is drawn as
        // a dot as wide as the stroke.
        canvas.drawPoint(left + size * 0.3f, top + size * 0.35f, mPaint);
        canvas.drawPoint(left + size * 0.7f, top + size * 0.35f, mPaint);
    }
}
