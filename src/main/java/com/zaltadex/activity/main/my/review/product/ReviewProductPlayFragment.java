/*
 * Shows one product under review from the "productInfo" Parcelable in its arguments, and plays its
 * recording when the play button is tapped. Playback goes through ExoPlayerManager, with this
 * fragment set as its listener on each tap. Of the listener events, only loading and play errors
 * are acted on, and both drive the host activity's loading view. The other callbacks are left
 * empty.
 */
package com.zaltadex.activity.main.my.review.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltadex.R;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.util.ToastUtil;

/**
 * A product under review: its title, author and text, and its recording played on demand. While
 * the recording loads, the hosting ReviewProductPlayActivity shows its loading view.
 */
public class ReviewProductPlayFragment extends Fragment implements View.OnClickListener, ExoPlayerManager.ExoPlayerListener {
    /**
     * Null when the fragment was made without arguments or without that key. The text views then
     * stay blank and play only shows a toast.
     */
    private ProductUserInfo mProductInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review_product_play, container, false);
        // Read on each view creation, so a page rebuilt by the pager shows the same product again.
        mProductInfo = getArguments() == null ? null : getArguments().getParcelable("productInfo");
        if (mProductInfo != null) {
            ((TextView) view.findViewById(R.id.tv_name)).setText(mProductInfo.getProductArticleTitle());
            ((TextView) view.findViewById(R.id.tv_author)).setText(TextUtils.isEmpty(mProductInfo.getProductArticleAuthor())
                    ? mProductInfo.getProductUserName() : mProductInfo.getProductArticleAuthor());
            ((TextView) view.findViewById(R.id.tv_content)).setText(mProductInfo.getProductArticleContent());
        }
        view.findViewById(R.id.button_play).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A missing product or an empty file URL stops here, before any player call.
        if (mProductInfo == null || TextUtils.isEmpty(mProductInfo.getProductFileUrl())) {
            ToastUtil.show("没有录音");
            return;
        }
        // The listener is set before prepare, so the loading events of this recording reach this
        // page.
        ExoPlayerManager.getInstance().setExoPlayerListener(this);
        ExoPlayerManager.getInstance().prepare(mProductInfo.getProductFileUrl());
        ExoPlayerManager.getInstance().start();
    }

    private void setLoading(boolean isLoading) {
        // If the host is another activity, or none once the fragment is detached, no loading view
        // is shown.
        if (getActivity() instanceof ReviewProductPlayActivity) {
            ((ReviewProductPlayActivity) getActivity()).setLoadingViewGone(!isLoading);
        }
    }

    @Override
    public void onLoadingFile(boolean isLoading) {
        setLoading(isLoading);
    }

    @Override
    public void onPlayError() {
        // An error also ends loading, so the loading view is hidden before the toast.
        setLoading(false);
        ToastUtil.show("播放失败");
    }

    @Override
    public void onProgress(long currentPosition, long duration, int bufferPercent) {
    }

    @Override
    public void onPlayPrepared(boolean isPrepared) {
    }

    @Override
    public void onPlayFinish() {
    }

    @Override
    public void OnSeekComplete() {
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayChangeProgress(int currentPercent, int bufferPercent) {
    }
}
