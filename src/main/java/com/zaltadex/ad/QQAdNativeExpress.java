/*
 * Loads one native express ad for a fixed position and shows it inside the caller's container.
 * Each named method only passes its position string to showAD. showAD builds a full-width,
 * auto-height NativeExpressAD, requests one ad and returns the ad object right away; the container
 * is filled later from the listener when the ad arrives.
 */
package com.zaltadex.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.util.LogUtils;

import java.util.List;

public class QQAdNativeExpress {

    private static final String TAG = "QQAdNativeExpress";

    /**
     * Thin wrappers that differ only in the position string they pass.
     */
    public static void showADTuTop(Activity mActivity,ViewGroup container){
        showAD(mActivity, container, "9010746674903063");
    }

    public static void showADWenTop(Activity mActivity,ViewGroup container){
        showAD(mActivity, container, "2020848604665629");
    }

    public static void showADTuTwo(Activity mActivity,ViewGroup container){
        showAD(mActivity, container, "4010245697427692");
    }
    public static void showADTuThree(Activity mActivity,ViewGroup container){
        showAD(mActivity, container, "3000859253730038");
    }

    public static void showLeftImageRightText(Activity mActivity,ViewGroup container){
        showAD(mActivity, container, "1031885989041751");
    }

    /**
     * container is not touched until onADLoaded, so a container hidden beforehand stays hidden if
     * no ad arrives.
     */
    public static NativeExpressAD showAD(Activity mActivity, final ViewGroup container, String posID) {
        //1.初始化NativeExpressAD广告对象，传入activity对象、展示广告的容器container和posID
        // 宽度铺满，高度自适应
        final NativeExpressAD nativeExpressAD = new NativeExpressAD(mActivity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtils.e(TAG, "onNoAD() adError=" + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The container is made visible only once an ad exists, so an empty slot is never
                // shown from here.
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                //3.当拉取广告成功后，先移除之前的广告View，再将最新的广告view添加到container中
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }

                // loadAD(1) requests a single ad, so only the first view is used.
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
                // A click sets GlobalHelpler's no-need-splash flag.
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });

        //2.在onADLoaded方法中只有直接调用NativeExpressADView的render方法后sdk才会开始展示广告
        //此处设置个性化参数
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 下自动播放视频广告
                .setAutoPlayMuted(true)  // 自动播放时为静音
                .build());
        // Starts the request; the returned object lets the caller keep a reference to the ad.
        nativeExpressAD.loadAD(1);

        return nativeExpressAD;
    }
}
