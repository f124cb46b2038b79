package com.zaltadex.activity.main.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.sougou.WebSougouFragment;
import com.zaltadex.activity.main.weixin.wxcopy.WXCopyFragment;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The WeChat reading screen opens on its four tabs: copy-and-read lists the texts copied for
 * reading, the Sogou tab loads its search site when shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinSpeechActivityTest extends ServerStandInCase {

    @Test
    public void theTabsOpen() {
        DBReadTextManager.getInstance().saveTextToDBHistory(4, "", "微信里复制的一段话");
        WeixinSpeechActivity screen = Robolectric.buildActivity(WeixinSpeechActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.uc_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("复制朗读", pager.getAdapter().getPageTitle(0));

        WXCopyFragment copy = (WXCopyFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView copied = copy.getView().findViewById(R.id.recycler_view);
        assertEquals("微信里复制的一段话", ((ReadTextInfo) ((BaseQuickAdapter) copied.getAdapter()).getItem(0)).getReadTextContent());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        WebSougouFragment sougou = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebSougouFragment) {
                sougou = (WebSougouFragment) f;
            }
        }
        WebView web = sougou.getView().findViewById(R.id.web_view);
        assertEquals("https://weixin.sogou.com", shadowOf(web).getLastLoadedUrl());

        // the send-audio tab's line "(点击查看说明)" opens its help
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
