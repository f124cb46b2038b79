package com.zaltadex.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments. The layout of getLayoutId is inflated once per instance, its
 * ButterKnife bindings are made, then initView runs on it. onLazyLoad runs each time the fragment
 * becomes visible to the user once its view exists: pages of a ViewPager load when first shown.
 */
public abstract class BaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    public View mMainView = null;
    public Dialog mProgressDialog;

    private boolean isViewCreated;
    private boolean isUIVisible;

    public abstract int getLayoutId();

    public abstract void initView(View mainView);

    public void onLazyLoad() {
    }

    public boolean isUIVisible() {
        return isUIVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMainView == null) {
            mMainView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mMainView);
            initView(mMainView);
            isViewCreated = true;
            isUIVisible = getUserVisibleHint();
            lazyLoad();
        } else if (mMainView.getParent() instanceof ViewGroup) {
            // The kept view may still sit in the previous container.
            ((ViewGroup) mMainView.getParent()).removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUIVisible = isVisibleToUser;
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            onLazyLoad();
        }
    }
}
