/*
 * Binds a chat message list to RecyclerView rows, choosing a row layout from each message's item
 * type and filling it with text, media, voice, shared-product or contact-card content. The
 * constructor registers the type-to-layout table, and the quick-adapter base then calls convert
 * for every row it shows, passing the message at that position. Click and long-click targets are
 * registered per row, so the hosting screen can react to avatar, content, resend and card taps.
 * When a send or upload changes state, callers pass the updated message to
 * notifyItemChanged(MiChatMsg), which copies its file info into the stored copy and redraws only
 * that row.
 */
package com.zaltadex.activity.main.mi.chat;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.ScreenUtils;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.ProductImageAdapter;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.recycler.FullyGridLayoutManager;
import com.zaltadex.view.AvatarImageView;
import com.zaltadex.view.emotionkeyboard.SpanStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MiChatQuickAdapter extends BaseMultiItemQuickAdapter<MiChatMsg, BaseViewHolder> {
    private static final String TAG = "MiChatQuickAdapter";
    /**
     * Hosting screen; used to read display metrics for voice bubble widths and string resources,
     * and as the Glide context for avatars.
     */
    private Activity mActivity;
    /**
     * A single rotation instance shared by every row; each voice row in sending status 2 starts
     * this same object on its spinner.
     */
    public Animation mSendingAnim;

    public MiChatQuickAdapter(Activity context) {
        // Starts with an empty list; rows are added later through the base adapter's data methods.
        super(new ArrayList<>());
        mActivity = context;
        //普通消息
        addItemType(0, R.layout.jmui_chat_item_send_text);
        // Types 0 and 1 share the outgoing text layout, but convert only has a case for 1, so a
        // type-0 row gets just the avatar binding.
        addItemType(1, R.layout.jmui_chat_item_send_text);
        addItemType(2, R.layout.jmui_chat_item_receive_text);
        addItemType(3, R.layout.jmui_chat_item_send_image);
        addItemType(4, R.layout.jmui_chat_item_receive_image);
        addItemType(5, R.layout.jmui_chat_item_send_video);
        addItemType(6, R.layout.jmui_chat_item_receive_video);
        addItemType(13, R.layout.jmui_chat_item_send_file);
        addItemType(14, R.layout.jmui_chat_item_receive_file);
        addItemType(7, R.layout.jmui_chat_item_send_voice);
        addItemType(8, R.layout.jmui_chat_item_receive_voice);
        addItemType(9, R.layout.jmui_chat_item_send_location);
        addItemType(10, R.layout.jmui_chat_item_receive_location);
        addItemType(11, R.layout.jmui_chat_item_send_product);
        addItemType(12, R.layout.jmui_chat_item_receive_product);
        //名片消息
        addItemType(15, R.layout.jmui_chat_item_send_text);
        addItemType(16, R.layout.jmui_chat_item_receive_text);

        // Loaded once here rather than per bind, so all spinning rows share one animation.
        mSendingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.jmui_rotate);
        mSendingAnim.setInterpolator(new LinearInterpolator());

    }

    /**
     * Runs each time a row is bound, including when a recycled holder is reused for a different
     * message of the same type, so every branch must set every view it depends on instead of
     * relying on defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, MiChatMsg item) {
        // Not every layout need contain this view, hence the null check before loading; with no
        // head URL the image is left as it is.
        ImageView avatar = helper.getView(R.id.jmui_avatar_iv);
        helper.addOnClickListener(R.id.jmui_avatar_iv);
        if(avatar!=null && item!=null && !TextUtils.isEmpty(item.getMsgFromUserHead())){
            GlideUtils.loadRectangle(mActivity,item.getMsgFromUserHead(),avatar);
        }

        // Item types come in pairs that share one branch, such as 3 and 4 for images, so the same
        // binding code serves both sent and received layouts.
        switch (item.getItemType()) {
            case 1:
            case 2:
                //文字消息
                helper.setGone(R.id.ll_businessCard, false);
                // The card container is hidden and the text shown because card types 15 and 16 use
                // these same layouts and toggle the two the other way.
                helper.setVisible(R.id.jmui_msg_content, true);
                helper.addOnLongClickListener(R.id.jmui_msg_content);
                helper.addOnClickListener(R.id.jmui_msg_content);
                TextView messageContent = helper.getView(R.id.jmui_msg_content);
                helper.addOnLongClickListener(R.id.jmui_msg_content);
                // Converts emotion codes in the text into image spans sized against the target
                // TextView; the content is wrapped in a new String before conversion.
                SpannableString contentSpan = SpanStringUtils.getEmotionContent(1, mContext, messageContent, new String(item.getMsgContent()));
                if (messageContent != null) {
                    messageContent.setText(contentSpan);
                }
                break;
            case 3:
            case 4:
                //图片消息
                String picFilePath = TextUtils.isEmpty(item.getMiFileInfo().getMsgFileUrl())
                        ?item.getMiFileInfo().getMsgFilePath():item.getMiFileInfo().getMsgFileUrl();

                // The remote URL is preferred and the local path is the fallback, so a freshly
                // sent picture still renders from disk before its upload URL is known.
                GlideUtils.load(mContext, picFilePath, (ImageView) helper.getView(R.id.jmui_picture_iv));
                helper.addOnClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                break;
            case 5:
            case 6:
                //视频消息
                String videoFilePath = TextUtils.isEmpty(item.getMiFileInfo().getMsgFileUrl())
                        ?item.getMiFileInfo().getMsgFilePath():item.getMiFileInfo().getMsgFileUrl();

                // Glide is given the video's URL or local path and draws a frame of it as the
                // thumbnail; taps on the picture and the resend button go to the host.
                GlideUtils.load(mContext, videoFilePath, (ImageView) helper.getView(R.id.jmui_picture_iv));
                helper.addOnClickListener(R.id.jmui_picture_iv);
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                break;
            case 7:
            case 8:
                //语音消息
                long duration = item.getMiFileInfo().getMsgFileDuration();
                // Shows the duration followed by the seconds symbol, for example "12" plus the
                // symbol for a 12-second clip.
                helper.setText(R.id.jmui_voice_length_tv, duration + mActivity.getString(R.string.jmui_symbol_second));
                // The quadratic formula below gives: 0 s maps to 75 dp, 10 s to 116 dp (-4 + 45.26
                // + 75.214 = 116.474), and 60 s to 202 dp; the curve peaks near 56.6 s at about
                // 203 dp and narrows for longer clips.
                double maxVoiceLength = duration;
                // bubble width in dp grows with the voice duration
                int voiceLength = (int) (-0.04 * maxVoiceLength * maxVoiceLength + maxVoiceLength * 4.526 + 75.214);

                // The dp width is multiplied by screen density to get pixels, so a 116 dp bubble
                // is 232 px on a density-2 screen.
                DisplayMetrics dm = new DisplayMetrics();
                //获取屏幕信息
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                TextView voiceView = helper.getView(R.id.jmui_msg_content);
                voiceView.setWidth((int) (voiceLength * density));
                helper.addOnClickListener(R.id.jmui_fail_resend_ib);
                helper.addOnClickListener(R.id.jmui_msg_content);
                helper.addOnLongClickListener(R.id.jmui_msg_content);
                ImageView picture = helper.getView(R.id.jmui_picture_iv);
                ImageView sendingIv = helper.getView(R.id.jmui_sending_iv);
                ImageView voice = helper.getView(R.id.jmui_voice_iv);
                ImageView sendStatus = helper.getView(R.id.jmui_read_status_iv);
                ImageButton resend = helper.getView(R.id.jmui_fail_resend_ib);
                TextView receiptTv = helper.getView(R.id.text_receipt);
                TextView receiveName = helper.getView(R.id.jmui_display_name_tv);
                TextView progressTv = helper.getView(R.id.jmui_progress_tv);

                // Sent voice rows show the sending spinner, read receipt or resend button
                // according to file status; received rows show the sender's name instead.
                if (item.isSend()) {
                    voice.setImageResource(R.mipmap.send_3);

                    // Status 1 shows the spinner image without rotation; the animation is cleared
                    // first because a recycled holder may still be spinning from an earlier
                    // status-2 bind.
                    if (item.getMiFileInfo().getMsgFileStatus() == 1) {
                        sendingIv.clearAnimation();
                        sendingIv.setVisibility(View.VISIBLE);
                        resend.setVisibility(View.GONE);
                        receiptTv.setVisibility(View.GONE);
                    } else if (item.getMiFileInfo().getMsgFileStatus() == 3) {
                        // Holders are recycled, so the rotation started under status 2 must be
                        // cleared here and under statuses 1 and 4.
                        sendingIv.clearAnimation();
                        sendingIv.setVisibility(View.GONE);
                        resend.setVisibility(View.GONE);
                        receiptTv.setVisibility(View.VISIBLE);

                    }else if (item.getMiFileInfo().getMsgFileStatus() == 4) {
                        // Status 4 hides the spinner and receipt and exposes the resend button,
                        // whose click was registered above.
                        sendingIv.clearAnimation();
                        sendingIv.setVisibility(View.GONE);

                        receiptTv.setVisibility(View.GONE);
                        resend.setVisibility(View.VISIBLE);
                    } else if (item.getMiFileInfo().getMsgFileStatus() == 2) {
                        // Status 2 hides the receipt and resend button, shows the spinner and
                        // starts the shared rotation on it; a status outside 1 to 4 leaves these
                        // views as they were.
                        helper.setGone(R.id.text_receipt, false);
                        helper.setGone(R.id.jmui_fail_resend_ib, false);//消失
                        helper.setVisible(R.id.jmui_sending_iv, true);//开始
                        helper.getView(R.id.jmui_sending_iv).startAnimation(mSendingAnim);
                    }
                } else {
                    // Received voice rows always show the sender name from the message's target
                    // name.
                    voice.setImageResource(R.mipmap.jmui_receive_3);
                    receiveName.setVisibility(View.VISIBLE);
                    receiveName.setText(item.getTargetName());

                }

                break;
            case 11:
            case 12:
                // The product card's whole area is clickable; its content comes from the JSON in
                // the message's target info, parsed with Gson.
                helper.addOnClickListener(R.id.layout_product);
                //图标
                View iconView = helper.getView(R.id.iv_play_icon);
                TextView tvUserName = helper.getView(R.id.tv_user_name);
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvPot = helper.getView(R.id.tv_pot);
                TextView tvAuthor = helper.getView(R.id.tv_author);
                TextView tvContent = helper.getView(R.id.tv_content);
                TextView tvTypeName = helper.getView(R.id.tv_type_name);

                //背景图片
                ImageView img = helper.getView(R.id.iv_product_bg);

                //图片
                RecyclerView recyclerView = helper.getView(R.id.recycler);

                //发布者
                ProductUserInfo info = JsonParserManager.parserByGson(item.getMsgTargetInfo(),ProductUserInfo.class);
                // A parse result of null leaves the row unbound apart from the click target and
                // avatar.
                if(info!=null){

                    AvatarImageView imgIcon = helper.getView(R.id.iv_img);
                    imgIcon.setImageUrlAddV(info);
                    if (TextUtils.isEmpty(info.getProductArticleContent())) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(info.getProductArticleContent());
                    }

                    // The product file field is itself a JSON array of URL strings, parsed with
                    // fastjson; it may yield null, which the branches for 404 and 402 check before
                    // using the first entry.
                    List<String> fileUrl = JSON.parseArray(info.getProductFileUrl(), String.class);
                    tvTitle.setVisibility(View.GONE);
                    tvPot.setVisibility(View.GONE);
                    tvAuthor.setVisibility(View.GONE);
                    // Product type 403 swaps the single background image for a three-column grid
                    // of every URL, while the other types show one image plus an icon.
                    if (info.getProductType() == 403) {
                        iconView.setVisibility(View.GONE);
                        img.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are created on every bind, so a
                        // recycled row always shows the current message's images.
                        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        //配置图片展示样式大小
                        int spanCount = 3; // 3 columns
                        // Gaps between grid cells are 1 dp converted to pixels, with no spacing on
                        // the outer edges.
                        int spacing = ScreenUtils.dip2px(mContext, 1F);
                        boolean includeEdge = false;
                        // recycled holders already carry the decoration
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
                        }
                        // The adapter receives the full URL list; the grid layout manager computes
                        // the height the RecyclerView needs for these items.
                        ProductImageAdapter imageAdapter = new ProductImageAdapter(mContext);
                        new PictureWindowAnimationStyle().ofAllAnimation(R.anim.picture_anim_up_in, R.anim.picture_anim_down_out);
                        recyclerView.setAdapter(imageAdapter);
                        imageAdapter.setList(fileUrl);

                        tvTypeName.setText("\u56fe\u7247\u4f5c\u54c1");
                    } else {
                        // Non-grid types first restore the icon and background image, since a
                        // recycled holder may have hidden them under type 403.
                        iconView.setVisibility(View.VISIBLE);
                        img.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                        // Type 404 uses the first URL as the cover image with the play icon drawn
                        // over it.
                        if (info.getProductType() == 404) {
                            iconView.setBackgroundResource(R.mipmap.home_item_play_icon);

                            tvTypeName.setText("\u89c6\u9891\u4f5c\u54c1");
                            if (fileUrl != null && fileUrl.size() > 0) {
                                String videoPic = fileUrl.get(0);
                                GlideUtils.load(mContext, videoPic, img);
                            }
                        }else if (info.getProductType() == 402) {
                            // Type 402 shows the first URL as a still image and hides the icon.
                            iconView.setVisibility(View.GONE);

                            tvTypeName.setText("\u56fe\u7247\u4f5c\u54c1");
                            if (fileUrl != null && fileUrl.size() > 0) {
                                String imgUrl = fileUrl.get(0);
                                GlideUtils.load(mContext, imgUrl, img);
                            }
                        } else  {

                            // Any other product type is shown as an article: title, separator and
                            // author become visible, and the background comes from the product's
                            // own background image field.
                            tvTitle.setVisibility(View.VISIBLE);
                            tvPot.setVisibility(View.VISIBLE);
                            tvAuthor.setVisibility(View.VISIBLE);
                            if (info != null) {
                                tvTitle.setText(info.getProductArticleTitle());
                                tvAuthor.setText(info.getProductArticleAuthor());

                                GlideUtils.load(mContext, info.getProductBgImage(), img);
                            }
                            iconView.setBackgroundResource(R.mipmap.home_item_langsong_icon);
                            tvTypeName.setText("\u6717\u8bf5\u4f5c\u54c1");
                        }

                    }


                }


                break;
            case 15:
            case 16:
                // Card rows hide the text view and show the card container, the reverse of the
                // text branch, because both share one layout.
                helper.setGone(R.id.jmui_msg_content, false);
                helper.setVisible(R.id.ll_businessCard, true);
                helper.addOnClickListener(R.id.ll_businessCard);

                // The card's user is parsed with fastjson from the same target-info field that
                // product messages parse with Gson.
                UserInfo userInfo = FastJsonHelper.parserJsonToObject(item.getMsgTargetInfo(), UserInfo.class);

                // When the user name is empty the labelled name line is cleared; otherwise it gets
                // a prefix and the name, and the same name also fills the nickname line.
                if(userInfo!=null){
                    String nickName = userInfo.getUserName();
                    if (TextUtils.isEmpty(nickName)) {
                        helper.setText(R.id.tv_userName, "");
                        helper.setText(R.id.tv_nickUser,userInfo.getUserName());
                    } else {
                        helper.setText(R.id.tv_userName, "\u7528\u6237\u540d: "+userInfo.getUserName());
                        helper.setText(R.id.tv_nickUser, nickName);
                    }

                    // The head image is loaded only when non-null; otherwise the card keeps
                    // whatever image the recycled holder last held.
                    if(userInfo.getUserHeadImage() != null){
                        GlideUtils.loadRectangle(mContext,userInfo.getUserHeadImage(), (ImageView) helper.getView(R.id.business_head));
                    }

                }

                break;



            // Location types 9 and 10, file types 13 and 14, and type 0 reach here, so only the
            // avatar binding above applies to them.
            default:
                break;
        }
    }

    /**
     * Overload taking a message rather than a position: finds the stored message and redraws only
     * its row, after the caller has updated the message's file info.
     */
    public void notifyItemChanged(MiChatMsg miChatMsg){
        List<MiChatMsg> list = getData();
        for(int i = 0;i<list.size();i++){
            MiChatMsg chatMsg = list.get(i);
            // A match needs both the same message type and an equal id, so two messages of
            // different types with one id stay distinct; the first match ends the search, and no
            // match changes nothing.
            if(chatMsg!=null && chatMsg.getMsgType() == miChatMsg.getMsgType() && chatMsg.getMsgId().equals(miChatMsg.getMsgId())){
                // Only the file info is copied across, so status, URL and duration updates reach
                // the stored message before the row is bound again.
                chatMsg.setMiFileInfo(miChatMsg.getMiFileInfo());
                // Calls the base position-based overload, which makes the base adapter bind this
                // row again through convert.
                notifyItemChanged(i);
                LogUtils.e(TAG,"notifyItemChanged() position="+i);
                break;
            }
        }
    }
}
