/*
 * Tests the read-text calls as different logged-in users. Add returns the stored text; the list
 * for page 0, size 10, can be filtered by keyword; status 3 removes a text from the list. Another
 * user's text cannot be updated, an unknown id answers null, and an HTTP 404 reaches the error
 * callback. Every request runs as whichever user loginAs set last, so the order of loginAs and add
 * calls decides who owns each text.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The logged-in user's read texts on the server: add, list by type and keyword, delete (status 3).
 */
@RunWith(RobolectricTestRunner.class)
public class TextNetControllerTest extends ServerStandInCase {

    /**
     * Logs the cache in with a profile JSON that holds only userId, which is enough for the server
     * to tell users 5 and 6 apart.
     */
    private static void loginAs(int userId) {
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        AppAcountCache.login(user, "{\"userId\":" + userId + "}");
    }

    /**
     * Adds one text as the current user and returns the server's copy, including its id and type.
     * An error fails the test at once.
     */
    private static ReadTextInfo add(String title, String text) {
        AtomicReference<ReadTextInfo> added = new AtomicReference<>();
        TextNetController.getInstance().executeAddReadTextInfo(title, text, new TextNetController.AddReadTextInfoListener() {
            @Override
            public void onAddReadTextInfoSuccess(ReadTextInfo readTextInfo) {
                added.set(readTextInfo);
            }

            @Override
            public void onAddReadTextInfoError(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        return await(added);
    }

    /**
     * Lists page 0 with up to ten rows for the current user and returns the titles in server
     * order. A null data list yields an empty list, so a user with no texts gives [] rather than a
     * failure.
     */
    private static List<String> titles(String keyWord) {
        AtomicReference<List<String>> titles = new AtomicReference<>();
        TextNetController.getInstance().executeGetReadTextInfos(0, 10, keyWord, new TextNetController.GetReadTextInfosListener() {
            @Override
            public void onGetReadTextInfosSuccess(List<ReadTextInfo> dataList, String word) {
                List<String> list = new ArrayList<>();
                if (dataList != null) {
                    for (ReadTextInfo info : dataList) {
                        list.add(info.getReadTextTitle());
                    }
                }
                titles.set(list);
            }

            @Override
            public void onGetReadTextInfosError(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        return await(titles);
    }

    @Test
    public void addedTextsAreListedByTypeAndKeywordUntilDeleted() {
        loginAs(5);
        ReadTextInfo first = add("Spring", "The rain of spring");
        // The server gives a text added this way type 64 and returns its content unchanged.
        assertEquals(64, first.getReadTextType());
        assertEquals("The rain of spring", first.getReadTextContent());
        add("Autumn", "Leaves fall");
        // Switching to user 6 before the third add makes that text someone else's. Switching back
        // to 5 lets the listings check that it is left out.
        loginAs(6);
        add("Other user", "not listed for user 5");

        loginAs(5);
        // Titles come newest first, since Autumn was added after Spring. The keyword rain occurs
        // only in Spring's content, not in its title, so the filter also searches content.
        assertEquals("[Autumn, Spring]", titles(null).toString());
        assertEquals("[Spring]", titles("rain").toString());

        AtomicReference<String> deleted = new AtomicReference<>();
        // Setting status 3 returns the updated row through the success callback, and the next
        // listing no longer contains Spring.
        TextNetController.getInstance().executeUpdateReadTextStatus(first.getReadTextId(), 3, new TextNetController.UpdateReadTextStatusListener() {
            @Override
            public void onUpdateReadTextStatusSuccess(ReadTextInfo readTextInfo) {
                deleted.set(readTextInfo.getReadTextTitle());
            }

            @Override
            public void onUpdateReadTextStatusError(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        assertEquals("Spring", await(deleted));
        assertEquals("[Autumn]", titles(null).toString());
    }

    @Test
    public void anotherUsersTextCannotBeDeletedAndAMissingOneIsNull() {
        loginAs(5);
        ReadTextInfo mine = add("Mine", "text");
        loginAs(6);
        AtomicReference<String> error = new AtomicReference<>();
        // User 6 tries to set status 3 on user 5's text. The error message must mention owner.
        TextNetController.getInstance().executeUpdateReadTextStatus(mine.getReadTextId(), 3, new TextNetController.UpdateReadTextStatusListener() {
            @Override
            public void onUpdateReadTextStatusSuccess(ReadTextInfo readTextInfo) {
                throw new AssertionError("deleted another user's text");
            }

            @Override
            public void onUpdateReadTextStatusError(String errMsg) {
                error.set(errMsg);
            }
        });
        assertTrue(await(error).contains("owner"));

        AtomicReference<Boolean> none = new AtomicReference<>();
        // An id 100 past the added one does not exist. The server answers through the success
        // callback with a null text, not through the error callback.
        TextNetController.getInstance().executeGetReadTextById(mine.getReadTextId() + 100, 0, new TextNetController.GetReadTextByIdListener() {
            @Override
            public void onGetReadTextByIdSuccess(ReadTextInfo readTextInfo) {
                none.set(readTextInfo == null);
            }

            @Override
            public void onGetReadTextByIdError(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        assertTrue(await(none));
    }

    @Test
    public void aListTheServerAnswersWithAnHttpErrorReachesTheErrorCallback() {
        loginAs(5);
        // With the base URL moved under gone/, the list request gets HTTP 404. The controller
        // turns that into the text error code=404 for the error callback.
        PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url() + "gone/");
        AtomicReference<String> error = new AtomicReference<>();
        TextNetController.getInstance().executeGetReadTextInfos(0, 10, null, new TextNetController.GetReadTextInfosListener() {
            @Override
            public void onGetReadTextInfosSuccess(List<ReadTextInfo> dataList, String word) {
                throw new AssertionError("listed from a failed request");
            }

            @Override
            public void onGetReadTextInfosError(String errMsg) {
                error.set(errMsg);
            }
        });
        assertEquals("error code=404", await(error));
    }
}
