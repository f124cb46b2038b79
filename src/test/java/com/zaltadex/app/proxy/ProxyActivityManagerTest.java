/*
 * Checks that ProxyActivityManager runs a BaseProxyActivity subclass inside NormalActivity. The
 * host creates the screen and hands it the string and code extras from the start call. It also
 * forwards activity results to the screen and finishes when the named class cannot be found.
 * ScreenUnderTest records what it sees in static fields, because its instance is made by the host
 * and never handed to the test.
 */
package com.zaltadex.app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityManagerTest {

    /** A proxy screen as the app writes them: content, views and extras through the host. */
    public static class ScreenUnderTest extends BaseProxyActivity {
        /**
         * These fields are set in onCreate from the host's intent and read by the tests after
         * setup.
         */
        static String string;
        static int code;
        static TextView content;
        /**
         * This field is set only when request code 5 comes back with RESULT_OK.
         */
        static Intent result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.dialog_confirm);
            // A non-null view here shows that setContentView and findViewById reached the host's
            // window.
            content = findViewById(R.id.dialog_content);
            // getIntentString is static, while getIntentCode goes through getInstance; both read
            // the extras of the host that getActivity returns.
            string = ProxyActivityManager.getIntentString(getActivity());
            code = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 5 && resultCode == RESULT_OK) {
                result = data;
                // Finishing the screen finishes its host, which the result test checks with
                // isFinishing.
                finish();
            }
        }
    }

    private ActivityController<NormalActivity> startScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller starts ScreenUnderTest with a string and the code 42; the intent actually
        // started must name NormalActivity.
        ProxyActivityManager.startActivity(caller, ScreenUnderTest.class, "2024-05", 42);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NormalActivity.class, started).setup();
    }

    @Test
    public void screenRunsInsideHostWithItsExtras() {
        startScreen();
        assertEquals("2024-05", ScreenUnderTest.string);
        assertEquals(42, ScreenUnderTest.code);
        assertNotNull(ScreenUnderTest.content);
    }

    @Test
    public void resultOfAStartedActivityReachesTheScreen() {
        NormalActivity host = startScreen().get();
        host.startActivityForResult(new Intent(Intent.ACTION_PICK), 5);
        Intent picked = new Intent().putExtra("pick", "x");
        // receiveResult delivers the picker's result to the host, which must pass it on to the
        // screen's onActivityResult.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("x", ScreenUnderTest.result.getStringExtra("pick"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownScreenClosesTheHost() {
        // This names a class that does not exist in the proxy-class extra, with no other extras.
        Intent intent = new Intent().putExtra(ProxyActivityManager.EXTRA_PROXY_CLASS, "com.zaltadex.NoSuchScreen");
        NormalActivity host = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        assertTrue(host.isFinishing());
    }
}
