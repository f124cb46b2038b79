/*
 * Binds each ReadTextInfo text-extraction record to a media_to_text_item row, showing a source
 * icon and label, the character count, the text, the creation time and a tap target on tv_reset.
 * The host activity is kept for use as the Glide context.
 */
package com.zaltadex.activity.main.my.mediatotext;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

public class MediaToTextAdapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {
    private static final String TAG = "MediaToTextAdapter";

    /**
     * Used only as the context for Glide loads of image and video sources.
     */
    private Activity activity;

    public MediaToTextAdapter(Activity activity) {
        super(R.layout.media_to_text_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo item) {

        // A null item leaves the row exactly as it was recycled.
        if(item != null){
            ImageView imageView = helper.getView(R.id.file_image_view);
            if(imageView != null){
                // 按提取来源类型显示图标和标签
                int type = item.getReadTextType();
                // For the image (67108864) and video (536870912) types, the type icon is set first
                // and Glide then loads the origin path into the same view. The audio types
                // (134217728 and 268435456) show only the icon. Any other type leaves the icon and
                // label unchanged.
                if(type == 67108864){
                    helper.setImageResource(R.id.file_image_view,R.mipmap.file_type_image_icon);
                    GlideUtils.load(activity,item.getReadTextMp3OriginPath(),imageView);
                    helper.setText(R.id.tv_type,"图片提取");
                }else if(type == 134217728){
                    helper.setImageResource(R.id.file_image_view,R.mipmap.file_type_audio_icon);
                    helper.setText(R.id.tv_type,"音频提取");
                }else if(type == 268435456){
                    helper.setImageResource(R.id.file_image_view,R.mipmap.file_type_audio_icon);
                    helper.setText(R.id.tv_type,"录音提取");
                }else if(type == 536870912){
                    helper.setImageResource(R.id.file_image_view,R.mipmap.file_type_video_icon);
                    GlideUtils.load(activity,item.getReadTextMp3OriginPath(),imageView);
                    helper.setText(R.id.tv_type,"视频提取");
                }
            }
            // The count shown is the String length plus 字. For example, "你好世界" displays as 4字.
            // Null content clears both fields so recycled rows don't keep old text.
            if(item.getReadTextContent() != null){
                helper.setText(R.id.tv_name,item.getReadTextContent().length()+"字");
                helper.setText(R.id.tv_content,item.getReadTextContent());
            }else{
                helper.setText(R.id.tv_name,"");
                helper.setText(R.id.tv_content,"");
            }
            helper.setText(R.id.tv_time,CMStringFormat.getShortTime(item.getReadTextCreateDate()));

            // Taps on tv_reset are reported to the host's item-child click listener.
            helper.addOnClickListener(R.id.tv_reset);
        }

    }
}
