/*
 * Stand-in for BottomBarLayout (com.chaychan.library), not served by any registry.
 * Working replacement on plain views: a row of tabs bound to a ViewPager. Its children are the
 * tabs; with none, one text tab per page is made from the pager's page titles. Tapping a tab
 * shows its page, paging selects its tab (setSelected), and setUnread draws a red count badge
 * on a tab (0 hides it).
 */
package com.chaychan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BottomBarLayout extends LinearLayout {

    private final SparseIntArray mUnread = new SparseIntArray();
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBadgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBadgePaint.setColor(Color.RED);
        mBadgeTextPaint.setColor(Color.WHITE);
        mBadgeTextPaint.setTextSize(10 * mDensity);
        mBadgeTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        // Unlike the library, whose children must be BottomBarItem views, any child views serve as
        // tabs here; with none, one plain text tab per page is built from the page titles.
        if (getChildCount() == 0 && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                TextView tab = new TextView(getContext());
                CharSequence title = adapter.getPageTitle(i);
                tab.setText(title == null ? String.valueOf(i + 1) : title);
                tab.setGravity(Gravity.CENTER);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }
        viewPager.removeOnPageChangeListener(mPageListener);
        viewPager.addOnPageChangeListener(mPageListener);
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setUnread(int position, int unreadNum) {
        mUnread.put(position, Math.max(unreadNum, 0));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 8 * mDensity;
        for (int i = 0; i < getChildCount(); i++) {
            int num = mUnread.get(i);
            if (num <= 0) {
                continue;
            }
            View tab = getChildAt(i);
            float cx = tab.getLeft() + tab.getWidth() / 2f + 12 * mDensity;
            float cy = tab.getTop() + radius + 2 * mDensity;
            canvas.drawCircle(cx, cy, radius, mBadgePaint);
            canvas.drawText(num > 99 ? "99+" : String.valueOf(num), cx, cy - (mBadgeTextPaint.ascent() + mBadgeTextPaint.descent()) / 2, mBadgeTextPaint);
        }
    }
}
