package com.zaltadex.net;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.util.PersistTool;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/**
 * Base of the tests that go through the app server: the stand-in runs in-process on a free port
 * and the app's server setting points at it.
 */
public abstract class ServerStandInCase {
    protected AppServer server;

    /**
     * Starts the stand-in. The account cache keeps the user it parsed in a static for the app's
     * process, which the tests share: each test starts with none, as a new process does.
     */
    @Before
    public void startServer() throws IOException, ReflectiveOperationException {
        Field user = AppAcountCache.class.getDeclaredField("mUserInfo");
        user.setAccessible(true);
        user.set(null, null);
        server = new AppServer(0);
        PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where the answers arrive, until ref is set. */
    public static <T> T await(AtomicReference<T> ref) {
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer from the server stand-in", ref.get());
        return ref.get();
    }

    /** Runs the main looper until the condition holds (for calls that report to no listener). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server never got there");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user seeded into the server's table and logged in on the device. */
    protected JsonObject loginAs(Object... keyValues) {
        return login(seed("user", "userId", keyValues));
    }

    /** A user of the server's table logged in on the device. */
    protected static JsonObject login(JsonObject user) {
        AppAcountCache.login(JsonParserManager.parserByGson(user.toString(), UserInfo.class), user.toString());
        return user;
    }

    /** The user allows these permissions; as on a device, only those the manifest declares are granted. */
    public static void allow(String... permissions) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        List<String> declared = Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).grantPermissions(Arrays.stream(permissions).filter(declared::contains).toArray(String[]::new));
    }

    /** A row put straight into a table of the app, as data the app itself has no call to add. */
    protected JsonObject seed(String table, String idKey, Object... keyValues) {
        JsonObject row = new JsonObject();
        for (int n = 0; n < keyValues.length; n += 2) {
            Object v = keyValues[n + 1];
            if (v instanceof Number) {
                row.addProperty((String) keyValues[n], (Number) v);
            } else {
                row.addProperty((String) keyValues[n], String.valueOf(v));
            }
        }
        return server.insert("app", table, idKey, row);
    }
}
