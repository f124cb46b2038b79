/*
 * Screen of share and promotion actions. The back button closes it, one row opens the market page
 * for this package, and three rows share or open a promotion web page. For those three rows, a VIP
 * account first fetches its promoter code and status from VipNetController and builds the URL
 * inside the success callback. A non-VIP account uses a fixed URL at once. The promotion_home
 * prefix is repeated in several branches, so a change to it has to be made in each.
 */
package com.zaltadex.activity.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.AppWXShareManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.VipPromoterInfo;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.webview.WebViewActivity;

public class APPShareActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Every clickable row registers this activity as its listener, and onClick dispatches on the
     * view id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_share);
        //设置导航标题
        TextView textViewTitle = findViewById(R.id.tv_title);
        textViewTitle.setText("分享推广");
        findViewById(R.id.rl_app_time_line).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_add_star).setOnClickListener(this);
        findViewById(R.id.rl_send_friend).setOnClickListener(this);
        findViewById(R.id.rl_app_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_app_share:
                // The promoter fetch is asynchronous, so for VIP users the web page opens only
                // when the success callback runs.
                if (AppAcountCache.isVip()) {
                    VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
                        @Override
                        public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                            // Only promotion_code and promoterStatus come from the response; the
                            // rest of the query is fixed.
                            String strShareWeb = "https://promo.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on&promotion_code=" + vipPromoterInfo.getPromoterCode() + "&promoterStatus=" + vipPromoterInfo.getPromoterStatus();
                            WebViewActivity.startActivity(getActivity(), strShareWeb);
                        }

                        // Errors are ignored here: nothing is opened or shown, so the tap has no
                        // visible effect.
                        @Override
                        public void onGetPromoterError(String error) {
                        }
                    });
                } else {
                    // Non-VIP users get a different page with no promoter parameters, opened
                    // without any network call.
                    String strShareWeb = "https://promo.example/tuiguang/not_vip_tuiguang?button1=%E5%BC%80%E9%80%9A%E4%BC%9A%E5%91%98%E8%B5%9A%E4%BD%A3%E9%87%91&action1=open_vip";
                    WebViewActivity.startActivity(getActivity(), strShareWeb);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_app_time_line:
                // Same VIP split as the row above, but the link goes to the timeline share call
                // instead of a web view.
                if (AppAcountCache.isVip()) {
                    VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
                        @Override
                        public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                            String strShareWeb2 = "https://promo.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on&promotion_code=" + vipPromoterInfo.getPromoterCode() + "&promoterStatus=" + vipPromoterInfo.getPromoterStatus();
                            AppWXShareManager.getInstance().shareReadMasterAppToWXTimeLine(strShareWeb2);
                        }

                        @Override
                        public void onGetPromoterError(String error) {
                        }
                    });
                } else {
                    // The non-VIP share uses the promotion_home page without promoter code or
                    // status.
                    String strShareWeb2 = "https://promo.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on";
                    AppWXShareManager.getInstance().shareReadMasterAppToWXTimeLine(strShareWeb2);
                }
                break;
            case R.id.rl_send_friend:
                // Same VIP split again, ending in the friend-send share call.
                if (AppAcountCache.isVip()) {
                    VipNetController.getInstance().executeGetPromoterCode(new VipNetController.GetPromoterListener() {
                        @Override
                        public void onGetPromoterSuccess(VipPromoterInfo vipPromoterInfo) {
                            String strShareWeb3 = "https://promo.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on&promotion_code=" + vipPromoterInfo.getPromoterCode() + "&promoterStatus=" + vipPromoterInfo.getPromoterStatus();
                            AppWXShareManager.getInstance().shareReadMasterAppToWXFriendSend(strShareWeb3);
                        }

                        @Override
                        public void onGetPromoterError(String error) {
                        }
                    });
                } else {
                    String strShareWeb3 = "https://promo.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on";
                    AppWXShareManager.getInstance().shareReadMasterAppToWXFriendSend(strShareWeb3);
                }
                break;
            case R.id.rl_add_star:
                // Opens the market detail page for this app's own package name, passing a fixed
                // display label.
                CMSendActionHelper.getInstance().openAppDetailOnMarket(SpeechApplication.getInstance().getPackageName(), "朗读大师");
                break;
            default:
                break;
        }
    }
}
