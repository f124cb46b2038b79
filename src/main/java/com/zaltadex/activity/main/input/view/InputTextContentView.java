/*
 * A reading-prompt panel that shows text either as one card per character or as a paragraph view.
 * setHanzi picks the form from whether CMStringFormat reports the text as Chinese and from its
 * length. The two title buttons change settings persisted in PersistTool, a pinyin toggle and a
 * font size, then call setHanzi with the stored text again. That call rebuilds the content views
 * from scratch.
 */
package com.zaltadex.activity.main.input.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.PersistTool;

public class InputTextContentView extends LinearLayout implements
        OnClickListener {
    private static final String TAG = InputTextContentView.class.getSimpleName();

    /**
     * Key of the persisted pinyin setting; true selects the plain TextView in showTextView and
     * false the InputSpellTextView that draws pinyin.
     */
    private static final String IS_SHOW_PINYIN = "IS_SHOW_PINYIN";
    /**
     * Key of the persisted paragraph font size in dp, defaulting to 18 and cycling through the
     * even sizes 14 to 28.
     */
    private static final String INPUT_CONTENT_TEXT_SIZE = "InputContentTextSize";
    private static final int CURRENT_DEFAULT_TEXT_SIZE = 18;
    private static final int CURRENT_MIN_TEXT_SIZE = 14;

    private ViewGroup mContentView;
    private LinearLayout mLinearLayoutContents;
    private TextView mTextViewTips;
    private TextView mTextViewPinyin;
    private TextView mTextViewSize;

    /**
     * Last non-empty text shown; the click handlers rerender it, and while it is null setHanzi
     * does nothing.
     */
    private String mHanzi;

    public InputTextContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = (ViewGroup) View.inflate(context, R.layout.input_text_content_view, null);
        mLinearLayoutContents = (LinearLayout)mContentView.findViewById(R.id.layout_contents);
        mTextViewTips = (TextView) mContentView.findViewById(R.id.tv_title_tips);
        mTextViewPinyin = (TextView) mContentView.findViewById(R.id.tv_title_pinyin);
        mTextViewSize = (TextView) mContentView.findViewById(R.id.tv_title_size);
        mTextViewPinyin.setOnClickListener(this);
        mTextViewSize.setOnClickListener(this);
        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setHanzi(String hanzi) {
        if (!TextUtils.isEmpty(hanzi)) {
            mHanzi = hanzi;
            final boolean isShowPinyin = PersistTool.getBoolean(IS_SHOW_PINYIN, false);
            // The pinyin button is black when the stored flag is true and app_blue when it is
            // false.
            mTextViewPinyin.setTextColor(isShowPinyin ? Color.BLACK:CMAndroidViewUtil.getColor(R.color.app_blue));
            boolean isChinese = CMStringFormat.isChinese(hanzi);
            int length = hanzi.length();
            if (isChinese) {
                // Chinese text of one to four chars becomes per-character cards with the size and
                // pinyin buttons hidden; "你好" gives two cards titled 读词语.
                if (length < 5) {
                    mLinearLayoutContents.removeAllViews();
                    mTextViewSize.setVisibility(GONE);
                    mTextViewPinyin.setVisibility(GONE);
                    mTextViewTips.setText(length == 1 ? "读字" : "读词语");
                    for (int i = 0; i < length; i++) {
                        InputOneHanziView oneHanziView = new InputOneHanziView(getContext());
                        oneHanziView.setHanzi(hanzi.substring(i, i + 1));
                        mLinearLayoutContents.addView(oneHanziView);
                    }
                } else {
                    showTextView(hanzi, false);
                }
            } else {
                // Text not reported as Chinese always goes to the paragraph view.
                showTextView(hanzi, true);
            }
        }
    }

    private void showTextView(final String body, boolean pinyinEnable) {
        mTextViewTips.setText("读一段话");
        mTextViewSize.setVisibility(VISIBLE);
        mTextViewPinyin.setVisibility(VISIBLE);
        boolean isShowPinyin = PersistTool.getBoolean(IS_SHOW_PINYIN, false);
        // Previous content, cards or paragraph view, is removed so each call shows exactly one
        // form.
        mLinearLayoutContents.removeAllViews();
        if (isShowPinyin) {
            TextView textViewHanzi = new TextView(getContext());
            textViewHanzi.setTextColor(Color.BLACK);
            // The plain view uses the stored size in dp directly, 18 by default.
            textViewHanzi.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getInputContentTextSize());
            textViewHanzi.setText(body);
            textViewHanzi.setLineSpacing(0, 1.1f);
            textViewHanzi.setVerticalScrollBarEnabled(true);
            mLinearLayoutContents.addView(textViewHanzi, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            InputSpellTextView textViewHanzi = new InputSpellTextView(getContext());
            textViewHanzi.setTextColor(Color.BLACK);
            textViewHanzi.setVerticalScrollBarEnabled(true);
            // setStringResource resets the paint sizes, so setFontSize must follow it; the new
            // height is applied on the first draw through needAjustHeight.
            textViewHanzi.setStringResource(body);
            // Pinyin is drawn 4dp smaller than the characters; the default 18 gives 14dp pinyin
            // and 18dp characters.
            textViewHanzi.setFontSize(getInputContentTextSize() - 4, getInputContentTextSize());
            textViewHanzi.setPadding(5, 0, 5, 0);
            mLinearLayoutContents.addView(textViewHanzi, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    private int getInputContentTextSize() {
        return PersistTool.getInt(INPUT_CONTENT_TEXT_SIZE, CURRENT_DEFAULT_TEXT_SIZE);
    }

    private void setNextInputContentTextSize() {
        // Steps by 2 and wraps above 28 to 14: 18, 20, 22, 24, 26, 28, then 30 exceeds 28 and
        // becomes 14.
        int nextTextSize = 1 + 1 + PersistTool.getInt(INPUT_CONTENT_TEXT_SIZE, CURRENT_DEFAULT_TEXT_SIZE);
        if (nextTextSize > 28) {
            nextTextSize = CURRENT_MIN_TEXT_SIZE;
        }
        PersistTool.saveInt(INPUT_CONTENT_TEXT_SIZE, nextTextSize);
    }



    @Override
    public void onClick(View view) {
        // Each branch saves its setting first, then calls setHanzi, which reads the saved value to
        // rebuild the view.
        switch (view.getId()) {
            case R.id.tv_title_pinyin: {
                boolean isShowPinyin = PersistTool.getBoolean(IS_SHOW_PINYIN, false);
                PersistTool.saveBoolean(IS_SHOW_PINYIN, !isShowPinyin);
                setHanzi(mHanzi);
                break;
            }
            case R.id.tv_title_size: {
                setNextInputContentTextSize();
                setHanzi(mHanzi);
                break;
            }
        }
    }
}
