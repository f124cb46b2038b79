/*
 * Binds each ScreenAiMonitorInfo to one row of the normal monitor item layout. The row shows the
 * item's text as its title and a start or stop icon on a clickable button.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot.monitor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class ScreenAiMonitorAdapter extends BaseQuickAdapter<ScreenAiMonitorInfo, BaseViewHolder> {

    public static final String TAG = "ScreenAiMonitorAdapter";

    public ScreenAiMonitorAdapter() {
        super(R.layout.screen_ai_monitor_item_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenAiMonitorInfo viewHolderInfo) {
        if (viewHolderInfo != null) {
            // Registering the icon as a child click routes taps on it to the adapter's item-child
            // click listener. A null item leaves the recycled row unchanged.
            helper.addOnClickListener(R.id.button_ok_image);
            helper.setImageResource(R.id.button_ok_image, viewHolderInfo.isViewOn() ? R.mipmap.float_window_tool_stop_white
                    : R.mipmap.float_window_tool_start_white);
            helper.setText(R.id.tv_title, viewHolderInfo.getViewText());
        }
    }

}
