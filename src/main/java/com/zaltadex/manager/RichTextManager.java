/*
 * Renders HTML-like text into a TextView with clickable links and routes each tapped link by its
 * type to a web page, a topic detail screen or a user home screen. The setText overloads differ
 * only in link color: the default blue from resources, white, or a color chosen by the caller.
 * Each call installs a fresh movement method and tag handler on the view. MyHtml.fromHtml then
 * parses the text using that handler and color.
 */
package com.zaltadex.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.topic.TopicDetailActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.manager.richtext.parser.HtmlTagHandler;
import com.zaltadex.manager.richtext.parser.MyHtml;
import com.zaltadex.manager.richtext.parser.MyLinkMovementMethod;
import com.zaltadex.manager.richtext.tag.TagBean;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

public class RichTextManager {
    private static final String TAG = "RichTextManager";
    private static RichTextManager mInstance;
    /**
     * Read once when the singleton is created and used as the default link color.
     */
    private int mTextColor = CMAndroidViewUtil.getColor(R.color.link_blue);

    public static RichTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new RichTextManager();
        }
        return mInstance;
    }

    public void setText(final Activity activity, TextView tv, String text) {
        setText(activity, tv, text, mTextColor);
    }

    public void setTextColorWhite(final Activity activity, TextView tv, String text) {
        setText(activity, tv, text, Color.WHITE);
    }

    public void setText(final Activity activity, TextView tv, String text, int color) {
        // Returns without touching the view, so a null Activity, a null view or empty text leaves
        // the previous text in place.
        if (activity == null || tv == null || TextUtils.isEmpty(text)) {
            return;
        }
        tv.setMovementMethod(new MyLinkMovementMethod());
        HtmlTagHandler htmlTagHandler = new HtmlTagHandler();
        htmlTagHandler.setTextColor(color);
        htmlTagHandler.setmHtmlTagHandlerClickListener(new HtmlTagHandler.HtmlTagHandlerClickListener() {
            @Override
            public void onClick(View widget, final TagBean tagBean) {
                LogUtils.e(TAG, "type=" + (tagBean == null ? null : tagBean.getLinkType()));
                if (tagBean != null) {
                    // A null type with a non-empty href opens the web view; "4" opens a topic and
                    // "2" a user; "8" and any other type do nothing. Both screen calls parse the
                    // id with Integer.parseInt, so a non-numeric id throws NumberFormatException.
                    // The topic call takes (id, name) while the user call takes (name, id).
                    if (tagBean.getLinkType() == null && !TextUtils.isEmpty(tagBean.getHref())) {
                        //web页面
                        AgentWebViewActivity.startActivity(activity, tagBean.getHref());
                    } else if ("4".equals(tagBean.getLinkType())) {
                        //话题详情
                        TopicDetailActivity.startActivity(activity, Integer.parseInt(tagBean.getId()), tagBean.getName());
                    } else if ("2".equals(tagBean.getLinkType())) {
                        //用户详情
                        UserHomeActivity.startActivity(activity, tagBean.getName(), Integer.parseInt(tagBean.getId()));
                    } else if ("8".equals(tagBean.getLinkType())) {

                    }
                } else {
                    LogUtils.e(TAG, "tagBean=null");
                }
            }
        });
        // The color goes both to the tag handler and to fromHtml.
        tv.setText(MyHtml.fromHtml(text, null, htmlTagHandler, color));
    }

}
