/*
 * Stand-in for the mentions edit text library (com.mentions.edit), not served by any registry.
 * Working replacement on EditText: insert() puts an InsertData's text at the cursor as one
 * coloured piece (an edit inside it deletes the whole piece), getInsertData() lists the pieces
 * still in the text, getFormatCharSequence() gives the text with each piece in its format form.
 */
package com.mentions.edit;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mentions.edit.listener.InsertData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MentionEditText extends EditText {

    private final Map<ForegroundColorSpan, InsertData> mInsertData = new LinkedHashMap<>();
    private boolean mRemoving;

    public MentionEditText(Context context) {
        this(context, null);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mRemoving) {
                    removeBrokenPieces(s);
                }
            }
        });
    }

    public void insert(InsertData data) {
        Editable text = getText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        CharSequence shown = data.charSequence();
        ForegroundColorSpan span = new ForegroundColorSpan(data.color());
        int at = Math.min(start, end);
        text.replace(at, Math.max(start, end), shown);
        text.setSpan(span, at, at + shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInsertData.put(span, data);
        setSelection(at + shown.length());
    }

    public Map<ForegroundColorSpan, InsertData> getInsertData() {
        Editable text = getText();
        Map<ForegroundColorSpan, InsertData> present = new LinkedHashMap<>();
        for (Map.Entry<ForegroundColorSpan, InsertData> entry : mInsertData.entrySet()) {
            if (text.getSpanStart(entry.getKey()) >= 0) {
                present.put(entry.getKey(), entry.getValue());
            }
        }
        mInsertData.keySet().retainAll(present.keySet());
        return present;
    }

    public CharSequence getFormatCharSequence() {
        Editable text = getText();
        List<ForegroundColorSpan> spans = new ArrayList<>(getInsertData().keySet());
        spans.sort((a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        StringBuilder builder = new StringBuilder();
        int at = 0;
        for (ForegroundColorSpan span : spans) {
            builder.append(text, at, text.getSpanStart(span)).append(mInsertData.get(span).formatCharSequence());
            at = text.getSpanEnd(span);
        }
        return builder.append(text, at, text.length());
    }

    /** A piece whose text no longer matches what was inserted is deleted whole. */
    private void removeBrokenPieces(Editable text) {
        mRemoving = true;
        for (ForegroundColorSpan span : new ArrayList<>(mInsertData.keySet())) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start >= 0 && !text.subSequence(start, end).toString().equals(mInsertData.get(span).charSequence().toString())) {
                text.removeSpan(span);
                text.delete(start, end);
                mInsertData.remove(span);
            }
        }
        mRemoving = false;
    }
}
