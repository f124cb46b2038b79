package com.zaltadex.view.emotionkeyboard.model;

import android.graphics.drawable.Drawable;

/** One tab of the emotion keyboard's set bar. */
public class ImageModel {
    public Drawable icon;
    public String flag;
    public boolean isSelected;
}
