/*
 * Attaches a ClickableSpan to a range of a Spannable. On click the span passes the widget and that
 * range's TagBean to the registered listener, and it draws the range in mTextColor with no
 * underline.
 */
package com.zaltadex.manager.richtext.parser;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltadex.manager.richtext.tag.TagBean;

/**
 * Makes the links of a rich text clickable, in one colour, and reports the clicked link.
 */
public class HtmlTagHandler {

    public interface HtmlTagHandlerClickListener {
        void onClick(View widget, TagBean tagBean);
    }

    /**
     * Read each time a link is drawn, so a later setTextColor shows after the next redraw.
     */
    private int mTextColor;
    private HtmlTagHandlerClickListener mHtmlTagHandlerClickListener;

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setmHtmlTagHandlerClickListener(HtmlTagHandlerClickListener listener) {
        mHtmlTagHandlerClickListener = listener;
    }

    /** Marks text[start, end) as the link tagBean. */
    void setLinkSpan(Spannable text, int start, int end, final TagBean tagBean) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Read at click time; with no listener a click does nothing.
                if (mHtmlTagHandlerClickListener != null) {
                    mHtmlTagHandlerClickListener.onClick(widget, tagBean);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mTextColor);
                // ClickableSpan underlines by default; this turns the underline off.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
