/*
 * Page turn with no visible motion: while the finger moves and after it lifts, the canvas shows
 * one full page at the origin. That page is the current one if the turn was cancelled and the next
 * one otherwise.
 */
package com.zaltadex.activity.readActivity.view.animation.leftPageAnim;

import android.graphics.Canvas;
import android.view.View;

import com.zaltadex.activity.readActivity.view.animation.PageAnimation;

public class LeftNonePageAnim extends LeftHorizonPageAnim {

    public LeftNonePageAnim(int screenWidth, int screenHeight, View view, PageAnimation.OnPageChangeListener listener) {
        super(screenWidth, screenHeight, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if(isCancel){
            canvas.drawBitmap(mCurBitmap,0,0,null);
        }else{
            canvas.drawBitmap(mNextBitmap,0,0,null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        if(isCancel){
            canvas.drawBitmap(mCurBitmap,0,0,null);
        }else{
            canvas.drawBitmap(mNextBitmap,0,0,null);
        }
    }

    /**
     * Left empty, so this class starts no scroll or timed animation of its own.
     */
    @Override
    public void startAnim() {
    }
}
