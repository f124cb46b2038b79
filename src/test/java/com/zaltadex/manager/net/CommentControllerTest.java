/*
 * Checks CommentController on the comments of target 7 with type 41 and parent 0. Twenty such
 * comments and one of type 16 are seeded, then a logged-in user adds one more. Reading page 0 and
 * then page 1 shows pages of 20 with the newest first: the added comment leads page 0, and only
 * the oldest seeded one is left for page 1. The type-16 comment never appears.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;

import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A comment on an oral recording is added under the commenter's name, and the comments come back
 * in pages of 20, newest first, apart from those of other kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentControllerTest extends ServerStandInCase {

    /**
     * Reads one page of type-41 comments on target 7 with parent 0; pageNum starts at 0.
     */
    private static List<UserCommentInfo> page(int pageNum) {
        AtomicReference<List<UserCommentInfo>> result = new AtomicReference<>();
        CommentController.getInstance().getCommentInfoList(41, 7, 0, pageNum, new CommentController.CommentGetListener() {
            @Override
            public void onGetCommentListSuccess(List<UserCommentInfo> list) {
                result.set(list);
            }

            @Override
            public void onGetCommentListError(String msg) {
                throw new AssertionError(msg);
            }
        });
        return await(result);
    }

    @Test
    public void aCommentIsAddedAndTheCommentsComeInPages() {
        loginAs("userName", "Lin");
        for (int n = 0; n < 20; n++) {
            seed("comment", "commentId", "commentType", 41, "commentTargetId", 7, "commentFatherId", 0, "commentContent", "c" + n);
        }
        // Same target but type 16, so it must not be counted in the type-41 pages below.
        seed("comment", "commentId", "commentType", 16, "commentTargetId", 7, "commentFatherId", 0, "commentContent", "a news comment");
        AtomicReference<UserCommentInfo> added = new AtomicReference<>();
        // The null arguments are accepted; the plain text and the HTML are sent as separate
        // fields.
        CommentController.getInstance().addCommentInfo(41, 7, 0, "well read", null, "<p>well read</p>", null, new CommentController.CommentAddListener() {
            @Override
            public void onAddCommentSuccess(UserCommentInfo info) {
                added.set(info);
            }

            @Override
            public void onAddCommentError(String result) {
                throw new AssertionError(result);
            }
        });
        // The commenter's name is filled in from the logged-in user, not from any argument.
        assertEquals("Lin", await(added).getUserName());

        List<UserCommentInfo> first = page(0);
        // Of 21 type-41 comments, page 0 holds 20, and the one just added comes first.
        assertEquals(20, first.size());
        assertEquals("well read", first.get(0).getCommentContent());
        List<UserCommentInfo> second = page(1);
        assertEquals(1, second.size());
        // 21 - 20 leaves one comment for page 1, the oldest seeded one, "c0".
        assertEquals("c0", second.get(0).getCommentContent());
    }
}
