/*
 * Creates a sale ad through the home tab's "+" menu and the create screen, against the server set
 * up by ServerStandInCase. The answer helper fills each field by returning a result for the editor
 * or picker the row starts, without building those screens. In the first test, reading the ad
 * produces an MP3 and opens the publish screen. Sending then stores a product whose file URL
 * serves that MP3. In the second, a blacklisted word seeded on the server makes the read step stop
 * with a toast and start nothing. MediaPlayerManager is a singleton, so @After stops whatever the
 * publish screen played.
 */
package com.zaltadex.activity.salead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.main.home.MainFragmentHome;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.record.RecordSendResultActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.play.MediaPlayerManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A sale ad made from the home tab's "+" menu: its title, text, class and background given,
 * the text is checked by the server, spoken into an MP3, played on the publish screen and
 * published as the user's product.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleAdTest extends ServerStandInCase {

    @After
    public void stopPlaying() {
        MediaPlayerManager.getInstance().stop();
    }

    /** What the editor (or picker) the create screen opened hands back. */
    private static void answer(NormalActivity create, int row, String key, String value) {
        create.findViewById(row).performClick();
        Intent asked = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /** The create screen of a sale ad, as the home tab's "+" menu opens it. */
    private NormalActivity openCreate() {
        // Write access is granted before the create screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "+" button lives in the home fragment, so the loop finds that fragment among those
        // the main screen added.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentHome) {
                fragment.getView().findViewById(R.id.tv_add).performClick();
            }
        }
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.list_view);
        // performItemClick needs a row view, so one is built from the adapter for position 4.
        items.performItemClick(items.getAdapter().getView(4, null, items), 4, 4); // 广告配音
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSaleAdIsSpokenIntoAnMp3AndPublished() throws Exception {
        loginAs("userName", "florist");
        NormalActivity create = openCreate();
        assertEquals("宣传叫卖创建", ((TextView) create.findViewById(R.id.tv_title)).getText().toString());
        // The title is given with spaces and 《》; the assert below shows both are stripped before
        // display.
        answer(create, R.id.rl_ad_title, "PARAM_EDIT_CONTENT", " 《鲜花特卖》 ");
        answer(create, R.id.rl_ad_content, "PARAM_EDIT_CONTENT", "玫瑰十元一束。");
        answer(create, R.id.rl_ad_bg, "PARAM_FILE_URL", "http://img.example/roses.jpg");
        create.findViewById(R.id.rl_sale_class).performClick();
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        classes.performItemClick(null, 0, 0); // 促销
        assertEquals("鲜花特卖", ((TextView) create.findViewById(R.id.tv_ad_title_content)).getText().toString());

        // Launches from the steps above are cleared, so the wait below only matches the publish
        // screen started by reading.
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_button_read).performClick();
        until(() -> shadowOf(create).peekNextStartedActivity() != null);
        NormalActivity publish = Robolectric.buildActivity(NormalActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();

        publish.findViewById(R.id.button_send).performClick();
        // The product row appears only once the send reaches the server.
        until(() -> !server.table("app", "product").isEmpty());
        JsonObject ad = server.table("app", "product").firstEntry().getValue();
        assertEquals("鲜花特卖", ad.get("productArticleTitle").getAsString());
        assertTrue(ad.get("productArticleContent").getAsString().startsWith("玫瑰十元一束。"));
        // Type 210 and status 0 are the stored values a published sale ad must have.
        assertEquals(210, ad.get("productType").getAsInt());
        assertEquals(0, ad.get("productStatus").getAsInt());
        // The product's file URL is fetched and must hold more than 2000 bytes that begin with an
        // ID3 tag.
        try (InputStream in = new URL(ad.get("productFileUrl").getAsString()).openStream()) {
            byte[] mp3 = in.readAllBytes();
            assertTrue(mp3.length > 2000);
            assertEquals("ID3", new String(mp3, 0, 3, StandardCharsets.ISO_8859_1)); // tagged as made by AI
        }
        until(() -> shadowOf(publish).peekNextStartedActivity() != null);
        assertEquals(RecordSendResultActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTextTheServerRefusesIsNotSpoken() {
        // "假货" is seeded as a blacklisted word, and the content below contains it.
        seed("blackKeyWord", "blackKeyWordId", "blackKeyWord", "假货");
        loginAs("userName", "florist");
        NormalActivity create = openCreate();
        answer(create, R.id.rl_ad_title, "PARAM_EDIT_CONTENT", "清仓");
        answer(create, R.id.rl_ad_content, "PARAM_EDIT_CONTENT", "全是假货。");
        answer(create, R.id.rl_ad_bg, "PARAM_FILE_URL", "http://img.example/shop.jpg");
        create.findViewById(R.id.rl_sale_class).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(null, 2, 2);
        shadowOf(create).clearNextStartedActivities();
        create.findViewById(R.id.tv_button_read).performClick();
        until(() -> "你输入标题或者内容有违法信息，请删除后再试".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast, no publish screen has been started.
        assertNull(shadowOf(create).getNextStartedActivity());
    }
}
