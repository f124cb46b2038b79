/*
 * Builds a row of "-" button, number field, unit label and "+" button, and keeps mCurrentNum
 * inside mMinNum..mMaxNum. Button clicks go through onClick and typed text through the
 * TextWatcher. Both change mCurrentNum, refresh which buttons are enabled and notify the listener.
 * showNum writes the number into the field under the mIsSetting flag, so the watcher ignores that
 * write. setDefaultMum and setMaxMinMumUnitName set the number without notifying.
 */
package com.zaltadex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number picker: "-", the number, its unit, "+". The number stays within the range of
 * setMaxMinMumUnitName; each change by the buttons or by typing a number in range is reported
 * to the listener.
 */
public class NumAddReduceView extends LinearLayout implements View.OnClickListener {
    private final TextView mReduceView;
    private final TextView mAddView;
    private final EditText mNumView;
    private final TextView mUnitView;
    private int mMinNum = 0;
    private int mMaxNum = Integer.MAX_VALUE;
    /**
     * The last accepted value; it can differ from the field's text while the user types a value
     * out of range.
     */
    private int mCurrentNum;
    /**
     * True only while showNum writes the field, so the watcher doesn't treat that write as typing.
     */
    private boolean mIsSetting;
    private NumAddReduceViewListener mListener;

    public interface NumAddReduceViewListener {
        void changeNum(NumAddReduceView view, int value);
    }

    public NumAddReduceView(Context context) {
        this(context, null);
    }

    public NumAddReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mReduceView = addButton(context, "-");
        mNumView = new EditText(context);
        mNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumView.setGravity(Gravity.CENTER);
        mNumView.setMinEms(3);
        addView(mNumView);
        mUnitView = new TextView(context);
        addView(mUnitView);
        mAddView = addButton(context, "+");
        mNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsSetting) return;
                try {
                    int value = Integer.parseInt(s.toString());
                    // Out-of-range text stays shown but isn't taken. With range 1..10 and 5
                    // current, typing "12" leaves getCurrentNum at 5 and the listener is not
                    // called.
                    if (value >= mMinNum && value <= mMaxNum && value != mCurrentNum) {
                        mCurrentNum = value;
                        mReduceView.setEnabled(mCurrentNum > mMinNum);
                        mAddView.setEnabled(mCurrentNum < mMaxNum);
                        notifyChange();
                    }
                } catch (NumberFormatException ignored) {
                    // a half-typed or empty number keeps the last valid one
                }
            }
        });
    }

    private TextView addButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(22);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, 0, pad, 0);
        button.setOnClickListener(this);
        addView(button);
        return button;
    }

    public void setNumAddReduceViewListener(NumAddReduceViewListener listener) {
        mListener = listener;
    }

    public void setDefaultMum(int num) {
        // The value is neither clamped nor reported; a value outside the range is only moved in by
        // the next setMaxMinMumUnitName.
        mCurrentNum = num;
        showNum();
    }

    /** The allowed range and the unit shown after the number; the number is moved into range. */
    public void setMaxMinMumUnitName(int minNum, int maxNum, String unitName) {
        mMinNum = minNum;
        mMaxNum = maxNum;
        mUnitView.setText(unitName);
        // Clamping example: range 1..99 with 0 current gives 1, and the listener is not told.
        mCurrentNum = Math.max(minNum, Math.min(maxNum, mCurrentNum));
        showNum();
    }

    public void setEditTextEnable(boolean enable) {
        mNumView.setEnabled(enable);
        mNumView.setFocusable(enable);
    }

    public int getCurrentNum() {
        return mCurrentNum;
    }

    public int getMaxNum() {
        return mMaxNum;
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than mAddView counts as "-".
        int next = mCurrentNum + (v == mAddView ? 1 : -1);
        // Example: with range 0..3 and 3 current, "+" gives 4, so nothing changes.
        if (next < mMinNum || next > mMaxNum) return;
        mCurrentNum = next;
        showNum();
        notifyChange();
    }

    private void showNum() {
        mIsSetting = true;
        // setText runs afterTextChanged before it returns, which is why the flag wraps this call.
        mNumView.setText(String.valueOf(mCurrentNum));
        mIsSetting = false;
        mReduceView.setEnabled(mCurrentNum > mMinNum);
        mAddView.setEnabled(mCurrentNum < mMaxNum);
    }

    private void notifyChange() {
        if (mListener != null) mListener.changeNum(this, mCurrentNum);
    }
}
