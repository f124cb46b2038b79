/*
 * Turns the image a full circle every eight seconds, endlessly and at constant speed, through one
 * ObjectAnimator on its rotation. The play methods start, pause, resume or cancel that animator,
 * and leaving the window cancels it.
 */
package com.zaltadex.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The reader's round role/record image that turns while reading plays: playMusic starts or
 * resumes the turning, playPause holds it at its angle, stopMusic turns it back upright.
 */
public class MusicButton extends AppCompatImageView {
    private final ObjectAnimator mAnimator;

    public MusicButton(Context context) {
        this(context, null);
    }

    public MusicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mAnimator.setDuration(8000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void playMusic() {
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void playPause() {
        if (mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void stopMusic() {
        // cancel leaves the rotation where it stopped, hence the reset to upright.
        mAnimator.cancel();
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
