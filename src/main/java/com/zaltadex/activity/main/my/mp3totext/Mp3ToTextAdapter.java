/*
 * List adapter for MP3-to-text records. Each row shows the file name taken from the MP3 path, the
 * update time, and a status text chosen by the record's Mp3ToTextHelper.Mp3ToTextStatus value. A
 * second text field is shown only while converting, with the time estimate, and after success,
 * with the character count.
 */
package com.zaltadex.activity.main.my.mp3totext;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;

public class Mp3ToTextAdapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {

    private static final String TAG = "TextToMp3Adapter";
    private Activity activity;

    public Mp3ToTextAdapter(Activity activity) {
        super(R.layout.mp3_to_text_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo item) {
        if (item == null)
            return;
        //设置名字
        helper.setText(R.id.tv_name, FileUtil.getFileNameByPath(item.getReadTextMp3OriginPath()));
        //设置更新时间
        helper.setText(R.id.tv_time, CMStringFormat.getShortTime(item.getReadTextUpdateDate()));

        // Hidden first because row views are reused; only the running and success branches show it
        // again.
        helper.setVisible(R.id.tv_text_num, false);
        //转化状态
        int transformStatus = item.getReadTextMp3OriginStatus();
        // A value with no branch, such as MP3_2_TEXT_STATUS_NO, sets no status text.
        if (transformStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT){
            helper.setText(R.id.tv_mp3_status, "等待转换");
        }else if (transformStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING){
            helper.setVisible(R.id.tv_text_num, true);
            // While running, other1 holds the time estimate that Mp3ToTextHelper writes when a
            // conversion starts.
            helper.setText(R.id.tv_text_num, item.getReadTextOther1());
            helper.setText(R.id.tv_mp3_status, "正在转换中");
        }else if (transformStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FILE_DELETE){
            helper.setText(R.id.tv_mp3_status, "mp3文件丢失，建议删除");
        }else if (transformStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FAIL){
            helper.setText(R.id.tv_mp3_status, "转换失败，可再次尝试");
        }else if (transformStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS){
            helper.setText(R.id.tv_mp3_status, "转换成功");
            helper.setVisible(R.id.tv_text_num, true);
            // The count is the content string's length, so 120 characters show "120个字"; null or
            // empty content shows "0个字".
            helper.setText(R.id.tv_text_num, TextUtils.isEmpty(item.getReadTextContent()) ? "0个字" : item.getReadTextContent().length()+"个字");
        }
    }
}
