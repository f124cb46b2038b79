/*
 * Shows a single shared popup offering the current clipboard text for reading. checkShowPopWindow
 * shows it only when the clipboard text differs from both the text last prompted for and the text
 * recorded by copy() as copied by the app itself, and then saves the current text as prompted.
 * Tapping the popup dismisses it and forwards the click to the listener stored at show time. When
 * the anchor view leaves its window, the popup is dismissed and the listener is cleared if no
 * newer show has replaced it.
 */
package com.zaltadex.activity.main.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.util.PersistTool;

/**
 * 只做提示用途-点击了按钮后直接关闭--
 */
public class MainPopWindow implements View.OnClickListener {
    public static final String POP_CURENT_COPY_TEXT="POP_CURENT_COPY_TEXT";//用于记录目前的复制文本，下次进入不再重复提醒

    private static final String APP_COPY_TEXT="APP_COPY_TEXT";//用于排除本APP自己复制的文本

    private View mView;
    private PopupWindow mPopupWindow;
    /**
     * Created on the first getInstance call and then reused, so the view and popup are built only
     * once.
     */
    private static MainPopWindow mInstance;


    private View.OnClickListener mOnlickListener;//点击的视图--跳转到文本阅读界面进行文本复制朗读--

    /**
     * Only the latest value is kept, and the popup is skipped later only when the clipboard holds
     * exactly this string.
     */
    public void copy(String copyText){
        PersistTool.saveString(APP_COPY_TEXT,copyText);
    }
    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, so it is gone before any screen change
        // the listener starts.
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
        if(mOnlickListener!=null){
            mOnlickListener.onClick(v);
        }
    }


    private MainPopWindow(){
        // Inflated with the application context, so the long-lived singleton holds no activity.
        mView = LayoutInflater.from(SpeechApplication.getInstance()).inflate(R.layout.main_pop_layout, null, false);
        mView.setOnClickListener(this);
        // The fourth argument makes the popup focusable.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.pop_style2);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches to the popup's normal handling.
                return false;
            }
        });
        //如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部还是Back键都没法dismiss弹框
        mPopupWindow.setBackgroundDrawable(SpeechApplication.getInstance().getResources().getDrawable(R.drawable.popup_bg));
    }

    public static MainPopWindow getInstance() {
        if (mInstance == null) {
            mInstance = new MainPopWindow();
        }
        return mInstance;
    }

    /**
     * 检测是否需要显示复制文本的提示
     */
    public void checkShowPopWindow(Activity activity, View parent, int x, int y, View.OnClickListener onClickListener) {
        // The listener is replaced only when the popup is shown, and released when the parent leaves its window.
        final View.OnClickListener shownListener=onClickListener;
        // Empty clipboard text means nothing is shown and nothing is saved.
        String currentCopy=DiscoClipboardManager.getInstance().getNowCopyText();
        if(!TextUtils.isEmpty(currentCopy)){
            String oldCopy=PersistTool.getString(POP_CURENT_COPY_TEXT,"");
            String appCopy=PersistTool.getString(APP_COPY_TEXT,"");
            //排除已经提醒的和本APP自己复制的
            if(!currentCopy.equals(oldCopy)&&!currentCopy.equals(appCopy)){
                TextView tvContent=mView.findViewById(R.id.tv_content);
                tvContent.setText(currentCopy);
                if (activity != null && !activity.isFinishing()) {
                    // The listener is stored only when the popup actually shows, so a skipped show
                    // keeps the earlier listener.
                    mOnlickListener=shownListener;
                    mPopupWindow.showAtLocation(parent, Gravity.TOP, x, y);
                    // Each show adds its own listener, which removes itself on the first detach.
                    parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            v.removeOnAttachStateChangeListener(this);
                            // The identity check stops a detach left over from an older show from
                            // dismissing a popup that a newer call owns.
                            if (mOnlickListener == shownListener) {
                                mPopupWindow.dismiss();
                                mOnlickListener = null;
                            }
                        }
                    });
                }
            }
        // Saved for every non-empty text, even when the popup wasn't shown, so the same clipboard
        // text is not offered again on the next check.
        PersistTool.saveString(POP_CURENT_COPY_TEXT,currentCopy);
        }
    }
}
