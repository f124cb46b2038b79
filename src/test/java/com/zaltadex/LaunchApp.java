package com.zaltadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.wxapi.WeChatLoginTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import appserver.AppServer;

/**
 * Starts the program under Robolectric (no device) beside the app server's stand-in: boots the
 * Application, starts appserver.AppServer in-process on a free port and points the app's server
 * setting at it, grants what the manifest asks for (the user allowing it), runs the LAUNCHER
 * activity, then taps the views named by the arguments with a finger's touch at their centre (id names, looked up in the
 * dialog on top, which takes every tap, else in the screen, the one on the screen first, then a shown one; "id#n" the n-th of them, from 0;
 * "id/n/m" the m-th child of its n-th child (a list's row, a tab); "push=file" puts a file into the device's Download folder; "back" presses the back key; "id=text" types the
 * text into that field; "wechat" plays WeChat's part after a sign-in request: its user agrees, "wechat=code" with that code;
 * "share=text" and "view=file" are another app's share of a text and its opening of a file of this machine, by content URI;
 * "camera=file" the shot the camera app takes when the app asks it for one; "mic=file" what the microphone hears from then on;
 * "server=file.json" loads rows into the server's tables before the start). Only shown views take a tap: asking for one
 * that is not shown ends the run, saying why. Each step lets 3 s pass ("back", a key press, 1 s), Android's clock keeping to the wall clock. Activities
 * that a step starts are followed at once, and a finished one gives way to the one below it, with its result; the one on top
 * gets the window focus. A runtime permission request is answered as the system does: granted if the manifest declares it,
 * else denied. Like the Android host, it runs the app's services once each (HostServices); "back" goes to the popup or
 * dialog on top if one is shown. Every toast shown is printed. The device's media store
 * (DeviceMediaStore) indexes the pushed files and the camera's shots; its player, metadata retriever and recorder are
 * DeviceMedia's shadows. Each screen reached is printed as a view tree and saved as a PNG under
 * target/screenshots. Not a test: no *Test name, and the runner is a nested class.
 *
 *   java ... com.zaltadex.LaunchApp dialog_ok_button dialog_ok_button tab_my
 */
public final class LaunchApp {
    public static void main(String[] args) {
        // Run executes in Robolectric's sandbox class loader (a second copy of this class):
        // hand data over through system properties, not static fields.
        System.setProperty("launch.clicks", String.join(",", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(Run.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    // pages load and run in HtmlUnit; the device's player, media reader and microphone; its services
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {WebEngineShadow.class,
            DeviceMedia.Player.class, DeviceMedia.Retriever.class, DeviceMedia.Recorder.class, HostServices.class})
    public static class Run {
        /** The system's runtime permission request (PackageManager.ACTION_REQUEST_PERMISSIONS, hidden in the SDK). */
        private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
        private ActivityController<? extends Activity> current;
        private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        private int step;
        private int toasts;
        /** Where Android's clock stands on the wall clock (System.nanoTime), which it follows. */
        private long clock;
        private DeviceMediaStore store;
        private File cameraShot;

        @Test
        public void launch() throws Exception {
            AppServer server = new AppServer(0);
            String[] clicks = System.getProperty("launch.clicks", "").split(",");
            try {
                for (String name : clicks) {
                    if (!name.startsWith("server=")) continue;
                    // the real server's database holds these rows (content made outside this app) before the start
                    server.load(new String(Files.readAllBytes(Paths.get(name.substring(7))), StandardCharsets.UTF_8));
                    System.out.println("server rows from " + name.substring(7));
                }
                Application app = RuntimeEnvironment.getApplication();
                PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url());
                System.out.println("Application: " + app.getClass().getName() + ", app server: " + server.url());
                shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
                ShadowSettings.setCanDrawOverlays(true); // SYSTEM_ALERT_WINDOW is allowed on its settings screen
                // another app on the device hands out files by content URI (view=file)
                Robolectric.setupContentProvider(OtherAppFiles.class, OtherAppFiles.AUTHORITY);
                store = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
                // the device's camera app takes capture requests
                ComponentName camera = new ComponentName("com.android.camera2", "com.android.camera.CaptureActivity");
                ShadowPackageManager pm = shadowOf(app.getPackageManager());
                pm.addActivityIfNotPresent(camera);
                for (String capture : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
                    IntentFilter filter = new IntentFilter(capture);
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    pm.addIntentFilterForActivity(camera, filter);
                }

                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
                main.setClassName(app, found.get(0).activityInfo.name);
                clock = System.nanoTime();
                start(main);
                for (String name : clicks) {
                    if (name.isEmpty() || name.startsWith("server=")) continue;
                    Activity a = current.get();
                    if (name.startsWith("push=")) {
                        // the user has this file on the device (in its shared storage's Download folder)
                        File src = new File(name.substring(5));
                        File dst = new File(android.os.Environment.getExternalStorageDirectory(), "Download/" + src.getName());
                        dst.getParentFile().mkdirs();
                        java.nio.file.Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        // and the media store indexes it, as the device's media scanner does
                        System.out.println("push " + dst + ", media store: " + store.scan(dst));
                        continue;
                    } else if (name.startsWith("camera=") || name.startsWith("mic=")) {
                        File f = new File(name.substring(name.indexOf('=') + 1));
                        if (!f.isFile()) throw new AssertionError("no file " + f);
                        if (name.startsWith("mic=")) DeviceMedia.Recorder.hear(f);
                        else cameraShot = f;
                        System.out.println(name.startsWith("mic=") ? "the microphone hears " + f : "the camera's next shot: " + f);
                        continue;
                    } else if ("wechat".equals(name) || name.startsWith("wechat=")) {
                        // WeChat's part, which can't be had here: its user agrees to sign in (wechat=code: with that code, one WeChat account)
                        String code = name.length() > 7 ? name.substring(7) : "code-" + System.currentTimeMillis();
                        System.out.println("wechat answers: signed in, code " + code);
                        start(WeChatLoginTest.weChatAnswer(BaseResp.ErrCode.ERR_OK, code).setClassName(a, "com.zaltadex.wxapi.WXEntryActivity"));
                        continue;
                    } else if (name.startsWith("share=")) {
                        // another app shares a text: its share sheet sends ACTION_SEND text/plain
                        receive(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, name.substring(6)));
                        continue;
                    } else if (name.startsWith("view=")) {
                        // another app opens a file of this machine with this app: ACTION_VIEW on its provider's content URI
                        Uri uri = OtherAppFiles.uriOf(new File(name.substring(5)));
                        receive(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, app.getContentResolver().getType(uri))
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                        continue;
                    } else if (name.startsWith("copy:")) {
                        // a text copied in another app (WeChat), as the copy-and-read float expects: that app's
                        // window has the focus meanwhile, then the window manager gives it back to the screen on top
                        focus(current, false);
                        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("", name.substring(5)));
                        System.out.println("copied " + name.substring(5));
                        focus(current, true);
                    } else if ("back".equals(name)) {
                        // a popup or dialog on top of the screen gets the key first
                        PopupWindow p = popupOn(a);
                        Dialog d = dialogOn(a);
                        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                            if (p != null) p.getContentView().getRootView().dispatchKeyEvent(key);
                            else if (d != null) d.dispatchKeyEvent(key);
                            else a.dispatchKeyEvent(key);
                        }
                        System.out.println("back");
                        // a key press: a user presses keys one after another, a second back within 1 s
                        settle(1_000_000_000L);
                        continue;
                    } else {
                        String[] idText = name.split("=", 2);
                        String[] idChild = idText[0].split("/");
                        View v = find(a, idChild[0]);
                        for (int i = 1; v != null && i < idChild.length; i++) {
                            // id/n/m: its n-th shown child (a list's row, a tab), then that one's m-th
                            v = ((ViewGroup) v).getChildAt(Integer.parseInt(idChild[i]));
                        }
                        if (v == null && idText.length == 1 && (v = findText(a, name)) != null) {
                            System.out.println("tap \"" + name + "\" -> " + touch(v));
                            settle();
                            continue;
                        }
                        // a user can tap only what is shown
                        if (v == null || !v.isShown()) throw new AssertionError(refused(a, idText[0], v));
                        if (idText.length == 2) {
                            ((TextView) v).setText(idText[1]);
                            System.out.println("type " + name);
                        } else {
                            System.out.println("click " + name + " -> " + touch(v));
                        }
                    }
                    settle();
                }
            } finally {
                server.stop();
            }
        }

        private void start(Intent intent) throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("== " + cls.getName());
            ActivityController<? extends Activity> before = current;
            if (before != null) focus(before, false);
            current = Robolectric.buildActivity(cls, intent).setup();
            focus(current, true);
            if (before != null) {
                before.pause().stop();
                if (before.get().isFinishing()) before.destroy();
                else below.push(before);
            }
            settle();
        }

        /**
         * The system hands another app's intent to the activity whose intent filter in the manifest takes it; a
         * singleTask one already running gets it as a new intent, the screens over it closed.
         */
        private void receive(Intent intent) throws Exception {
            ResolveInfo r = current.get().getPackageManager().resolveActivity(intent, 0);
            if (r == null) throw new AssertionError("no activity of the app takes " + intent);
            String cls = r.activityInfo.name;
            intent.setClassName(r.activityInfo.packageName, cls);
            System.out.println("from another app: " + intent);
            if (r.activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK
                    || Stream.concat(Stream.of(current), below.stream()).noneMatch(c -> c.get().getClass().getName().equals(cls))) {
                start(intent);
                return;
            }
            ActivityController<? extends Activity> top = current;
            focus(top, false);
            top.pause();
            while (!current.get().getClass().getName().equals(cls)) {
                ActivityController<? extends Activity> over = current;
                current = below.pop();
                if (over == top) over.stop();
                over.destroy();
            }
            current.newIntent(intent);
            if (current != top) current.restart();
            current.resume();
            focus(current, true);
            System.out.println("== " + cls + " (new intent)");
            settle();
        }

        /** The window manager gives the window focus to the screen on top, or takes it away (a window over it); a screen without a window gets none. */
        private static void focus(ActivityController<? extends Activity> c, boolean has) {
            if (c.get().getWindow().getDecorView().isAttachedToWindow() && !(has && c.get().isFinishing())) c.windowFocusChanged(has);
        }

        /**
         * Runs the app for 3 s (answers of the server come in meanwhile), Android's clock keeping to the wall clock, or
         * until an activity starts or finishes, which is followed at once; then shows it.
         */
        private void settle() throws Exception {
            settle(3_000_000_000L);
        }

        /** Runs the app for the given time (a key press's 1 s), as settle() does. */
        private void settle(long nanos) throws Exception {
            for (long end = System.nanoTime() + nanos; System.nanoTime() < end && !moved(); Thread.sleep(10)) {
                // Android's clock catches up with the wall clock 10 ms at a time, the app's tasks falling due running
                for (long now = System.nanoTime(); now - clock >= 10_000_000L && !moved(); clock += 10_000_000L) {
                    ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                }
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null) {
                if (PERMISSIONS.equals(next.getAction())) {
                    permissions(next);
                    return;
                }
                if (next.getComponent() == null) {
                    ResolveInfo r = current.get().getPackageManager().resolveActivity(next, 0);
                    if (r != null && (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(next.getAction()))) {
                        camera(next);
                        return;
                    }
                    if (r == null) {
                        System.out.println("leaves the app: " + next);
                        return;
                    }
                    next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
                }
                start(next);
                return;
            }
            Activity a = current.get();
            String name = String.format("%02d_%s", step++, a.getClass().getSimpleName());
            if (a.isFinishing()) {
                if (below.isEmpty()) {
                    System.out.println(a.getClass().getSimpleName() + " finished: the program ends");
                    return;
                }
                System.out.println(a.getClass().getSimpleName() + " finished");
                ActivityController<? extends Activity> finished = current;
                current = below.pop();
                finished.pause().stop().destroy();
                try {
                    shadowOf(current.get()).receiveResult(finished.get().getIntent(),
                            shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                current.restart().resume();
                focus(current, true);
                System.out.println("== back to " + current.get().getClass().getName());
                settle();
                return;
            }
            dump(a.getWindow().getDecorView(), "");
            shoot(a.getWindow().getDecorView(), name + ".png");
            Dialog d = dialogOn(a);
            if (d != null) {
                dump(d.getWindow().getDecorView(), "dialog: ");
                shoot(d.getWindow().getDecorView(), name + "_dialog.png");
            }
            List<View> over = overWindows();
            for (int i = 0; i < over.size(); i++) {
                dump(over.get(i), "window: ");
                shoot(over.get(i), name + "_window" + i + ".png");
            }
        }

        /** An activity started (a request to the system too), or the one on top finishing. */
        private boolean moved() {
            return shadowOf(current.get()).peekNextStartedActivity() != null || current.get().isFinishing();
        }

        /**
         * The system answers a runtime permission request: a permission that the manifest declares is granted (its user
         * allows it), any other is denied at once.
         */
        private void permissions(Intent request) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                boolean granted = declared.contains(names[i]);
                if (granted) shadowOf(app).grantPermissions(names[i]);
                else shadowOf(app).denyPermissions(names[i]);
                results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                System.out.println("permission " + names[i] + (granted ? ": granted" : ": denied, the manifest lacks it"));
            }
            shadowOf(current.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            settle();
        }

        /**
         * The camera app answers a capture request: its user takes the shot given by camera=file, which it writes to the
         * request's EXTRA_OUTPUT (a content or file URI; without one it saves it in the media store, under DCIM/Camera)
         * and answers RESULT_OK with its URI. With no shot given, its user comes back without one.
         */
        private void camera(Intent request) throws Exception {
            Activity a = current.get();
            if (cameraShot == null) {
                System.out.println("camera: no shot taken (camera=file gives one)");
                shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
                settle();
                return;
            }
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction());
            if (out == null) {
                ContentValues shot = new ContentValues();
                shot.put(MediaStore.MediaColumns.DISPLAY_NAME, cameraShot.getName());
                shot.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
                out = a.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
            }
            try (OutputStream to = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath()) : a.getContentResolver().openOutputStream(out)) {
                Files.copy(cameraShot.toPath(), to);
            }
            // the media store indexes a shot saved into it
            if (MediaStore.AUTHORITY.equals(out.getAuthority())) store.scan(store.fileOf(out));
            System.out.println("camera: shot " + cameraShot + " -> " + out);
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(out));
            settle();
        }

        /** Popup menus and float windows (sub-window and system types) over the screen, topmost first. */
        private static List<View> overWindows() {
            List<View> over = new ArrayList<>();
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            String[] names = g.getViewRootNames();
            for (int i = names.length - 1; i >= 0; i--) {
                View root = g.getRootView(names[i]);
                if (root != null && root.isShown() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) root.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
                    over.add(root);
                }
            }
            return over;
        }

        /** The newest dialog still shown on top of the given screen (one of a screen below or gone is not). */
        private static Dialog dialogOn(Activity a) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Context c = shown.get(i).getContext();
                while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                if (c == a && shown.get(i).isShowing()) return shown.get(i);
            }
            return null;
        }

        /** The shown popup window opened on the given screen, if any. */
        private static PopupWindow popupOn(Activity a) {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (p == null || !p.isShowing()) return null;
            Context c = p.getContentView().getContext();
            while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            return c == a ? p : null;
        }

        /** The shown text view that reads text exactly (a tab, a menu or list item with no id), windows over the screen first. */
        private static View findText(Activity a, String text) {
            List<View> roots = overWindows();
            Dialog d = dialogOn(a);
            // a dialog on top takes the taps: nothing behind it is reached
            roots.add(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView());
            for (View root : roots) {
                View v = shownText(root, text);
                if (v != null) return v;
            }
            return null;
        }

        private static View shownText(View v, String text) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = shownText(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        /**
         * A finger's tap on v: a touch of the touchscreen, down then up, at the centre of v's part on the screen (scrolled
         * into view first, as a user scrolls to it), given to v's window; whatever there takes it, as on a device. Whether
         * the window took the touch.
         */
        private static boolean touch(View v) {
            Rect r = new Rect();
            if (!v.getGlobalVisibleRect(r) || r.width() < v.getWidth() || r.height() < v.getHeight()) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                if (!v.getGlobalVisibleRect(r)) throw new AssertionError("refused: " + v.getClass().getSimpleName() + idOf(v) + " is off the screen, a user can't tap it");
            }
            boolean taken = true;
            long t = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0);
                e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                taken &= v.getRootView().dispatchTouchEvent(e);
                e.recycle();
            }
            return taken;
        }

        /** "id" or "id#n" (the n-th of them), the app's or else Android's. */
        private static View find(Activity a, String idName) {
            String[] idNth = idName.split("#", 2);
            int nth = idNth.length == 2 ? Integer.parseInt(idNth[1]) : 0;
            View v = find(a, a.getResources().getIdentifier(idNth[0], "id", a.getPackageName()), nth);
            // else Android's own id, e.g. an AlertDialog's button1
            return v != null ? v : find(a, a.getResources().getIdentifier(idNth[0], "id", "android"), nth);
        }

        /** In a window over the screen, else the dialog on top, else on the screen: the ones in view first. */
        private static View find(Activity a, int id, int nth) {
            if (id == 0) return null;
            List<View> found = new ArrayList<>();
            for (View root : overWindows()) shown(root, id, false, found);
            Dialog d = dialogOn(a);
            if (found.isEmpty() && d != null) {
                // a dialog on top takes the taps: nothing behind it is reached
                shown(d.getWindow().getDecorView(), id, false, found);
                return found.size() > nth ? found.get(nth) : null;
            }
            // on the screen first (a pager's other pages are "shown" too, but off the screen)
            if (found.isEmpty()) shown(a.getWindow().getDecorView(), id, true, found);
            if (found.isEmpty()) shown(a.getWindow().getDecorView(), id, false, found);
            // else any window the app added, e.g. a float window of the app's own screens
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String root : found.isEmpty() ? windows.getViewRootNames() : new String[0]) shown(windows.getRootView(root), id, false, found);
            return found.size() > nth ? found.get(nth) : null;
        }

        /** Why no view to tap: the screen's view of that id (or the child asked for) is not shown, it or a parent not VISIBLE or on no window. */
        private static String refused(Activity a, String idName, View v) {
            int id = a.getResources().getIdentifier(idName.split("[#/]")[0], "id", a.getPackageName());
            if (v == null && id != 0) v = a.findViewById(id);
            if (v != null && v.isShown() && dialogOn(a) != null) {
                return "refused: @" + idName + " on " + a.getClass().getSimpleName() + " is behind the dialog on top, a user can't reach it";
            }
            if (v == null || v.isShown()) return "no view @" + idName + " on " + a.getClass().getSimpleName();
            String why = "on no window";
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.getVisibility() != View.VISIBLE) {
                    why = (c == v ? "it is " : "its parent " + c.getClass().getSimpleName() + idOf(c) + " is ")
                            + (c.getVisibility() == View.GONE ? "gone" : "invisible");
                    break;
                }
            }
            return "refused: @" + idName + " on " + a.getClass().getSimpleName() + " is not shown (" + why + "), a user can't tap it";
        }

        private static void shown(View v, int id, boolean onScreen, List<View> found) {
            if (v.getId() == id && v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) found.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, onScreen, found);
            }
        }

        private static void shoot(View root, String name) throws Exception {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                DisplayMetrics dm = root.getResources().getDisplayMetrics();
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            }
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
            dir.mkdirs();
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + f.getPath());
        }

        /** " @name" of the view's id, or "" for none or one without a resource name. */
        private static String idOf(View v) {
            if (v.getId() != View.NO_ID) {
                try {
                    return " @" + v.getResources().getResourceEntryName(v.getId());
                } catch (Exception ignored) {
                }
            }
            return "";
        }

        private static void dump(View v, String indent) {
            String id = idOf(v);
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                    + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
