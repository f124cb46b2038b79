package com.dorrolix.wlmusic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the radio pages: the layout of getContentView is inflated once, bound by ButterKnife and
 * handed to initView; onLazyLoad runs once the page is first shown to the user.
 */
public abstract class WlBaseFragment extends Fragment {
    private View mMainView;
    private boolean mIsLoaded;

    public abstract int getContentView();

    public abstract void initView(View view);

    public void onLazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMainView == null) {
            mMainView = inflater.inflate(getContentView(), container, false);
            ButterKnife.bind(this, mMainView);
            initView(mMainView);
        } else if (mMainView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMainView.getParent()).removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsLoaded && getUserVisibleHint()) {
            mIsLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mIsLoaded && mMainView != null && isResumed()) {
            mIsLoaded = true;
            onLazyLoad();
        }
    }
}
