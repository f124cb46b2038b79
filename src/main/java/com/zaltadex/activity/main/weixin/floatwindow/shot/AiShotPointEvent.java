/*
 * Carries a screen bitmap and an array of points as one object, through plain accessors with no
 * copying or checks.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.graphics.Bitmap;
import android.graphics.Point;

public class AiShotPointEvent {
    private Bitmap bitmapScreen;
    private Point[] points;

    public void setBitmapScreen(Bitmap bitmapScreen) {
        this.bitmapScreen = bitmapScreen;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }

    public Bitmap getBitmapScreen() {
        return bitmapScreen;
    }

    public Point[] getPoints() {
        return points;
    }
}
