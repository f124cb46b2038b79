/*
 * Tests controllers that look things up on the server or record to it. A web address maps to a
 * site by its host alone. A news page is found only by its exact address. A product comes back
 * with its author's name, and a music comes back by id. Topics put into a comment are stored in
 * the insertData table. The helpers flatten each listener's result into a string, which the tests
 * compare.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.google.gson.JsonObject;
import com.mentions.edit.listener.InsertData;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the server holds for a web address, a news page, a product and a music; the topics put
 * into a comment are recorded against it.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupControllersTest extends ServerStandInCase {

    /**
     * Flattens a found site into "title logo readAuto", or returns the error code string.
     */
    private static String openWeb(String url) {
        AtomicReference<String> result = new AtomicReference<>();
        OpenWebController.getInstance().executeGetOpenWebInfo(true, url, new OpenWebController.OpenWebListener() {
            @Override
            public void onOpenWebSuccess(OpenWebInfo bean) {
                result.set(bean.getOpenWebTitle() + " " + bean.getOpenWebLogoUrl() + " " + bean.isOpenWebReadAuto());
            }

            @Override
            public void onOpenWebError(String code) {
                result.set(code);
            }
        });
        return await(result);
    }

    /**
     * Returns "news " plus the id when found, otherwise the error message or "exception".
     */
    private static String news(String url) {
        AtomicReference<String> result = new AtomicReference<>();
        ParserNewsController.getInstance().getWebSiteInfoByUrl(0, url, new ParserNewsController.ParserNewsListener() {
            @Override
            public void onParserNewsSuccess(NewsUserInfo newsUserInfo) {
                result.set("news " + newsUserInfo.getNewsId());
            }

            @Override
            public void onParserNewsError(String msg) {
                result.set(msg);
            }

            @Override
            public void onParserNewsException() {
                result.set("exception");
            }
        });
        return await(result);
    }

    @Test
    public void aWebAddressIsKnownByItsSitesHostOnly() {
        seed("webSite", "webSiteId", "webSiteName", "Daily", "webSiteMainHost", "daily.example", "webSiteLogoSeted", "http://img/d.png");
        // The path of the address is ignored; the host alone matches the seeded site, and
        // auto-reading comes back on.
        assertEquals("Daily http://img/d.png true", openWeb("https://daily.example/a/1.html"));
        // A host with no seeded site gives an error naming that host.
        assertEquals("no web site for other.example", openWeb("https://other.example/"));
    }

    @Test
    public void aNewsPageIsFoundByItsAddress() {
        int id = seed("news", "newsId", "newsUrl", "https://daily.example/a/1.html").get("newsId").getAsInt();
        assertEquals("news " + id, news("https://daily.example/a/1.html"));
        // Only the exact address matches; a sibling page on the same host is not found.
        assertEquals("no news at https://daily.example/a/2.html", news("https://daily.example/a/2.html"));
    }

    @Test
    public void aProductComesWithItsAuthorAndAMusicByItsId() {
        int author = seed("user", "userId", "userName", "Lin").get("userId").getAsInt();
        int productId = seed("product", "productId", "productUserId", author).get("productId").getAsInt();
        AtomicReference<ProductUserInfo> product = new AtomicReference<>();
        ProductNetController.getInstance().excuteGetProductUserInfoById(productId, new ProductNetController.ProductGetOneListener() {
            @Override
            public void onProductGetOneSuccess(ProductUserInfo productUserInfo) {
                product.set(productUserInfo);
            }

            @Override
            public void onProductGetOneError(String netErrorString) {
                throw new AssertionError(netErrorString);
            }
        });
        // The author's name is joined in from the user row that productUserId points to.
        assertEquals("Lin", await(product).getProductUserName());

        int musicId = seed("music", "musicId", "musicName", "Rain", "musicFileUrl", "http://files/rain.mp3").get("musicId").getAsInt();
        AtomicReference<String> music = new AtomicReference<>();
        // One listener serves both requests, which is why the reference is cleared between them.
        MusicController.GetMusicInfoListener listener = new MusicController.GetMusicInfoListener() {
            @Override
            public void onGetMusicInfoSuccess(int result, MusicInfo musicInfo) {
                // The result int is the music id, as the next assertion shows.
                music.set(result + " " + musicInfo.musicFileUrl);
            }

            @Override
            public void onGetMusicInfoError(String msg) {
                music.set(msg);
            }
        };
        MusicController.getInstance().executeGetMusicById(musicId, listener);
        assertEquals(musicId + " http://files/rain.mp3", await(music));
        // Clearing the reference makes the next await wait for the second reply instead of
        // returning the first.
        music.set(null);
        MusicController.getInstance().executeGetMusicById(musicId + 1, listener);
        // musicId + 1 was never seeded, so the error callback answers.
        assertTrue(await(music).startsWith("no music"));
    }

    @Test
    public void theTopicsOfACommentAreRecorded() {
        // Maps each colored span in a comment to the data it inserts; here one topic link.
        Map<ForegroundColorSpan, InsertData> map = new HashMap<>();
        map.put(new ForegroundColorSpan(Color.BLUE), new InsertData() {
            @Override
            public CharSequence charSequence() {
                return "#Poems#";
            }

            @Override
            public CharSequence formatCharSequence() {
                return "<a linktype=\"4\" id=\"3\">#Poems#</a>";
            }

            @Override
            public int color() {
                return Color.BLUE;
            }
        });
        // 12 and 5 land in the row as the target id and the news id; 16 is passed as the first
        // argument.
        InsertDataController.getInstance().excuteInsertDataMap(map, 16, 12, 5);
        // The call has no callback, so the test polls until the row appears.
        until(() -> server.table("app", "insertData").size() == 1);
        JsonObject row = server.table("app", "insertData").firstEntry().getValue();
        // The plain text of the topic is stored, not its formatted anchor HTML.
        assertEquals("#Poems#", row.get("insertDataText").getAsString());
        assertEquals(12, row.get("insertDataTargetId").getAsInt());
        assertEquals(5, row.get("insertDataNewsId").getAsInt());
    }
}
