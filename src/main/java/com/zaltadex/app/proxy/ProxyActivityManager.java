/*
 * Packs a screen class name and at most two data values into an intent for NormalActivity, and
 * reads those values back on the other side. Each overload writes a fixed set of extra keys. The
 * readers look up the same keys and fall back to 0, false or null. A starter and the screen it
 * opens must therefore agree on the overload: a value sent as an int code is not visible to
 * getIntentString.
 */
package com.zaltadex.app.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Starts BaseProxyActivity screens: each runs inside a NormalActivity whose intent names the
 * screen class and carries the screen's data. The getIntent* readers take that data back out of
 * the hosting activity, with 0, false or null where the starter passed none.
 */
public class ProxyActivityManager {
    /**
     * Package-private because NormalActivity reads it to find the screen class.
     */
    static final String EXTRA_PROXY_CLASS = "proxy_activity_class";
    /**
     * These keys are private, so the getIntent* readers are the only way to get back the values
     * that the starters put in.
     */
    private static final String EXTRA_CODE = "proxy_intent_code";
    private static final String EXTRA_BOOLEAN = "proxy_intent_boolean";
    private static final String EXTRA_STRING = "proxy_intent_string";
    private static final String EXTRA_STRING2 = "proxy_intent_string2";
    private static final String EXTRA_PARCELABLE = "proxy_intent_parcelable";

    private static volatile ProxyActivityManager instance;

    /**
     * Creates the single instance on the first call; volatile plus the second null check inside
     * the lock keeps two threads from each creating one.
     */
    public static ProxyActivityManager getInstance() {
        if (instance == null) {
            synchronized (ProxyActivityManager.class) {
                if (instance == null) {
                    instance = new ProxyActivityManager();
                }
            }
        }
        return instance;
    }

    private static Intent buildIntent(Activity activity, Class<? extends BaseProxyActivity> cls) {
        Intent intent = new Intent(activity, NormalActivity.class);
        // Only the class name travels, and NormalActivity looks it up by reflection, so the screen
        // class needs an accessible no-argument constructor.
        intent.putExtra(EXTRA_PROXY_CLASS, cls.getName());
        return intent;
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls) {
        activity.startActivity(buildIntent(activity, cls));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, int code) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_CODE, code));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, boolean value) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_BOOLEAN, value));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, String value) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_STRING, value));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, Parcelable value) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_PARCELABLE, value));
    }

    /**
     * Example: passing "a" and "b" lets the screen read them with getIntentString and
     * getIntentString2, while getIntentCode then returns 0.
     */
    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, String value, String value2) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_STRING, value).putExtra(EXTRA_STRING2, value2));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, String value, int code) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_STRING, value).putExtra(EXTRA_CODE, code));
    }

    public static void startActivity(Activity activity, Class<? extends BaseProxyActivity> cls, String value, Parcelable parcelable) {
        activity.startActivity(buildIntent(activity, cls).putExtra(EXTRA_STRING, value).putExtra(EXTRA_PARCELABLE, parcelable));
    }

    /**
     * The result returns to the calling activity's onActivityResult; when that caller is a
     * NormalActivity, it forwards the result to its screen.
     */
    public static void startActivityForResult(Activity activity, Class<? extends BaseProxyActivity> cls, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, cls), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<? extends BaseProxyActivity> cls, int requestCode, String value, int code) {
        activity.startActivityForResult(buildIntent(activity, cls).putExtra(EXTRA_STRING, value).putExtra(EXTRA_CODE, code), requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<? extends BaseProxyActivity> cls, int requestCode, Parcelable value) {
        activity.startActivityForResult(buildIntent(activity, cls).putExtra(EXTRA_PARCELABLE, value), requestCode);
    }

    public static int getIntentCode(Activity activity) {
        // Takes the hosting activity, so a screen passes getActivity(). It returns 0 both when no
        // code was sent and when 0 was sent.
        return activity.getIntent().getIntExtra(EXTRA_CODE, 0);
    }

    public static boolean getIntentBoolean(Activity activity) {
        return activity.getIntent().getBooleanExtra(EXTRA_BOOLEAN, false);
    }

    public static String getIntentString(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_STRING);
    }

    public static String getIntentString2(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_STRING2);
    }

    /**
     * The result is untyped; the caller casts it to the class the starter put in.
     */
    public static Parcelable getIntentParcelable(Activity activity) {
        return activity.getIntent().getParcelableExtra(EXTRA_PARCELABLE);
    }
}
