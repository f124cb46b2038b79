/*
 * Loads ads from the openadsdk library in two ways: banner express ads are rendered into a
 * caller's container, and feed ads are handed back to a caller's listener. The feed path arms a
 * 3.5-second timeout through a shared static Handler before it sends the request. Whichever
 * arrives first, the timeout or the library's callback, reaches the caller, and a shared flag
 * makes later callbacks return silently. The banner path loads one ad, attaches an interaction
 * listener and then renders it. That listener swaps the rendered view into the container and, on a
 * click, tells GlobalHelpler to skip the next splash check.
 */
package com.zaltadex.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.LogUtils;

import java.util.List;

public class TTAdUtil {
    private static final String TAG = "ToutiaoAdUtil";
    /**
     * Banner类型的广告id
     */
    public static final String TT_BANNER_PLAY_PRODUCT = "946032361";//播放产品界面视频下的广告
    public static final String TT_BANNER_PLAY_TTS = "946032361";//点击合成播放mp3
    public static final String TT_BANNER_PLAY_FM = "946039526";//FM界面视频号下的广告
    public static final String TT_BANNER_PLAY_OTHERS = "921668178";//其他视频广告 个人认证和等级标题下
    public static final String TT_BANNER_CHAT_ROBOT = "946032484";//机器人 固定的
    public static final String TT_BANNER_CHAT_PERSON = "946032495";//与真人聊天 消息底部

    /**
     * Shared by every fetchADs call. Message 0 carries the timeout wrapper listener as obj, and
     * handling it removes any other queued message 0 before reporting onError(0, "") through that
     * wrapper.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch(msg.what){
                case 0:
                    TTAdNative.FeedAdListener listener = (TTAdNative.FeedAdListener)msg.obj;
                    if(listener != null){
                        mHandler.removeMessages(0);
                        listener.onError(0,"");
                    }
                    break;
            }

        }
    };
    /**
     * 展示banner广告
     */
    public static void showBannerAD(Activity activity, ViewGroup container, String bannerId){
        // A null activity or container makes the call a no-op, with no callback and no change to
        // the container.
        if(activity != null && container != null){
            loadExpressAd(activity,container,bannerId);
        }
    }

    /**
     * 获取穿山甲2广告
     */
    public static void fetchADs2(Activity activity, int nums, TTAdNative.FeedAdListener listener){
        // Each of these two helpers uses a fixed slot id and passes nums through as the requested
        // ad count.
        fetchADs(activity,"921668222",nums,listener);
    }

    /**
     * 获取穿山甲1广告
     */
    public static void fetchADs1(Activity activity, int nums, TTAdNative.FeedAdListener listener){

        fetchADs(activity,"921668546",nums,listener);
    }

    /**
     * 获取广告
     */
    public static void fetchADs(Activity activity, String codeId, int nums, final TTAdNative.FeedAdListener adListener){
        // A null or finishing activity returns without touching the listener, so the caller gets
        // neither success nor error.
        if(activity != null && !activity.isFinishing()){
            TTAdManager ttAdManager = TTAdManagerHolder.get();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
            //请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
            ttAdManager.requestPermissionIfNecessary(activity);
            // Clearing first keeps a single timeout pending across all fetches. Starting a new
            // fetch drops an earlier fetch's timeout, so that earlier request then depends only on
            // the library's own callback.
            mHandler.removeMessages(0);//超时未获取到广告时回调失败
            Message msg = mHandler.obtainMessage(0);
            // A one-element array lets the anonymous listeners share a mutable flag. Only the
            // timeout wrapper sets it, and once it is true both library callbacks below return
            // without calling the caller.
            final boolean[] timedOut = new boolean[1];
            // The Handler runs this wrapper when 3500 ms pass without a cancel. It marks the
            // request as timed out before forwarding the error, so a late library result is
            // dropped.
            msg.obj = new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    timedOut[0] = true;
                    if(adListener != null){
                        adListener.onError(code, message);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                }
            };
            msg.what = 0;
            mHandler.sendMessageDelayed(msg,3500);
            // The template view is requested at 350x300 dp and images at 640x320, and nums goes
            // straight to setAdCount.
            mTTAdNative.loadFeedAd(new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setImageAcceptedSize(640, 320)
                    .supportRenderControl()
                    .setExpressViewAcceptedSize(350,300)//期望模板广告view的size,单位dp
                    .setAdCount(nums) //请求广告数量为1~3
                    .build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if(timedOut[0]){
                        return;
                    }
                    if(adListener != null){
                        // Cancelling before forwarding stops the timeout from later sending a
                        // second onError to the same caller. With a null caller the timeout stays
                        // queued and fires into the wrapper, which then only sets the flag.
                        mHandler.removeMessages(0);
                        adListener.onError(code,message);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    if(timedOut[0]){
                        return;
                    }
                    // A null or empty list is turned into onError(0, ""), the same shape the
                    // timeout reports.
                    if(ads != null && !ads.isEmpty()){
                        if(adListener != null){
                            adListener.onFeedAdLoad(ads);
                        }
                        mHandler.removeMessages(0);
                    }else{
                        if(adListener != null){
                            mHandler.removeMessages(0);
                            adListener.onError(0,"");
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike fetchADs, this path has no timeout and no finishing check. Load errors are only
     * logged, so the container is left as it was.
     */
    private static void loadExpressAd(Activity activity, final ViewGroup container, String bannerId) {
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        ttAdManager.requestPermissionIfNecessary(activity);

        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(bannerId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3个
                .setExpressViewAcceptedSize(640, 60) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 60) //这个参数设置即可，不影响模板广告的size
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e(TAG, "loadExpressAd() load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used, matching setAdCount(1). The 30,000 ms value sets the
                // rotation interval, and the listener is bound before render() so the render
                // callbacks reach it.
                TTNativeExpressAd ad = ads.get(0);
                ad.setSlideIntervalTime(30 * 1000);//轮播时间
                bindAdListener(ad, container);
                ad.render();
            }
        });

    }

    private static void bindAdListener(TTNativeExpressAd ad, final ViewGroup mExpressContainer) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Suppresses the splash check when the user comes back from the clicked ad;
                // GlobalHelpler clears this flag again after 10 seconds.
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                AdsMangers.setShowBannerMode(1);
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The banner height is fixed at 90 dp converted to pixels, and the height the
                // library reports is only logged. removeAllViews first keeps a single banner in
                // the container when a later load renders again.
                int heightAd = CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 90);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, heightAd);
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view, params);
                mExpressContainer.setVisibility(View.VISIBLE);
                LogUtils.e(TAG, "onRenderSuccess() load height : " + height + ",heightAd= " + heightAd);
            }
        });
    }


}
