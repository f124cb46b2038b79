/*
 * Singleton that asks the dictionary service for remote entries and, as its listener, acts on each
 * returned type: 37 sets the AdsMangers switches and weight, 41 may show an update dialog at most
 * once per day, and 43 may offer a VIP coupon dialog. appCheckUpdate requests 41 and 43 and stores
 * the activity the dialogs need; appUpdateAds requests 37 and leaves the stored activity as it
 * was. Both skip the request while the network is unavailable, so that call produces no callback.
 */
package com.zaltadex.app.maindata;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.AppUpdateInfo;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.VipCouponInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.dialogs.UpdateDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

public class MainDataTool implements DictinonaryController.DictinonaryGetListener  {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MainDataTool Instance;
    public static MainDataTool getInstance() {
        if (Instance == null) {
            Instance = new MainDataTool();
        }
        return Instance;
    }
    private static String TAG = "MainDataTool";

    /**
     * app check Update  //检查更新
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * A weak reference, so a pending request does not keep the activity alive; each call replaces
     * the activity that later callbacks use.
     */
    public void appCheckUpdate(Activity activity) {
        this.mActivityRef = new WeakReference<>(activity);
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // 41: 更新信息, 43: 优惠券
            DictinonaryController.getInstance().excuteGetDictionaryInfoOnes(this, 0, 41, 43);
        }
        
        LogUtils.e(TAG, "excuteGet ->appCheckUpdate()");
    }

    /**
     * app update ADs
     */
    public void appUpdateAds() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // 37: 广告配置
            DictinonaryController.getInstance().excuteGetDictionaryInfo(37, this, 0);
        }
        LogUtils.e(TAG, "appUpdateAds()");
    }

    @Override
    public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos,int bigType,int... tags) {
        LogUtils.e(TAG, "onGetDictinonaryOK() size=" + dictionaryInfos.size());
        // Null when no activity was stored or it has been collected; the 41 and 43 branches then
        // show nothing, while 37 does not need it.
        final Activity activity = mActivityRef == null ? null : mActivityRef.get();

        if (dictionaryInfos == null || dictionaryInfos.size() <= 0) {
            return ;
        }

        for (DictionaryInfo dictionaryInfo:dictionaryInfos) {

            LogUtils.e(TAG, "onGetDictinonaryOK() getDictionaryType=" + dictionaryInfo.getDictionaryType());
            if (dictionaryInfo != null) {

                if (37 == dictionaryInfo.getDictionaryType()) {
                    try {
                        // The channel comes from the UMENG_CHANNEL manifest meta-data; if the
                        // package info cannot be found, the catch below skips this whole ad
                        // update.
                        String channel = SpeechApplication.getInstance().getPackageManager().getApplicationInfo(SpeechApplication.getInstance().
                                getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
                        if (dictionaryInfo.getDictionaryContent() != null) {
                            // The content object is turned back into a JSON string with Gson
                            // because the parser only takes a string.
                            String jsonstr = new Gson().toJson(dictionaryInfo.getDictionaryContent());

                            MainDataInfo mainDataInfo = MainDataParser.parserMainDataInfo(jsonstr, channel);

                            if (mainDataInfo != null) {
                                LogUtils.d(TAG, "UMENG_CHANNEL=" + channel);
                                // For example, with app_ad_version_code 120 and an installed
                                // version code of 120, ads are on only if both the global and
                                // channel switches are true; with an installed version code of
                                // 121, ads are forced on whatever the switches say.
                                if (mainDataInfo.app_ad_version_code == PhoneManager.getInstance().getMyAppVersionCode()) {
                                    AdsMangers.setADIsOn(mainDataInfo.total_switch_ad && mainDataInfo.channel_ad_is_on);
                                }else {
                                    AdsMangers.setADIsOn(true);
                                }

                                // A config without this key gives 50.
                                AdsMangers.setAdWeight(mainDataInfo.total_ads_weight_value);// 权重[0-100]

                                AdsMangers.setFMADIsOn(mainDataInfo.total_switch_ad_fm);

                                AdsMangers.setChatADIsOn(mainDataInfo.total_switch_ad_chat);
                            }

                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (41 == dictionaryInfo.getDictionaryType()) {

                    // The key holds whole days since the epoch: 172,800,000 ms divided by
                    // 86,400,000 gives 2, so the key is 2appUpdate; a new key, and so a new check,
                    // starts at each UTC midnight.
                    String cacheKey = (System.currentTimeMillis() / (1000 * 60 * 60 *24)) + "appUpdate";
                    boolean isCached = PersistTool.getBoolean(cacheKey, false);
                    // 每天检查
                    if (PhoneManager.getInstance().checkNetworkEnable() && !isCached) {
                        // Saved before the content is parsed, so the day's check is used up even
                        // when no dialog ends up shown.
                        PersistTool.saveBoolean(cacheKey, true);
                        if (dictionaryInfo != null && dictionaryInfo.getDictionaryContent() != null) {
                            String jsonstr = dictionaryInfo.getDictionaryContent().toString();

                            try {
                                // This type is read through toString and URL-decoded as UTF-8,
                                // unlike types 37 and 43, which are re-serialized with Gson.
                                jsonstr = URLDecoder.decode(jsonstr,"UTF-8");
                                if (!TextUtils.isEmpty(jsonstr)) {
                                    AppUpdateInfo appUpdateInfo = FastJsonHelper.parserJsonToObject(jsonstr, AppUpdateInfo.class);

                                    // Shows the dialog only when the server version number is
                                    // above the installed version code, the main dialog flag is
                                    // set and an activity is still available.
                                    if (PhoneManager.getInstance().getMyAppVersionCode() <
                                            appUpdateInfo.getVersion_num() && appUpdateInfo.isIs_main_dialog_on() && activity != null) {
                                        new UpdateDialog(activity, appUpdateInfo).checkShow();

                                    }
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } else {

                     if (43 == dictionaryInfo.getDictionaryType()) {

                        String jsonstr = new Gson().toJson(dictionaryInfo.getDictionaryContent());
                        VipCouponInfo vipCouponInfo = FastJsonHelper.parserJsonToObject(jsonstr, VipCouponInfo.class);
                        // 需要登录且不是vip且活动是开放的才显示优惠券弹框
                        if (activity != null && vipCouponInfo.isCouponIsOpenOn() && LoginActivity.checkLogined(activity) && !AppAcountCache.isVip() && !activity.isFinishing()) {
                            EaseDialogUtil.showConfirmDialog(activity, vipCouponInfo.getCouponTips(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts OpenVipActivity from the stored activity, passing
                                    // this coupon along.
                                    OpenVipActivity.startActivity(activity, vipCouponInfo);
                                }
                            });
                        }
                    }

                }


            }
        }

    }

    @Override
    public void onGetDictinonaryError(String message) {
    }
}
