/*
 * Loads the VIP coupon settings from dictionary type 43 into a switch and three text fields, and
 * writes them back as one JSON object on save. The stored content is reached through
 * DictinonaryController. showCoupon converts it to VipCouponInfo and fills the views, both after
 * the first load and after a save the server has accepted, so the form shows what is stored. Each
 * save builds a fresh VipCouponInfo from the views.
 */
package com.zaltadex.activity.main.my.review.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.VipCouponInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.switchbutton.CheckSwitchButton;

import java.util.List;

/**
 * The VIP coupon offer, kept as dictionary type 43, which the start reads to offer the coupon to
 * logged-in users who are not VIP: on or off, its value, the dialog's tip and its description.
 */
public class ReviewVipCouponActivity extends BaseProxyActivity implements View.OnClickListener {
    private CheckSwitchButton mSwitchOn;
    private EditText mEditValue;
    private EditText mEditTips;
    private EditText mEditContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_vip_coupon);
        ((TextView) findViewById(R.id.tv_title)).setText("会员优惠券");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        mSwitchOn = findViewById(R.id.checkBox_all);
        mEditValue = findViewById(R.id.edit_coupon_value);
        mEditTips = findViewById(R.id.edit_coupon_tips);
        mEditContent = findViewById(R.id.edit_coupon_content);

        // Only the first entry returned is shown; an empty list leaves the form at its layout
        // defaults.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(43, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int dictionaryStatus, int... dictionaryTypes) {
                if (!dictionaryInfos.isEmpty()) {
                    showCoupon(dictionaryInfos.get(0));
                }
            }

            @Override
            public void onGetDictinonaryError(String error) {
                ToastUtil.show(error);
            }
        }, 0);
    }

    /**
     * A null entry, or content that parses to null, leaves the views as they are.
     */
    private void showCoupon(DictionaryInfo dictionaryInfo) {
        VipCouponInfo coupon = dictionaryInfo == null ? null
                : JsonParserManager.parserByGson(new Gson().toJson(dictionaryInfo.getDictionaryContent()), VipCouponInfo.class);
        if (coupon != null) {
            mSwitchOn.setCheckedNoOn(coupon.isCouponIsOpenOn());
            // The value is an int, so it is shown as its decimal text.
            mEditValue.setText(String.valueOf(coupon.getCouponValue()));
            mEditTips.setText(coupon.getCouponTips());
            mEditContent.setText(coupon.getCouponContent());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.button1) {
            VipCouponInfo coupon = new VipCouponInfo();
            coupon.setCouponIsOpenOn(mSwitchOn.isChecked());
            // Trimmed, so a value typed with spaces still parses.
            String value = mEditValue.getText().toString().trim();
            int couponValue;
            try {
                // An empty field saves 0. Text that is not an integer, such as "9.9" or a number
                // past Integer.MAX_VALUE, stops the save with a toast and sends nothing.
                couponValue = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ToastUtil.show("优惠券金额格式不正确");
                return;
            }
            coupon.setCouponValue(couponValue);
            // Tips and description are saved untrimmed, unlike the value.
            coupon.setCouponTips(mEditTips.getText().toString());
            coupon.setCouponContent(mEditContent.getText().toString());
            // The whole object replaces the stored content for type 43. The entry in the reply is
            // shown again, so the form matches what the server kept.
            DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(43, new Gson().toJson(coupon), new DictinonaryController.DictinonaryAddListener() {
                @Override
                public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                    showCoupon(dictionaryInfo);
                    ToastUtil.show("更新成功");
                }

                @Override
                public void onGetDictinonaryError(String error) {
                    // On failure the form keeps the edited values, so the save can be retried.
                    ToastUtil.show(error);
                }
            });
        }
    }
}
