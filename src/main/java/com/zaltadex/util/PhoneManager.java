/*
 * Serves one lazily created instance whose methods all work on the application context rather than
 * a caller's activity. Dialling, messaging and new-contact calls build an intent and pass it to
 * the private start, which adds the new-task flag and logs instead of throwing when no app handles
 * it. Version and network reads fall back to 0, an empty string or false when the system has no
 * answer.
 */
package com.zaltadex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zaltadex.app.SpeechApplication;

/**
 * What the app asks of the phone: network state, its own version, dialling, messages, contacts,
 * home screen shortcuts and short sounds.
 */
public class PhoneManager {

    private static final String TAG = "PhoneManager";
    private static PhoneManager mInstance;

    public static PhoneManager getInstance() {
        if (mInstance == null) {
            synchronized (PhoneManager.class) {
                if (mInstance == null) {
                    mInstance = new PhoneManager();
                }
            }
        }
        return mInstance;
    }

    private Context context() {
        return SpeechApplication.getInstance();
    }

    public boolean checkNetworkEnable() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not yet connected
        // all give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getMyAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 only when the app's own package cannot be found, which getPackageInfo turns into null.
        return info == null ? 0 : info.versionCode;
    }

    public String getMyAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getPhoneDeviceId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Opens the dialler with the number filled in. */
    public void callDial(String phone) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Opens a new message to the number. */
    public void sendSms(String phone) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    /** Opens the new-contact screen with the number, name and company (the user's group) filled in. */
    public void saveToContact(String phone, String name, String group) {
        // ACTION_INSERT on the contacts table opens the contacts editor; the extras only prefill
        // its fields and nothing is stored until the user confirms there.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, group);
        start(intent);
    }

    /** Asks the launcher to pin a shortcut that opens the address. */
    public void installShortCut(String name, Bitmap icon, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The address doubles as the shortcut id, so each address maps to one id; the null
        // callback means no notice of the result comes back.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context(), url)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context(), shortcut, null);
    }

    public void playMediaRaw(int rawId) {
        playMediaRaw(rawId, null);
    }

    /** Plays the raw sound once; the listener hears its end. */
    public void playMediaRaw(int rawId, final MediaPlayer.OnCompletionListener listener) {
        MediaPlayer player = MediaPlayer.create(context(), rawId);
        // create returns null when the resource cannot be prepared; then nothing plays and the
        // listener is never called.
        if (player == null) {
            LogUtils.e(TAG, "playMediaRaw() cannot play " + rawId);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is freed as soon as it finishes and before the caller's listener
                // runs, so the player handed to the listener is already released.
                mp.release();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        player.start();
    }

    private void start(Intent intent) {
        // The context here is the application, not an activity, so every intent gets the new-task
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (Exception e) {
            // A missing handler app or any other failure is only logged, so the calling screen
            // carries on.
            LogUtils.e(TAG, "start() " + e);
        }
    }

    /** A build that cannot be debugged. */
    public static boolean isAppRelease() {
        // Example: flags with the debuggable bit set mask to a nonzero value and give false; with
        // the bit clear the mask is 0 and the result is true.
        return (SpeechApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // Any failure, such as the class being absent, gives false; a null brand becomes the
            // text "null" and so also gives false.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }
}
