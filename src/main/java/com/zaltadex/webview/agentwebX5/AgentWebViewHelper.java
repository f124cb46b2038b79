/*
 * Static helpers for WebView screens. The two setSetting overloads apply one shared configuration;
 * the second replaces the fixed font size of 13 with default, minimum and fixed sizes of 44 or 22.
 * startWebViewForFanyi builds a translation url from the persisted engine choice and the keyword,
 * remembers the keyword in a static field, and launches AgentWebViewActivity;
 * setCurrentFanyiEngines writes the same persisted key. setProgress maps a 0 to 100 load
 * percentage onto a WebProgress bar.
 */
package com.zaltadex.webview.agentwebX5;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.dialogs.editpop.HomePopData;

public class AgentWebViewHelper {



    /**
     * A null view is ignored. Zoom buttons are hidden while pinch zoom stays enabled, and pages
     * are laid out as a single column.
     */
    public static void setSetting(WebView webView) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);//是否支持Js
            settings.setGeolocationEnabled(true);

            //缩放按钮
            settings.setDisplayZoomControls(false);
            //缩放操作
            settings.setBuiltInZoomControls(true);

            //告诉WebView启用平滑过渡高效果
            settings.setEnableSmoothTransition(true);
            //开启application Cache功能
            settings.setAppCacheEnabled(true);
            //开启database storage API功能
            settings.setDatabaseEnabled(true);
            //打开DOM Storage
            settings.setDomStorageEnabled(true);
            //设置支持缩放
            settings.setSupportZoom(true);
            settings.setDefaultTextEncodingName("UTF-8");

            settings.setSupportMultipleWindows(false);//是否允许多窗口使用

            settings.setJavaScriptCanOpenWindowsAutomatically(true);//JS打开新的窗口函数

            settings.setUseWideViewPort(true);//可任意比例缩放


            settings.setLoadWithOverviewMode(true);//设置为使用webview推荐的窗口
            settings.setSaveFormData(true);//保存表单数据


            settings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式

            settings.setLoadsImagesAutomatically(true); //启用或禁止WebView自动加载图片
            settings.setSavePassword(false);//启用或禁止WebView保存密码(建议关闭)
            settings.setDefaultFixedFontSize(13);
            //设置WebView适应手机屏幕
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // setMixedContentMode exists only from API 21, hence the version check. Compatibility
            // mode lets some http content load inside https pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }


    /**
     * Last keyword passed to the two-argument startWebViewForFanyi. It is shared by every caller
     * and stays null until that first call.
     */
    private static String mKeyWord;

    /**
     * Reopens the translation page for the keyword remembered from the previous call.
     */
    public static void startWebViewForFanyi(Activity activity) {
        startWebViewForFanyi(activity, mKeyWord);
    }

    public static void startWebViewForFanyi(Activity activity, String keyword) {
        mKeyWord = keyword;
        OpenWebInfo info = new OpenWebInfo();
        info.setOpenWebType(8);
        // Reads the engine saved by setCurrentFanyiEngines. When nothing is saved, or the value
        // matches no branch, the final branch's url is used.
        int currentEngine = PersistTool.getInt(CURRENT_FANYI_ENGINES, HomePopData.ACTION_FANYI_ENGINE_BAIDU);
        // The keyword is percent-encoded with Uri.encode and placed in a query, fragment or path,
        // as each engine's url expects. The ACTION_FANYI_ENGINE_YOUDAO branch does not use the
        // keyword at all.
        if (currentEngine == HomePopData.ACTION_FANYI_ENGINE_SOUGOU) {
            info.setOpenWebOriginUrl("https://fanyi.sogou.com/?keyword=" + Uri.encode(mKeyWord));
        } else if (currentEngine == HomePopData.ACTION_FANYI_ENGINE_YOUDAO) {
            info.setOpenWebOriginUrl("http://m.youdao.com/translate");
        } else if (currentEngine == HomePopData.ACTION_FANYI_ENGINE_360) {
            info.setOpenWebOriginUrl("https://fanyi.so.com/#" + Uri.encode(mKeyWord));
        } else if (currentEngine == HomePopData.ACTION_FANYI_ENGINE_CIBA) {
            info.setOpenWebOriginUrl("http://m.iciba.com/" + Uri.encode(mKeyWord));
        } else {
            info.setOpenWebOriginUrl("https://fanyi.baidu.com/?aldtype=85#zh/en/" + Uri.encode(mKeyWord));
        }
        AgentWebViewActivity.startActivity(activity, info);
    }

    /**
     * Preference key read in startWebViewForFanyi and written in setCurrentFanyiEngines.
     */
    private static final String CURRENT_FANYI_ENGINES = "CURRENT_FANYI_ENGINES";

    public static void setCurrentFanyiEngines(int engineAction) {
        PersistTool.saveInt(CURRENT_FANYI_ENGINES, engineAction);
    }

    /**
     * 设置参数
     *
     * @param webView
     * @param isTextLargeMode
     */
    public static void setSetting(WebView webView, boolean isTextLargeMode) {
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);//是否支持Js
            settings.setGeolocationEnabled(true);

            //缩放按钮
            settings.setDisplayZoomControls(false);
            //缩放操作
            settings.setBuiltInZoomControls(true);

            //告诉WebView启用平滑过渡高效果
            settings.setEnableSmoothTransition(true);
            //开启application Cache功能
            settings.setAppCacheEnabled(true);
            //开启database storage API功能
            settings.setDatabaseEnabled(true);
            //打开DOM Storage
            settings.setDomStorageEnabled(true);
            //设置支持缩放
            settings.setSupportZoom(true);
            settings.setDefaultTextEncodingName("UTF-8");

            settings.setSupportMultipleWindows(false);//是否允许多窗口使用

            settings.setJavaScriptCanOpenWindowsAutomatically(true);//JS打开新的窗口函数

            settings.setUseWideViewPort(true);//可任意比例缩放


            settings.setLoadWithOverviewMode(true);//设置为使用webview推荐的窗口
            settings.setSaveFormData(true);//保存表单数据

            settings.setAllowFileAccess(true);//启用或禁止WebView访问文件数据
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式

            settings.setLoadsImagesAutomatically(true); //启用或禁止WebView自动加载图片
            settings.setSavePassword(false);//启用或禁止WebView保存密码(建议关闭)

            // Large mode sets the default, minimum logical and fixed font sizes all to 44;
            // otherwise all three are 22, in place of the other overload's fixed size of 13.
            if (isTextLargeMode) {
                settings.setDefaultFontSize(44);//设置默认字体大小(默认16，范围1-72)
                settings.setMinimumLogicalFontSize(44);
                settings.setDefaultFixedFontSize(44);
            } else {
                settings.setDefaultFontSize(22);//设置默认字体大小(默认16，范围1-72)

                settings.setMinimumLogicalFontSize(22);
                settings.setDefaultFixedFontSize(22);
            }
            //设置WebView适应手机屏幕
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    /**
     * A null bar is ignored. 0 resets the bar, 1 to 10 only show it, and 11 to 94 update it.
     * Anything else, including 95 and above or a negative value, sets the progress and then hides
     * the bar: 50 sets 50, while 100 sets 100 and hides.
     */
    public static void setProgress(WebProgress pWebProgressBar, int newProgress) {
        if (newProgress == 0) {
            if (null != pWebProgressBar) {
                pWebProgressBar.reset();
            }
        } else if (newProgress > 0 && newProgress <= 10) {

            if (null != pWebProgressBar) {
                pWebProgressBar.show();
            }
        } else if (newProgress > 10 && newProgress < 95) {
            if (null != pWebProgressBar) {
                pWebProgressBar.setProgress(newProgress);
            }
        } else {

            if (null != pWebProgressBar) {
                pWebProgressBar.setProgress(newProgress);
                pWebProgressBar.hide();
            }
        }
    }
}
