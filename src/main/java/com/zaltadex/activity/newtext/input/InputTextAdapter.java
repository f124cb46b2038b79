/*
 * Binds InputTextHistoryInfo items to input_text_item rows, showing the text and icon for normal
 * entries and a "more" view for every other type.
 */
package com.zaltadex.activity.newtext.input;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.util.LogUtils;

public class InputTextAdapter extends BaseQuickAdapter<InputTextHistoryInfo, BaseViewHolder> {

    private static final String TAG = "InputTextAdapter";
    public static final int INPUT_TYPE_NORMAL = 0;	//正常输入状态
    public static final int INPUT_TYPE_MORE = 1;	//更多

    public InputTextAdapter() {
        super(R.layout.input_text_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputTextHistoryInfo item) {
        if (item != null) {
            // The three visibility calls are complementary. Type 0 shows content and icon and
            // hides tv_more. Any other type, not only INPUT_TYPE_MORE, shows only tv_more.
            helper.setGone(R.id.tv_content, item.getInputTextType() == INPUT_TYPE_NORMAL);
            helper.setGone(R.id.tv_icon, item.getInputTextType() == INPUT_TYPE_NORMAL);
            helper.setGone(R.id.tv_more, item.getInputTextType() != INPUT_TYPE_NORMAL);
            // Text is set even on hidden rows, so a null content just clears tv_content.
            helper.setText(R.id.tv_content, item.getInputTextContent());
            LogUtils.e(TAG, item.getInputTextType() + "getInputTextContent=" + item.getInputTextContent());
        }
    }
}
