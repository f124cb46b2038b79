/*
 * Shows one OCR image page. The host sets an OrcImageInfo, and initView then finds the views and
 * calls showPageContent, which hands the image's local file path to GlideUtils to draw into a
 * zoomable PhotoView. If the info is set after initView has run, showPageContent must be called
 * again to display it.
 */
package com.zaltadex.activity.main.orcimage.detail;

import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.photoview.PhotoView;
import com.zaltadex.R;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.glide.GlideUtils;

public class OrcImageFragment extends BaseFragment implements View.OnClickListener {

    private OrcImageInfo mOrcImageInfo;

    private TextView mTextViewContent;
    private PhotoView mPhotoView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orc_image;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    public void setOrcImageInfo(OrcImageInfo orcImageInfo) {
        mOrcImageInfo = orcImageInfo;
    }

    public OrcImageInfo getOrcImageInfo() {
        return mOrcImageInfo;
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initView(View view) {
        TextView contentView = view.findViewById(R.id.tv_page_content);
        contentView.setOnClickListener(this);
        mPhotoView = view.findViewById(R.id.tv_all_bg);
        mTextViewContent = view.findViewById(R.id.tv_page_content);
        showPageContent();
    }


    /**
     * 加载图片到 PhotoView
     */
    public void showPageContent() {
        // mTextViewContent is assigned only in initView, so this check makes the call do nothing
        // until the views exist; a null info also does nothing.
        if (mOrcImageInfo != null && mTextViewContent != null) {
            GlideUtils.load(getActivity(), mOrcImageInfo.getOrcImageFilePath(), mPhotoView);
        }
    }
}
