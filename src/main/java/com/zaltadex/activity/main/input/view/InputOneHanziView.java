/*
 * A single-character card that inflates a layout holding a pinyin TextView and a body TextView.
 * setHanzi fills the body with the character and the pinyin view with the string PinyinManager
 * returns for it.
 */
package com.zaltadex.activity.main.input.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.manager.PinyinManager;

public class InputOneHanziView extends LinearLayout {
    private static final String TAG = InputOneHanziView.class.getSimpleName();

    private ViewGroup mContentView;
    private TextView mTextViewPinyin;
    private TextView mTextViewBody;

    public InputOneHanziView(Context context) {
        this(context, null);
    }

    public InputOneHanziView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with no parent, so its size comes from the wrap_content params
        // given to addView below.
        mContentView = (ViewGroup) View.inflate(context,
                R.layout.input_text_one_hanzi_view, null);
        mTextViewPinyin = (TextView) mContentView.findViewById(R.id.tv_hanzi_pinyin);
        mTextViewBody = (TextView) mContentView.findViewById(R.id.tv_hanzi_body);
        addView(mContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setHanzi(String hanzi) {
        // Input that is null, empty or longer than one char is ignored, and the previously shown
        // character and pinyin stay on screen.
        if (!TextUtils.isEmpty(hanzi) && hanzi.length() == 1) {
            mTextViewBody.setText(hanzi);
            String pinyinString = PinyinManager.getInstance().getPinyinString(hanzi);
            // When no pinyin is found, the pinyin view is cleared.
            if (!TextUtils.isEmpty(pinyinString)) {
                mTextViewPinyin.setText(pinyinString);
            } else {
                mTextViewPinyin.setText("");
            }
        }
    }
}
