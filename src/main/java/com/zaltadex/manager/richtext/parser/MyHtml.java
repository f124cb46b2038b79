/*
 * Splits the source at each <a ...>...</a> with a regex and converts the text between links with
 * Html.fromHtml, piece by piece. Each link's attributes are pulled out with a second regex and its
 * inner text is converted and coloured with a ForegroundColorSpan. When a tag handler is given,
 * the link text is also wrapped in its clickable span with a TagBean of those attributes. Output
 * keeps the source order.
 */
package com.zaltadex.manager.richtext.parser;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zaltadex.manager.richtext.tag.TagBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich text to styled text. Besides what android.text.Html reads, every &lt;a&gt; link keeps its
 * attributes (href, linktype, id, name), which Html does not hand out, and becomes a coloured
 * clickable link of the tag handler.
 */
public class MyHtml {

    /**
     * Case-insensitive and spanning newlines; the lazy body ends each link at its first </a>.
     * Group 1 holds the attributes, group 2 the link text.
     */
    private static final Pattern LINK = Pattern.compile("(?is)<a\\s([^>]*)>(.*?)</a>");
    /**
     * Only double-quoted values are read; names other than the four in the switch, such as
     * topictype, are matched but ignored.
     */
    private static final Pattern ATTR = Pattern.compile("(?i)([a-z]+)\\s*=\\s*\"([^\"]*)\"");

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, HtmlTagHandler tagHandler, int color) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        Matcher link = LINK.matcher(source);
        int at = 0;
        while (link.find()) {
            append(out, source.substring(at, link.start()), imageGetter);
            String href = null, linkType = null, id = null, name = null;
            Matcher attr = ATTR.matcher(link.group(1));
            while (attr.find()) {
                // Entities in a value are decoded, so name="a&amp;b" gives a&b; an attribute
                // missing from the tag stays null in the TagBean.
                String value = Html.fromHtml(attr.group(2), Html.FROM_HTML_MODE_LEGACY).toString();
                switch (attr.group(1).toLowerCase()) {
                    case "href": href = value; break;
                    case "linktype": linkType = value; break;
                    case "id": id = value; break;
                    case "name": name = value; break;
                    default: break;
                }
            }
            int start = out.length();
            out.append(html(link.group(2), imageGetter));
            out.setSpan(new ForegroundColorSpan(color), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tagHandler != null) {
                tagHandler.setLinkSpan(out, start, out.length(), new TagBean(href, linkType, id, name));
            }
            at = link.end();
        }
        append(out, source.substring(at), imageGetter);
        return out;
    }

    private static void append(SpannableStringBuilder out, String part, Html.ImageGetter imageGetter) {
        // Adds one space when a piece starts with whitespace and the output does not already end
        // in whitespace, so a link and the word after it keep their gap, as in "#x# hi".
        if (!part.isEmpty() && Character.isWhitespace(part.charAt(0)) && out.length() > 0
                && !Character.isWhitespace(out.charAt(out.length() - 1))) {
            out.append(' ');
        }
        out.append(html(part, imageGetter));
    }

    private static CharSequence html(String part, Html.ImageGetter imageGetter) {
        // Empty pieces skip Html.fromHtml. No tag handler is passed here, so links are handled
        // only by the loop in fromHtml.
        return part.isEmpty() ? part : Html.fromHtml(part, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
