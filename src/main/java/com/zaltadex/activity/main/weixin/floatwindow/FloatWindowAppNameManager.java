/*
 * Shows a small floating panel through EasyFloat that the user can close with its button. It
 * appears only while the app is in the foreground and snaps to a side after dragging. The window
 * is keyed by the tag constant plus this singleton's toString, so tryShow, isShowing and dismiss
 * all address the same window. The lifecycle callbacks only log.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;

public class FloatWindowAppNameManager {
    private static final String TAG = "FloatWindowAppNameManager";
    private static final String TAG_FLOAT_VIEW = "TAG_FLOAT_VIEW";

    private static FloatWindowAppNameManager mInstance;

    public static FloatWindowAppNameManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatWindowAppNameManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatWindowAppNameManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Builds and shows a new window on each call without checking isShowing first, always with the
     * same tag.
     */
    public void tryShow() {
        EasyFloat.Builder builder = EasyFloat.with(SpeechApplication.getInstance())
                .setLayout(R.layout.float_window_app_name_show, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {

                        View close_view_float = view.findViewById(R.id.text_button_copy_close);
                        close_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Calls the manager's dismiss, which removes the window by its
                                // tag.
                                dismiss();
                            }
                        });
                    }

                }).registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
                        LogUtils.e(TAG, "createdResult(d)");
                    }

                    @Override
                    public void show(View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }

                    @Override
                    public void hide(View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {

                    }

                    @Override
                    public void dragEnd(View view) {

                    }
                }).setShowPattern(ShowPattern.FOREGROUND).setSidePattern(SidePattern.RESULT_HORIZONTAL).setTag(TAG_FLOAT_VIEW + this);
        // Vertically centred, pushed down by 70 dp converted to pixels for the current screen
        // density.
        builder.setGravity(Gravity.CENTER_VERTICAL, 0, CMAndroidViewUtil.dip2px((SpeechApplication.getInstance()), 70));
        builder.show();


        LogUtils.e(TAG, "setOnPrimaryClipChangedListener() =");
    }


    /**
     * Asks EasyFloat about the same tag used by tryShow, so it reflects the real window state.
     */
    public boolean isShowing() {
        return EasyFloat.isShow(TAG_FLOAT_VIEW + this);
    }

    public void dismiss() {
        EasyFloat.dismiss(TAG_FLOAT_VIEW + this);
        LogUtils.e(TAG, "removeOnPrimaryClipChangedListener() =");
    }
}
