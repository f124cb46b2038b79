/*
 * Checks writing an article through ArticleNetController. The writer is seeded on the server and
 * logged in locally through AppAcountCache. A first call with article id 0 creates a draft with
 * status 14, titled from its h1. A second call with that id and status 11 updates the same
 * article, and a read by id returns the new status and HTML. Each step waits for its listener
 * through await, so the calls run in order.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Writing an article: saved as a draft, published, read back by id.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleNetControllerTest extends ServerStandInCase {

    /**
     * Failures are thrown as AssertionError from the callback, so any error response fails the
     * test.
     */
    private static ArticleNetController.ArticleAddListener into(AtomicReference<NewsUserInfo> ref) {
        return new ArticleNetController.ArticleAddListener() {
            @Override
            public void onAddArticleSuccess(NewsUserInfo info) {
                ref.set(info);
            }

            @Override
            public void onAddArticleError(String retCode, String retMsg) {
                throw new AssertionError(retCode + " " + retMsg);
            }
        };
    }

    @Test
    public void aDraftIsPublishedAndReadBackById() {
        seed("user", "userId", "userName", "Writer");
        UserInfo writer = new UserInfo();
        // The local login is set to userId 2, and the assertion on getUserName below shows the
        // seeded writer's row has that id.
        writer.setUserId(2);
        AppAcountCache.login(writer, "{\"userId\":2}");

        AtomicReference<NewsUserInfo> draft = new AtomicReference<>();
        // An id of 0 asks for a new article; the last argument is passed through as extra JSON
        // with the HTML.
        ArticleNetController.getInstance().excuteAddArticle(0, 14, "<h1>Morning</h1><p>The sun rises.</p>", "{\"blocks\":2}", into(draft));
        NewsUserInfo saved = await(draft);
        // The title is taken from the h1 of the HTML, as nothing else in the call carries it.
        assertEquals("Morning", saved.getNewsTitle());
        assertEquals("Writer", saved.getUserName());
        assertEquals(14, saved.getNewsStatus());

        AtomicReference<NewsUserInfo> edited = new AtomicReference<>();
        ArticleNetController.getInstance().excuteAddArticle(saved.getNewsId(), 11, "<h1>Morning</h1><p>The sun rose.</p>", "{\"blocks\":2}", into(edited));
        // Passing an existing id updates that article in place instead of creating a second one.
        assertEquals(saved.getNewsId(), await(edited).getNewsId());

        AtomicReference<NewsUserInfo> read = new AtomicReference<>();
        ArticleNetController.getInstance().excuteGetArticleById(saved.getNewsId(), into(read));
        NewsUserInfo article = await(read);
        assertEquals(11, article.getNewsStatus());
        // The stored HTML is returned exactly as sent in the edit.
        assertEquals("<h1>Morning</h1><p>The sun rose.</p>", article.getNewsHtmlLabel());
    }
}
