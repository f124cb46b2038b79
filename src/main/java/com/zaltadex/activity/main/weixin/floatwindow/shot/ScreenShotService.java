/*
 * Keeps a MediaProjection that mirrors the screen into an ImageReader through a virtual display,
 * and acts on command intents built by the static factories. A START intent carrying the capture
 * grant sets up projection, virtual display and orientation tracking. SHOT and MONITOR hand the
 * reader to ScreenShotManager for a cropped OCR capture, POINT asks it for a point-detection
 * capture, and STOP tears projection down. Projection, image and teardown callbacks run on a
 * private looper thread started in onCreate. That looper is quit either in onDestroy or, if
 * projection is still live, by the stop callback once cleanup is done.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import androidx.core.util.Pair;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ScreenViewUtil;

import java.io.File;
import java.util.Objects;

public class ScreenShotService extends Service {
    private static final String TAG = "ScreenShotService";

    /**
     * Extra keys and the ACTION values that the is*Command checks compare against.
     */
    private static final String RESULT_CODE = "RESULT_CODE";
    private static final String DATA = "DATA";
    private static final String ACTION = "ACTION";
    private static final String START = "START";
    private static final String STOP = "STOP";
    private static final String SHOT = "SHOT";
    private static final String MONITOR = "MONITOR";
    private static final String POINT = "POINT";
    private static final String SCREENCAP_NAME = "screencap";

    private int mWidth;
    private int mHeight;
    private int mRotation;
    private OrientationChangeCallback mOrientationChangeCallback;

    private Display mDisplay;
    private Handler mHandler;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    private String mStoreDir;
    /**
     * Written on the main thread in onDestroy and read on the looper thread in the stop callback,
     * so it is volatile.
     */
    private volatile boolean mDestroyed;

    /**
     * data is the result Intent from the screen-capture permission request; resultCode must be
     * RESULT_OK for the projection to be granted.
     */
    public static Intent getStartIntent(Context context, int resultCode, Intent data) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(ACTION, START);
        intent.putExtra(RESULT_CODE, resultCode);
        intent.putExtra(DATA, data);
        return intent;
    }

    public static Intent getStopIntent(Context context) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(ACTION, STOP);
        return intent;
    }

    /**
     * The SHOT intent carries only ACTION. If shotScreen falls back to startProjection, it reads
     * RESULT_CANCELED and null data from it.
     */
    public static Intent getShotIntent(Context context, int resultCode) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(ACTION, SHOT);
        return intent;
    }

    public static Intent getMonitorIntent(Context context) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(ACTION, MONITOR);
        return intent;
    }

    public static Intent getPointIntent(Context context) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.putExtra(ACTION, POINT);
        return intent;
    }

    /**
     * START needs all three extras. A START intent missing one matches no other check and ends in
     * stopSelf.
     */
    private static boolean isStartCommand(Intent intent) {
        return intent.hasExtra(RESULT_CODE) && intent.hasExtra(DATA)
                && intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), START);
    }

    private static boolean isStopCommand(Intent intent) {
        return intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), STOP);
    }

    private static boolean isShotCommand(Intent intent) {
        return intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), SHOT);
    }

    private static boolean isMonitorCommand(Intent intent) {
        return intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), MONITOR);
    }

    private static boolean isPointCommand(Intent intent) {
        return intent.hasExtra(ACTION) && Objects.equals(intent.getStringExtra(ACTION), POINT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // stopSelf does not end onCreate early; the looper thread below is still started.
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            mStoreDir = externalFilesDir.getAbsolutePath() + "/screenshots/";
            File storeDirectory = new File(mStoreDir);
            if (!storeDirectory.exists()) {
                boolean success = storeDirectory.mkdirs();
                if (!success) {
                    Log.e(TAG, "failed to create file storage directory.");
                    stopSelf();
                }
            }
        } else {
            Log.e(TAG, "failed to create file storage directory, getExternalFilesDir is null.");
            stopSelf();
        }
        // mHandler is assigned on the new thread itself, so just after onCreate it may briefly
        // still be null.
        Thread serviceThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        serviceThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isStartCommand(intent)) {
            // On O and later the service becomes foreground before the projection is requested, as
            // Android requires for media projection on recent versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Pair<Integer, Notification> notification = NotificationUtils.getNotification(this);
                startForeground(notification.first, notification.second);
            }
            int resultCode = intent.getIntExtra(RESULT_CODE, Activity.RESULT_CANCELED);
            Intent data = intent.getParcelableExtra(DATA);
            startProjection(resultCode, data);
        } else if (isShotCommand(intent)) {
            LogUtils.e(TAG, "isShotCommand(in) ");
            shotScreen(intent, false);
        } else if (isMonitorCommand(intent)) {
            LogUtils.e(TAG, "isMonitorCommand( ) ");
            shotScreen(intent, true);
        } else if (isPointCommand(intent)) {
            LogUtils.e(TAG, "isPointCommand( ) isMonitor=" + false);
            // No status update and no null check here. If the reader does not exist yet, the
            // failure is caught inside startShotScreenByThread and nothing is captured.
            ScreenShotManager.getInstance().startShotScreenByThread(mImageReader, true, false);
        } else if (isStopCommand(intent)) {
            // stopProjection only posts the stop to the looper; stopSelf then leads to onDestroy.
            stopProjection();
            stopSelf();
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy() ");
        mDestroyed = true;
        stopProjection();
        // With projection already gone, no stop callback will quit the looper, so it is quit here.
        // Otherwise the stop callback quits it after cleanup because mDestroyed is now set.
        if (mMediaProjection == null && mHandler != null) mHandler.getLooper().quitSafely();
        stopSelf();
    }

    private void startProjection(int resultCode, Intent data) {
        LogUtils.e(TAG, "startProjection()   resultCode=" + resultCode + " data=" + FastJsonHelper.parserObjectToJson(data));
        MediaProjectionManager mpManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A START while a projection already exists is ignored.
        if (mMediaProjection == null) {
            LogUtils.e(TAG, "startProjection() = 1");
            // Returns null unless resultCode is RESULT_OK, and then nothing else is set up.
            mMediaProjection = mpManager.getMediaProjection(resultCode, data);
            if (mMediaProjection != null) {
                LogUtils.e(TAG, "startProjection() = 2");
                // display metrics
                mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // register media projection stop callback
                mMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
                // The stop callback is registered before the display exists, so any later stop
                // still releases it.
                createVirtualDisplay();
                // register orientation change callback
                mOrientationChangeCallback = new OrientationChangeCallback(this);
                if (mOrientationChangeCallback.canDetectOrientation()) {
                    mOrientationChangeCallback.enable();
                }
            }
        }
    }

    /**
     * isMonitor is passed through to the manager. A missing reader sets NEED_REBOOT, whose
     * notification shows a toast. The retry of startProjection reads grant extras that SHOT and
     * MONITOR intents lack, so getMediaProjection returns null and nothing is rebuilt.
     */
    private void shotScreen(Intent intent, boolean isMonitor) {
        LogUtils.e(TAG, "shotScreen() = 0");
        if (mImageReader != null) {
            LogUtils.e(TAG, "shotScreen() = 1");
            ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_SHOT_ING);
            ScreenShotManager.getInstance().startShotScreenByThread(mImageReader, false, isMonitor);
        } else {
            LogUtils.e(TAG, "shotScreen() = 2");
            ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_NEED_REBOOT);
            int resultCode = intent.getIntExtra(RESULT_CODE, Activity.RESULT_CANCELED);
            Intent data = intent.getParcelableExtra(DATA);
            startProjection(resultCode, data);
        }
    }

    /**
     * Posted so that the stop runs on the looper thread; releasing the display and reader happens
     * in the stop callback. If mHandler is null, nothing is done.
     */
    private void stopProjection() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaProjection != null) {
                        mMediaProjection.stop();
                    }
                    ScreenShotManager.getInstance().setScreenServiceStatusOK(false);
                }
            });
        }
    }

    /**
     * RGBA_8888 comes from PixelFormat rather than ImageFormat, which lint flags without this
     * suppression.
     */
    @SuppressLint("WrongConstant")
    private void createVirtualDisplay() {
        LogUtils.e(TAG, "createVirtualDisplay() = 0");
        // get width and height
        mWidth = ScreenViewUtil.getScreenWidth(SpeechApplication.getInstance());
        mHeight = ScreenViewUtil.getScreenHeight(SpeechApplication.getInstance());
        int mDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        // start capture reader
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 3);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, mHeight, mDensity, getVirtualDisplayFlags(), mImageReader.getSurface(), null, mHandler);
        // Frames are not consumed here; they are pulled on demand with acquireLatestImage. The
        // listener only marks the service as ready.
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
    }

    private static int getVirtualDisplayFlags() {
        // The display shows only its own content and is public.
        return DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    }

    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Log.e(TAG, "onImageAvailable()");
            ScreenShotManager.getInstance().setScreenServiceStatusOK(true);
        }
    }

    /**
     * Rebuilds the capture chain when the display rotation changes, re-reading screen width and
     * height.
     */
    private class OrientationChangeCallback extends OrientationEventListener {

        OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            final int rotation = mDisplay.getRotation();
            // onOrientationChanged fires for every small angle change; comparing display rotation
            // values limits rebuilds to real rotations. mRotation starts at 0, so the first change
            // to any non-zero rotation triggers one.
            if (rotation != mRotation) {
                mRotation = rotation;
                try {
                    // clean up
                    if (mVirtualDisplay != null) mVirtualDisplay.release();
                    // Detach the listener before closing so the closed reader gets no further
                    // callbacks.
                    if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                    if (mImageReader != null) mImageReader.close();

                    // re-create virtual display depending on device width / height
                    createVirtualDisplay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Runs whether projection is stopped through stopProjection or by the system.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.e(TAG, "stopping projection.");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVirtualDisplay != null) mVirtualDisplay.release();
                    if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                    if (mImageReader != null) mImageReader.close();
                    // A null reader sends later SHOT and MONITOR commands down shotScreen's
                    // fallback path.
                    mImageReader = null;
                    if (mOrientationChangeCallback != null) mOrientationChangeCallback.disable();
                    if (mMediaProjection != null) mMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                    mMediaProjection = null;
                    // The looper is quit only after destruction; a projection stopped while the
                    // service lives keeps the thread for a later START.
                    if (mDestroyed) Looper.myLooper().quitSafely();
                }
            });
        }
    }
}
