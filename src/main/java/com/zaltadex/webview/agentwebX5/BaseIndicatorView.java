/*
 * Abstract FrameLayout whose progress and layout-params methods are all no-ops, so subclasses
 * override only what they need.
 */
package com.zaltadex.webview.agentwebX5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseIndicatorView extends FrameLayout implements BaseProgressSpec,LayoutParamsOffer {
    public BaseIndicatorView(Context context) {
        super(context);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams offerLayoutParams() {
        // Null means this view offers no layout params of its own unless a subclass overrides
        // this.
        return null;
    }

    @Override
    public void show() {

    }


    @Override
    public void reset() {

    }

    @Override
    public void setProgress(int newProgress) {

    }

    @Override
    public void hide() {

    }
}
