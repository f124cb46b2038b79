/*
 * Captures one frame from an ImageReader and turns it into a bitmap. In point mode, the bitmap and
 * the points SmartCropper finds in it are posted on EventBus. Otherwise it is cropped to a preset
 * rectangle, saved as JPEG, uploaded, and the uploaded URL's OCR text is spoken. A single shared
 * status code tracks progress: every change posts a main-thread message so the listener and toasts
 * run on the main looper, and entering OCR arms a 10-second timeout that entering speaking
 * cancels. setNeedShotBitmap must run before a non-point capture, because the crop reads those
 * fields. When no frame is ready, the AI-shot window's monitor loop is retried after 200 ms.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltadex.activity.main.weixin.AppReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import me.pqpo.smartcropperlib.SmartCropper;

import org.greenrobot.eventbus.EventBus;

public class ScreenShotManager {
    /**
     * Message codes for mHandler: status notification, OCR timeout, and the delayed AI-shot
     * monitor retry.
     */
    private static final int CODE_WHAT_NOTIFY_STATUS = 0x02;
    private static final int CODE_WHAT_TIME_OUT = 0x03;
    private static final int CODE_WHAT_UPDATE_AISHOT_WINDOW = 0x0A;

    private static ScreenShotManager mInstance;
    private static final String TAG = "ScreenShotManager";
    /**
     * Crop rectangle for non-point captures, in screen pixels. Until setNeedShotBitmap is called
     * all four are 0, and a zero width or height makes the crop throw inside startShotScreen's
     * try, so nothing is saved or uploaded.
     */
    private int firstPixelX;
    private int firstPixelY;
    private int needWidth;
    private int needHeight;

    public void setNeedShotBitmap(int firstPixelX, int firstPixelY, int needWidth, int needHeight) {
        this.firstPixelX = firstPixelX;
        this.firstPixelY = firstPixelY;
        this.needWidth = needWidth;
        this.needHeight = needHeight;
    }

    /**
     * Each value is a distinct power of two, but this code stores one value at a time and compares
     * with ==, never combining them as flags.
     */
    public static class ScreenShotStatus {
        public final static int SCREEN_SHOT_STATUS_FREE = 0x01;
        public final static int SCREEN_SHOT_STATUS_DIALOG_SHOW = 0x02;
        public final static int SCREEN_SHOT_STATUS_SHOT_START = 0x04;
        public final static int SCREEN_SHOT_STATUS_SHOT_ING = 0x08;
        public final static int SCREEN_SHOT_STATUS_SHOT_END = 0x10;
        public final static int SCREEN_SHOT_STATUS_UPDATE_FILE = 0x20;
        public final static int SCREEN_SHOT_STATUS_OCR_ING = 0x40;
        public final static int SCREEN_SHOT_STATUS_SPEAKING = 0x80;
        public final static int SCREEN_SHOT_STATUS_ERROR = 0x100;
        public final static int SCREEN_SHOT_STATUS_NEED_REBOOT = 0x200;
    }

    public interface ScreenShotStatusListener {
        void onScreenShotStatus(int statusCode);

        void onScreenShotUsedTimeOut();
    }

    /**
     * Bound to the main looper, so listener callbacks and toasts run on the main thread even
     * though status changes come from worker and network threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CODE_WHAT_NOTIFY_STATUS: {
                    // Reads the status current at dispatch time, not at send time. Two quick
                    // changes can therefore report the later status twice and never report the
                    // earlier one.
                    if (mCurrentScreenShotStatus == ScreenShotStatus.SCREEN_SHOT_STATUS_NEED_REBOOT) {
                        ToastUtil.show("出错，请关闭选框打开");
                    }
                    if (mShotStatusListener != null) {
                        mShotStatusListener.onScreenShotStatus(mCurrentScreenShotStatus);
                    }
                    break;
                }
                case CODE_WHAT_TIME_OUT: {
                    if (mShotStatusListener != null) {
                        mShotStatusListener.onScreenShotUsedTimeOut();
                    }
                    break;
                }
                case CODE_WHAT_UPDATE_AISHOT_WINDOW: {
                    // Drops any other queued retries, so several pending ones collapse into a
                    // single monitor call.
                    mHandler.removeMessages(CODE_WHAT_UPDATE_AISHOT_WINDOW);
                    ScreenAiShotWindowManager.getInstance().tryLoopMonitorScreen();
                    break;
                }
            }
        }
    };

    private ScreenShotStatusListener mShotStatusListener;
    //当前识别状态
    private int mCurrentScreenShotStatus = ScreenShotStatus.SCREEN_SHOT_STATUS_FREE;

    /**
     * Lazily creates the shared instance on first call, with no locking.
     */
    public static ScreenShotManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenShotManager();
        }
        return mInstance;
    }

    public void setScreenShotStatusListener(ScreenShotStatusListener listener) {
        mShotStatusListener = listener;
    }

    /**
     * Set true by the capture service once the ImageReader delivers a frame, and false when
     * projection is stopped.
     */
    private boolean mScreenServiceStatusOK = false;

    public void setScreenServiceStatusOK(boolean screenServiceStatusOK) {
        this.mScreenServiceStatusOK = screenServiceStatusOK;
    }

    //设置当前状态
    public void setCurrentScreenShotStatus(int statusCode) {
        // Example: setting OCR_ING posts a notification, drops any earlier timeout and arms a new
        // one for 10 s; SPEAKING only cancels it. Any other status, ERROR included, leaves a
        // pending timeout running, so onScreenShotUsedTimeOut can still fire afterwards.
        mCurrentScreenShotStatus = statusCode;
        mHandler.sendEmptyMessage(CODE_WHAT_NOTIFY_STATUS);
        if (mCurrentScreenShotStatus == ScreenShotStatus.SCREEN_SHOT_STATUS_OCR_ING) {
            mHandler.removeMessages(CODE_WHAT_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(CODE_WHAT_TIME_OUT, 10000L);
        } else if (mCurrentScreenShotStatus == ScreenShotStatus.SCREEN_SHOT_STATUS_SPEAKING) {
            mHandler.removeMessages(CODE_WHAT_TIME_OUT);
        }
    }

    //获取当前状态
    public int getCurrentScreenShotStatus() {
        return mCurrentScreenShotStatus;
    }


    /**
     * Synchronized so two callers never pull from the same reader at once. acquireLatestImage
     * returns the newest frame and drops older ones, or returns null when none is ready. The
     * try-with-resources closes the Image after its pixels are copied and before the worker thread
     * runs.
     */
    public synchronized void startShotScreenByThread(ImageReader mImageReader, boolean shotPoint, boolean isMonitor) {
        LogUtils.e(TAG, isMonitor + "startShotScreenByThread(0) isMonitor=" + isMonitor);
        try (final Image image = mImageReader.acquireLatestImage()) {
            LogUtils.e(TAG, isMonitor + "startShotScreenByThread(2) isMonitor=" + isMonitor);
            if (image != null) {
                LogUtils.e(TAG, isMonitor + "startShotScreenByThread(3) isMonitor=" + isMonitor);
                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // rowPadding is in bytes. Example: width 1080, pixelStride 4, rowStride 4352 gives
                // 4352 − 4320 = 32 bytes, which is 8 pixels. The bitmap is built 1088 wide so
                // copyPixelsFromBuffer consumes whole rows, then cut back to 1080.
                int rowPadding = rowStride - pixelStride * image.getWidth();
                //增加每行跳过的像素,生成bitmap
                final Bitmap paddedBitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
                paddedBitmap.copyPixelsFromBuffer(buffer);
                final Bitmap cutBitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, image.getWidth(), image.getHeight());
                // createBitmap can return its source unchanged; recycling only a distinct copy
                // keeps cutBitmap valid.
                if (cutBitmap != paddedBitmap) paddedBitmap.recycle();
                LogUtils.e(TAG, "startShotScreen(0) isMonitor=" + isMonitor);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(TAG, "startShotScreen(1) isMonitor=" + isMonitor);
                        startShotScreen(cutBitmap, shotPoint, isMonitor);
                    }
                }).start();
            } else {
                // No frame yet: schedule a retry of the monitor loop instead of failing.
                tryLoopMonitorScreenDelay();
            }
        } catch (Exception e) {
            // Failures are only logged; the status is left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Runs off the caller thread. The given bitmap is recycled in finally on every path, errors
     * included, except once it is posted in a point-mode event, whose subscriber then owns it.
     */
    private void startShotScreen(Bitmap bitmap, boolean shotPoint, boolean isMonitor) {
        LogUtils.e(TAG, "startShotScreen(2) isMonitor=" + isMonitor);
        try {
            if (shotPoint) {
                Point[] points = SmartCropper.scan(bitmap);
                AiShotPointEvent event = new AiShotPointEvent();
                event.setBitmapScreen(bitmap);
                event.setPoints(points);
                EventBus.getDefault().post(event);
                bitmap = null;
            } else {
                // A fixed file name, so each capture overwrites the previous one.
                File file = new File(getDownImagePath(), "myscreen_y.jpeg");
                if (!file.exists()) {
                    try {
                        // A failed createNewFile is only logged; FileOutputStream below still
                        // tries to create the file itself.
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Crops with the rectangle stored by setNeedShotBitmap; the source is kept so
                // finally can recycle it.
                Bitmap newbitmap = cropBitmapCustom(bitmap, firstPixelX, firstPixelY, needWidth, needHeight, false);
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    // JPEG at quality 100, written through the stream that try-with-resources
                    // closes.
                    newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                // Called on the worker thread; the status notification itself is delivered on the
                // main thread through mHandler.
                ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_UPDATE_FILE);
                // Returns immediately; the rest of the flow continues in the upload callbacks.
                updateImageToRead(file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) bitmap.recycle();
        }
    }

    /**
     * The 200 ms delay paces retries while the reader has no frame.
     */
    private void tryLoopMonitorScreenDelay() {
        mHandler.sendEmptyMessageDelayed(CODE_WHAT_UPDATE_AISHOT_WINDOW, 200);
    }

    public File getDownImagePath() {
        // Lives under the app's internal files directory and is created on first use.
        File file = new File(SpeechApplication.getInstance().getFilesDir().getAbsolutePath() + "/gush_king/downimages");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsoluteFile();
    }

    /**
     * Clamps width and height to the bitmap's edges but not x or y. Example: bitmap 1080 wide, x =
     * 900, width = 300 gives 1200 > 1080, so the width becomes 1080 − 900 = 180. A negative x or
     * y, or a result of zero or less, makes createBitmap throw.
     */
    public static Bitmap cropBitmapCustom(Bitmap bitmap, int x, int y, int width, int height, boolean isRecycled) {
        //根据所设定的数据产生新的图像
        int xWidth = x + width;
        int yHeight = y + height;
        if (xWidth > bitmap.getWidth()) {
            xWidth = bitmap.getWidth() - x;
        } else {
            xWidth = width;
        }

        if (yHeight > bitmap.getHeight()) {
            yHeight = bitmap.getHeight() - y;
        } else {
            yHeight = height;
        }

        Bitmap bmp = Bitmap.createBitmap(bitmap, x, y, xWidth, yHeight);
        // Recycles the source only when asked and only if a new bitmap was actually produced.
        if (isRecycled && null != bitmap && !bitmap.equals(bmp)) {
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * Upload, then OCR on the returned URL, then speech. Status moves to OCR_ING on upload
     * success, then to SPEAKING or FREE on OCR success, or to ERROR on any failure.
     */
    public void updateImageToRead(String path_local) {
        UpdateFileManger.getInstance().excuteUpdateFile(
                11,
                path_local, 0,
                new UpdateFileManger.UpdateFileListener() {
                    @Override
                    public void onUpdateFileStart() {
                    }

                    @Override
                    public void onUpdateFileProgress(long total, long current, int percent, int speedKBs) {
                    }

                    @Override
                    public void onUpdateFileSuccess(String fileName, String urlNet) {
                        LogUtils.e(TAG, "onUpdateFileSuccess() fileUrl=" + urlNet);
                        // Set before the OCR request, so the 10-second timeout covers the whole
                        // network call.
                        ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_OCR_ING);
                        VipNetController.getInstance().executeGetOcrResult(1, urlNet,
                                new VipNetController.VipNetControllerListener() {
                                    @Override
                                    public void onGetVipSuccess(String msgSuccess) {
                                        String content = "";
                                        if (!TextUtils.isEmpty(msgSuccess)) {
                                            content = CMStringFormat.filterPinyinLetters(msgSuccess);
                                            // Switching to SPEAKING before speakNormal cancels the
                                            // pending OCR timeout.
                                            ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_SPEAKING);
                                            AppReadManager.getInstance().speakNormal(content);
                                        } else {
                                            // Empty OCR text returns to FREE, which does not
                                            // cancel the armed timeout.
                                            ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_FREE);
                                            ToastUtil.show("内容为空");
                                        }
                                    }

                                    @Override
                                    public void onGetVipError(String msgError) {
                                        LogUtils.e(TAG, "onGetVipError() msgError=" + msgError);
                                        ToastUtil.showError(msgError, "出错");
                                        // ERROR leaves the 10-second timeout armed, so the timeout
                                        // callback may follow this error.
                                        ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR);
                                    }

                                });
                    }

                    @Override
                    public void onUpdateFileError(String fileName, String errorMsg) {
                        LogUtils.e(TAG, "onUpdateFileError() errorMsg=" + errorMsg);
                        ToastUtil.show(errorMsg);
                        // An upload failure happens before OCR_ING, so this capture has no timeout
                        // pending.
                        ScreenShotManager.getInstance().setCurrentScreenShotStatus(ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR);
                    }
                });
    }

    /**
     * Clears pending notifications and the OCR timeout. A scheduled AI-shot monitor retry is not
     * removed and can still run.
     */
    public void stopAll() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(CODE_WHAT_NOTIFY_STATUS);
            mHandler.removeMessages(CODE_WHAT_TIME_OUT);
        }
    }
}
