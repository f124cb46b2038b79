/*
 * Robolectric tests of the timeline screens, each opened by start() inside a NormalActivity. Posts
 * are product rows told apart by productType. The tests check that the first tab shows types 404
 * and 401 but not 105, and that a publish from PublishImageVideoActivity adds a type-401 row with
 * the user's name to that same list. They also check that the third page of the posts screen holds
 * only the type-403 row with its two pictures.
 */
package com.zaltadex.activity.main.chat.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.chat.timeline.publish.PublishImageVideoActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The timeline: its first tab lists every kind of post from the server (and only posts), newest
 * first; a text post published from it appears there. The posts screen pages them by kind, a
 * picture post with its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest extends ServerStandInCase {

    /**
     * Builds a throwaway caller and starts screen through ProxyActivityManager with request code
     * code. It then builds the NormalActivity from the intent the caller leaves, so the returned
     * activity hosts screen.
     */
    private static NormalActivity start(Class screen, int code) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, screen, code);
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePostsAreListedAndANewOneJoinsThem() {
        loginAs("userName", "Lin");
        // Seeded in this order; the 401 row, seeded last, is expected first, and the 105 row is
        // left out.
        seed("product", "productId", "productType", 404, "productRecommendText", "江边", "productFileUrl", "http://127.0.0.1/v.mp4");
        seed("product", "productId", "productType", 105, "productArticleTitle", "静夜思");
        seed("product", "productId", "productType", 401, "productRecommendText", "今天读完了一本书");

        NormalActivity timeline = start(TimeLineActivity.class, 0);
        ViewPager pager = timeline.findViewById(R.id.uc_viewpager);
        // The current page's fragment is looked up by the pager's index in the manager's fragment
        // list.
        TimeLineFragment all = (TimeLineFragment) timeline.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
        ProductMultipleQuickAdapter adapter = (ProductMultipleQuickAdapter) all.mRecyclerView.getAdapter();
        until(() -> adapter.getData().size() == 2);
        assertEquals("今天读完了一本书", ((ProductUserInfo) adapter.getItem(0)).getProductRecommendText());
        assertEquals(404, ((ProductUserInfo) adapter.getItem(1)).getProductType());

        NormalActivity publish = start(PublishImageVideoActivity.class, 1);
        ((EditText) publish.findViewById(R.id.et_content)).setText("春天来了");
        publish.findViewById(R.id.tv_right).performClick();
        // The same adapter reaches three rows without the timeline being reopened, with the new
        // post first.
        until(() -> adapter.getData().size() == 3);
        ProductUserInfo post = (ProductUserInfo) adapter.getItem(0);
        assertEquals("春天来了", post.getProductRecommendText());
        assertEquals(401, post.getProductType());
        assertEquals("Lin", post.getProductUserName());
    }

    @Test
    public void thePicturesTabShowsAPostsPicturesAndAGuestIsSentToLogIn() {
        // productFilesUrl holds a JSON array of two picture URLs under server.url().
        String picture = server.url() + "files/";
        seed("product", "productId", "productType", 403, "productRecommendText", "春天的花",
                "productFilesUrl", "[\"" + picture + "1.jpg\",\"" + picture + "2.jpg\"]");
        seed("product", "productId", "productType", 401, "productRecommendText", "今天读完了一本书");
        NormalActivity posts = start(ProductImageDetailActivity.class, 0);
        ViewPager pager = posts.findViewById(R.id.uc_viewpager);
        assertEquals("图片", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // Idling lets the pager attach the fragment of the page that was just selected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((TimeLineFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2)).mRecyclerView;
        ProductMultipleQuickAdapter adapter = (ProductMultipleQuickAdapter) list.getAdapter();
        until(() -> adapter.getData().size() == 1);
        assertEquals("春天的花", ((ProductUserInfo) adapter.getItem(0)).getProductRecommendText());
        // A zero spec is UNSPECIFIED; laying the list out at 1080 by 1920 makes the first row's
        // view holder exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView pictures = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler);
        assertEquals(2, pictures.getAdapter().getItemCount());

        // No one logs in during this test, so the right button sends the guest to LoginActivity.
        posts.findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
    }
}
