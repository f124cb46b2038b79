/*
 * Lets the user choose a start and end page for converting text to MP3, limited to 20 pages at a
 * time. One shared instance keeps the current dialog, its activity, the listener and both page
 * pickers. showDialog either closes a dialog already showing for the same activity or builds a new
 * one. The start picker spans every page, and each change to it moves the end picker's range to
 * start through start plus 19, capped at the total. OK checks the span again and passes the pair
 * to the listener without closing the dialog.
 */
package com.zaltadex.activity.readwd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaltadex.R;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.ViewBuildUtil;
import com.zaltadex.view.NumAddReduceView;

/**
 * 转为mp3 页面选择
 */
public class WDTextToMp3Dialog implements View.OnClickListener {
    private static WDTextToMp3Dialog mInstance;
    /**
     * Offset from the start page to the last allowed end page: start 1 and end 20 differ by 19,
     * and both ends count, so the span is 20 pages.
     */
    private static final int TEXT_TO_MP3_PAGES_NUM = 19;//20页
    private Dialog mDialog;
    private Activity mActivity;
    private static final String TAG = "WDTextToMp3Dialog";
    private WDPageNumGoListener mListener;
    private NumAddReduceView mNumAddReduceViewStart;
    private NumAddReduceView mNumAddReduceViewEnd;
    private int mTotalPageNum;

    public static WDTextToMp3Dialog getInstance() {
        if (mInstance == null) {
            mInstance = new WDTextToMp3Dialog();
        }
        return mInstance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancel_button:
                dismissDialog();
                break;
            case R.id.dialog_ok_button:
                // Both values come from the pickers built by the latest createDialog, so
                // showDialog must have run first.
                int startPage = mNumAddReduceViewStart.getCurrentNum();
                int endPage = mNumAddReduceViewEnd.getCurrentNum();
                // Example: start 10 and end 30 differ by 20, which is more than 19, so a toast is
                // shown and the listener is skipped; end 29 passes.
                if((endPage - startPage) > TEXT_TO_MP3_PAGES_NUM){
                    ToastUtil.show("转换页数不能超过20");
                    return;
                }
                // A confirmed range leaves the dialog on screen; cancel, an outside touch or
                // dismissDialog closes it.
                if(null != mListener){
                    mListener.onWDTextToMp3PageConfirm(startPage,endPage);
                }
                break;
        }
    }



    /**
     * A dialog still showing for the same activity is closed; otherwise a new one is built with
     * the given page bounds and start page.
     */
    public void showDialog(Activity activity, int totalPageNum,final int currentPage, WDPageNumGoListener listener) {
        this.mListener = listener;
        this.mTotalPageNum = totalPageNum;
        // A dialog that exists but is hidden counts as absent here, so it is replaced by a fresh
        // one built with the new page bounds.
        if (mDialog != null && mDialog.isShowing() && activity == mActivity) {
            dismissDialog();
        } else {
            mActivity = activity;
            mDialog = createDialog(activity,totalPageNum,currentPage);
            mDialog.show();
        }
    }

    /**
     * Closes a showing dialog but shows a hidden one, so calling it twice reopens the dialog.
     */
    public void  dismissDialog(){
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }
    }

    private Dialog createDialog(Activity activity, final int totalPageNum, final int currentPage) {

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wd_text_to_mp3_dialog, null);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(ViewBuildUtil.getDialogTranslateBG());
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(params);
        //点击外部屏幕是否可取消dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // Example: currentPage 5 of 100 gives end 24; currentPage 90 of 100 gives 109, which is
        // capped to 100.
        int endPageNum = currentPage + TEXT_TO_MP3_PAGES_NUM;//向后转化20页
        if(endPageNum > totalPageNum){
            endPageNum = totalPageNum;
        }
        mNumAddReduceViewStart =  view.findViewById(R.id.start_page_num);
        mNumAddReduceViewEnd =  view.findViewById(R.id.end_page_num);
        mNumAddReduceViewStart.setDefaultMum(currentPage);
        mNumAddReduceViewEnd.setDefaultMum(endPageNum);
        mNumAddReduceViewStart.setEditTextEnable(false);
        mNumAddReduceViewEnd.setEditTextEnable(false);
        mNumAddReduceViewStart.setMaxMinMumUnitName(1,totalPageNum,"页");
        // The end picker's range runs from the start page to the capped end, which at first
        // matches the 20-page limit.
        mNumAddReduceViewEnd.setMaxMinMumUnitName(currentPage,endPageNum,"页");
        mNumAddReduceViewStart.setNumAddReduceViewListener(new NumAddReduceView.NumAddReduceViewListener() {
            @Override
            public void changeNum(NumAddReduceView numAdd, int currentNum) {
                // Recomputes the end the same way as above; moving the start to 95 of 100 sets the
                // end to 100 and its range to 95 through 100.
                int endPageNum = currentNum + TEXT_TO_MP3_PAGES_NUM;//向后转化20页
                if(endPageNum > totalPageNum){
                    endPageNum = totalPageNum;
                }
                // The end is reset to the farthest allowed page on every start change, replacing
                // any end the user had picked.
                mNumAddReduceViewEnd.setDefaultMum(endPageNum);
                mNumAddReduceViewEnd.setMaxMinMumUnitName(currentNum,endPageNum,"页");
            }
        });

        view.findViewById(R.id.dialog_ok_button).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel_button).setOnClickListener(this);

        return dialog ;
    }

    public interface WDPageNumGoListener {
        public void onWDTextToMp3PageConfirm(int startPage, int endPage);
    }
}
