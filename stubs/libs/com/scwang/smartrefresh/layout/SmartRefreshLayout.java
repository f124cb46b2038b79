/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by any registry.
 * Working replacement: a vertical layout around its content (and a ClassicsHeader, added when the
 * layout has none). Pulling the content down at its top opens the header; letting go past the
 * header's height calls the OnRefreshListener until finishRefresh. Pulling up at the end of the
 * content calls the OnLoadMoreListener (when load-more is on) until finishLoadMore.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private ClassicsHeader mHeader;
    private float mHeaderMaxDragRate = 2.5f;
    private boolean mEnableLoadMore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private float mDragDistance;
    private int mDrag = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the attributes LinearLayout itself reads are taken from attrs. The library's srl XML
     * attributes, such as the header height or the load-more switch, have no effect in this stub,
     * and the header height is fixed at 60dp.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) getChildAt(i);
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader, 0);
        }
        mHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        finishRefresh(0, true);
    }

    /** After delayed ms the header shows success or failure, then closes. */
    public void finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    return;
                }
                if (mHeader != null) {
                    mHeader.showState(success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshing = false;
                        setHeaderHeight(0);
                    }
                }, 300);
            }
        }, delayed);
    }

    /**
     * Only clears the loading flag after the delay. The stub draws no footer, unlike the library,
     * which shows a footer while a load-more is running.
     */
    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
            }
        }, delayed);
        return this;
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child.canScrollVertically(direction);
            }
        }
        return false;
    }

    private void startDragIfPulled(float dy) {
        if (mDrag != DRAG_NONE || mHeader == null) {
            return;
        }
        if (dy > mTouchSlop && !mRefreshing && !contentCanScroll(-1)) {
            mDrag = DRAG_REFRESH;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mLoading && !contentCanScroll(1)) {
            mDrag = DRAG_LOAD_MORE;
        }
    }

    /**
     * The stub takes pulls only by intercepting touches and implements no nested scrolling, unlike
     * the library, whose layout also receives pulls passed on by nested-scrolling children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDrag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                startDragIfPulled(dy);
                mDragDistance = Math.abs(dy);
                if (mDrag == DRAG_REFRESH) {
                    int height = (int) Math.min(Math.max(dy, 0) / 2, mHeaderHeight * mHeaderMaxDragRate);
                    setHeaderHeight(height);
                    mHeader.showState(height >= mHeaderHeight ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLDOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                mDrag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (mDrag == DRAG_REFRESH) {
            if (mHeader.getLayoutParams().height >= mHeaderHeight) {
                mRefreshing = true;
                setHeaderHeight(mHeaderHeight);
                mHeader.showState(ClassicsHeader.REFRESH_HEADER_REFRESHING);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                } else {
                    finishRefresh();
                }
            } else {
                setHeaderHeight(0);
            }
        } else if (mDrag == DRAG_LOAD_MORE && mDragDistance >= mHeaderHeight && mLoadMoreListener != null) {
            mLoading = true;
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void setHeaderHeight(int height) {
        if (mHeader == null) {
            return;
        }
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }
}
