/*
 * Base fragment that inflates its layout once, binds views with ButterKnife, runs the subclass's
 * initView and then fires onDataPreview a single time. Later onCreateView calls reuse the cached
 * view after detaching it from its old parent. On destroy it cancels the Retrofit call held in
 * mCall if that call is still live, and passes mProgressDialog to EaseDialogUtil.
 */
package com.zaltadex.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;

import retrofit2.Call;

public abstract class Base2Fragment extends Fragment  {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    public String TAG = this.getClass().getSimpleName();
    public View mMainView = null;
    public Dialog mProgressDialog;
    public Call mCall;

    private boolean isDataLoaded = false;//数据是否加载过

    private boolean isViewCreated;//view是否已经加载完

    private boolean isLazyLoaded;//懒加载是否已经完成过

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public abstract void initView(View mMainView);

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view outlives view recreation, so initView and the first data load run only
        // for the first inflation.
        if (mMainView == null) {
            mMainView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mMainView);
            initView(mMainView);
            isViewCreated = true;
            if (!isDataLoaded) {//数据加载过一次则不再加载
                loadDataPreview();
                isDataLoaded = true;
            }
        } else {
            // A reused view may still sit in its previous container, and adding a view that
            // already has a parent throws, so it is removed first.
            ViewGroup parent = (ViewGroup) mMainView.getParent();
            if (parent != null) {
                parent.removeView(mMainView);
            }
        }
        return mMainView;
    }

    /**
     * isLazyLoaded makes onDataPreview run at most once, so further calls from onCreateView or
     * from subclasses do nothing.
     */
    public void loadDataPreview() {
        if (!isLazyLoaded) {
            onDataPreview();
            isLazyLoaded = true;
        }
    }

    /**
     * Empty hook that subclasses override to load their first data.
     */
    public void onDataPreview() {
    }

    protected void openActivity(Class<?> targetActivityClass, Bundle extras) {
        // A null extras bundle just starts the activity without extras.
        Intent intent = new Intent(getActivity(), targetActivityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        EaseDialogUtil.destoryDialog(mProgressDialog);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop()");
    }
}
