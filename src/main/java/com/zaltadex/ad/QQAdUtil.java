/*
 * Holds the position strings for the com.qq.e ad SDK and shows two kinds of ads in caller
 * containers: unified banners and native express ads. AdsMangers.showBannerAD picks a
 * BANNER_POSID_* constant and calls showBannerAD20. showTwoImage and showAD load a single native
 * express ad and render it once it arrives. A banner click writes back into AdsMangers through
 * setShowBannerMode(2), so later banners use the TTAdUtil path.
 */
package com.zaltadex.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.util.LogUtils;

import java.util.List;

public class QQAdUtil {

    public static final String TAG = "QQAdUtil";
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public static final String APP_ID_DISCO = "YOUR_QQ_APP_ID";

    private final static String LIST_VIEW_TWO_IMAGES = "8031836648651603";

    private static final String BannerPosId = "5090309396363684";
    /**
     * Banner positions picked by AdsMangers.showBannerAD; BANNER_POSID_DISCO20 is the fallback for
     * unknown banner types.
     */
    public static final String BANNER_POSID_DISCO20 = "4081962759602176";
    public static final String BANNER_POSID_DISCO20_2 = "8061851550723582";
    public static final String SplashPosID = "7050237468389435";
    public static final String SplashPosID_DISCO = "7050237468389435";
    public static final String SplashPosID2 = "8031297194553359";//第二个开屏广告
    public static final String BANNER_POSID_DISCO20_PLAY_TTS = "9071073957354365";//播放说话底部的广告
    public static final String BANNER_POSID_DISCO20_PLAY_PRODUCT = "1021677937254821";//播放产品底部的广告
    public static final String BANNER_POSID_DISCO20_CHAT_ROBOT = "7041176987060000";//聊天界面-机器人-底部广告
    public static final String BANNER_POSID_DISCO20_CHAT_PERSON = "6041679927069092";//聊天界面-别人-底部广告
    public static final String BANNER_POSID_DISCO20_PLAY_FM = "2041480075866111";//播放FM

    public static final String IMAGE_TOP_DISCO = "9010746674903063";

    /**
     * Replaces whatever container holds with a new banner. container becomes visible only on
     * receive or exposure. If no ad arrives, container keeps its current visibility.
     */
    public static void showBannerAD20(final Activity mActivity, final ViewGroup container, String posID) {
        LogUtils.e(TAG, "showBannerAD20()");
        final UnifiedBannerView bv = new UnifiedBannerView(mActivity, posID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADReceive() {
                LogUtils.e(TAG, "onADReceive()");
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADExposure() {
                LogUtils.e(TAG, "onADExposure()");
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClosed() {
                LogUtils.e(TAG, "onADClosed()");
            }

            @Override
            public void onADClicked() {
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                // Mode 2 makes AdsMangers.showBannerAD take the TTAdUtil path for every later
                // banner until the mode is changed again.
                AdsMangers.setShowBannerMode(2);
            }

            @Override
            public void onADLeftApplication() {

            }


        });

        // Sets the banner's automatic refresh interval to 30 before the view is attached and
        // loaded.
        bv.setRefresh(30);
        // Clearing first means repeated calls on one container replace the old banner instead of
        // stacking views.
        container.removeAllViews();
        container.addView(bv);
        /* 发起广告请求，收到广告数据后会展示数据    **/
        bv.loadAD();

        // isValid is logged straight after loadAD is called.
        LogUtils.e(TAG, "showBannerAD20() isValid=" + bv.isValid());


    }


    public static void showADImageTop(Activity mActivity, final ViewGroup top) {

    }


    /**
     * Loads the two-image list position through the same path as showAD.
     */
    public static void showTwoImage(Activity mActivity, final ViewGroup container) {
        showAD(mActivity, container, LIST_VIEW_TWO_IMAGES);
    }


    /**
     * Same flow as QQAdNativeExpress.showAD: one ad is requested, and the container is filled and
     * shown only in onADLoaded, where the express view is rendered after it is attached.
     */
    public static NativeExpressAD showAD(Activity mActivity, final ViewGroup container, String posID) {

        // 宽度铺满，高度自适应
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(mActivity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posID, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                //3.当拉取广告成功后，先移除之前的广告View，再将最新的广告view添加到container中
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                NativeExpressADView nativeExpressADView = list.get(0);
                container.addView(nativeExpressADView);

                //4.调用render方法后sdk才会开始展示广告
                nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderFail() adError=");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onRenderSuccess() adError=");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.e(TAG, "onADExposure() adError=");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // As with the banner, a click sets GlobalHelpler's flag, but the banner mode is
                // left unchanged here.
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, adError.getErrorCode() + "onNoAD() adError=" + adError.getErrorMsg());
            }
        });
        //2.在onADLoaded方法中只有直接调用NativeExpressADView的render方法后sdk才会开始展示广告
        //此处设置个性化参数
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 下自动播放视频广告
                .setAutoPlayMuted(true)  // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
        return nativeExpressAD;
    }
}
