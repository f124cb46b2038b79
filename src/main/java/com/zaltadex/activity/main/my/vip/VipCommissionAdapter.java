package com.zaltadex.activity.main.my.vip;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.bean.VipCommissionInfo;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.glide.GlideUtils;

/***
 * VIP commissions: the paying user, when, what was paid and the commission; the order number only
 * where the screen asks for it.
 */
public class VipCommissionAdapter extends BaseQuickAdapter<VipCommissionInfo, BaseViewHolder> {

	private boolean isNeedShowOrderNO;

	public VipCommissionAdapter() {
		super(R.layout.activity_vip_commission_item);
	}

	public void setIsNeedShowOrderNO(boolean isNeedShowOrderNO) {
		this.isNeedShowOrderNO = isNeedShowOrderNO;
	}

	@Override
	protected void convert(BaseViewHolder helper, VipCommissionInfo info) {
		if (!TextUtils.isEmpty(info.getUserHeadImage())) {
			GlideUtils.loadRound(mContext, info.getUserHeadImage(), (ImageView) helper.getView(R.id.iv_avatar));
		} else {
			// Clearing also cancels a load still pending from the previous user.
			Glide.with(mContext).clear((ImageView) helper.getView(R.id.iv_avatar));
		}
		helper.setText(R.id.tv_name, info.getUserName());
		helper.setText(R.id.tv_time, info.getCommissionCreateDate() == null ? "" : CMStringFormat.getShortTime(info.getCommissionCreateDate()));
		helper.setText(R.id.tv_commission_value, "支付" + CMStringFormat.formatFenToYuan(info.getCommissionPricePay()) + "元，佣金"
				+ CMStringFormat.formatFenToYuan(info.getCommissionPriceCommission()) + "元");
		helper.setText(R.id.tv_order_no, isNeedShowOrderNO ? info.getOrderOutTradeNo() : "");
	}
}
