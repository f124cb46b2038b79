/*
 * Stand-in for EasyFloat (com.lzf.easyfloat), not served by any registry. Working replacement:
 * each float window is its layout in a frame added through WindowManager (over one activity, or
 * as an application overlay), shown or hidden by its show pattern as the app goes to the
 * background and back, dragged by touch, kept to a side edge, and removed by tag. No animations.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each float window in a static map under its tag. with() gives a Builder, show() adds a
 * FloatWindow frame through WindowManager and records it, and dismiss() takes it out of the map
 * and removes it. The first show starts following the app's activity starts and stops, and each
 * change makes every window recheck its show pattern. Dragging moves a window by changing its
 * layout params.
 */
public class EasyFloat {

    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();
    /** Started activities, once tracking began; null until then. */
    private static Set<Activity> sStarted;
    private static boolean sForegroundAtStart;
    private static Context sTracked;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isShow(String tag) {
        FloatWindow window = FLOATS.get(tag);
        return window != null && window.getVisibility() == View.VISIBLE;
    }

    public static void dismiss(String tag) {
        dismiss(tag, false);
    }

    /** force skips an exit animation in the library; this stand-in has none, so both remove at once. */
    public static void dismiss(String tag, boolean force) {
        FloatWindow window = FLOATS.remove(tag);
        if (window != null) {
            window.remove();
        }
    }

    private static boolean isForeground() {
        return !sStarted.isEmpty() || sForegroundAtStart;
    }

    /** Follows the app's activities from the first float on, to apply the show patterns. */
    private static void track(Context context) {
        // One application per process on a device; a test host may make a new one for each run.
        if (sTracked == context.getApplicationContext() || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        sTracked = context.getApplicationContext();
        sStarted = new HashSet<>();
        sForegroundAtStart = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    sForegroundAtStart = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStarted.add(activity);
                refreshAll();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStarted.remove(activity);
                // Once an activity has stopped, an empty set means the app is in the background.
                sForegroundAtStart = false;
                refreshAll();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (Map.Entry<String, FloatWindow> entry : new ArrayList<>(FLOATS.entrySet())) {
                    if (entry.getValue().builder.context == activity) {
                        dismiss(entry.getKey());
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void refreshAll() {
        for (FloatWindow window : new ArrayList<>(FLOATS.values())) {
            window.refresh();
        }
    }

    public static final class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private String tag;
        private int gravity = Gravity.TOP | Gravity.LEFT;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setGravity(int gravity) {
            return setGravity(gravity, 0, 0);
        }

        /** Offsets are in pixels, positive to the right and down, from the gravity's position. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** A tag already in use is refused, so one tag never stands for two windows. */
        public void show() {
            if (FLOATS.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "float window exists: " + tag, null);
                }
                return;
            }
            track(context);
            FloatWindow window = new FloatWindow(this);
            try {
                window.add();
            } catch (RuntimeException e) {
                if (callbacks != null) {
                    callbacks.createdResult(false, e.toString(), null);
                }
                return;
            }
            FLOATS.put(tag, window);
            if (callbacks != null) {
                callbacks.createdResult(true, null, window.content);
                if (window.getVisibility() == View.VISIBLE) {
                    callbacks.show(window.content);
                }
            }
        }
    }

    /** The frame that holds a float's layout in its own window and moves it when dragged. */
    private static final class FloatWindow extends FrameLayout {
        private final Builder builder;
        private final View content;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;
        private boolean added;

        FloatWindow(Builder builder) {
            super(builder.context);
            this.builder = builder;
            boolean inActivity = builder.showPattern == ShowPattern.CURRENT_ACTIVITY && builder.context instanceof Activity;
            Context windowContext = inActivity ? builder.context : builder.context.getApplicationContext();
            windowManager = (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE);
            if (inActivity) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            params.format = PixelFormat.TRANSLUCENT;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = builder.gravity;
            // WindowManager measures x from the right edge for RIGHT and y from the bottom for BOTTOM.
            params.x = fromRight() ? -builder.offsetX : builder.offsetX;
            params.y = fromBottom() ? -builder.offsetY : builder.offsetY;
            touchSlop = ViewConfiguration.get(builder.context).getScaledTouchSlop();
            content = LayoutInflater.from(builder.context).inflate(builder.layoutId, this, false);
            addView(content);
            if (builder.invokeView != null) {
                builder.invokeView.invoke(content);
            }
        }

        private boolean fromRight() {
            return (Gravity.getAbsoluteGravity(params.gravity, View.LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
        }

        private boolean fromBottom() {
            return (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        }

        void add() {
            setVisibility(shouldShow() ? VISIBLE : GONE);
            windowManager.addView(this, params);
            added = true;
        }

        void remove() {
            if (added) {
                added = false;
                windowManager.removeViewImmediate(this);
            }
            if (builder.callbacks != null) {
                builder.callbacks.dismiss();
            }
        }

        private boolean shouldShow() {
            switch (builder.showPattern) {
                case FOREGROUND:
                    return sStarted == null || isForeground();
                case BACKGROUND:
                    return sStarted == null || !isForeground();
                default:
                    return true;
            }
        }

        void refresh() {
            boolean show = shouldShow();
            if (show == (getVisibility() == VISIBLE)) {
                return;
            }
            setVisibility(show ? VISIBLE : GONE);
            if (builder.callbacks != null) {
                if (show) {
                    builder.callbacks.show(content);
                } else {
                    builder.callbacks.hide(content);
                }
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (builder.callbacks != null) {
                builder.callbacks.touchEvent(content, event);
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return builder.dragEnable && drag(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!builder.dragEnable) {
                return super.onTouchEvent(event);
            }
            drag(event);
            return true;
        }

        /** Returns true once the touch has moved past the slop and is moving the window. */
        private boolean drag(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getRawX();
                    downY = lastY = event.getRawY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < touchSlop) {
                        return false;
                    }
                    dragging = true;
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    params.x += (int) (fromRight() ? -dx : dx);
                    params.y += (int) (fromBottom() ? -dy : dy);
                    windowManager.updateViewLayout(this, params);
                    if (builder.callbacks != null) {
                        builder.callbacks.drag(content, event);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    if (builder.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                        stickToSide();
                    }
                    if (builder.callbacks != null) {
                        builder.callbacks.dragEnd(content);
                    }
                    return true;
                default:
                    return false;
            }
        }

        private void stickToSide() {
            int[] location = new int[2];
            getLocationOnScreen(location);
            boolean left = location[0] + getWidth() / 2 < getResources().getDisplayMetrics().widthPixels / 2;
            params.gravity = (params.gravity & ~(Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK))
                    | (left ? Gravity.LEFT : Gravity.RIGHT);
            params.x = 0;
            windowManager.updateViewLayout(this, params);
        }
    }
}
