package com.zaltadex.manager.richtext.tag;

import android.text.TextUtils;

import com.mentions.edit.listener.InsertData;
import com.zaltadex.R;
import com.zaltadex.util.CMAndroidViewUtil;

/**
 * A topic put into a comment: shown as "#keyword#", sent as the topic link that
 * {@link com.zaltadex.manager.richtext.parser.MyHtml} turns back into a clickable topic.
 */
public class TopicTag implements InsertData {

    private final String keyWord;
    private final int topicId;
    private final int topicType;

    public TopicTag(String keyWord, int topicId, int topicType) {
        this.keyWord = keyWord;
        this.topicId = topicId;
        this.topicType = topicType;
    }

    @Override
    public CharSequence charSequence() {
        return "#" + keyWord + "#";
    }

    @Override
    public CharSequence formatCharSequence() {
        return "<a linktype=\"4\" id=\"" + topicId + "\" name=\"" + TextUtils.htmlEncode(keyWord)
                + "\" topictype=\"" + topicType + "\">" + TextUtils.htmlEncode(charSequence().toString()) + "</a>";
    }

    @Override
    public int color() {
        return CMAndroidViewUtil.getColor(R.color.link_blue);
    }
}
