/*
 * Hosts the albums tab and an album's product list in bare AppCompatActivity hosts and reads their
 * lists through each BaseQuickAdapter's data, then drives a comment's reply page through its input
 * dialog. show attaches a fragment; rows copies a page's list, so it needs the page's view to
 * exist, which is why the waits check getView first. Rows come from seeded server tables; the ads
 * flag is saved before the second tab is built.
 */
package com.zaltadex.activity.main.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailProductListFragment;
import com.zaltadex.activity.main.product.home.MainProductFragment;
import com.zaltadex.activity.play.comment.SecondComentActivity;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums tab: its channels, the albums of the open channel with their owners, an album's
 * products, and a reply to a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTabTest extends ServerStandInCase {

    private static Fragment show(Fragment fragment) {
        // Each call builds a new host activity; commitNow attaches the fragment at once, so its
        // view is ready when show returns.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static List<Object> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // A new list is made from the adapter's data, so it does not follow later changes to the
        // adapter.
        return new ArrayList<Object>(((BaseQuickAdapter) list.getAdapter()).getData());
    }

    @Test
    public void theOpenChannelListsItsPublishedAlbums() {
        // The owner's userId is linked to the first album below; the other two albums have no
        // owner.
        JsonObject owner = seed("user", "userId", "userName", "Lin");
        seed("album", "albumId", "albumType", 101, "albumStatus", 2, "albumName", "唐诗三百首", "albumUserId", owner.get("userId").getAsInt());
        // Same type as the first album but another status, so the channel must not list it.
        seed("album", "albumId", "albumType", 101, "albumStatus", 1, "albumName", "in review");
        // Published but of another type, so it belongs to another channel.
        seed("album", "albumId", "albumType", 102, "albumStatus", 2, "albumName", "other channel");

        MainProductFragment tab = (MainProductFragment) show(new MainProductFragment());
        ViewPager pager = tab.getView().findViewById(R.id.vp_content);
        assertEquals(6, pager.getAdapter().getCount());
        // The tab opens on index 1, not 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("推荐", pager.getAdapter().getPageTitle(1));
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        until(() -> page.getView() != null && rows(page).size() == 1);
        assertEquals("唐诗三百首", ((AlbumInfo) rows(page).get(0)).getAlbumName());
        // with its owner's name, which its introduction page shows
        assertEquals("Lin", ((AlbumInfo) rows(page).get(0)).getUserName());

        // the welfare channel (140) is there only while ads are on
        PersistTool.saveBoolean("is_ad_on", true);
        // A new fragment is shown after the flag is saved; the first one is not checked again.
        pager = show(new MainProductFragment()).getView().findViewById(R.id.vp_content);
        assertEquals(7, pager.getAdapter().getCount());
    }

    @Test
    public void anAlbumListsItsProductsAndACommentGetsAReply() {
        // Two products in albums 7 and 8; the argument below asks for album 7 only.
        seed("product", "productId", "productAlbumId", 7, "productArticleTitle", "静夜思");
        seed("product", "productId", "productAlbumId", 8, "productArticleTitle", "other album");
        AlbumDetailProductListFragment products = new AlbumDetailProductListFragment();
        Bundle args = new Bundle();
        args.putInt(AlbumDetailProductListFragment.PARAM_ALBUM_ID, 7);
        products.setArguments(args);
        show(products);
        until(() -> rows(products).size() == 1);
        assertEquals("静夜思", ((ProductUserInfo) rows(products).get(0)).getProductArticleTitle());

        // A top comment (father 0) on target 1, with its writer's name on the row.
        JsonObject comment = seed("comment", "commentId", "commentTargetId", 1, "commentFatherId", 0, "commentContent", "好诗", "userName", "Lin");
        // A reply whose father is the top comment's id.
        seed("comment", "commentId", "commentTargetId", 1, "commentFatherId", comment.get("commentId").getAsInt(), "commentContent", "同感");
        // PARAM_NEWS_ID matches commentTargetId 1; the top comment goes in as a parsed
        // UserCommentInfo.
        Intent intent = new Intent().putExtra("PARAM_NEWS_ID", 1)
                .putExtra("PARAM_USERCOMMENTINFO", JsonParserManager.parserByGson(comment.toString(), UserCommentInfo.class));
        SecondComentActivity page = Robolectric.buildActivity(SecondComentActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_comment);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Two rows: the top comment at index 0 and its reply at index 1.
        until(() -> adapter.getData().size() == 2);
        assertEquals("同感", ((UserCommentInfo) adapter.getData().get(1)).getCommentContent());

        page.findViewById(R.id.layout_replay).performClick();
        // The dialog fragment is added through a posted transaction, so the main looper is run
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.bar_edit_text)).setText("我也喜欢");
        dialog.getDialog().findViewById(R.id.bar_btn_send).performClick();
        until(() -> adapter.getData().size() == 3);
        // The new reply takes index 1, ahead of the older one.
        assertEquals("我也喜欢", ((UserCommentInfo) adapter.getData().get(1)).getCommentContent());
        // The server must hold the reply under the top comment's id as its father.
        assertTrue(server.table("app", "comment").values().stream().anyMatch(c -> c.get("commentContent").getAsString().equals("我也喜欢")
                && c.get("commentFatherId").getAsInt() == comment.get("commentId").getAsInt()));
    }
}
