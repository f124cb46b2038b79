package com.zaltadex;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The device's activity manager for the app's own services (those its manifest declares), as a
 * Robolectric shadow of every context (registered on LaunchApp's Run): a service runs once, created
 * by its first start or binding. Each start hands it onStartCommand; each binding gets its onBind
 * binder (asked once per intent) in onServiceConnected, on the main thread after the call, as the
 * system posts it. Unbound by its last client and never started, it is destroyed. Other apps'
 * services are left to Robolectric.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostServices extends ShadowContextImpl {
    private static final Map<ComponentName, Running> RUNNING = new HashMap<>();

    /** A running service: whether it was started, its starts, binders and clients. */
    private static final class Running {
        ServiceController<? extends Service> controller;
        boolean started;
        int starts;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        final Set<ServiceConnection> clients = new HashSet<>();
    }

    @Implementation
    protected ComponentName startService(Intent service) {
        ComponentName c = ours(service);
        if (c == null) return super.startService(service);
        new Handler(Looper.getMainLooper()).post(() -> {
            Running r = running(c, service);
            r.started = true;
            r.controller.withIntent(service).startCommand(0, ++r.starts);
        });
        return c;
    }

    @Implementation
    protected ComponentName startForegroundService(Intent service) {
        return startService(service);
    }

    @Implementation
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        ComponentName c = ours(service);
        if (c == null) return super.bindService(service, conn, flags);
        Intent bound = new Intent(service);
        new Handler(Looper.getMainLooper()).post(() -> {
            Running r = running(c, bound);
            r.clients.add(conn);
            conn.onServiceConnected(c, r.binders.computeIfAbsent(new Intent.FilterComparison(bound),
                    key -> r.controller.get().onBind(bound)));
        });
        return true;
    }

    @Implementation
    protected void unbindService(ServiceConnection conn) {
        for (Map.Entry<ComponentName, Running> e : RUNNING.entrySet()) {
            Running r = e.getValue();
            if (!r.clients.remove(conn)) continue;
            if (r.clients.isEmpty()) {
                r.controller.unbind();
                if (!r.started) {
                    r.controller.destroy();
                    RUNNING.remove(e.getKey());
                }
            }
            return;
        }
        super.unbindService(conn);
    }

    /** The app's service that the intent names, or null for another app's. */
    private static ComponentName ours(Intent service) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
        if (info == null || !RuntimeEnvironment.getApplication().getPackageName().equals(info.serviceInfo.packageName)) return null;
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** The service running under that name, created now if it isn't. */
    private static Running running(ComponentName c, Intent intent) {
        Running r = RUNNING.get(c);
        if (r == null) {
            System.out.println("service " + c.getClassName());
            r = new Running();
            try {
                r.controller = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            RUNNING.put(c, r);
        }
        return r;
    }
}
