/*
 * A TextView that draws its own text: each character's pinyin on one row and the character on the
 * row below, wrapping pairs across lines. setStringResource turns a string into index-matched
 * pinyin and character arrays via pinyin4j and sizes the view from them. onDraw lays the pairs out
 * using the width known at draw time and, once after each setStringResource, recomputes the
 * height. onTouchEvent decides from the first move of a gesture whether this view or its parent
 * gets the vertical scroll.
 */
package com.zaltadex.activity.main.input.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class InputSpellTextView extends TextView {
    private static final String TAG = "SpellTextView";
    /**
     * Pinyin is drawn with the first paint and characters with the second; layout spacing in
     * onDraw and getMesureHeight comes from the character paint's font spacing.
     */
    private TextPaint textPaintSpell = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextPaint textPaintChinese = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * Parallel to pinyin: onDraw reads chinese[i] for each pinyin index i, so it must hold at
     * least as many entries.
     */
    private String[] chinese;  // 拼音对应的中文字体

    /**
     * Default sizes, 12dp for pinyin and 16dp for characters, converted to pixels; initTextPaint
     * restores the paints to these values.
     */
    private int fontSizeSpell = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 12);
    private int fontSizeChinese = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 16);

    private int colorSpell = Color.parseColor("#000000");
    private int colorChinese = Color.parseColor("#000000");

    private String[] pinyin; // 拼音数组

    /**
     * Set by setStringResource so that the next onDraw, when the real width is known, recomputes
     * the height once.
     */
    private boolean needAjustHeight = false;

    public InputSpellTextView(Context context) {
        super(context);
        initTextPaint();
        // Only this constructor installs ScrollingMovementMethod; the XML constructors leave the
        // movement method as TextView sets it.
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public InputSpellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextPaint();
    }

    public InputSpellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextPaint();
    }

    /**
     * Resets both paints to the field defaults. setStringResource calls this, so setFontSize and
     * setStringColor only take effect when called after it.
     */
    public void initTextPaint() {
        float density = getResources().getDisplayMetrics().density;
        textPaintSpell.setStrokeWidth(density);
        textPaintChinese.setStrokeWidth(density);
        textPaintSpell.setTextAlign(Paint.Align.LEFT);
        textPaintChinese.setTextAlign(Paint.Align.LEFT);
        textPaintSpell.setTextSize(fontSizeSpell);
        textPaintChinese.setTextSize(fontSizeChinese);
        textPaintSpell.setColor(colorSpell);
        textPaintChinese.setColor(colorChinese);
    }

    /**
     * Width is the sum of pinyin widths, plus one "1" glyph between neighbours and half a
     * character font spacing; three pinyin get two "1" gaps.
     */
    protected int getMesureWidth() {
        float mesureWidth = 0;
        if (pinyin != null && pinyin.length > 0) {
            for (int i = 0; i < pinyin.length; i++) {
                if (i > 0) {
                    mesureWidth += textPaintSpell.measureText("1");
                }
                mesureWidth += textPaintSpell.measureText(pinyin[i]);
            }
        }
        mesureWidth += textPaintChinese.getFontSpacing() / 2;
        return (int) mesureWidth;
    }

    protected int getMesureHeight() {
        // Each wrapped line takes 2.4 character font spacings, for a pinyin row and a character
        // row plus margin; a 20px spacing gives 48px per line.
        int charPerSize = (int) (textPaintChinese.getFontSpacing() * 2.4);
        int mesureWidth = getMesureWidth();
        int line = 1;
        // When the view has no width yet, one line is used; otherwise the line count rounds up,
        // so text 250px in a 100px view gives 3 lines.
        if (getWidth() != 0) {
            line = Math.max(1, (mesureWidth + getWidth() - 1) / getWidth());
        }
        return charPerSize * line;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height set in setStringResource may be based on a zero width and so one line; here it is
        // redone with the drawn width.
        if (needAjustHeight) {
            setHeight(getMesureHeight());
            needAjustHeight = false;
        }

        if (pinyin != null && pinyin.length > 0) {
            // 逐个绘制拼音和文字
            float displayWidth = 0;
            int line = 1;
            for (int i = 0; i < pinyin.length; i++) {
                float measureText = textPaintSpell.measureText(pinyin[i]);
                // Only the pinyin width decides wrapping; the "1" spacer already added to
                // displayWidth counts, but the next spacer does not.
                if (displayWidth + measureText > getWidth()) {
                    line++;
                    displayWidth = 0;
                }

                // 绘制拼音
                canvas.drawText(pinyin[i], displayWidth, (line * 2 - 1) * textPaintChinese.getFontSpacing(),
                        textPaintSpell);

                //绘制文字
                float offsetX = (textPaintSpell.measureText(pinyin[i]) - textPaintChinese.measureText(chinese[i])) / 2;
                // Pinyin baselines sit at (2 * line - 1) spacings and hanzi at 2 * line spacings,
                // so line 1 uses 1x and 2x; offsetX centres each hanzi under its pinyin.
                canvas.drawText(chinese[i], displayWidth + offsetX, line * 2 * textPaintChinese.getFontSpacing(),
                        textPaintChinese);

                // 确定下一个字符的摆放位置
                if (i + 1 < pinyin.length) {
                    // Advance past this pinyin plus one "1" glyph of spacing, matching the gaps
                    // counted in getMesureWidth; the last pair adds no spacer.
                    displayWidth = displayWidth + textPaintSpell.measureText(pinyin[i] + "1"); // 加个1作为两个字之间的间距
                } else {
                    displayWidth = displayWidth + textPaintSpell.measureText(pinyin[i]);
                }
            }
        }
    }

    /**
     * Both arrays are kept as given and read on every draw; the caller must not reuse them for
     * other text.
     */
    public void setSpellAndChinese(String[] pinyin, String[] chinese) {
        this.pinyin = pinyin; // 拼音字符串
        this.chinese = chinese; // 对应的中文字符串
        LogUtils.e(TAG, "chinese=" + chinese.length);
    }

    public void setStringResource(String string) {
        initTextPaint();

        // One pinyin entry per char of the string; null or empty input yields null, replaced by an
        // empty array so nothing is drawn.
        String[] pinyins = getPinyinString(string);
        if (pinyins == null) {
            pinyins = new String[0];
        }
        StringBuilder pinyinsBuilder = new StringBuilder();
        for (String s : pinyins) {
            pinyinsBuilder.append(s).append(" ");
        }

        // Splitting by char gives the same indexing as getPinyinString, so both arrays have one
        // entry per char.
        char[] characters = string == null ? new char[0] : string.toCharArray();
        String[] chineses = new String[characters.length];
        for (int i = 0; i < characters.length; i++) {
            char character = characters[i]; // 逐个转换
            chineses[i] = String.valueOf(character);
        }
        setSpellAndChinese(pinyins, chineses); // 传入拼音和中文的设置中

        // Sized with the current paints; needAjustHeight makes onDraw redo the height after later
        // size changes and once the width is known.
        setWidth(getMesureWidth());
        setHeight(getMesureHeight());

        needAjustHeight = true;
    }

    /**
     * 设置文字 拼音的颜色
     *
     * @param colorSpell   拼音颜色
     * @param colorChinese 中文颜色
     */
    public void setStringColor(int colorSpell, int colorChinese) {
        textPaintSpell.setColor(colorSpell); // 设置对应的颜色
        textPaintChinese.setColor(colorChinese);
    }

    /**
     * 设置文字拼音显示的大小
     */
    public void setFontSize(float fontSizeSpell, float fontSizeChinese) {
        // Sizes are taken in dp and set only on the paints, so the next initTextPaint, as run by
        // setStringResource, reverts them to the defaults.
        this.textPaintSpell.setTextSize(CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), fontSizeSpell));
        this.textPaintChinese.setTextSize(CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), fontSizeChinese));
    }

    /**
     * 利用pinyin4j，汉字转拼音
     *
     * @param src 汉字字符串
     * @return 拼音
     */
    public static String[] getPinyinString(String src) {
        // Callers get null rather than an empty array for null or empty input.
        if (src == null || src.length() <= 0) {
            return null;
        }

        String[] result = new String[src.length()];
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); // 小写
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK); // 声调,带声调符号的
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            try {
                // A character with several readings keeps only the first; chars without a reading,
                // such as Latin letters or digits, get two spaces so indexes stay aligned with the
                // characters.
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (pinyins == null) {
                    result[i] = "  ";
                } else {
                    result[i] = pinyins[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //这里记录坐标
    float mLastY;
    private final float mLastDefY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //requestDisallowInterceptTouchEvent 允许ListView依旧可以滑动

        int action = event.getAction();

        // On touch down the view claims the gesture, so the parent cannot take it before the
        // direction is known.
        if (action == MotionEvent.ACTION_DOWN) {
            //记录Y坐标值
            mLastY = event.getY();
            //让父控件不拦截分发的事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (action == MotionEvent.ACTION_MOVE) {

            float y = event.getY();

            ///这个减法的值就是用来判断是不是划上去和滑下去
            float deltaY = y - mLastY;

            // Only the first move with a nonzero deltaY decides; later moves in the same gesture
            // leave the parent's interception setting unchanged.
            if (mLastY == mLastDefY) {
                //已处理过一次移动
            } else {
                if (deltaY > 0) {
                    //往下滑
                    mLastY = mLastDefY;
                    // A downward finger move scrolls content toward the top: this view keeps the
                    // gesture only if it can still scroll up, otherwise the parent may take it.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
                }
                if (deltaY < 0) {
                    //往上滑
                    mLastY = mLastDefY;
                    // An upward move keeps the gesture here only if the text can still scroll
                    // down.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(1));
                }
            }


        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            //事件再不处理了
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // The event is still passed to TextView so its movement method scrolls the text.
        return super.onTouchEvent(event);
    }

}
