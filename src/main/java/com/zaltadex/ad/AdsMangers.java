/*
 * Decides whether and where ads appear, and splices ad rows into adapter lists. Switches and a
 * weight saved through PersistTool, together with AppAcountCache.isVip(), gate the banner and list
 * methods. The weight then makes a random choice between the QQAdUtil path and the TTAdUtil feed
 * path. Banners go straight to one of the two util classes. The list methods either insert empty
 * typed placeholder rows at once, or fetch TTFeedAd objects and insert rows that carry them, then
 * hand the same list to a listener. mShowBannerMode is static state that QQAdUtil also writes,
 * setting it to 2 after a banner click.
 */
package com.zaltadex.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;

import java.util.List;
import java.util.Random;

public class AdsMangers {
    private static final String TAG = "AdsMangers";
    /**
     * Spacing for inserted ads: one ad row after every five original rows. It is also the divisor
     * that turns a list size into an ad count.
     */
    private static final int newsAdSizeDefault = 5;
    /**
     * Banner type codes read by showBannerAD. Each code picks its own position string on both ad
     * paths, and any other value, including BANNER_INDEX_PLAY_OTHER, takes the fallback branch.
     */
    public static final int BANNER_INDEX_PLAY_TTS = 3;
    public static final int BANNER_INDEX_PLAY_PRODUCT = 4;
    public static final int BANNER_INDEX_CHAT_ROBOT = 5;
    public static final int BANNER_INDEX_CHAT_PERSON = 6;
    public static final int BANNER_INDEX_PLAY_FM = 7;

    public static final int BANNER_INDEX_PLAY_OTHER = 100;//其他banner，统一使用id为100


    /**
     * Values of mShowBannerMode: AD_NO_1 forces the QQAdUtil banner and AD_NO_2 forces the
     * TTAdUtil banner.
     */
    private static final int AD_NO_1 = 1;
    private static final int AD_NO_2 = 2;
    /**
     * Static, so one banner choice holds for the whole process. It stays 0 until setShowBannerMode
     * is called, and 0 leaves every banner to isRandomShowQQAD.
     */
    private static int mShowBannerMode;

    /**
     * 设置是否可以显示广告
     */
    public static void setADIsOn(boolean is) {
        PersistTool.saveBoolean("is_ad_on", is);
    }

    /**
     * 是否可以显示广告 : 同时满足开关打开，且不是会员
     */
    public static boolean isAdOn(boolean need) {
        // need is only the default used when the switch was never saved. Banners and the
        // synchronous inserts pass true, but the fetch methods pass false, so they stay off until
        // the switch is saved as true.
        return PersistTool.getBoolean("is_ad_on", need) && !AppAcountCache.isVip();
    }

    /**
     * 是否可以显示广告：仅仅根据开关控制
     */
    public static boolean isAdOnlyOn(boolean need) {
        // Unlike isAdOn, this ignores VIP status, so isFMOn can be true for a VIP user.
        return PersistTool.getBoolean("is_ad_on", need);
    }

    /**
     * 是否打开聊天界面的广告
     */
    public static void setChatADIsOn(boolean is) {
        PersistTool.saveBoolean("total_switch_ad_chat", is);
    }

    /**
     * 聊天界面的广告
     */
    public static boolean isChatADIsOn(boolean need) {
        // need serves both as the chat switch default and as the argument to isAdOn, so an unsaved
        // chat switch falls back to the same value as the global one.
        return PersistTool.getBoolean("total_switch_ad_chat", need) && isAdOn(need);
    }

    public static void setFMADIsOn(boolean is) {
        PersistTool.saveBoolean("total_switch_ad_fm", is);
    }

    /**
     * 广告权重,1-100
     */
    public static void setAdWeight(int weights) {
        PersistTool.saveInt("total_ad_weight", weights);
    }

    /**
     * 广告权重,1-100
     */
    public static int getADWeight() {
        // Defaults to 50 when no weight was saved, which gives an even split in isRandomShowQQAD.
        return PersistTool.getInt("total_ad_weight", 50);
    }

    /**
     * 求出一个0-99的随机数，如果小于getADWeight()，则显示腾讯广告，其余显示头条
     */
    public static boolean isRandomShowQQAD() {
        // nextInt(100) yields 0..99, so a weight of 30 picks the QQ path for 30 of the 100 values.
        // A weight of 100 or more always picks it, and 0 or less never does. A new Random is drawn
        // on each call, so each load decides on its own.
        return new Random().nextInt(100) < getADWeight();
    }

    /**
     * 是否显示点读书城入口（开关未保存时显示）
     */
    public static boolean isShowShop() {
        return PersistTool.getBoolean("is_show_shop", true);
    }

    /**
     * Both the global switch and the FM switch default to true when unsaved, so FM ads are on
     * until one of them is saved as false.
     */
    public static boolean isFMOn() {
        return isAdOnlyOn(true) && PersistTool.getBoolean("total_switch_ad_fm", true);
    }

    /**
     * 显示底部的广告条
     *
     * @param mActivity
     * @param mBannerContainer
     * @param type             banner类型
     */
    public static void showBannerAD(Activity mActivity, ViewGroup mBannerContainer, int type) {
        // Network is checked before the switch. When either check fails, the container is hidden
        // rather than left empty.
        if (PhoneManager.getInstance().checkNetworkEnable() && isAdOn(true)) { //有网络
            // A mode forced through setShowBannerMode wins; only mode 0 or another unknown value
            // falls back to the weighted random choice.
            if (isShowQQBanner()) {//腾讯广告
                if (type == BANNER_INDEX_PLAY_TTS) {//播放说话
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20_PLAY_TTS);
                } else if (type == BANNER_INDEX_PLAY_PRODUCT) {//播放产品
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20_PLAY_PRODUCT);
                } else if (type == BANNER_INDEX_CHAT_ROBOT) {//聊天界面-机器人
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20_CHAT_ROBOT);
                } else if (type == BANNER_INDEX_CHAT_PERSON) {//聊天界面-别人
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20_CHAT_PERSON);
                } else if (type == BANNER_INDEX_PLAY_FM) {//播放FM
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20_PLAY_FM);
                } else {//其他
                    QQAdUtil.showBannerAD20(mActivity, mBannerContainer, QQAdUtil.BANNER_POSID_DISCO20);
                }


            } else {//头条广告
                if (type == BANNER_INDEX_PLAY_TTS) {
                    // The TTS and product cases pass the same position string on this path, while
                    // the QQ branch gives them different ones.
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "946032361");
                } else if (type == BANNER_INDEX_PLAY_PRODUCT) {
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "946032361");
                } else if (type == BANNER_INDEX_CHAT_ROBOT) {
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "946032484");
                } else if (type == BANNER_INDEX_CHAT_PERSON) {
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "946032495");
                } else if (type == BANNER_INDEX_PLAY_FM) {
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "946039526");
                } else {
                    TTAdUtil.showBannerAD(mActivity, mBannerContainer, "921668178");
                }

            }
        } else {//没网络或没开启
            //隐藏广告布局
            mBannerContainer.setVisibility(View.GONE);
        }

    }
    /**
     * Affects every later showBannerAD call. QQAdUtil passes 2 here when a banner is clicked,
     * which sends later banners to the TTAdUtil path until the mode is set again.
     */
    public static void setShowBannerMode(int mode){
        mShowBannerMode = mode;
    }

    /**
     * Mode 1 returns true and mode 2 returns false. Any other value, including the initial 0,
     * draws a fresh weighted random result.
     */
    private static boolean isShowQQBanner() {
        if (mShowBannerMode == AD_NO_1) {
            return true;
        } else if (mShowBannerMode == AD_NO_2) {
            return false;
        } else {
            return isRandomShowQQAD();
        }
    }

    /**
     * Adapt 混合 添加聊天广告
     *
     * @param data
     */
    public static void checkAddAd(List<UserCommentInfo> data, int itemType) {
        if (!isAdOn(true)) {
            return;
        }

        ///只有有数据的时候，才去添加广告
        if (data.size() > 0) {
            // The count is one more than the number of full groups of five, but the bound check
            // below stops early. With 12 rows, addAdNum is 3: i=0 inserts at 5 (size 13), i=1
            // inserts at 11 (size 14), and i=2 wants 17, which is not below 14, so the method
            // returns after adding 2 placeholders.
            int addAdNum = data.size() / newsAdSizeDefault + 1;//初始的一倍
            LogUtils.e(TAG, "list size=" + data.size() + "   addAdNum=" + addAdNum);
            for (int i = 0; i < addAdNum; i++) {
                // Each placeholder is an empty row told apart only by itemType.
                UserCommentInfo mUserCommentInfo = new UserCommentInfo();
                mUserCommentInfo.setItemType(itemType);
                // The index i + (i+1)*5 counts the ads already inserted, so each placeholder lands
                // after five more original rows: 5, 11, 17 and so on. The strict < means a
                // placeholder is never appended as the last row.
                if ((i + (i + 1) * newsAdSizeDefault) < data.size()) {
                    data.add(i + (i + 1) * newsAdSizeDefault, mUserCommentInfo);
                } else {
                    return;
                }
            }
        }

    }

    /**
     * Same placement as the comment overload, applied to ProductPlayInfo rows: empty placeholders
     * of itemType after every five rows, never at the end.
     */
    public static void checkProductPlayInfoAddAd(List<ProductPlayInfo> data, int itemType) {
        if (!isAdOn(true)) {
            return;
        }
        ///只有有数据的时候，才去添加广告
        if (data.size() > 0) {
            int addAdNum = data.size() / newsAdSizeDefault + 1;//初始的一倍
            LogUtils.e(TAG, "list size=" + data.size() + "   addAdNum=" + addAdNum);
            for (int i = 0; i < addAdNum; i++) {
                ProductPlayInfo productPlayInfo = new ProductPlayInfo();
                productPlayInfo.setItemType(itemType);
                if ((i + (i + 1) * newsAdSizeDefault) < data.size()) {
                    data.add(i + (i + 1) * newsAdSizeDefault, productPlayInfo);
                } else {
                    return;
                }
            }
        }

    }

    /**
     * News overload that picks each placeholder's type at random from itemTypes. It does not
     * return when a slot falls past the end; it skips that slot. Later slots move six further out
     * while the list grows by at most one, so no further rows get added either.
     */
    public static void checkAddAd(List<NewsUserInfo> data, int... itemTypes) {
        if (!isAdOn(true)) {
            return;
        }
        ///只有有数据的时候，才去添加ad
        if (data.size() <= 0) {
            return;
        }

        int addAdNum = data.size() / newsAdSizeDefault + 1;//初始的一倍
        LogUtils.e(TAG, "list size=" + data.size() + "   addAdNum=" + addAdNum);
        for (int i = 0; i < addAdNum; i++) {
            NewsUserInfo newsAdUserInfo = new NewsUserInfo();
            // A new Random is used per placeholder, so several types mix. With one type, as in the
            // call with 104 below, every row gets that type.
            int type = itemTypes[new Random().nextInt(itemTypes.length)];
            newsAdUserInfo.setNewsItemType(type);
            if ((i + (i + 1) * newsAdSizeDefault) < data.size()) {
                data.add(i + (i + 1) * newsAdSizeDefault, newsAdUserInfo);
            }
        }

    }

    /**
     * Adapt 添加产品广告
     *
     * @param data
     * @param productItemType
     */
    public static void checkAddAdProduct(List<ProductUserInfo> data, int productItemType) {
        // Same five-row spacing for product rows, using the raw ProductUserInfo type with
        // productItemType set. As in the news overload, slots past the end are skipped.
        if (!isAdOn(true)) {
            return;
        }
        ///只有有数据的时候，才去添加广告
        if (data.size() <= 0) {
            return;
        }
        int addAdNum = data.size() / newsAdSizeDefault + 1;//初始的一倍
        for (int i = 0; i < addAdNum; i++) {
            ProductUserInfo productAdUserInfo = new ProductUserInfo<>();
            productAdUserInfo.setProductItemType(productItemType);
            if ((i + (i + 1) * newsAdSizeDefault) < data.size()) {
                data.add(i + (i + 1) * newsAdSizeDefault, productAdUserInfo);
            }
        }

    }

    /**
     * Adapt 混合 添加头条广告
     *
     * @param data
     * @param ttAD
     */
    public static void checkAddTouTiaoAd(List<NewsUserInfo> data, List<TTFeedAd> ttAD, int baseType) {
        if (!isAdOn(true)) {
            return;
        }
        ///只有有数据的时候，才去添加广告
        if (null == data || data.size() <= 0) {
            return;
        }
        // There is no +1 here because only fetched feed ads are inserted: 10 rows allow 2 ads and
        // 9 rows allow 1.
        int addAdNum = data.size() / newsAdSizeDefault;//初始的一倍
        if (null == ttAD || ttAD.size() <= 0) {
            return;
        }
        LogUtils.e(TAG, "list size=" + data.size() + "   addAdNum=" + addAdNum);
        // 广告数量不足时只插入已有的广告
        for (int i = 0; i < addAdNum && i < ttAD.size(); i++) {
            NewsUserInfo newsAdUserInfo = new NewsUserInfo();
            TTFeedAd mTTFeedAd = ttAD.get(i);
            LogUtils.e(TAG, "ttFeedAd image mode=" + mTTFeedAd.getImageMode());
            newsAdUserInfo.setTtFeedAd(mTTFeedAd);
            // The row type is baseType offset by the ad's image mode, so with baseType 601 each
            // image mode maps to its own item type.
            newsAdUserInfo.setNewsItemType(baseType + mTTFeedAd.getImageMode());

            // The bound allows index == size, so the last ad can be appended. With 10 rows,
            // addAdNum is 2: i=0 inserts at 5 (size 11), then i=1 has index 11 <= 12 and appends
            // at the end. An index of size+1 cannot occur, because i stays below size/5.
            if ((i + (i + 1) * newsAdSizeDefault) <= data.size() + 1) {
                data.add(i + (i + 1) * newsAdSizeDefault, newsAdUserInfo);
            }
        }

    }

    /**
     * Product-row twin of checkAddTouTiaoAd, with the same count and bounds. The row type is fixed
     * instead of offset by image mode.
     */
    public static void checkAddTouTiaoAd2(List<ProductUserInfo> data, List<TTFeedAd> ttAD, int itemType) {
        if (!isAdOn(true)) {
            return;
        }
        ///只有有数据的时候，才去添加广告
        if (null == data || data.size() <= 0) {
            return;
        }
        int addAdNum = data.size() / newsAdSizeDefault;//初始的一倍
        if (null == ttAD || ttAD.size() <= 0) {
            return;
        }
        LogUtils.e(TAG, "list size=" + data.size() + "   addAdNum=" + addAdNum);
        // 广告数量不足时只插入已有的广告
        for (int i = 0; i < addAdNum && i < ttAD.size(); i++) {
            ProductUserInfo productAdUserInfo = new ProductUserInfo();
            TTFeedAd mTTFeedAd = ttAD.get(i);
            productAdUserInfo.setTtFeedAd(mTTFeedAd);
            productAdUserInfo.setProductItemType(itemType);
            // Each ad row is stamped with the current time as its product date.
            productAdUserInfo.setProductDate(System.currentTimeMillis());

            if ((i + (i + 1) * newsAdSizeDefault) <= data.size() + 1) {
                data.add(i + (i + 1) * newsAdSizeDefault, productAdUserInfo);
            }
        }

    }


    /**
     * Shared by the news and article entry points. from selects the feed fetch: 1 uses fetchADs1
     * and anything else uses fetchADs2. Every branch hands the same list, changed in place or not,
     * to listener. The QQ and switch-off branches do this synchronously, the feed branch from its
     * callback.
     */
    private static void checkFetchAddRecyclerViewAd(Activity activity, final List<NewsUserInfo> list, int from, final CheckFetchAddRecyclerViewAdListener listener) {
        boolean isadOn = isAdOn(false);
        if (isadOn) {//有开关
            // A fresh weighted draw, independent of mShowBannerMode.
            boolean isQQShow = isRandomShowQQAD();//是否显示腾讯广告
            LogUtils.e(TAG, "checkFetchAddRecyclerViewAd() ->   isadOn=" + isadOn + " isQQShow=" + isQQShow);

            if (isQQShow) {//腾讯广告
                // Nothing is fetched on the QQ path; the list only gets placeholders of type 104
                // through the varargs checkAddAd.
                checkAddAd(list, new int[]{104});
                if (null != listener) {
                    listener.onAddAdFinish(list);
                }
            } else {//头条广告
                TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e(TAG, "2 fetchADs onError i=" + i + " s=" + s);
                        // On error the caller is still answered, with the list unchanged.
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        if (null != ads && ads.size() > 0) {
                            // Only two ads are requested, so at most two rows are inserted,
                            // however long the list is.
                            checkAddTouTiaoAd(list, ads, 601);
                        }
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }
                };

                if (from == 1) {//新闻来源
                    TTAdUtil.fetchADs1(activity, 2, feedAdListener);
                } else if (from == 2) {//文章来源
                    TTAdUtil.fetchADs2(activity, 2, feedAdListener);
                } else {
                    TTAdUtil.fetchADs2(activity, 2, feedAdListener);
                }
            }

        } else {//没开关
            if (null != listener) {
                listener.onAddAdFinish(list);
            }
        }

    }

    /**
     * 取出广告，回调插入列表
     *
     * @param activity 当前界面
     * @param list     要插入的列表
     * @param listener 回调
     */
    public static void checkFetchAddRecyclerViewADForProduct(Activity activity, final List<ProductUserInfo> list, final CheckFetchAddRecyclerViewAdListener listener) {
        // The default is false, so until the ad switch is saved as true the list comes back
        // without ads.
        boolean isadOn = isAdOn(false);
        LogUtils.e(TAG, "checkFetchAddRecyclerViewADForProduct() ->   isadOn=" + isadOn);
        // With a null list no ads are added, and listener is still called, with null.
        if (isadOn && null != list) {//有开关
            boolean isQQShow = isRandomShowQQAD();//是否显示腾讯广告
            if (isQQShow) {//腾讯广告
                // QQ path: placeholders of type 101 are inserted synchronously.
                AdsMangers.checkAddAdProduct(list, 101);
                if (null != listener) {
                    listener.onAddAdFinish(list);
                }
            } else {//头条广告
                TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e(TAG, "fetchADs onError s=" + s);
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        if (null != ads && ads.size() > 0) {
                            checkAddTouTiaoAd2(list, ads, 151);
                        }
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }
                };
                // Requests one ad per five rows, which is exactly how many checkAddTouTiaoAd2 can
                // place. A list under five rows asks for 0.
                TTAdUtil.fetchADs1(activity, list.size() / newsAdSizeDefault, feedAdListener);
            }
        } else {//没开关
            if (null != listener) {
                listener.onAddAdFinish(list);
            }
        }
    }

    /**
     * 取出广告，回调插入列表
     *
     * @param activity 当前界面
     * @param list     要插入的列表
     * @param listener 回调
     */
    public static void checkFetchAddRecyclerViewADForAlBumProduct(Activity activity, final List<ProductUserInfo> list, final CheckFetchAddRecyclerViewAdListener listener) {
        // Same flow as checkFetchAddRecyclerViewADForProduct, except that the QQ placeholders use
        // type 102.
        boolean isadOn = isAdOn(false);
        LogUtils.e(TAG, "checkFetchAddRecyclerViewADForProduct() ->   isadOn=" + isadOn);
        if (isadOn && null != list) {//有开关
            boolean isQQShow = isRandomShowQQAD();//是否显示腾讯广告
            if (isQQShow & true) {//腾讯广告
                AdsMangers.checkAddAdProduct(list, 102);
                if (null != listener) {
                    listener.onAddAdFinish(list);
                }
            } else {//头条广告
                TTAdNative.FeedAdListener feedAdListener = new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e(TAG, "fetchADs onError s=" + s);
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        if (null != ads && ads.size() > 0) {
                            checkAddTouTiaoAd2(list, ads, 151);
                        }
                        if (null != listener) {
                            listener.onAddAdFinish(list);
                        }
                    }
                };
                TTAdUtil.fetchADs1(activity, list.size() / newsAdSizeDefault, feedAdListener);
            }
        } else {//没开关
            if (null != listener) {
                listener.onAddAdFinish(list);
            }
        }
    }

    /**
     * 把广告插入到集合中指定位置
     *
     * @param activity
     * @param list
     * @param listener
     */
    public static void checkFetchAddRecyclerViewADForNews(final Activity activity, final List<NewsUserInfo> list, final CheckFetchAddRecyclerViewAdListener listener) {
        // from=1 makes the feed path use TTAdUtil.fetchADs1.
        checkFetchAddRecyclerViewAd(activity, list, 1, listener);
    }

    /**
     * from=2 makes the feed path use TTAdUtil.fetchADs2.
     */
    public static void checkFetchAddRecyclerViewADForArticle(final Activity activity, final List<NewsUserInfo> list, final CheckFetchAddRecyclerViewAdListener listener) {
        checkFetchAddRecyclerViewAd(activity, list, 2, listener);
    }

    /**
     * 取出广告，回调返回一个广告
     *
     * @param activity 当前界面
     * @param listener 回调
     */
    public static void checkFetchAddRecyclerViewADForPlayProduct(final Activity activity, final CheckFetchAddProductPlayInfoAdListener listener) {
        // Produces at most one ad row instead of editing a list. listener gets null whenever no
        // row results: switch off, fetch error or an empty result.
        boolean isadOn = isAdOn(false);
        LogUtils.e(TAG, "checkFetchAddRecyclerViewADForPlayProduct() ->   isadOn=" + isadOn);
        if (isadOn) {//有开关
            if (isRandomShowQQAD()) {//腾讯广告
                // QQ path: an empty row of type 102 with no ad object attached.
                ProductPlayInfo productPlayInfo = new ProductPlayInfo();
                productPlayInfo.setItemType(102);
                if (null != listener) {
                    listener.onAddAdFinish(productPlayInfo);
                }
            } else {//头条广告
                // Three ads are requested, but only the first is used.
                TTAdUtil.fetchADs1(activity, 3, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e(TAG, "fetchADs onError s=" + s);
                        if (null != listener) {
                            listener.onAddAdFinish(null);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        LogUtils.e(TAG, "checkFetchAddRecyclerViewADForPlayProduct() ads size=" + ads.size());
                        if (null != ads && ads.size() > 0) {
                            TTFeedAd mTTFeedAd = ads.get(0);
                            ProductPlayInfo mProductPlayInfo = new ProductPlayInfo();
                            mProductPlayInfo.setTtFeedAd(mTTFeedAd);
                            // A feed row carries type 604 and the ad object, whereas the QQ row
                            // carries 102 and no ad.
                            mProductPlayInfo.setItemType(604);
                            if (null != listener) {
                                listener.onAddAdFinish(mProductPlayInfo);
                            }
                        } else if (null != listener) {
                            listener.onAddAdFinish(null);
                        }
                    }
                });

            }
        } else {//没开关
            if (null != listener) {
                listener.onAddAdFinish(null);
            }
        }
    }

    /**
     * T is unbound in the methods above, which take the listener raw, so the callback receives
     * whichever list was passed in.
     */
    public interface CheckFetchAddRecyclerViewAdListener<T> {
        void onAddAdFinish(List<T> data);
    }

    /**
     * productPlayInfo is null when no ad row could be made.
     */
    public interface CheckFetchAddProductPlayInfoAdListener {
        void onAddAdFinish(ProductPlayInfo productPlayInfo);
    }

}
