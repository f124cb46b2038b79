/*
 * Turns bracketed emotion names into images. EMOTION_PATTERN finds each "[...]" run, getEmotionMap
 * gives its drawable, and getEmotionContent lays an ImageSpan over it. Unknown names stay as text.
 * The map is a LinkedHashMap, so its key order is the order of the keyboard grid.
 */
package com.zaltadex.view.emotionkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltadex.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with emotions: a known name in brackets such as "[微笑]" is shown as its image, sized to
 * the text. Emotion set 1 is the classic set of the emotion keyboard.
 */
public class SpanStringUtils {
    public static final int EMOTION_CLASSIC_TYPE = 1;
    /**
     * Matches '[', one or more characters that are neither bracket, then ']', so in "[[微笑]" it
     * matches only "[微笑]".
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final Map<String, Integer> CLASSIC = new LinkedHashMap<>();

    static {
        CLASSIC.put("[微笑]", R.drawable.emotion_smile);
        CLASSIC.put("[大笑]", R.drawable.emotion_laugh);
        CLASSIC.put("[哭]", R.drawable.emotion_cry);
        CLASSIC.put("[生气]", R.drawable.emotion_angry);
        CLASSIC.put("[惊讶]", R.drawable.emotion_surprise);
        CLASSIC.put("[爱心]", R.drawable.emotion_heart);
        CLASSIC.put("[赞]", R.drawable.emotion_good);
        CLASSIC.put("[玫瑰]", R.drawable.emotion_rose);
    }

    /** The emotion names of a set, in keyboard order. */
    public static Map<String, Integer> getEmotionMap(int emotionMapType) {
        return CLASSIC;
    }

    public static SpannableString getEmotionContent(int emotionMapType, Context context, TextView textView, String source) {
        SpannableString spannable = new SpannableString(source == null ? "" : source);
        Map<String, Integer> map = getEmotionMap(emotionMapType);
        // The cast applies before scaling: a text size of 42.5 gives 42 * 13 / 10 = 54 pixels, and
        // with no TextView, 40 gives 52.
        int size = (int) (textView != null ? textView.getTextSize() : 40) * 13 / 10;
        Matcher matcher = EMOTION_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Integer resId = map.get(matcher.group());
            if (resId == null) continue;
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the name out of the image
            // span.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
