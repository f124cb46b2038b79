/*
 * Shows one page of a point-read book as an image with tappable boxes and speaks the text of the
 * chosen box through SpeechManager. loadDataPreview asks PointBookManager for the page details
 * with this fragment as listener, and the success callback stores them in mPointPageInfo and calls
 * showPageViews to load the image and draw boxes. The content list may hold entries without a
 * rectangle, which get no box, so the view's box indices and the list indices differ and are
 * translated by toContentIndex and toViewIndex. initView must run before showPageViews, which uses
 * mPhotoView for boxes without a null check.
 */
package com.zaltadex.activity.main.point.detail;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.photoclickview.BoxInfo;
import com.luck.picture.lib.photoclickview.OnBoxClickListener;
import com.luck.picture.lib.photoclickview.PhotoClickView;
import com.zaltadex.R;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.box.PageBoxInfo;
import com.zaltadex.activity.main.point.box.PageBoxRectangle;
import com.zaltadex.base.Base2Fragment;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点读书 图书的一页
 */
public class PointPageFragment extends Base2Fragment implements View.OnClickListener, PointBookManager.ExecuteGetPointBookPageInfoListener {
    private static final String TAG = "PointPageFragment";

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Replaced wholesale by the setter or the success callback; its content box list drives both
     * the boxes drawn and the text read aloud.
     */
    private PointPageInfo mPointPageInfo;
    private PhotoClickView mPhotoView;
    private TextView mTextViewContent;

    public void setPointPageInfo(PointPageInfo pointPageInfo) {
        mPointPageInfo = pointPageInfo;
    }
    public PointPageInfo getPointPageInfo() {
        return mPointPageInfo;
    }

    //开始朗读的index
    private int mCurrentReadingIndex = 0;
    public int getCurrentReadingIndex() {
        return mCurrentReadingIndex;
    }

    /**
     * The field is incremented before the call, so it stays advanced even when the call returns
     * false, e.g. at index 2 of a 3-entry list it becomes 3.
     */
    public boolean startReadNext() {
        return startReadByIndex(++mCurrentReadingIndex);
    }
    /**
     * Returns false when the view, the page info or its list is missing, or when the index is past
     * the end; otherwise it records the index and speaks that entry's text.
     */
    public boolean startReadByIndex(int currentReadingIndex) {
        if(mPhotoView == null) return false;

        // Zoom is requested before the list checks, so it happens even when this method returns
        // false. The view counts only boxes with a rectangle, so the index is mapped to it.
        mPhotoView.showBoxZoom(toViewIndex(currentReadingIndex));

        if(mPointPageInfo == null) return false;
        if(mPointPageInfo.getPointPageContentBoxList() == null) return false;
        // Example: with 3 entries, index 3 fails here and nothing is spoken.
        if(mPointPageInfo.getPointPageContentBoxList().size() <= currentReadingIndex) return false;

        mCurrentReadingIndex = currentReadingIndex;
        // Entries without a rectangle are still read, even though toViewIndex gives -1 for them
        // and no box is zoomed.
        String readText = mPointPageInfo.getPointPageContentBoxList().get(currentReadingIndex).getPageBoxContentText();
        SpeechManager.getInstance().speakNormal(readText);
        LogUtils.e(TAG, "startReadByIndex() speakNormal=" + readText);
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_point_page;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_page_content).setOnClickListener(this);
        mPhotoView = view.findViewById(R.id.tv_all_bg);
        mTextViewContent = view.findViewById(R.id.tv_page_content);

        mPhotoView.setOnBoxClickListener(new OnBoxClickListener() {
            @Override
            public void onBoxClick(int index, BoxInfo boxInfo) {
                LogUtils.d(TAG, "onBoxClick( )index=" + index);
                // This index counts only boxes that had a rectangle, so it is mapped back to the
                // content list index.
                mCurrentReadingIndex = toContentIndex(index);
                //阅读点击的内容，则停止连读
                if(getActivity() != null && getActivity() instanceof PointBookDetailActivity) {
                    ((PointBookDetailActivity) getActivity()).setIsReadContinuous(false);
                }
                // A tap acts as a toggle: while zoomed it closes the zoom and stops speech,
                // otherwise it zooms the tapped box, which keeps the view index, and speaks that
                // box's text.
                if(mPhotoView.isBoxZoomMode()) {
                    mPhotoView.hideBoxZoom();
                    SpeechManager.getInstance().stop();
                }else{
                    //设置当前选中的方框
                    mPhotoView.showBoxZoom(index);
                    LogUtils.d(TAG, boxInfo.getBoxId() + "onBoxClick( )getBoxText=" + boxInfo.getBoxText());
                    //读出方框里面的内容
                    SpeechManager.getInstance().speakNormal(boxInfo.getBoxText());
                }
            }

            @Override
            public void onBoxOutClick() {

            }

            @Override
            public void onBoxZoomStarted(int index, BoxInfo boxInfo) {

            }

            @Override
            public void onBoxZoomEnded(int index, BoxInfo boxInfo) {

            }

            @Override
            public void onBoxZoomCancelled(int index, BoxInfo boxInfo) {

            }
        });
    }

    /**
     * Returns the list position of the viewIndex-th entry that has a rectangle. With rectangles at
     * 0, 2 and 3, view index 1 gives 2; a null list or no match returns viewIndex unchanged.
     */
    private int toContentIndex(int viewIndex) {
        List<PageBoxInfo> list = mPointPageInfo == null ? null : mPointPageInfo.getPointPageContentBoxList();
        if (list == null) return viewIndex;
        int seen = -1;
        for (int i = 0; i < list.size(); i++) {
            // seen is only incremented for entries with a rectangle, because && skips ++seen
            // otherwise.
            if (list.get(i).getPageBoxRectangle() != null && ++seen == viewIndex) return i;
        }
        return viewIndex;
    }

    /**
     * Inverse of toContentIndex: counts rectangle entries before contentIndex. With rectangles at
     * 0, 2 and 3, content index 3 gives 2 and content index 1 gives -1; a null list or an
     * out-of-range index comes back unchanged.
     */
    private int toViewIndex(int contentIndex) {
        List<PageBoxInfo> list = mPointPageInfo == null ? null : mPointPageInfo.getPointPageContentBoxList();
        if (list == null || contentIndex < 0 || contentIndex >= list.size()) return contentIndex;
        if (list.get(contentIndex).getPageBoxRectangle() == null) return -1;
        int seen = 0;
        for (int i = 0; i < contentIndex; i++) {
            if (list.get(i).getPageBoxRectangle() != null) seen++;
        }
        return seen;
    }

    /**
     * Only acts in zoom mode.
     */
    public void hideBox() {
        if(mPhotoView.isBoxZoomMode()) {
            mPhotoView.hideBox();
        }
    }

    /**
     * Only requests data when page info with a book id and page number was already set; the result
     * arrives in onGetPointPageInfoSuccess.
     */
    @Override
    public void loadDataPreview() {
        if(mPointPageInfo != null) {
            LogUtils.d(TAG, "loadDataPreview( ) num=" + mPointPageInfo.getPointPageNum() + " bookId=" + mPointPageInfo.getPointPageBookId());
            //获取本页具体信息
            PointBookManager.getInstance().executeGetPointBookPageInfo(true, mPointPageInfo.getPointPageBookId(), mPointPageInfo.getPointPageNum(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page drops any zoom, so a later startReadByIndex or tap starts from the
        // unzoomed state.
        if(mPhotoView != null) mPhotoView.hideBoxZoom();
    }

    /**
     * 显示页内容
     */
    public void showPageViews( ) {
        LogUtils.d(TAG, "showPageViews(1)");
        //加载本页的内容
        if(mPointPageInfo != null && mPhotoView != null) {
            GlideUtils.loadSize(getActivity(), mPointPageInfo.getPointPageFileUrl(), mPhotoView);
        }

        if(mPointPageInfo != null && mPointPageInfo.getPointPageContentBoxList() != null && mPointPageInfo.getPointPageContentBoxList().size() > 0) {
            //方框
            List<BoxInfo> boxInfolist = new ArrayList<>();
            // Entries without a rectangle are skipped, so the view's box list is a subsequence of
            // the content list.
            for (PageBoxInfo pageBoxInfo: mPointPageInfo.getPointPageContentBoxList()) {
                PageBoxRectangle pageBoxRectangle = pageBoxInfo.getPageBoxRectangle();
                if(pageBoxRectangle != null) {
                    // Converts x, y, width and height into edges: x=10, y=20, w=100, h=30 gives
                    // left 10, top 20, right 110, bottom 50.
                    RectF rectF = new RectF(pageBoxRectangle.getX(), pageBoxRectangle.getY(), pageBoxRectangle.getX() + pageBoxRectangle.getW(), pageBoxRectangle.getY() + pageBoxRectangle.getH());
                    BoxInfo boxInfo = new BoxInfo(pageBoxInfo.getPageBoxId(), pageBoxInfo.getPageBoxContentText(), rectF, "文字区域1");
                    boxInfo.setZoomScale(1.2f);
                    boxInfolist.add(boxInfo);
                }
            }
            // Stroke widths and radius scale with screen density, e.g. density 3 gives 3.9 and 4.8
            // for the widths and 6 for the radius.
            final float phoneDensity = CMAndroidViewUtil.getPhoneDensity();
            mPhotoView.setBoxColorWidth(Color.parseColor("#D9F08080"), Color.parseColor("#08dC08"), phoneDensity * 1.3f, phoneDensity * 1.6f);
            mPhotoView.setBoxStrokeWidthRadius(phoneDensity * 1.3f, phoneDensity * 2);
            // Existing boxes are cleared first, so a repeated load replaces them instead of
            // stacking duplicates.
            mPhotoView.clearBoxes();
            mPhotoView.addBoxes(boxInfolist);
        }
        LogUtils.d(TAG, "showPageContent(3)");
    }

    /**
     * 获取某页信息成功
     * @param pointBookId
     * @param pointPageNum
     * @param pointPageInfo
     */
    @Override
    public void onGetPointPageInfoSuccess(int pointBookId, int pointPageNum, PointPageInfo pointPageInfo, boolean isFromCatch) {
        // The isFromCatch flag is not used; the page is rebuilt the same way either way.
        setPointPageInfo(pointPageInfo);
        showPageViews();
    }
    @Override
    public void onGetPointPageInfoError(int pointBookId, int pointPageNum, String errorMessage) {
    }
}
