/*
 * A vertical layout with a single-line title EditText above a content EditText that fills the
 * rest, working as a rich text editor driven by method calls from its screen. Formatting methods
 * put Android spans or number prefixes on the content. Every content change is snapshotted into an
 * undo list, and undo and redo swap snapshots back in without recording them. Events go to one
 * listener through callback, so nothing is reported until that listener is set. setSend walks the
 * content line by line to build the paragraph list alongside the whole html.
 */
package com.zaltadex.activity.article.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.ImageSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.zaltadex.activity.play.util.info.NewsHtmlJsonInfo;
import com.zaltadex.activity.play.util.info.PInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The article editor: a title line and a rich content area (bold, underline, heading, quote,
 * bullet and numbered paragraphs, rules, @users, #topics#, images, videos; undo and redo). It
 * speaks to its screen with the editor page's callbacks: callback-send-enable ("1" once there is
 * text, else "0"), callback-focus-change, callback-selection-style (the formats at the cursor),
 * and on setSend callback-send-title, callback-send-html, callback-send-json (the title and
 * paragraphs as NewsHtmlJsonInfo) and callback-send-ok.
 */
public class ToutiaoRichEditor extends LinearLayout {

    /**
     * The screen's side: onPageFinished once after it is set, then every callback type with its
     * payload.
     */
    public interface OnToutiaoRichEditorListener {
        void onPageFinished();

        void onH5ToAndroidCallback(String callbackType, String actionJson);
    }

    private final EditText mTitle;
    private final EditText mContent;
    private OnToutiaoRichEditorListener mListener;
    /**
     * Only echoed back in callback-send-ok.
     */
    private int mArticleId;
    /**
     * Content snapshots held as copies; mHistoryIndex points at the one shown, and entries past it
     * are the redo steps.
     */
    private final List<CharSequence> mHistory = new ArrayList<>();
    /**
     * Stays -1 only until the constructor's first remember.
     */
    private int mHistoryIndex = -1;
    /**
     * True while restore sets the text, so that change is not recorded.
     */
    private boolean mIsRestoring;

    public ToutiaoRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitle = new EditText(context);
        mTitle.setHint("请输入标题");
        mTitle.setSingleLine();
        mContent = new EditText(context) {
            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                // Reports the formats under the cursor on every cursor move.
                callback("callback-selection-style", selectionStyle());
            }
        };
        mContent.setHint("请输入正文");
        mContent.setGravity(Gravity.TOP);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content take whatever space the title leaves.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for both fields; whitespace-only text counts as empty, so the send state
                // follows trimmed text.
                callback("callback-send-enable", hasText() ? "1" : "0");
                // Title edits don't enter the undo history. Restored text is skipped so that
                // undoing doesn't erase the redo steps.
                if (s == mContent.getText() && !mIsRestoring) {
                    remember();
                }
            }
        };
        mTitle.addTextChangedListener(watcher);
        mContent.addTextChangedListener(watcher);
        OnFocusChangeListener focus = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    callback("callback-focus-change", v == mTitle ? "title-editor-focus-in" : "content-editor-focus-in");
                }
            }
        };
        mTitle.setOnFocusChangeListener(focus);
        mContent.setOnFocusChangeListener(focus);
        // Records the empty starting content as the first undo step, so undo can go back to blank.
        remember();
    }

    private boolean hasText() {
        return mTitle.getText().toString().trim().length() > 0 || mContent.getText().toString().trim().length() > 0;
    }

    private void callback(String type, String json) {
        if (mListener != null) {
            mListener.onH5ToAndroidCallback(type, json);
        }
    }

    /** The editor is ready at once: the listener hears onPageFinished right after it is set. */
    public void setOnH5ToAndroidListenerr(final OnToutiaoRichEditorListener listener) {
        mListener = listener;
        // Posted rather than called, so onPageFinished comes after the caller returns.
        post(new Runnable() {
            @Override
            public void run() {
                // If another listener was set before the post ran, this one is skipped.
                if (mListener == listener) {
                    listener.onPageFinished();
                }
            }
        });
    }

    /** Content with markup is read as html, plain text as it is. */
    public void setHtml(String title, String content, int articleId) {
        mArticleId = articleId;
        mTitle.setText(title);
        // Null content loads as empty.
        if (content == null) {
            content = "";
        }
        // Any '<' counts as markup, so plain text containing that character is read as html.
        // fromHtml leaves newlines after block tags, which trimEnd drops. Loading goes through the
        // text watcher and so becomes an undo step.
        mContent.setText(content.contains("<") ? trimEnd(Html.fromHtml(content)) : content);
    }

    private static CharSequence trimEnd(CharSequence text) {
        int end = text.length();
        // E.g. "ab\n\n" stops at 2 and gives "ab"; all-whitespace text gives an empty sequence.
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    public void setBold() {
        toggleCharacterStyle(StyleSpan.class, new StyleSpan(Typeface.BOLD));
    }

    public void setUnderline() {
        toggleCharacterStyle(UnderlineSpan.class, new UnderlineSpan());
    }

    public void setHeading() {
        // The heading is a 1.5x size span over the paragraph; selectionStyle reports any size span
        // as h1.
        toggleParagraphStyle(RelativeSizeSpan.class, new RelativeSizeSpan(1.5f));
    }

    public void setUnderYinhao() {
        toggleParagraphStyle(QuoteSpan.class, new QuoteSpan());
    }

    public void set3Spots() {
        toggleParagraphStyle(BulletSpan.class, new BulletSpan());
    }

    /** Numbers the current paragraph one after the numbered paragraph above it. */
    public void setpassage123() {
        Editable text = mContent.getText();
        // Works on the paragraph holding the cursor start. If it already reads "2. foo", the "2. "
        // is removed. Otherwise, when the paragraph above reads "3. bar", "4. " is inserted, and a
        // first paragraph or one under an unnumbered line gets "1. ".
        int start = paragraphStart(text, mContent.getSelectionStart());
        if (number(text, start) > 0) {
            // A number above 0 means digits followed by ". " right at start, so the first ". "
            // found from start is the one after them.
            text.delete(start, text.toString().indexOf(". ", start) + 2);
        } else {
            // start - 1 is the newline ending the paragraph above, so paragraphStart from it finds
            // that paragraph.
            int previous = start > 0 ? number(text, paragraphStart(text, start - 1)) : 0;
            text.insert(start, (previous + 1) + ". ");
        }
    }

    public void insertHr() {
        // The rule sits on its own line between two newlines.
        insert("\n——————\n");
    }

    public void setAt(int type, int userId, String userName) {
        // Inserted as the plain text "@name " over the selection.
        insert("@" + userName + " ");
    }

    public void setTopic(int type, int topicId, String topicKeyWord) {
        // Inserted as "#keyword# " over the selection.
        insert("#" + topicKeyWord + "# ");
    }

    public void edAddimgsrc(String imageUrl) {
        Drawable placeholder = new ColorDrawable(Color.LTGRAY);
        // The placeholder is as wide as the content's inner width, at least 1 so it stays valid
        // before layout, and 200 pixels high; the url travels as the span's source.
        placeholder.setBounds(0, 0, Math.max(1, mContent.getWidth() - mContent.getPaddingLeft() - mContent.getPaddingRight()), 200);
        // One placeholder character carries the image span.
        SpannableStringBuilder image = new SpannableStringBuilder("\uFFFC");
        image.setSpan(new ImageSpan(placeholder, imageUrl), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Newlines around the image keep it on a line of its own, which setSend counts as media.
        insert(new SpannableStringBuilder("\n").append(image).append("\n"));
    }

    public void edAddVideosrc(String videoUrl, String coverUrl) {
        SpannableStringBuilder video = new SpannableStringBuilder("[视频]");
        // The label is linked to the video url; setSend treats a line whose whole text is this
        // link as media.
        video.setSpan(new URLSpan(videoUrl), 0, video.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        insert(new SpannableStringBuilder("\n").append(video).append("\n"));
    }

    public void setGoBack() {
        // Index 0 is the oldest snapshot, so undo stops there.
        if (mHistoryIndex > 0) {
            restore(mHistory.get(--mHistoryIndex));
        }
    }

    public void setGoAhead() {
        // Redo works only while steps remain past the index; any new edit drops them in remember.
        if (mHistoryIndex < mHistory.size() - 1) {
            restore(mHistory.get(++mHistoryIndex));
        }
    }

    /**
     * Hands the article over: its title, its html (title as h1, then the content), and its
     * paragraphs as NewsHtmlJsonInfo (pType 0 text, 2 an image or video), then callback-send-ok.
     */
    public void setSend() {
        String title = mTitle.getText().toString().trim();
        Editable content = mContent.getText();
        NewsHtmlJsonInfo info = new NewsHtmlJsonInfo();
        info.title = title;
        info.contentList = new ArrayList<>();
        int start = 0;
        // The <= also visits the text after the last newline, even when it is empty. E.g.
        // "Hi\n\nthere" gives the lines "Hi", "" and "there"; the empty one is skipped, so the
        // pIds are 1 and 2.
        while (start <= content.length()) {
            int end = content.toString().indexOf('\n', start);
            if (end < 0) {
                end = content.length();
            }
            CharSequence paragraph = content.subSequence(start, end);
            // The placeholder character is removed, so an image line has empty text.
            String text = paragraph.toString().replace("\uFFFC", "").trim();
            // A line is media if it has an image span, or a link span and its text is exactly the
            // video label; a link with other text stays text.
            boolean isMedia = ((Spanned) paragraph).getSpans(0, paragraph.length(), ImageSpan.class).length > 0
                    || (((Spanned) paragraph).getSpans(0, paragraph.length(), URLSpan.class).length > 0 && text.equals("[视频]"));
            if (!text.isEmpty() || isMedia) {
                PInfo pInfo = new PInfo();
                // pId counts only kept paragraphs, starting from 1.
                pInfo.pId = info.contentList.size() + 1;
                pInfo.pType = isMedia ? 2 : 0;
                pInfo.pText = isMedia ? "" : text;
                // Each paragraph's html is built from its own spans, cut at the line.
                pInfo.pHtml = Html.toHtml((Spanned) paragraph).trim();
                info.contentList.add(pInfo);
            }
            start = end + 1;
        }
        callback("callback-send-title", title);
        // The title is html-escaped inside h1, and the content html is made from the whole spanned
        // text.
        callback("callback-send-html", "<h1>" + TextUtils.htmlEncode(title) + "</h1>" + Html.toHtml(content));
        callback("callback-send-json", JSON.toJSONString(info));
        // callback-send-ok comes last, after the title, html and json.
        callback("callback-send-ok", String.valueOf(mArticleId));
    }

    private void insert(CharSequence piece) {
        Editable text = mContent.getText();
        // A cursor of -1 inserts at the start; a selection is replaced by the piece.
        int start = Math.max(0, mContent.getSelectionStart());
        int end = Math.max(start, mContent.getSelectionEnd());
        text.replace(start, end, piece);
    }

    private <T> void toggleCharacterStyle(Class<T> type, Object span) {
        Editable text = mContent.getText();
        int start = mContent.getSelectionStart();
        int end = mContent.getSelectionEnd();
        // Needs a non-empty selection; a bare cursor does nothing.
        if (start < 0 || start == end) {
            return;
        }
        // getSpans returns every span of that type overlapping the selection, so a span that
        // overlaps only partly is removed whole. E.g. bolding 0-5 and then toggling 3-8 clears the
        // bold from all of 0-5.
        T[] spans = text.getSpans(start, end, type);
        if (spans.length > 0) {
            for (T old : spans) {
                text.removeSpan(old);
            }
        } else {
            // EXCLUSIVE_INCLUSIVE lets text typed at the selection end take the style.
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        remember();
        callback("callback-selection-style", selectionStyle());
    }

    private <T> void toggleParagraphStyle(Class<T> type, Object span) {
        Editable text = mContent.getText();
        // The paragraph runs from the line start before the cursor to the next newline, or to the
        // end of the text.
        int start = paragraphStart(text, Math.max(0, mContent.getSelectionStart()));
        int end = text.toString().indexOf('\n', start);
        end = end < 0 ? text.length() : end;
        T[] spans = text.getSpans(start, end, type);
        if (spans.length > 0) {
            for (T old : spans) {
                text.removeSpan(old);
            }
        } else if (end > start) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        remember();
        callback("callback-selection-style", selectionStyle());
    }

    private static int paragraphStart(CharSequence text, int position) {
        // The position is clamped to the text length, so a cursor past the end still finds the
        // last paragraph.
        int start = Math.min(position, text.length());
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        return start;
    }

    /** The number a paragraph starts with ("3. "), or 0. */
    private static int number(CharSequence text, int start) {
        int end = start;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        // A paragraph like "12 x" or "a. b" gives 0: digits must come first and be followed right
        // away by ". ".
        if (end == start || !text.toString().startsWith(". ", end)) {
            return 0;
        }
        try {
            // A digit run too long for an int throws here and gives 0.
            return Integer.parseInt(text.subSequence(start, end).toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The formats at the cursor, in the editor page's words. */
    private String selectionStyle() {
        // Guards a call made before the constructor assigns mContent.
        if (mContent == null) {
            return "";
        }
        Editable text = mContent.getText();
        int position = Math.max(0, mContent.getSelectionStart());
        StringBuilder styles = new StringBuilder();
        // Spans touching the cursor count. E.g. bold and underline there give "bold,underline,",
        // each name followed by a comma, and no format at all gives "none".
        for (StyleSpan span : text.getSpans(position, position, StyleSpan.class)) {
            // Only bold StyleSpans are reported; other StyleSpan styles are not.
            if (span.getStyle() == Typeface.BOLD) {
                styles.append("bold,");
            }
        }
        if (text.getSpans(position, position, UnderlineSpan.class).length > 0) {
            styles.append("underline,");
        }
        if (text.getSpans(position, position, RelativeSizeSpan.class).length > 0) {
            styles.append("h1,");
        }
        if (text.getSpans(position, position, QuoteSpan.class).length > 0) {
            styles.append("blockquote,");
        }
        if (text.getSpans(position, position, BulletSpan.class).length > 0) {
            styles.append("unorderedList,");
        }
        if (number(text, paragraphStart(text, position)) > 0) {
            styles.append("orderedList,");
        }
        return styles.length() == 0 ? "none" : styles.toString();
    }

    private void remember() {
        // The snapshot is a copy, so later edits to the content don't change it.
        CharSequence now = new SpannableStringBuilder(mContent.getText());
        // Skips a snapshot that equals the current one in both text and html, so a change that
        // leaves the content as it was adds no undo step. Comparing the html too means a
        // format-only change is still recorded.
        if (mHistoryIndex >= 0 && mHistory.get(mHistoryIndex).toString().equals(now.toString())
                && mHistory.get(mHistoryIndex) instanceof Spanned
                && Html.toHtml((Spanned) mHistory.get(mHistoryIndex)).equals(Html.toHtml((Spanned) now))) {
            return;
        }
        // A new step after an undo drops the redo steps past the index.
        while (mHistory.size() > mHistoryIndex + 1) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(now);
        mHistoryIndex = mHistory.size() - 1;
    }

    private void restore(CharSequence text) {
        mIsRestoring = true;
        // setText gets a copy, so later edits don't change the stored snapshot.
        mContent.setText(new SpannableStringBuilder(text));
        // The cursor goes to the end of the restored text.
        mContent.setSelection(mContent.getText().length());
        mIsRestoring = false;
    }
}
