/*
 * Keeps text-to-speech reading controllable from outside the app. It shows a custom notification
 * with play/pause, next, back and close buttons, and it runs a media session so hardware media
 * buttons work. It also pauses reading on headset unplug, phone broadcasts and Bluetooth
 * disconnects. Every command, whether from onStartCommand, the registered receiver or the media
 * session callback, ends in handleCommandIntent, which drives the shared ReadTextCoreManager and
 * ReadTextListManager singletons and, for paged local files, moves the page stored in the
 * database. The notification is built in two asynchronous steps: getRemoteViews fills the layout,
 * sometimes after an image load, then getNotification wraps it into one cached Notification under
 * one id and hands it to a listener that either posts it or starts foreground.
 */
package com.zaltadex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.activity.readtext.ReadTextListManager;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextGetActionType;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.speak.apiv1.SpeechTTSUtil;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.glide.GlideUtils;

/**
 * Owns the notification, the media session and the receiver for the lifetime of the service, while
 * the reading state itself lives in the manager singletons and is read back whenever the
 * notification or session is refreshed.
 */
public class SpeechService extends Service {

    /**
     * Action of the notification's content intent when the current item has no document record;
     * MainActivity receives it through the explicit component set in getNotification.
     */
    public static final String READ_TEXT_ACTION = "com.zaltadex.activity.readtext.ReadTextActivity";
    /**
     * Content-intent action chosen instead when a document record is found, in which case the
     * record also travels as JSON under DISCO_FILE_INFO_TARGET.
     */
    public static final String WD_LIST_ACTION = "com.zaltadex.activity.readwd.WDReadListActivity";//回到阅读

    private static final String TAG = "SpeechService";

    /**
     * Broadcast actions registered in onCreate: the notification buttons send PAUSE, NEXT, BACK
     * and CLOSE, while START and REFRESH_UI rebuild the notification and can arrive either as
     * broadcasts or through onStartCommand.
     */
    public static final String DISCO_SPEECH_ACTION_START = "com.disco.speech.action.start";
    public static final String DISCO_SPEECH_ACTION_PAUSE = "com.disco.speech.action.pause";
    public static final String DISCO_SPEECH_ACTION_REFRESH_UI = "com.disco.speech.action.refresh_ui";
    public static final String DISCO_SPEECH_ACTION_CLOSR = "com.disco.speech.action.close";
    public static final String DISCO_SPEECH_ACTION_BACK = "com.disco.speech.action.back";
    public static final String DISCO_SPEECH_ACTION_NEXT = "com.disco.speech.action.next";

    /**
     * Extra key for the JSON form of the document record placed in the content intent.
     */
    public static final String DISCO_FILE_INFO_TARGET = "DiscoFileInfo";//跳转下一个页面的类型

    /**
     * Raw phone broadcast actions; any of them pauses speech, whatever call state it reports.
     */
    private static final String PHONE_STATE_RECEIVED = "android.intent.action.PHONE_STATE";
    private static final String PHONE_STATE_OUT_CALL = "android.intent.action.NEW_OUTGOING_CALL";

    private SpeechServerBinder mSpeechServerBinder;

    private NotificationManager mNotificationManager;
    /**
     * Built once on first use; later refreshes swap just its content view and content intent, so
     * builder settings such as the title and channel stay as they were at the first build.
     */
    private Notification mNotification;
    /**
     * Shared by notify in onCreate, startForeground and cancel, so all three act on the same
     * notification entry.
     */
    private int mNotificationId = 2;

    /**
     * Lets hardware and headset media buttons reach the callback set in onCreate; released in
     * onDestroy.
     */
    private MediaSessionCompat mediaSession;

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // One filter mixes the service's own command actions with system events so a single
        // receiver can pass all of them to handleCommandIntent.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DISCO_SPEECH_ACTION_START);
        filter.addAction(DISCO_SPEECH_ACTION_PAUSE);
        filter.addAction(DISCO_SPEECH_ACTION_REFRESH_UI);
        filter.addAction(DISCO_SPEECH_ACTION_CLOSR);
        filter.addAction(DISCO_SPEECH_ACTION_BACK);
        filter.addAction(DISCO_SPEECH_ACTION_NEXT);

        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(PHONE_STATE_RECEIVED);
        filter.addAction(PHONE_STATE_OUT_CALL);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // Paired with unregisterReceiver in onDestroy; from here on, taps on the notification
        // buttons reach handleCommandIntent.
        registerReceiver(mIntentReceiver, filter);

        // Posts with notify rather than startForeground, so the service is not in the foreground
        // until a START or REFRESH_UI command arrives. If there is no current item, or a paged
        // file has no database record, the listener is never called and nothing is posted.
        getNotification(new NotificationGetListener() {
            @Override
            public void onGetNotification(Notification notification) {
                mNotificationManager.notify(mNotificationId, notification);
            }
        });

        LogUtils.e(TAG, "onCreate()   ");

        //添加主流
        mediaSession = new MediaSessionCompat(this, "DiscoMediaSession");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            //主流的播放开始
            @Override
            public void onPlay() {
                // Play also sends PAUSE because that action toggles: it pauses when speaking and
                // otherwise resumes the current item, so either button press flips the state.
                handleCommandIntent(new Intent(DISCO_SPEECH_ACTION_PAUSE));//播放主流
                // Reports the state that isSpeeking gives right after the toggle.
                updateMediaSessionPlaybackState();//更新状态
            }

            //主流的播放暂停
            @Override
            public void onPause() {
                LogUtils.e(TAG, "onPause()   ");
                handleCommandIntent(new Intent(DISCO_SPEECH_ACTION_PAUSE));//更新主流
                updateMediaSessionPlaybackState();//更新状态
            }

            //主流的下一头
            @Override
            public void onSkipToNext() {
                // Skip buttons are only logged; the notification's next and back buttons go
                // through broadcasts instead.
                LogUtils.e(TAG, "onSkipToNext(1)   ");
            }

            //主流的上一头
            @Override
            public void onSkipToPrevious() {
                LogUtils.e(TAG, "onSkipToPrevious(2)   ");
            }
        });

        //更新状体
        updateMediaSessionPlaybackState();
        // Both flags plus setActive are needed for the system to route media button presses to
        // this session.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);//激活运行主流
    }

    /**
     * Advertises play/pause and skip actions so media buttons reach the session callback. It is
     * called at creation, on START, REFRESH_UI and CLOSE, and from onPlay and onPause.
     */
    private void updateMediaSessionPlaybackState() {
        boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();//播放状态
        // The state comes from isSpeeking at call time, so this must be called after each play or
        // pause change; position is always 1 and speed 1.0, so the session carries no reading
        // progress.
        mediaSession.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                        .setState(speeking ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                                1,
                                1.0f).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object is created on every bind.
        mSpeechServerBinder = new SpeechServerBinder();
        return mSpeechServerBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY restarts can deliver a null intent, which is skipped here.
        if (intent != null) {
            handleCommandIntent(intent);
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Drops the foreground state and the notification before the receiver and session are
        // released.
        cancelNotification();

        LogUtils.e(TAG, "onDestroy()");
        // Must match the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(mIntentReceiver);

        if (mediaSession != null) {
            if (mediaSession.isActive()) {
                mediaSession.setActive(false);
            }
            mediaSession.release();
        }

        super.onDestroy();
    }

    private void cancelNotification() {
        // stopForeground(true) removes the notification when it was shown through startForeground;
        // the explicit cancel covers the case where it was only posted with notify in onCreate.
        stopForeground(true);

        mNotificationManager.cancel(mNotificationId);

    }

    /**
     * Each broadcast matching the onCreate filter arrives here on the main thread and is handled
     * the same way as a start command.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleCommandIntent(intent);
        }
    };

    /**
     * Set only by a plug event with state 1, so an unplug is acted on only after this service has
     * seen the headset plugged in.
     */
    private boolean mHeadsetPlugOn = false;

    /**
     * Single dispatcher for commands from onStartCommand, the receiver and the media session.
     * CLOSE is handled before the hide check and matches no later branch; every other action,
     * including headset, phone and Bluetooth events, is dropped while isHideNotification is true.
     */
    private void handleCommandIntent(Intent intent) {

        String action = intent.getAction();

        // Pauses speech and removes the notification and foreground state; the media session stays
        // active.
        if (DISCO_SPEECH_ACTION_CLOSR.equals(action)) {
            ReadTextCoreManager.getInstance().pauseOnly();
            updateMediaSessionPlaybackState();

            cancelNotification();

        }

        // Checked after CLOSE so that closing still works when the notification is set to be
        // hidden.
        boolean hideNotification = ReadTextCoreManager.getInstance().isHideNotification();//隐藏控制

        if (hideNotification) {
            return;
        }

        if (DISCO_SPEECH_ACTION_PAUSE.equals(action)) {//暂停

            // Toggle: if speaking, pause; if not, resume the list's current item, and do nothing
            // if the list has none.
            boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();

            if (speeking) {//播放的时候
                ReadTextCoreManager.getInstance().pauseReading();
            } else {//停止的时候
                ReadTextInfo currentReadTextInfo = ReadTextListManager.getInstance().getCurrentReadTextInfo();//获取正在播放的信息

                if (currentReadTextInfo != null) {
                    ReadTextCoreManager.getInstance().startReading(currentReadTextInfo);
                }

            }

        } else if (DISCO_SPEECH_ACTION_REFRESH_UI.equals(action)) {//刷新ui

            // Rebuilds the notification and enters the foreground with it; the rebuild completes
            // asynchronously when an icon has to load.
            startDiscoForeground();//判断ui的显示
            updateMediaSessionPlaybackState();

        } else if (DISCO_SPEECH_ACTION_START.equals(action)) {//开始的时候

            startDiscoForeground();
            updateMediaSessionPlaybackState();

        } else if (DISCO_SPEECH_ACTION_BACK.equals(action)) {//后退的时候

            // BACK and NEXT do nothing when no item is current.
            ReadTextInfo currentReadTextInfo = ReadTextListManager.getInstance().getCurrentReadTextInfo();
            if (currentReadTextInfo == null) {
                return;
            }

            // These types store zero-based pages, where page 0 is the first page, which matches
            // the +1 shown in getRemoteViews. If no record is found for the file's path, the
            // command does nothing.
            if (currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PDF ||
                    currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_TXT ||
                    currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EPUB ||
                    currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_CHM) {

                DiscoFileInfo discoFileInfoWD = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(currentReadTextInfo.getReadTextMp3OriginPath());

                if (discoFileInfoWD != null) {
                    int wdPageTotal = discoFileInfoWD.getWdPageTotal();
                    int wdPageCurrent = discoFileInfoWD.getWdPageCurrent();

                    // Example: stored page 3 becomes 2 and the same item restarts from that page;
                    // at page 0 the previous item is started through READ_TEXT_GET_ONE_PREVIOUS
                    // instead.
                    if (wdPageCurrent > 0) {
                        discoFileInfoWD.setWdPageCurrent(wdPageCurrent - 1);
                        discoFileInfoWD.setWdPageTotal(wdPageTotal);
                        discoFileInfoWD.setWdFileUsedLastDate(System.currentTimeMillis());
                        DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfoWD);


                        // resetStatus precedes every start call in BACK and NEXT; keep that order
                        // when adding branches.
                        ReadTextCoreManager.getInstance().resetStatus();//重新开始
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(currentReadTextInfo, true);
                    } else {//到头，开始上一个
                        ReadTextCoreManager.getInstance().resetStatus();
                        ReadTextCoreManager.getInstance().startReadTextInfoByActionType(ReadTextGetActionType.READ_TEXT_GET_ONE_PREVIOUS);
                    }
                }

            } else if (currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOCX
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPT
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPTX) {

                // DOC, DOCX, PPT and PPTX store one-based pages, so the lower bound here is 1, not
                // 0.
                DiscoFileInfo discoFileInfoWD = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(currentReadTextInfo.getReadTextMp3OriginPath());

                if (discoFileInfoWD != null) {
                    int wdPageTotal = discoFileInfoWD.getWdPageTotal();
                    int wdPageCurrent = discoFileInfoWD.getWdPageCurrent();

                    // Example: stored page 2 becomes 1 and the item restarts; at page 1 the
                    // previous history item chosen by the list's mode is started.
                    if (wdPageCurrent > 1) {
                        discoFileInfoWD.setWdPageCurrent(wdPageCurrent - 1);
                        discoFileInfoWD.setWdPageTotal(wdPageTotal);
                        discoFileInfoWD.setWdFileUsedLastDate(System.currentTimeMillis());
                        DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfoWD);
                        ReadTextCoreManager.getInstance().resetStatus();
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(currentReadTextInfo, true);

                    } else {//到头，开始上一个
                        ReadTextInfo preHistoryItemByMode = ReadTextListManager.getInstance().getPreHistoryItemByMode();//获取上一头
                        ReadTextCoreManager.getInstance().resetStatus();
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(preHistoryItemByMode, true);
                    }
                }

            } else {
                // Any other type has no page state, so BACK moves straight to the previous history
                // item.
                ReadTextInfo preHistoryItemByMode = ReadTextListManager.getInstance().getPreHistoryItemByMode();//获取上一头
                ReadTextCoreManager.getInstance().resetStatus();
                ReadTextCoreManager.getInstance().startReadReadTextInfo(preHistoryItemByMode, true);
            }


        } else if (DISCO_SPEECH_ACTION_NEXT.equals(action)) {//下一头

            ReadTextInfo currentReadTextInfo = ReadTextListManager.getInstance().getCurrentReadTextInfo();
            if (currentReadTextInfo == null) {
                return;
            }

            if (currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PDF
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EPUB
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_CHM
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_TXT) {


                DiscoFileInfo discoFileInfoWD = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(currentReadTextInfo.getReadTextMp3OriginPath());

                if (discoFileInfoWD != null) {
                    int wdPageTotal = discoFileInfoWD.getWdPageTotal();
                    // The candidate page is computed before the check; with zero-based pages the
                    // last valid page is total - 1.
                    int wdPageCurrent = discoFileInfoWD.getWdPageCurrent() + 1;

                    // Example: with total 10, stored 8 gives candidate 9 < 10, so page 9 (shown as
                    // 10/10) is stored and read; stored 9 gives 10, which fails, and the next item
                    // starts via READ_TEXT_GET_ONE_NEXT.
                    if (wdPageTotal > wdPageCurrent) {
                        discoFileInfoWD.setWdPageCurrent(wdPageCurrent);
                        discoFileInfoWD.setWdPageTotal(wdPageTotal);
                        discoFileInfoWD.setWdFileUsedLastDate(System.currentTimeMillis());
                        DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfoWD);


                        ReadTextCoreManager.getInstance().resetStatus();//重新开始
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(currentReadTextInfo, true);
                    } else {//到头，开始下一个
                        ReadTextCoreManager.getInstance().resetStatus();
                        ReadTextCoreManager.getInstance().startReadTextInfoByActionType(ReadTextGetActionType.READ_TEXT_GET_ONE_NEXT);
                    }
                }

            } else if (currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOCX
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPT
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPTX) {


                DiscoFileInfo discoFileInfoWD = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(currentReadTextInfo.getReadTextMp3OriginPath());

                if (discoFileInfoWD != null) {
                    int wdPageTotal = discoFileInfoWD.getWdPageTotal();
                    int wdPageCurrent = discoFileInfoWD.getWdPageCurrent();

                    // One-based: with total 10, stored 9 becomes page 10 and is read; stored 10
                    // starts the next history item instead.
                    if (wdPageTotal > wdPageCurrent) {
                        discoFileInfoWD.setWdPageCurrent(wdPageCurrent + 1);
                        discoFileInfoWD.setWdPageTotal(wdPageTotal);
                        discoFileInfoWD.setWdFileUsedLastDate(System.currentTimeMillis());
                        DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfoWD);


                        ReadTextCoreManager.getInstance().resetStatus();//重新开始
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(currentReadTextInfo, true);
                    } else {//到头，开始下一个
                        ReadTextInfo nextHistoryItemByMode = ReadTextListManager.getInstance().getNextHistoryItemByMode();//获取下一头
                        ReadTextCoreManager.getInstance().resetStatus();
                        ReadTextCoreManager.getInstance().startReadReadTextInfo(nextHistoryItemByMode, true);
                    }
                }


            } else {
                // Types without page state move straight to the next history item.
                ReadTextInfo nextHistoryItemByMode = ReadTextListManager.getInstance().getNextHistoryItemByMode();//获取下一头
                ReadTextCoreManager.getInstance().resetStatus();
                ReadTextCoreManager.getInstance().startReadReadTextInfo(nextHistoryItemByMode, true);
            }

        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {//耳机插拔
            // ACTION_HEADSET_PLUG carries state 0 for unplugged and 1 for plugged; events without
            // the extra are ignored.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", -1);//1插入，0未插入
                if (state == 0) {//拔出耳机
                    // SpeechTTSUtil is told the headset is gone before pausing; speech is paused
                    // only if it was running.
                    if (mHeadsetPlugOn) {//拔出的时候，可能有电话拔出，填满收拾，暂停或者播放
                        SpeechTTSUtil.setPhoneHou();//设置耳机拔出
                        boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();//获取当前状态，暂停播放
                        if (speeking) {
                            ReadTextCoreManager.getInstance().pauseReading();
                        }

                        mHeadsetPlugOn = false;
                    }
                } else if (state == 1) {//插入耳机
                    // Every plug event re-arms the unplug handling, including repeated ones.
                    SpeechTTSUtil.setPhoneQian();//耳机插入
                    mHeadsetPlugOn = true;
                }
            }
        } else if (PHONE_STATE_RECEIVED.equals(action) || PHONE_STATE_OUT_CALL.equals(action)) {//电话系统事件
            //暂停播放
            boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();//获取当前状态
            // The call state extra is not read, so every phone broadcast pauses, including the one
            // for returning to idle; nothing here resumes reading afterwards.
            if (speeking) {
                ReadTextCoreManager.getInstance().pauseReading();
            }

        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // A disconnect pauses reading; nothing here resumes it.
            boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();//获取当前状态
            if (speeking) {
                ReadTextCoreManager.getInstance().pauseReading();
            }
        }
    }

    /**
     * Receives the finished notification, so the same build path can either post it or start the
     * foreground state.
     */
    private interface NotificationGetListener {
        void onGetNotification(Notification notification);
    }

    private void startDiscoForeground() {
        getNotification(new NotificationGetListener() {
            @Override
            public void onGetNotification(Notification notification) {
                // Runs inside the callback, so entering the foreground waits for any icon load and
                // is skipped when getRemoteViews never calls back.
                startForeground(mNotificationId, notification);
            }
        });
    }

    /**
     * Wraps the RemoteViews from getRemoteViews into the cached notification, replaces its click
     * intent each time, then hands the result to the listener.
     */
    private void getNotification(final NotificationGetListener notificationGetListener) {
        getRemoteViews(new RemoteViewsGetListener() {
            @Override
            public void onGetRemoteViews(RemoteViews remoteViews, DiscoFileInfo discoFileInfoFromIntent) {
                Intent notificationIntent = new Intent();
                notificationIntent.setType("type1");

                if (discoFileInfoFromIntent != null) {
                    notificationIntent.putExtra(DISCO_FILE_INFO_TARGET, FastJsonHelper.parserObjectToJson(discoFileInfoFromIntent));
                }


                // A document record sends the tap to the document reading list; without one the
                // tap returns to the text reader.
                notificationIntent.setAction(discoFileInfoFromIntent != null ? WD_LIST_ACTION : READ_TEXT_ACTION);
                // Explicit component: MainActivity receives every tap and has to dispatch on the
                // action.
                notificationIntent.setComponent(new ComponentName("com.zaltadex", "com.zaltadex.activity.main.main.MainActivity"));
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 and the fixed type mean that intents with the same action share
                // one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras so the JSON record
                // stays current.
                PendingIntent pendingIntent = PendingIntent.getActivity(SpeechService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // The builder runs once per service instance; after that, only the content intent
                // is refreshed here.
                if (mNotification == null) {
                    //SDK_INT是一个常量，值就是当前设备的版本号，注意是int类型
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String id = "notification_id2";
                        String name = "read_center_text";
                        // On Android 8 and later the channel's IMPORTANCE_MIN decides how the
                        // notification is shown, and setPriority below affects older versions
                        // only.
                        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_MIN);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//设置锁屏依然显示
                        mNotificationManager.createNotificationChannel(channel);
                    }

                    // This channel id must match the one created above.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(SpeechService.this, "notification_id2")
                            .setContent(remoteViews)//设置通知栏的
                            .setSmallIcon(R.mipmap.ic_launcher)//需要这个图片为透明的，否则还是显示黄色块 一定要更换应用图片
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setCategory(Notification.CATEGORY_CALL)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(false)
                            .setUsesChronometer(true)
                            .setContentTitle("朗读大师")
                            .setContentText("ReadMaster...")
                            .setProgress(100, 1, false)
                            .setContentInfo("1 %")
                            .setWhen(System.currentTimeMillis());
                    mNotification = notificationBuilder.build();
                } else {
                    mNotification.contentIntent = pendingIntent;
                }
                // Swapped on every call so that the buttons, texts and icon reflect the latest
                // state while the rest of the notification is reused.
                mNotification.contentView = remoteViews;//在控制通知栏显示的，控制组件view
                if (notificationGetListener != null) {
                    notificationGetListener.onGetNotification(mNotification);
                }
            }
        });
    }


    /**
     * Fills layout_notification and calls the listener once when done: right away when no image is
     * loaded, otherwise from the Glide callback. The listener is not called when there is no
     * current item or when a paged file has no database record.
     */
    private void getRemoteViews(final RemoteViewsGetListener remoteViewsGetListener) {
        // The speaking state is sampled once and used for both the pause icon and the countdown.
        final boolean speeking = ReadTextCoreManager.getInstance().isSpeeking();//当前因该有的状态
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        final ReadTextInfo currentReadTextInfo = ReadTextListManager.getInstance().getCurrentReadTextInfo();//现在的文件
        Intent intent;
        PendingIntent pendingIntent;

        // Each button sends a broadcast to this service's own receiver; all four share request
        // code 0 but differ by action, so they stay separate PendingIntents.
        intent = new Intent(DISCO_SPEECH_ACTION_PAUSE);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setImageViewResource(R.id.iv_pause, speeking ? R.mipmap.note_btn_pause : R.mipmap.note_btn_play);
        remoteViews.setOnClickPendingIntent(R.id.iv_pause, pendingIntent);

        intent = new Intent(DISCO_SPEECH_ACTION_NEXT);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_next, pendingIntent);

        intent = new Intent(DISCO_SPEECH_ACTION_BACK);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_back, pendingIntent);

        intent = new Intent(DISCO_SPEECH_ACTION_CLOSR);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_stop, pendingIntent);

        if (currentReadTextInfo != null) {
            remoteViews.setTextViewText(R.id.title, currentReadTextInfo.getReadTextTitle());
            remoteViews.setTextViewText(R.id.text, currentReadTextInfo.getReadTextContent());

            boolean isBackstageOn = WDReadManager.getInstance().isBackstageReadOn();
            boolean isTimedOn = WDReadManager.getInstance().isBackstageReadTimedOn();

            String countdownText = "";

            // The countdown appears only while speaking with timed background reading on. Example:
            // started at T for 30 minutes, endTime is T + 1,800,000 ms; at T + 600,000 the text is
            // 1,200,000 ms as formatted by getShortTimeLength, and after endTime it is empty.
            if (speeking && isBackstageOn && isTimedOn) {
                long readTime = WDReadManager.getInstance().getBackstageReadTimedMillis();
                int minute = WDReadManager.getInstance().getBackstageReadTimedNum();
                long currentTime = System.currentTimeMillis();
                // The 1000L makes the final multiplication and the sum long.
                long endTime = readTime + minute * 60 * 1000L;
                if (endTime > currentTime) {
                    countdownText = CMStringFormat.getShortTimeLength(endTime - currentTime);
                } else {
                    countdownText = "";
                }
            } else {
                countdownText = "";
            }


            // The eight local file types are looked up by their database record to show page
            // counts and a stored icon.
            if (currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PDF
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOCX
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPT
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPTX
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_TXT
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_CHM
                    || currentReadTextInfo.getReadTextType() == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EPUB) {



                DiscoFileInfo discoFileInfoWD = DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(currentReadTextInfo.getReadTextMp3OriginPath());

                if (discoFileInfoWD != null) {

                    int wdPageTotal = discoFileInfoWD.getWdPageTotal();
                    int wdPageCurrent = discoFileInfoWD.getWdPageCurrent();
                    // Page text and progress are set only when the total is positive and the
                    // stored page is not past it; otherwise those views keep their layout
                    // defaults.
                    if (wdPageTotal > 0 && wdPageCurrent <= wdPageTotal) {
                        remoteViews.setProgressBar(R.id.progress_bar, 100, ReadTextCoreManager.getInstance().getCurrentPercent(), false);
                        // The display offset is chosen from the record's MIME type, not from the
                        // item's read type.
                        int canReadFileType = WDReadManager.getInstance().getCanReadFileTypeByMimeType(discoFileInfoWD.getMimeType());

                        if (canReadFileType == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPT
                                || canReadFileType == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPTX
                                || canReadFileType == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC
                                || canReadFileType == ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOCX) {

                            // DOC and PPT pages are stored one-based and shown as is, so stored 3
                            // of 12 shows as 3/12页.
                            remoteViews.setTextViewText(R.id.text_other, "" + wdPageCurrent + "/" + wdPageTotal + "页 " + countdownText);
                        } else {
                            // Other types store zero-based pages, so stored 4 of 10 shows as
                            // 5/10页.
                            wdPageCurrent = wdPageCurrent + 1;
                            remoteViews.setTextViewText(R.id.text_other, "" + wdPageCurrent + "/" + wdPageTotal + "页 " + countdownText);
                        }
                    }

                    // The record's WdOther1 holds an icon location; when it is empty the app icon
                    // is used.
                    if (!TextUtils.isEmpty(discoFileInfoWD.getWdOther1())) {//icon
                        GlideUtils.loadBitmap(SpeechApplication.getInstance(), discoFileInfoWD.getWdOther1(), new BitmapUtil.GlideLoadListener() {

                            @Override
                            public void loadOK(Bitmap bitmap) {
                                if (bitmap != null) {
                                    byte[] iconBitmapByte = BitmapUtil.bmpToByteArray(bitmap, false);
                                    // The loaded bitmap is re-encoded and shrunk with a 1024 * 128
                                    // limit before it goes into the RemoteViews, so the bitmap
                                    // carried by the notification stays small.
                                    iconBitmapByte = BitmapUtil.compressBitmap(iconBitmapByte, 1024 * 128f);

                                    Bitmap iconBitmap = BitmapUtil.byte2bitmap(iconBitmapByte);
                                    remoteViews.setImageViewBitmap(R.id.image_logo, iconBitmap);
                                }

                                // The listener runs whether or not a bitmap arrived, so the
                                // notification is still built.
                                if (remoteViewsGetListener != null) {
                                    remoteViewsGetListener.onGetRemoteViews(remoteViews, discoFileInfoWD);
                                }
                            }

                            @Override
                            public void loadError(String message) {
                                // On a load failure the app icon replaces the logo and the build
                                // continues.
                                remoteViews.setImageViewResource(R.id.image_logo, R.mipmap.ic_launcher);

                                if (remoteViewsGetListener != null) {
                                    remoteViewsGetListener.onGetRemoteViews(remoteViews, discoFileInfoWD);
                                }
                            }
                        });
                    } else {//没有Icon
                        remoteViews.setImageViewResource(R.id.image_logo, R.mipmap.ic_launcher);

                        if (remoteViewsGetListener != null) {
                            remoteViewsGetListener.onGetRemoteViews(remoteViews, discoFileInfoWD);
                        }
                    }

                }
            } else {
                // Items that are not files show only progress and the countdown, with no page
                // count.
                remoteViews.setProgressBar(R.id.progress_bar, 100, ReadTextCoreManager.getInstance().getCurrentPercent(), false);
                remoteViews.setTextViewText(R.id.text_other, "" + countdownText);

                // The favicon is loaded only for values isHttpUrl accepts; any other value uses
                // the app icon.
                if (CMStringFormat.isHttpUrl(currentReadTextInfo.getFaviconUrl())) {
                    GlideUtils.loadBitmap(SpeechApplication.getInstance(), currentReadTextInfo.getFaviconUrl(), new BitmapUtil.GlideLoadListener() {

                        @Override
                        public void loadOK(Bitmap bitmap) {

                            // Unlike the document icon, the favicon bitmap is set without
                            // compression.
                            remoteViews.setImageViewBitmap(R.id.image_logo, bitmap);

                            if (remoteViewsGetListener != null) {
                                // Null file info makes getNotification choose READ_TEXT_ACTION as
                                // the tap target.
                                remoteViewsGetListener.onGetRemoteViews(remoteViews, null);
                            }

                        }

                        @Override
                        public void loadError(String message) {
                            remoteViews.setImageViewResource(R.id.image_logo, R.mipmap.ic_launcher);

                            if (remoteViewsGetListener != null) {
                                remoteViewsGetListener.onGetRemoteViews(remoteViews, null);
                            }

                        }
                    });
                } else {
                    remoteViews.setImageViewResource(R.id.image_logo, R.mipmap.ic_launcher);

                    if (remoteViewsGetListener != null) {
                        remoteViewsGetListener.onGetRemoteViews(remoteViews, null);
                    }
                }
            }


        }
    }

    /**
     * Callback for getRemoteViews; the second argument is the document record, or null for items
     * that are not files, and it decides the notification's tap target and extra.
     */
    public interface RemoteViewsGetListener {
        void onGetRemoteViews(RemoteViews remoteViews, DiscoFileInfo discoFileInfoFromIntent);
    }


}
