/*
 * Drives ProductPlayPresenterCompl directly with a view that stores what its add and list
 * callbacks receive in AtomicReferences, read back with the base class's await. The account cache
 * is logged in as user id 2, the id the listed reply is expected to carry as commentUserId. A
 * comment on product 7 is seeded as the reply's parent. The add call is awaited before the list
 * call because the listed reply is compared with the added one's id.
 */
package com.zaltadex.activity.play;

import static org.junit.Assert.assertEquals;

import com.zaltadex.activity.play.presenter.ProductPlayPresenterCompl;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.ProductPlayInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A reply to a product's comment is sent and listed under that comment with its author.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPlayPresenterTest extends ServerStandInCase {

    @Test
    public void aReplyIsListedUnderItsComment() {
        seed("user", "userId", "userName", "Lin", "userHeadImage", "http://img/lin.png");
        UserInfo lin = new UserInfo();
        lin.setUserId(2);
        AppAcountCache.login(lin, "{\"userId\":2}");
        // seed returns the stored record, so the generated commentId can be read from it.
        int commentId = seed("comment", "commentId", "commentTargetId", 7, "commentContent", "nice").get("commentId").getAsInt();

        final AtomicReference<ProductPlayInfo> added = new AtomicReference<>();
        final AtomicReference<List<ProductPlayInfo>> listed = new AtomicReference<>();
        ProductPlayPresenterCompl presenter = new ProductPlayPresenterCompl(new IProductPlayView() {
            @Override
            public void onGetUserCommentListInfo(int pageIndex, List<ProductPlayInfo> list) {
                listed.set(list);
            }

            @Override
            public void onAddOneCommentInfo(boolean success, String message, ProductPlayInfo info) {
                added.set(info);
            }

            // Praise and collection counts are not checked, so this callback and the next do
            // nothing.
            @Override
            public void onGetProductPraiseCollectionTimes(int praiseTimes, int collectionTimes) {
            }

            @Override
            public void onUpdateOnePraise(boolean isPraise, String errorMsg) {
            }
        });
        // The last two arguments name the parent comment by its id and its text.
        presenter.doAddOneCommentInfo(7, 22, "agreed", commentId, "nice");
        assertEquals("agreed", await(added).getCommentContent());

        // Asks for page 0 of product 7's comments under commentId, which are that comment's
        // replies; the reply just added is the only one.
        presenter.doGetCommentInfoList(0, 7, commentId);
        List<ProductPlayInfo> replies = await(listed);
        assertEquals(1, replies.size());
        assertEquals(added.get().getId(), replies.get(0).getId());
        assertEquals(7, replies.get(0).getCommentNewsId());
        // The author's name and id come back with the listed reply.
        assertEquals("Lin", replies.get(0).getUserName());
        assertEquals(2, replies.get(0).getCommentUserId());
    }
}
