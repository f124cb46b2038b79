/*
 * Stand-in for the lyric view me.wcy.lrcview, not served by any registry. Working replacement:
 * parses LRC text ("[mm:ss.xx]text" lines, several time tags allowed per line), draws the lines
 * wrapped and centred, and keeps the line for the given time highlighted in the middle with a
 * short scroll. A tap goes to the view click listener.
 */
package me.wcy.lrcview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final float mLineGap;
    private final List<Long> mTimes = new ArrayList<>();
    private final List<String> mLines = new ArrayList<>();
    private final List<StaticLayout> mLayouts = new ArrayList<>();
    private int mCurrentLine;
    /** How far the content is scrolled up, in pixels; the current line's top sits at the centre. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public LrcView(Context context) {
        this(context, null);
    }

    /**
     * Text size (16 dp) and line gap (12 dp) are fixed here, and the attributes go only to View;
     * the library's LrcView reads its text size, colours and spacing from the layout's styled
     * attributes.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextSize = 16 * density;
        mLineGap = 12 * density;
    }

    public void loadLrc(String lrcText) {
        TreeMap<Long, String> lines = new TreeMap<>();
        if (lrcText != null) {
            for (String line : lrcText.split("\\r?\\n")) {
                Matcher matcher = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (matcher.find() && matcher.start() == end) {
                    String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
                    long millis = Long.parseLong(fraction) * (long) Math.pow(10, 3 - Math.min(3, fraction.length()));
                    times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + millis);
                    end = matcher.end();
                }
                String text = line.substring(end).trim();
                for (long time : times) {
                    if (!text.isEmpty()) {
                        lines.put(time, text);
                    }
                }
            }
        }
        mTimes.clear();
        mTimes.addAll(lines.keySet());
        mLines.clear();
        mLines.addAll(lines.values());
        mLayouts.clear();
        mCurrentLine = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * A tap is the only touch this stub handles; the library's view can also be dragged to browse
     * lines, with a play button that seeks, when dragging is turned on.
     */
    public void setViewClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Highlights the last line starting at or before time (ms) and scrolls it to the middle. */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mTimes.size(); i++) {
            if (mTimes.get(i) <= time) {
                line = i;
            }
        }
        if (line == mCurrentLine) {
            return;
        }
        mCurrentLine = line;
        if (ensureLayouts()) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofFloat(mOffset, lineTop(line));
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
        invalidate();
    }

    private boolean ensureLayouts() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        if (mLayouts.isEmpty() && !mLines.isEmpty()) {
            mPaint.setTextSize(mTextSize);
            for (String line : mLines) {
                mLayouts.add(StaticLayout.Builder.obtain(line, 0, line.length(), mPaint, width)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER).build());
            }
            mOffset = lineTop(mCurrentLine);
        }
        return true;
    }

    private float lineTop(int line) {
        float top = 0;
        for (int i = 0; i < line; i++) {
            top += mLayouts.get(i).getHeight() + mLineGap;
        }
        return top;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLayouts.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no lines loaded, this stub draws nothing, while the library's view draws its label
        // text in the middle.
        if (!ensureLayouts()) {
            return;
        }
        float y = getHeight() / 2f - mOffset;
        for (int i = 0; i < mLayouts.size(); i++) {
            StaticLayout layout = mLayouts.get(i);
            if (y + layout.getHeight() >= 0 && y <= getHeight()) {
                // The layouts share mPaint, so its colour picks the line's look as it is drawn.
                mPaint.setColor(i == mCurrentLine ? Color.YELLOW : Color.WHITE);
                // The yellow and white colours cannot be changed here; the library's view has
                // setters for the normal and current line colours.
                mPaint.setFakeBoldText(i == mCurrentLine);
                canvas.save();
                canvas.translate(getPaddingLeft(), y);
                layout.draw(canvas);
                canvas.restore();
            }
            y += layout.getHeight() + mLineGap;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
