package com.zaltadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * Starts the program under Robolectric (no device) beside the app server's stand-in: boots the
 * Application, starts appserver.AppServer in-process on a free port and points the app's server
 * setting at it, grants what the manifest asks for (the user allowing it), runs the LAUNCHER
 * activity, then clicks the views named by the arguments (id names, looked up in the dialog on
 * top, else in the screen, the shown one first; "back" presses the back key; "id=text" types the
 * text into that field; "wechat" plays WeChat's part after a sign-in request: its user agrees). Activities that a step starts are followed, and a finished one gives way
 * to the one below it, with its result. Each screen reached is printed as a view tree and saved as a PNG under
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
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        private ActivityController<? extends Activity> current;
        private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        private int step;
        private CharSequence lastToast;

        @Test
        public void launch() throws Exception {
            AppServer server = new AppServer(0);
            try {
                Application app = RuntimeEnvironment.getApplication();
                PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url());
                System.out.println("Application: " + app.getClass().getName() + ", app server: " + server.url());
                shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);

                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
                main.setClassName(app, found.get(0).activityInfo.name);
                start(main);
                for (String name : System.getProperty("launch.clicks", "").split(",")) {
                    if (name.isEmpty()) continue;
                    Activity a = current.get();
                    if (name.startsWith("push=")) {
                        // the user has this file on the device (in its shared storage's Download folder)
                        File src = new File(name.substring(5));
                        File dst = new File(android.os.Environment.getExternalStorageDirectory(), "Download/" + src.getName());
                        dst.getParentFile().mkdirs();
                        java.nio.file.Files.copy(src.toPath(), dst.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                        System.out.println("push " + dst);
                        continue;
                    } else if ("wechat".equals(name)) {
                        // WeChat's part, which can't be had here: its user agrees to sign in
                        System.out.println("wechat answers: signed in");
                        start(WeChatLoginTest.weChatAnswer(0, "code-" + System.currentTimeMillis())
                                .setClassName(a, "com.zaltadex.wxapi.WXEntryActivity"));
                        continue;
                    } else if ("back".equals(name)) {
                        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        System.out.println("back");
                    } else {
                        String[] idText = name.split("=", 2);
                        View v = find(a, idText[0]);
                        if (v == null) throw new AssertionError("no view @" + idText[0] + " on " + a.getClass().getSimpleName());
                        if (idText.length == 2) {
                            ((TextView) v).setText(idText[1]);
                            System.out.println("type " + name);
                        } else {
                            System.out.println("click " + name + " -> " + tap(v));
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
            current = Robolectric.buildActivity(cls, intent).setup();
            if (before != null) {
                before.pause().stop();
                if (before.get().isFinishing()) before.destroy();
                else below.push(before);
            }
            settle();
        }

        /** Runs the app for a few seconds of its time (answers of the server come in meanwhile), then shows it. */
        private void settle() throws Exception {
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !Objects.equals(toast, lastToast)) System.out.println("toast: " + toast);
            lastToast = toast;
            Intent next = shadowOf(current.get()).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null) {
                    ResolveInfo r = current.get().getPackageManager().resolveActivity(next, 0);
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
                System.out.println("== back to " + current.get().getClass().getName());
                settle();
                return;
            }
            dump(a.getWindow().getDecorView(), "");
            shoot(a.getWindow().getDecorView(), name + ".png");
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                dump(d.getWindow().getDecorView(), "dialog: ");
                shoot(d.getWindow().getDecorView(), name + "_dialog.png");
            }
        }

        /** Clicks the view, else the row or item that holds it (a tap on a list's row). */
        private static boolean tap(View v) {
            for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
                View p = (View) c.getParent();
                if (c.hasOnClickListeners() || c.isClickable()) return c.performClick();
                if (p instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p;
                    int pos = list.getPositionForView(c);
                    return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                }
            }
            return v.performClick();
        }

        private static View find(Activity a, String idName) {
            int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
            if (id == 0) return null;
            Dialog d = ShadowDialog.getLatestDialog();
            // on the screen first (a pager's other pages are shown but lie beside it), then shown
            for (boolean onScreen : new boolean[]{true, false}) {
                View v = d != null && d.isShowing() ? shown(d.getWindow().getDecorView(), id, onScreen) : null;
                v = v != null ? v : shown(a.getWindow().getDecorView(), id, onScreen);
                if (v != null) return v;
            }
            return a.findViewById(id);
        }

        private static View shown(View v, int id, boolean onScreen) {
            if (v.getId() == id && v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()))) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = shown(((ViewGroup) v).getChildAt(i), id, onScreen);
                    if (found != null) return found;
                }
            }
            return null;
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

        private static void dump(View v, String indent) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    id = " @" + v.getResources().getResourceEntryName(v.getId());
                } catch (Exception ignored) {
                }
            }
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
