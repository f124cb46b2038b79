/*
 * Robolectric tests of the WeChat reading screen and its installed-app picker. The first test
 * saves a history row, builds WeixinSpeechActivity and walks its ViewPager. After each page change
 * it runs the main looper, so the new page's fragment and views exist before they are read. The
 * second test registers packages with the shadow package manager and opens AndroidAppListActivity
 * through ProxyActivityManager, which starts it inside a NormalActivity. It then polls with the
 * inherited until helper while the list fills in the background.
 */
package com.zaltadex.activity.main.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.sougou.WebSougouFragment;
import com.zaltadex.activity.main.weixin.wxcopy.AndroidAppListActivity;
import com.zaltadex.activity.main.weixin.wxcopy.AndroidAppManager;
import com.zaltadex.activity.main.weixin.wxcopy.WXCopyFragment;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The WeChat reading screen opens on its four tabs: copy-and-read lists the texts copied for
 * reading, the Sogou tab loads its search site when shown. The installed apps are listed, found
 * by name, and one is picked for reading.
 */
@RunWith(RobolectricTestRunner.class)
public class WeixinSpeechActivityTest extends ServerStandInCase {

    @Test
    public void theTabsOpen() {
        // The copy list is read right after setup without any wait, so its row must already be in
        // the database when the activity is built; 4 and the empty string are passed as they
        // stand.
        DBReadTextManager.getInstance().saveTextToDBHistory(4, "", "微信里复制的一段话");
        WeixinSpeechActivity screen = Robolectric.buildActivity(WeixinSpeechActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.uc_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("复制朗读", pager.getAdapter().getPageTitle(0));

        // Index 0 relies on the copy fragment being the first one the fragment manager added.
        WXCopyFragment copy = (WXCopyFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView copied = copy.getView().findViewById(R.id.recycler_view);
        assertEquals("微信里复制的一段话", ((ReadTextInfo) ((BaseQuickAdapter) copied.getAdapter()).getItem(0)).getReadTextContent());

        pager.setCurrentItem(2);
        // The pager creates the selected page's fragment through pending main-thread work, so the
        // looper is idled before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        WebSougouFragment sougou = null;
        // The Sogou fragment is found by type, since a page created later has no fixed index; if
        // none matches, sougou stays null and the view lookup below throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebSougouFragment) {
                sougou = (WebSougouFragment) f;
            }
        }
        WebView web = sougou.getView().findViewById(R.id.web_view);
        // The WebView shadow records the last URL given to loadUrl, so this shows the page was
        // loaded once its tab was shown.
        assertEquals("https://weixin.sogou.com", shadowOf(web).getLastLoadedUrl());

        // the send-audio tab's line "(点击查看说明)" opens its help
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_about).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Registers a package with Robolectric's package manager; nonLocalizedLabel supplies the
     * visible name without a string resource, and that name is what the list's filter matches.
     */
    private static void install(String packageName, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void anInstalledAppFoundByNameIsPickedForReading() {
        install("com.example.reader", "读书");
        install("com.example.map", "地图");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(caller, AndroidAppListActivity.class);
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> apps = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The expected count comes from the package manager itself, since it may report packages
        // besides the two installed here.
        int installed = list.getPackageManager().getInstalledPackages(0).size();
        until(() -> apps.getData().size() == installed);
        // the name filter works once the list is loaded in the background
        EditText key = list.findViewById(R.id.edit_key_store);
        // The text is set again on every poll so the filter is reapplied each time, until only the
        // row labelled 读书 remains.
        until(() -> {
            key.setText("读书");
            return apps.getData().size() == 1;
        });
        // A RecyclerView with no window lays out no rows; measuring it and laying it out at 1080
        // by 1920 creates the view holder for position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertFalse(AndroidAppManager.getInstance().checkAddedAppPackageName("com.example.reader"));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(AndroidAppManager.getInstance().checkAddedAppPackageName("com.example.reader"));
        // A prefix of the added package name reports false here, so the check does not treat a
        // prefix as a match.
        assertFalse(AndroidAppManager.getInstance().checkAddedAppPackageName("com.example.read"));
        // After the pick, the rows shown drop to zero.
        assertEquals(0, apps.getData().size());
    }
}
