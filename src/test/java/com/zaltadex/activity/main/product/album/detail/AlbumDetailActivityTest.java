/*
 * Opens an album through ItemInfoManager, which starts AlbumDetailActivity with an AlbumInfo
 * parsed from JSON. The products list is then awaited and must hold album 7's product only. Moving
 * the pager to its second page and running the main looper builds the introduction page before its
 * text is read.
 */
package com.zaltadex.activity.main.product.album.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An album opened from a list (ItemInfoManager) shows its own products from the server, then its
 * introduction on the second page.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest extends ServerStandInCase {

    @Test
    public void anAlbumShowsItsProductsAndItsIntroduction() {
        seed("product", "productId", "productAlbumId", 7, "productArticleTitle", "静夜思");
        // Album 8's product must stay out of album 7's list.
        seed("product", "productId", "productAlbumId", 8, "productArticleTitle", "春晓");
        AlbumInfo album = JsonParserManager.parserByGson(
                "{\"albumId\":7,\"albumName\":\"唐诗\",\"albumIntroduce\":\"三百首\",\"albumUserId\":3}", AlbumInfo.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The started intent is read back and built into the detail screen.
        ItemInfoManager.getInstance().startActivity(list, album);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("唐诗", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        BaseQuickAdapter<?, ?> products = (BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter();
        until(() -> products.getData().size() == 1);
        assertEquals("静夜思", ((ProductUserInfo<?>) products.getData().get(0)).getProductArticleTitle());

        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second page's view is created only as the looper runs after the page change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三百首", ((TextView) detail.findViewById(R.id.album_introduce_content)).getText().toString());
    }
}
