/*
 * Logs in, seeds a comment by Wang on product 7 and one reply that points to it through
 * commentFatherId, then opens the product's play screen. Tapping the first comment row starts
 * SecondComentPlayActivity. Its header shows the comment's author, and its list is polled until
 * the reply row is bound. The praise is checked twice: in the JsonObject that seed returned, which
 * the test polls for the new count, and in the count the row shows.
 */
package com.zaltadex.activity.play.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.play.ProductPlayActivity;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A comment tapped on a product's play screen opens its replies; praising a reply counts it on
 * the server and shows the new count.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondComentPlayActivityTest extends ServerStandInCase {

    @Test
    public void aCommentsRepliesAreListedAndOneIsPraised() {
        loginAs("userName", "Lin");
        JsonObject comment = seed("comment", "commentId", "commentTargetId", 7, "commentFatherId", 0, "commentContent", "好诗", "userName", "Wang");
        int commentId = comment.get("commentId").getAsInt();
        JsonObject reply = seed("comment", "commentId", "commentTargetId", 7, "commentFatherId", commentId, "commentContent", "同感");
        ProductUserInfo product = FastJsonHelper.parserJsonToObject("{\"productId\":7,\"productArticleTitle\":\"静夜思\"}", ProductUserInfo.class);
        ProductPlayActivity.startActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get(), product);
        ProductPlayActivity play = Robolectric.buildActivity(ProductPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView comments = play.findViewById(R.id.recycler_view);
        // The row exists only once the list has loaded and been laid out, so its view holder is
        // polled before the click.
        until(() -> comments.findViewHolderForAdapterPosition(0) != null);
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The replies screen is built from the intent the play screen recorded when the row was
        // clicked.
        SecondComentPlayActivity replies = Robolectric.buildActivity(SecondComentPlayActivity.class,
                shadowOf(play).getNextStartedActivity()).setup().get();
        // tv_name is in the header and shows the tapped comment's author.
        assertEquals("Wang", ((TextView) replies.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView list = replies.findViewById(R.id.rv_comment);
        // the header (the comment), the banner row, then the reply once it has come (the loading row is third till then)
        until(() -> list.findViewHolderForAdapterPosition(2) != null && list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content) != null);
        // With the header at 0 and the banner at 1, position 2 holds the reply; tv_like_count is
        // both the praise button and the shown count.
        TextView praise = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_like_count);
        assertEquals("同感", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content)).getText().toString());
        praise.performClick();
        // Waits for the server record to reach 1 before checking the shown count, so the two
        // agree.
        until(() -> reply.has("commentPraiseTimes") && reply.get("commentPraiseTimes").getAsInt() == 1);
        assertEquals("1", praise.getText().toString());
    }
}
