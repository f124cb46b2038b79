/*
 * Asks the server for text recognition of an image URL through VipNetController and expects the
 * error callback, whose message must contain no OCR engine; the success callback fails the test by
 * throwing.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertTrue;

import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Text recognition of an image is asked of the server; the stand-in has no engine and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipNetControllerTest extends ServerStandInCase {

    @Test
    public void theRefusalReachesTheListener() {
        AtomicReference<String> error = new AtomicReference<>();
        VipNetController.getInstance().excuteGetOcrResult("http://images.example/page.png", new VipNetController.VipNetControllerListener() {
            @Override
            public void onGetVipSuccess(String ocrResult) {
                throw new AssertionError(ocrResult);
            }

            @Override
            public void onGetVipError(String msg) {
                error.set(msg);
            }
        });
        assertTrue(await(error).contains("no OCR engine"));
    }
}
