/*
 * Binds comment rows and ad rows for a comment list, choosing the layout from each item's type.
 * Five types get layouts, but convert fills only three: the two picture-ad types load an ad into
 * an empty container through QQAdNativeExpress. Comment rows get avatar, reply count, name, time,
 * praise state, content with an optional quoted parent comment, and a delete button shown when the
 * comment's avatar URL equals the logged-in user's. Taps on the comment's child views are
 * forwarded through the adapter's item-child click listener, and showPraiseTextView can also be
 * called from outside to update one praise label.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.RichTextManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

import java.util.List;

/**
 * 使用到的XML 布局文件：activity_new_reading_item_commnet
 */
public class ReadMultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<UserCommentInfo, BaseViewHolder> {
    public static final String TAG = "ReadMultipleItemQuickAdapter";

    /**
     * Values items return from getItemType; each maps to one layout registered in the constructor.
     */
    public final static int ITEM_VIEW_COMMENT = 0;
    public final static int ITEM_VIEW_AD_BANNER = 101;
    public final static int ITEM_VIEW_AD_TU_TOP = 102;
    public final static int ITEM_VIEW_AD_TU_TWO = 103;
    public final static int ITEM_VIEW_AD_TU_THREE = 104;

    private Activity mActivity;

    public ReadMultipleItemQuickAdapter(Activity activity, List<UserCommentInfo> data) {
        super(data);
        this.mActivity = activity;
        this.addItemType(ITEM_VIEW_COMMENT, R.layout.activity_new_reading_item_commnet);
        this.addItemType(ITEM_VIEW_AD_BANNER, R.layout.activity_new_reading_item_commnet_banner);
        this.addItemType(ITEM_VIEW_AD_TU_TOP, R.layout.activity_new_reading_item_commnet_tu_top);
        this.addItemType(ITEM_VIEW_AD_TU_TWO, R.layout.activity_new_reading_item_commnet_tu_two);
        this.addItemType(ITEM_VIEW_AD_TU_THREE, R.layout.activity_new_reading_item_commnet_tu_three);
    }

    /**
     * Shows the count, or the word 赞 when it is 0, and marks the view selected when isChecked is
     * true; a null view is ignored. For example 0 gives "赞" and 12 gives "12".
     */
    public void showPraiseTextView(boolean isChecked,TextView textView, int priaseTimes) {
        if (textView!=null){
            if (priaseTimes == 0) {
                textView.setText("赞");
            } else {

                textView.setText(priaseTimes + "");
            }
            textView.setSelected(isChecked);
        }

    }
    @Override
    protected void convert(BaseViewHolder holder, UserCommentInfo item) {
        switch (holder.getItemViewType()) {
            case ITEM_VIEW_AD_TU_TOP:
                RelativeLayout adContainer=(RelativeLayout)holder.getView(R.id.adcontainer);
                // Filling only an empty container keeps a recycled row from getting a second ad;
                // the same check guards the next case.
                if (adContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTop(mActivity,adContainer);
                }
                break;
            case ITEM_VIEW_AD_TU_TWO:
                RelativeLayout adContainer2=(RelativeLayout)holder.getView(R.id.adcontainer);
                if (adContainer2.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTwo(mActivity,adContainer2);
                }
                break;
            case ITEM_VIEW_COMMENT:
                if (item != null) {
                    String imageUrl = item.getUserHeadImage();
                    LogUtils.e(TAG, "imageUrl=" + imageUrl);
                    if (!TextUtils.isEmpty(imageUrl)) {

                        GlideUtils.loadRound(mContext, imageUrl,(ImageView)holder.getView(R.id.iv_avatar));

                    } else {
                        // Clearing also cancels a load still pending from the previous comment.
                        Glide.with(mContext).clear((ImageView) holder.getView(R.id.iv_avatar));
                    }
                    int replayTime = item.getCommentReplayTimes();
                    // Zero replies shows just the label, otherwise the count is prefixed: 0 gives
                    // "回复", 5 gives "5回复".
                    holder.setText(R.id.tv_reply,(replayTime == 0 ? "" : replayTime) + "回复");
                    holder.setText(R.id.tv_name,item.getUserName());

                    if (item.getCommentDate() != null) {
                        // The short time is followed by a middle dot; with no date this line is
                        // skipped and the view's text stays as it was.
                        holder.setText(R.id.tv_time,CMStringFormat.getShortTime(item.getCommentDate().longValue())+ "·");
                    }

                    LogUtils.d(TAG, "times =" + item.getCommentPraiseTimes());
                    showPraiseTextView(item.isChecked(),(TextView)holder.getView(R.id.tv_like_count),item.getCommentPraiseTimes());

                    TextView tvContent=(TextView)holder.getView(R.id.tv_content);
                    LogUtils.e(TAG, "getCommentContentHtml=" +item.getCommentContentHtml() );
                    // HTML content is preferred and rendered through RichTextManager; plain
                    // content is used only when there is no HTML, and goes through the emotion
                    // converter instead.
                    if (!TextUtils.isEmpty(item.getCommentContentHtml())) {
                        StringBuilder contentBuilder = new StringBuilder();
                        contentBuilder.append(item.getCommentContentHtml());
                        // The quoted parent is appended as "//@name:content" after the comment's
                        // own text.
                        int controLen = item.getCommentContentHtml().length() + 2;
                        //判断父评论是否为空
                        if (!TextUtils.isEmpty(item.getCommentFatherContent())) {
                            // If the parent cannot be parsed, the exception is printed and the row
                            // shows only the comment's own text.
                            try {
                                UserCommentInfo fatherItem = JsonParserManager.parserUserCommentInfoo(item.getCommentFatherContentHtml());
                                contentBuilder.append("//@" + fatherItem.getUserName() + ":" + fatherItem.getCommentContentHtml());
                                controLen = controLen + fatherItem.getUserName().length() + 1;
                                LogUtils.e(TAG, "fatherNameLength=" + controLen);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        RichTextManager.getInstance().setText(mActivity,tvContent,contentBuilder.toString());
                    } else if (!TextUtils.isEmpty(item.getCommentContent())) {
                        StringBuilder contentBuilder = new StringBuilder();
                        contentBuilder.append(item.getCommentContent());
                        // controLen ends just after the parent's name: for own text "hi" (length
                        // 2) and parent "Ann", it is 2 + 2 + 3 + 1 = 8.
                        int controLen = item.getCommentContent().length() + 2;
                        //判断父评论是否为空
                        if (!TextUtils.isEmpty(item.getCommentFatherContent())) {
                            try {
                                UserCommentInfo fatherItem = JsonParserManager.parserUserCommentInfoo(item.getCommentFatherContent());
                                contentBuilder.append("//@" + fatherItem.getUserName() + ":" + fatherItem.getCommentContent());
                                controLen = controLen + fatherItem.getUserName().length() + 1;
                                LogUtils.e(TAG, "fatherNameLength=" + controLen);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SpannableString sp = SpanStringUtils.getEmotionContent(1, mActivity, (TextView)holder.getView(R.id.tv_content), contentBuilder.toString());
                            // The blue span runs from own length + 2, the '@' after "//", to
                            // controLen; in "hi//@Ann:ok" that is 4 to 8, colouring "@Ann" and not
                            // the colon.
                            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), item.getCommentContent().length() + 2, controLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.setText(R.id.tv_content,sp);
                        } else {
                            // With no parent, the text only passes through the emotion converter
                            // and gets no colour span.
                            holder.setText(R.id.tv_content,  SpanStringUtils.getEmotionContent(1, mActivity, (TextView)holder.getView(R.id.tv_content), contentBuilder.toString()));
                        }
                    }
                    // Both branches set visibility because rows are recycled; equals is called on
                    // the cached login URL and compared with the comment's avatar URL.
                    if (AppAcountCache.getLoginHeadUrl().equals(item.getUserHeadImage())) {
                        holder.setVisible(R.id.tv_delete,true);
                    }else{
                        holder.setVisible(R.id.tv_delete,false);
                    }
                    // These ids are reported to the adapter's item-child click listener, which
                    // handles taps on the row, like count, reply, avatar, delete and name.
                    holder.addOnClickListener(R.id.layout_item).
                            addOnClickListener(R.id.tv_like_count).
                            addOnClickListener(R.id.tv_reply).
                            addOnClickListener(R.id.iv_avatar).
                            addOnClickListener(R.id.tv_delete).
                            addOnClickListener(R.id.tv_name);
                }
                break;
        }
    }
}
