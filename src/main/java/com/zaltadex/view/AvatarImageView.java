/*
 * Loads a head image into the view as a circle through Glide, then paints an optional ring and an
 * optional orange "V" badge over it in onDraw. Every setter overload funnels into
 * setImageUrlAddV(String, boolean, int), which stores the two flags that onDraw reads;
 * reSetDefault clears them along with any pending load.
 */
package com.zaltadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.zaltadex.R;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserInfo;

/**
 * A user's round head image with a ring in the given colour and a "V" badge at the lower right
 * for authenticated users (auth status 2). A border colour of 0 or -1 draws no ring.
 */
public class AvatarImageView extends AppCompatImageView {
    private static final int AUTH_STATUS_PASSED = 2;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsV;
    private int mBorderColor;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setFakeBoldText(true);
    }

    public void setImageUrlAddV(String headUrl, boolean isV, int borderColor) {
        mIsV = isV;
        mBorderColor = borderColor;
        Glide.with(getContext()).load(headUrl).placeholder(R.drawable.shape_avatar_default)
                .error(R.drawable.shape_avatar_default).circleCrop().into(this);
        // Redraws at once so the ring and badge follow the new flags even while the image is still
        // loading.
        invalidate();
    }

    public void setImageUrlAddV(UserInfo userInfo) {
        setImageUrlAddV(userInfo, 0);
    }

    public void setImageUrlAddV(UserInfo userInfo, int borderColor) {
        if (userInfo == null) {
            reSetDefault();
            return;
        }
        // Any auth status other than 2 shows no badge.
        setImageUrlAddV(userInfo.getUserHeadImage(), userInfo.getUserAuthStatus() == AUTH_STATUS_PASSED, borderColor);
    }

    public void setImageUrlAddV(NewsUserInfo info) {
        setImageUrlAddV(info.getUserHeadImage(), info.getUserAuthStatus() == AUTH_STATUS_PASSED, 0);
    }

    public void setImageUrlAddV(ProductUserInfo info) {
        setImageUrlAddV(info, 0);
    }

    public void setImageUrlAddV(ProductUserInfo info, int borderColor) {
        setImageUrlAddV(info.getUserHeadImage(), info.getUserAuthStatus() == AUTH_STATUS_PASSED, borderColor);
    }

    /** Back to the default head image, without ring or badge (after log-out). */
    public void reSetDefault() {
        mIsV = false;
        mBorderColor = 0;
        // Clearing cancels a load still in flight, so a late result cannot replace the default
        // image.
        Glide.with(getContext()).clear(this);
        setImageResource(R.drawable.shape_avatar_default);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // -1 is the int of opaque white, so a white ring cannot be drawn through this check.
        if (mBorderColor != 0 && mBorderColor != -1) {
            // Ring width grows with the view but stays at least 2 px: a 90 px view gets 3 px, a 45
            // px view 2 px. The radius is pulled in by half the width so the ring stays inside the
            // bounds.
            float stroke = Math.max(2f, size / 30);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mBorderColor);
            canvas.drawCircle(cx, cy, size / 2 - stroke / 2, mPaint);
        }
        if (mIsV) {
            float r = size / 7;
            // Places the badge so its edge touches the right and bottom of the square: in a 70 px
            // view r is 10 and the centre sits at (60, 60).
            float bx = cx + size / 2 - r, by = cy + size / 2 - r;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(0xFF, 0xA0, 0x00));
            canvas.drawCircle(bx, by, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(r * 1.4f);
            // Shifting the baseline by half of descent plus ascent centres the letter vertically
            // on the badge.
            canvas.drawText("V", bx, by - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
