/*
 * Seeds one comment on product 7 in the base class's server, opens ProductPlayActivity through its
 * startActivity with a product parsed from JSON, and waits for the comment list to load. It then
 * taps send twice. The first tap, with no account, must start LoginActivity. The second, after
 * loginAs, must add a second row and a second record in the server's app.comment table.
 */
package com.zaltadex.activity.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A product's play screen shows its text and its comments; sending a comment without an account
 * opens the login screen, with one it adds the comment on top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductPlayActivityTest extends ServerStandInCase {

    @Test
    public void showsTheProductAndItsCommentsAndAddsOneWhenLoggedIn() {
        // commentFatherId 0, unlike a reply's parent id, places this comment among the product's
        // own comments shown on the screen.
        seed("comment", "commentId", "commentTargetId", 7, "commentFatherId", 0, "commentContent", "好诗");
        ProductUserInfo product = FastJsonHelper.parserJsonToObject(
                "{\"productId\":7,\"productArticleTitle\":\"静夜思\",\"productArticleContent\":\"床前明月光\"}", ProductUserInfo.class);
        ProductPlayActivity.startActivity(Robolectric.buildActivity(android.app.Activity.class).setup().get(), product);
        ProductPlayActivity play = Robolectric.buildActivity(ProductPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The content view shows productArticleContent from the parsed product.
        assertEquals("床前明月光", ((TextView) play.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView comments = play.findViewById(R.id.recycler_view);
        // The comments load asynchronously, so the count is polled with until instead of being
        // asserted at once.
        until(() -> comments.getAdapter().getItemCount() == 1);

        ((EditText) play.findViewById(R.id.et_comment)).setText("同感");
        play.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        loginAs("userName", "Lin");
        play.findViewById(R.id.tv_send).performClick();
        until(() -> comments.getAdapter().getItemCount() == 2);
        // The two records are the seeded comment plus the one just sent.
        assertEquals(2, server.table("app", "comment").size());
    }
}
