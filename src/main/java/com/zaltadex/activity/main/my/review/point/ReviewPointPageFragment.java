/*
 * Shows one point-book page as an image with a tappable box over each content region, and speaks
 * the text of a box. The page info is either set directly or loaded by loadDataPreview through
 * PointBookManager; the success callback stores it and calls showPageViews. showPageViews loads
 * the image, draws a box for each content entry that has a rectangle, and records which content
 * entry each drawn box came from. Box taps, startReadByIndex and startReadNext all speak through
 * SpeechManager and share mCurrentReadingIndex, which counts positions in the content-box list
 * rather than drawn boxes.
 */
package com.zaltadex.activity.main.my.review.point;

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
import com.zaltadex.activity.main.point.detail.PointBookDetailActivity;
import com.zaltadex.base.Base2Fragment;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示每页的点读内容
 */
public class ReviewPointPageFragment extends Base2Fragment implements   View.OnClickListener , PointBookManager.ExecuteGetPointBookPageInfoListener {
    private static final String TAG = "ReviewPointPageFragment";

    /**
     * Page data; null until setPointPageInfo or a successful load, which is why most methods check
     * it first.
     */
    private PointPageInfo mPointPageInfo;
    private TextView mTextViewContent;
    private PhotoClickView mPhotoView;
    //当前读到哪个框了
    private int mCurrentReadingIndex=0;
    // Content-box list index of each box added to the view, in view order.
    private final List<Integer> mBoxContentIndexes = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_point_page_review;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void setPointPageInfo(PointPageInfo pointPageInfo) {
        mPointPageInfo = pointPageInfo;
    }

    public PointPageInfo getPointPageInfo() {
        return mPointPageInfo;
    }

    public int getCurrentReadingIndex() {
        return mCurrentReadingIndex;
    }

    /**
     * 朗读下一句
     * @return 是否还有下一句
     */
    public boolean startReadNext(){
        // The index is pre-incremented even when the read fails; with 3 content boxes and index 2
        // it becomes 3 and false is returned.
        return startReadByIndex(++mCurrentReadingIndex);
    }

    /**
     * 根据索引朗读
     * @param index 要朗读的框的索引
     * @return 是否执行成功
     */
    public boolean startReadByIndex(int index) {
        // Reads only after initView has run and when the index is below the content list size; the
        // index counts all content entries, including ones without a drawn box.
        if (mPhotoView != null&&mPointPageInfo != null && mPointPageInfo.getPointPageContentBoxList() != null&&mPointPageInfo.getPointPageContentBoxList().size()>index) {
            mCurrentReadingIndex=index;
            String readText = mPointPageInfo.getPointPageContentBoxList().get(index).getPageBoxContentText();
            SpeechManager.getInstance().speakNormal(readText);
            LogUtils.e(TAG, "startReadByIndex() speakNormal="+readText);
            return true;
        }
        return false;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_page_content).setOnClickListener(this);
        mPhotoView = view.findViewById(R.id.tv_all_bg);
        mTextViewContent = view.findViewById(R.id.tv_page_content);

        //文字选择框
        mPhotoView.setOnBoxClickListener(new OnBoxClickListener() {
            @Override
            public void onBoxClick(int index, BoxInfo boxInfo) {
                LogUtils.d(TAG,"onBoxClick( )index="+index);
                // This index counts only boxes added in showPageViews, so it is mapped back to the
                // content-box list index.
                mCurrentReadingIndex=mBoxContentIndexes.get(index);

                //切换为手动朗读模式
                if(getActivity()!=null&&getActivity() instanceof PointBookDetailActivity){
                    ((PointBookDetailActivity)getActivity()).setIsReadContinuous(false);
                }

                // A tap while a box is zoomed closes the zoom and stops speech; otherwise it zooms
                // the tapped box by its drawn index and speaks that box's text.
                if (mPhotoView.isBoxZoomMode()) {
                    mPhotoView.hideBoxZoom();
                    SpeechManager.getInstance().stop();
                }else {
                    mPhotoView.showBoxZoom(index);
                    LogUtils.d(TAG,boxInfo.getBoxId()+"onBoxClick( )getBoxText="+boxInfo.getBoxText());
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

    @Override
    public void loadDataPreview() {
        // Loading is asynchronous; the result arrives in onGetPointPageInfoSuccess, and without
        // page info nothing is requested.
        if (mPointPageInfo != null) {
            LogUtils.d(TAG,"loadDataPreview( ) num="+mPointPageInfo.getPointPageNum()+" bookId="+mPointPageInfo.getPointPageBookId());
            PointBookManager.getInstance().executeGetPointBookPageInfo(false, mPointPageInfo.getPointPageBookId(), mPointPageInfo.getPointPageNum(), this);
        } else {
            LogUtils.d(TAG,"loadDataPreview( ) mPointPageInfo=null");
        }
    }

    public void showPageViews() {
        LogUtils.d(TAG, "showPageViews(1)");
        if (mPointPageInfo != null && mPhotoView != null) {
            // The image loads whenever both page info and view exist, even when the page has no
            // content boxes.
            GlideUtils.loadSize(getActivity(), mPointPageInfo.getPointPageFileUrl(), mPhotoView);
        }

        // Boxes and the index mapping are replaced only for a non-empty content list; otherwise
        // the previous boxes stay drawn.
        if (mPointPageInfo != null && mPointPageInfo.getPointPageContentBoxList() != null && mPointPageInfo.getPointPageContentBoxList().size() > 0) {

            List<BoxInfo> boxes = new ArrayList<>();
            mBoxContentIndexes.clear();
            // Starting at -1 and incrementing before the null-rectangle skip makes contentIndex
            // count every content entry, including skipped ones.
            int contentIndex = -1;
            for (PageBoxInfo pageBoxInfo : mPointPageInfo.getPointPageContentBoxList()) {
                contentIndex++;
                PageBoxRectangle rectangle = pageBoxInfo.getPageBoxRectangle();
                if (rectangle == null) {
                    continue;
                }
                // Converts x, y, width and height into left, top, right and bottom; for example x
                // 10 and w 30 give left 10 and right 40.
                RectF targetRect = new RectF(rectangle.getX(), rectangle.getY(), rectangle.getX() + rectangle.getW(), rectangle.getY() + rectangle.getH());
                BoxInfo boxInfo = new BoxInfo(pageBoxInfo.getPageBoxId(), pageBoxInfo.getPageBoxContentText(), targetRect, "文字区域1");
                boxInfo.setZoomScale(1.2f);
                boxes.add(boxInfo);
                mBoxContentIndexes.add(contentIndex);
            }

            //设置框的样式
            float density= CMAndroidViewUtil.getPhoneDensity();
            LogUtils.d(TAG, "showPageViews(1) density=" + density);
            mPhotoView.setBoxColorWidth(Color.parseColor("#D9F08080"), Color.parseColor("#08dC08"),
                1.3f * density, 1.6f * density);

             mPhotoView.setBoxStrokeWidthRadius(1.3f * density, 2f * density);
            // Old boxes are cleared first, so reshowing a page does not stack duplicate boxes.
            mPhotoView.clearBoxes();
            mPhotoView.addBoxes(boxes);
        }

        LogUtils.d(TAG, "showPageContent(3)");

    }

    @Override
    public void onGetPointPageInfoSuccess(int bookId, int pageNum, PointPageInfo pointPageInfo, boolean isFormCache) {
        // Cached and fresh results are handled alike: the data is stored and then drawn.
        setPointPageInfo(pointPageInfo);
        showPageViews();
    }

    /**
     * Load errors are ignored, so the views keep whatever they were showing.
     */
    @Override
    public void onGetPointPageInfoError(int bookId, int pageNum, String errMsg) {

    }
}
