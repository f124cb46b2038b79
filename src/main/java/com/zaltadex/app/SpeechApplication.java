/*
 * Application entry point that keeps a static reference to itself, lazily builds one shared video
 * cache proxy, reports foreground and background changes to GlobalHelpler from memory trim
 * callbacks, and starts the SDKs only once a stored agreement flag is true. attachBaseContext runs
 * before onCreate and installs MultiDex there. onCreate sets the static instance, so before it has
 * run getInstance returns null and getProxy throws. onCreate also replaces the default uncaught
 * exception handler with one that writes the stack trace to a file on external storage and then
 * ends the process.
 */
package com.zaltadex.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpeechApplication extends Application {
    private static final String TAG = "SpeechApplication";
    /**
     * Assigned in onCreate and never cleared, so it lives for the whole process.
     */
    private static SpeechApplication mInstance;
    public static SpeechApplication getInstance() {
        return mInstance;
    }
    private String mMyProvince;
    public void setMyProvince(String mMyProvince) {
        this.mMyProvince = mMyProvince;
    }
    public String getMyProvince() {
        return this.mMyProvince;
    }
    /**
     * Built on the first getProxy call and reused afterwards; newProxy is only reached through
     * getProxy, so one proxy serves the process.
     */
    private HttpProxyCacheServer proxy;


    public static HttpProxyCacheServer getProxy() {
        SpeechApplication app = (SpeechApplication) getInstance().getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN and every higher level are reported as going to background. The
        // running levels below it are passed on as true.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            GlobalHelpler.getInstance().PhoneTopAppChange(false);//进入后台
        } else {
            GlobalHelpler.getInstance().PhoneTopAppChange(true);//进入前台
        }
    }

    private HttpProxyCacheServer newProxy() {
        // The size is computed in int: 1024*1024*1024 is 1,073,741,824 bytes, which fits, but
        // doubling it in int arithmetic would overflow to a negative value.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

    public class MyFileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            Uri uri = Uri.parse(url);
            String videoId = uri.getQueryParameter("videoId");
            return url;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("SpeechApplication", "SpeechApplication onCreate()");
        mInstance = this;
        // The flag defaults to false, so on a fresh install initSdks is not called here until the
        // flag has been saved as true.
        if (PersistTool.getBoolean("checkAppAgreement", false)) {// 同意才初始化 sdk
            AppSdksManager.getInstance().initSdks();// SDKS的初始化,在同意隐私协议后执行
        }
        BGASwipeBackHelper.init(this, null);

        // Installed after initSdks, so it replaces whatever default handler is in place at this
        // point, including any set during SDK init; the previous handler is not kept or called.
        CMUncaughtExceptionHandler myHander = new CMUncaughtExceptionHandler("Read_Manager", "Read_Manager", true, true);
        Thread.setDefaultUncaughtExceptionHandler(myHander);

    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        LogUtils.e("SpeechApplication", "SpeechApplication attachBaseContext()");
        // Installed here, before onCreate, so classes from secondary dex files can be loaded by
        // onCreate and by anything it starts.
        MultiDex.install(this);

    }

    /**
     * Return current app process name.
     */
    public static String getProcessName(Context context, int pid) {
        // Finds the name by matching pid in the running process list; returns null when the list
        // is null or no entry has that pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /* 设置自定义异常管理 */
    class CMUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private String mAppTAG;
        private String mAppName;
        private boolean mIsSave;
        private boolean mIsUpload;

        public CMUncaughtExceptionHandler(String appTAG, String appName, boolean isSave, boolean isUpload) {
            this.mAppTAG = appTAG;
            this.mAppName = appName;
            this.mIsSave = isSave;
            this.mIsUpload = isUpload;
        }

        //throwable出现异常的错误信息
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                Log.e(mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", e);
                Log.e(mAppTAG, mAppName + " 程序崩溃了!!!程序崩溃了!!!程序崩溃了!!!", e);
                e.printStackTrace(pw);//打印堆栈信息
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                String dateAndTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                // With the name passed in onCreate this resolves to the external storage root plus
                // /Read_Manager/Read_Manager_Log.
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mAppName + "/" + mAppName + "_Log");
                if (!dir.exists()) {
                    Log.e(mAppTAG, "mkdirs");
                    dir.mkdirs();
                }
                // The name is stamped to the second and the writer appends, so two crashes within
                // the same second go into one file, each entry starting on its own timestamp line.
                File file = new File(dir.getAbsolutePath(), dateAndTime + "_bug.txt");
                FileWriter writer = new FileWriter(file, true);//追加写入
                writer.write("\r\n" + dateAndTime + "\r\n");//在写入换行
                writer.write(sw.toString().replace("\n", "\r\n"));//writer.write()没有键盘回车功能
                writer.flush();
                writer.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                // Runs whether or not writing succeeded, so the process exits after every crash
                // that reaches this handler; a write failure is only printed by the catch above.
                System.exit(0);
            }
        }
    }

    // 关闭 Android P 上的隐藏 API 警告弹框
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            if (aClass != null) {
                Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
                if (mHiddenApiWarningShown != null) {
                    mHiddenApiWarningShown.setAccessible(true);
                    mHiddenApiWarningShown.setBoolean(activityThread, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
