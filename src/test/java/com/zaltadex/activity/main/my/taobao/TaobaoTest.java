/*
 * Seeds goods under request codes 1 and 2 and runs the Taobao screen over them. The first channel
 * page must list only the code-1 goods, with price, sales and coupon formatted. A tap on a row
 * must open a URI carrying the coupon link, and the search screen must list every goods until a
 * word narrows the list. The helpers find a page's list, count its adapter data, and lay the list
 * out at 1080 by 1920 so that a row's view can be fetched.
 */
package com.zaltadex.activity.main.my.taobao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The goods of a channel, each row with its price, sales and coupon; a tap opens the goods
 * page; the search screen lists the goods whose title holds the word.
 */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTest extends ServerStandInCase {

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    private static int goods(View page) {
        return ((BaseQuickAdapter) list(page).getAdapter()).getData().size();
    }

    /**
     * Measures and lays out on every call, so findViewByPosition has views. It still returns null
     * for a position that was not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aChannelListsItsGoodsAndTheSearchFindsThemByTitle() {
        // The first goods has request code 1, sales volume 5600 and a coupon. The second has code
        // 2, volume 57 and no coupon fields.
        seed("taobao", "taobaoId", "taobaoRequestCode", 1, "title", "保温杯", "zk_final_price", "39.9",
                "volume", 5600, "coupon_info", "满30减5", "coupon_share_url", "//uland.example/cup");
        seed("taobao", "taobaoId", "taobaoRequestCode", 2, "title", "保温饭盒", "zk_final_price", "59", "volume", 57);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TaobaoActivity.startActivity(home, 0);
        TaobaoActivity screen = Robolectric.buildActivity(TaobaoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_content);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // The wait needs the page's view to exist and to hold exactly one goods, which shows that
        // page 0 lists only the code-1 goods.
        until(() -> page.getView() != null && goods(page.getView()) == 1);
        View cup = row(list(page.getView()), 0);
        assertEquals("保温杯", text(cup, R.id.tv_title));
        assertEquals("39.9", text(cup, R.id.tv_price));
        // Sales are shown rounded down with a suffix: 5600 becomes "5千+", and later 57 becomes
        // "50+". The coupon text is "券|" followed by coupon_info.
        assertEquals("5千+", text(cup, R.id.tv_praise_total));
        assertEquals("券|满30减5", text(cup, R.id.tv_juan));

        cup.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // coupon_share_url has no scheme and gains "https:". It travels as the h5Url query
        // parameter of the started intent's data URI.
        assertEquals("https://uland.example/cup", Uri.parse(open.getDataString()).getQueryParameter("h5Url"));

        // tv_right opens search, which first shows both goods. Pressing search with an empty word
        // only shows the "请输入物品名称" toast.
        screen.findViewById(R.id.tv_right).performClick();
        NormalActivity search = Robolectric.buildActivity(NormalActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        View results = search.findViewById(R.id.home_container);
        until(() -> goods(results) == 2);
        search.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入物品名称", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edit_key_store)).setText("饭盒");
        // Searching "饭盒" leaves only the goods whose title holds it. That row's tv_juan is
        // INVISIBLE because the goods has no coupon.
        search.findViewById(R.id.tv_right).performClick();
        until(() -> goods(results) == 1);
        View box = row(list(results), 0);
        assertEquals("保温饭盒", text(box, R.id.tv_title));
        assertEquals("50+", text(box, R.id.tv_praise_total));
        assertEquals(View.INVISIBLE, box.findViewById(R.id.tv_juan).getVisibility());
    }
}
