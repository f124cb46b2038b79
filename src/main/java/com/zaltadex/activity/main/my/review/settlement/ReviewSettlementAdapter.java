/*
 * Binds each VipSettlementInfo to a settlement row. Each row shows an avatar, name, creation time,
 * commission count, commission amount and a status label. Clicks on three buttons and on the
 * avatar are registered as child clicks, to be handled by the adapter's owner.
 */
package com.zaltadex.activity.main.my.review.settlement;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.VipSettlementInfo;
import com.zaltadex.bean.constant.SettlementConstants.SettlementStatus;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

/***
 * 我的-审核-结算列表
 */
public class ReviewSettlementAdapter extends BaseQuickAdapter<VipSettlementInfo, BaseViewHolder> {

	public ReviewSettlementAdapter() {
		super(R.layout.activity_settlement_item_normal);
	}

	@Override
	protected void convert(BaseViewHolder helper, VipSettlementInfo info) {
		// Makes these four views report to the adapter's child-click listener rather than the
		// item-click listener.
		helper.addOnClickListener(R.id.button1);
		helper.addOnClickListener(R.id.button2);
		helper.addOnClickListener(R.id.button3);
		helper.addOnClickListener(R.id.iv_avatar);


		// For a null item, nothing is rebound, so the row keeps the views of the item it showed
		// before.
		if (info != null) {
			// With an empty head image URL, no image load is started and the avatar is cleared,
			// which also cancels a load still pending from the row's previous item.
			if (!TextUtils.isEmpty(info.getUserHeadImage())) {
				GlideUtils.loadRound(mContext, info.getUserHeadImage(), ((ImageView) helper.getView(R.id.iv_avatar)));
			} else {
				Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_avatar));
			}

			helper.setText(R.id.tv_name, info.getUserName());
			helper.setText(R.id.tv_time, CMStringFormat.getShortTime(info.getSettlementCreateDate()));

			// The count of commissions covered by this settlement, followed by the "笔" unit.
			helper.setText(R.id.tv_vip_value, info.getSettlementCommissionCount() + "笔");

			// The raw commission value goes through CMStringFormat.formatFenToYuan before it is
			// wrapped in the "佣金…元" text.
			helper.setText(R.id.tv_commission_value, "佣金" + CMStringFormat.formatFenToYuan(info.getSettlementCommissionValue()) + "元");

			// Four settlement states each get a label. For any other status the text is not set,
			// so a recycled row keeps the label of its previous item.
			if (info.getSettlementStatus() == SettlementStatus.SETTLEMENT_STATUS_CREATE) {
				helper.setText(R.id.tv_commission_status, "待核验");
			} else if (info.getSettlementStatus() == SettlementStatus.SETTLEMENT_STATUS_MANAGER_REVIEW) {
				helper.setText(R.id.tv_commission_status, "待推广者确认");
			} else if (info.getSettlementStatus() == SettlementStatus.SETTLEMENT_STATUS_PROMOTER_CONFIRM) {
				helper.setText(R.id.tv_commission_status, "待结算");
			} else if (info.getSettlementStatus() == SettlementStatus.SETTLEMENT_STATUS_MANAGER_PAY) {
				helper.setText(R.id.tv_commission_status, "已结算");
			}
		}

	}

}
