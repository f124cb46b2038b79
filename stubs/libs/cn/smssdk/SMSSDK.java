/*
 * Stand-in for the MobTech SMS verification SDK (cn.smssdk), not served by any registry.
 * Plain stand-in: no SMS can be sent from here, so getting a code and submitting one both end in
 * RESULT_ERROR for the registered EventHandlers, on a worker thread as the SDK's callbacks come.
 */
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        refuse(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        refuse(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void refuse(int event) {
        new Thread(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, RESULT_ERROR, new Throwable("no SMS service"));
            }
        }).start();
    }
}
