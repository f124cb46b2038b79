/*
 * Binds read-text history entries to list rows, choosing each row's layout by the item's view type
 * as BaseMultiItemQuickAdapter does. Type 0 rows show an icon, the text, a read count and a date.
 * Several ad types instead fill an ad container through the ad helpers. Layouts are registered in
 * the constructor for types 0 and 603 to 606; convert also has cases for the 101 to 106 constants.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.ad.QQAdNativeExpress;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.CMStringFormat;

import java.util.List;

public class WXCopyQuickAdapter extends BaseMultiItemQuickAdapter<ReadTextInfo, BaseViewHolder> {
    public static final String TAG = "WXCopyQuickAdapter";
    public static final int ITEM_VIEW_WX_COPY_NORMAL = 0;
    public static final int ITEM_VIEW_AD_BANNER = 101;
    public static final int ITEM_VIEW_AD_TU_TOP = 102;
    public static final int ITEM_VIEW_AD_WEN_TOP = 103;
    public static final int ITEM_VIEW_AD_TU_TWO = 104;
    public static final int ITEM_VIEW_AD_TU_TWO2 = 105;
    public static final int ITEM_VIEW_AD_TU_THREE = 106;
    /**
     * The activity is passed to the ad helpers when an ad row is bound.
     */
    private Activity mActivity;

    public WXCopyQuickAdapter(Activity activity, List<ReadTextInfo> data) {
        super(data);
        mActivity = activity;
        // Each addItemType call maps a view type to the layout inflated for rows of that type.
        addItemType(ITEM_VIEW_WX_COPY_NORMAL, R.layout.activity_wx_copy_item_normal);
        addItemType(603, R.layout.listitem_ad_small_pic);
        addItemType(604, R.layout.listitem_ad_large_pic);
        addItemType(605, R.layout.listitem_ad_group_pic);
        addItemType(606, R.layout.listitem_ad_large_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo item) {
        // The view type the row holder was created for decides the branch.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case ITEM_VIEW_WX_COPY_NORMAL:
                if (item != null) {
                    showReadTextInfo(helper, item);
                }
                break;
            // Types 603 to 606 have layouts but bind no data.
            case 603:
                break;
            case 604:
                break;
            case 605:
                break;
            case 606:
                break;
            case ITEM_VIEW_AD_BANNER: {
                RelativeLayout bannerContainer = helper.getView(R.id.adcontainer);
                // The banner is requested again on every bind of this row, with no check for an
                // existing child.
                AdsMangers.showBannerAD(mActivity, bannerContainer, 100);
                break;
            }
            case ITEM_VIEW_AD_TU_TOP:
                break;
            case ITEM_VIEW_AD_WEN_TOP: {
                RelativeLayout bannerContainer = helper.getView(R.id.adcontainer);
                // A recycled row whose container already holds an ad is left alone, so the ad is
                // only loaded on the first bind.
                if (bannerContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADWenTop(mActivity, bannerContainer);
                }
                break;
            }
            case ITEM_VIEW_AD_TU_TWO: {
                RelativeLayout bannerContainer = helper.getView(R.id.adcontainer);
                if (bannerContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuTwo(mActivity, bannerContainer);
                }
                break;
            }
            case ITEM_VIEW_AD_TU_THREE: {
                RelativeLayout bannerContainer = helper.getView(R.id.adcontainer);
                if (bannerContainer.getChildCount() == 0) {
                    QQAdNativeExpress.showADTuThree(mActivity, bannerContainer);
                }
                break;
            }
        }
    }

    private void showReadTextInfo(BaseViewHolder helper, ReadTextInfo item) {
        if (item != null) {
            ImageView favoriteView = helper.getView(R.id.iv_favite);
            // The icon and the count text depend on the entry type. For copy-read, visitTimes 3
            // gives "朗读3次". The time-alarm type clears the count. Any other type keeps whatever
            // the recycled view showed before.
            if (item.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_WX_COPY_READ) {
                favoriteView.setImageResource(R.mipmap.my_fregment_copy_icon);
                helper.setText(R.id.tv_read_times, "朗读" + item.getVisitTimes() + "次");
            } else if (item.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_TIME_ALERM) {
                favoriteView.setImageResource(R.mipmap.my_fregment_report_time_icon);
                helper.setText(R.id.tv_read_times, "");
            }

            helper.setText(R.id.tv_title, item.getReadTextContent());
            // The last update time is formatted through CMStringFormat.getLangTime.
            helper.setText(R.id.tv_date, CMStringFormat.getLangTime(item.getReadTextUpdateDate()));
        }
    }
}
