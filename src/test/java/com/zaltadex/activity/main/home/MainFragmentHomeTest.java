/*
 * Robolectric tests of the home tab, which find() locates among the fragments of a freshly set-up
 * MainActivity. The first test seeds one news row and logs in. It then checks that the pager has
 * three pages, that ArticleFragment's list comes to hold the seeded title and that shortcut
 * tv_main_app_24 opens ReadDocsActivity. The second test shows the same shortcut opening
 * LoginActivity when no one is logged in.
 */
package com.zaltadex.activity.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.fragment.ArticleFragment;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.readdoc.ReadDocsActivity;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab of the main screen: its pages (articles, reading, albums) with the articles
 * from the server, and its shortcuts, which need a logged-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentHomeTest extends ServerStandInCase {

    /**
     * Returns the first fragment of the given type held by this manager only, not by nested
     * managers, which is why ArticleFragment is looked up in the home tab's child manager. Throws
     * an AssertionError when no fragment matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Builds and sets up a new MainActivity on each call; the first test logs in before calling
     * it.
     */
    private MainFragmentHome homeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return find(main.getSupportFragmentManager(), MainFragmentHome.class);
    }

    @Test
    public void showsTheServersArticlesAndOpensDocuments() {
        seed("news", "newsId", "newsTitle", "春天来了", "newsContents", "春天来了。", "newsType", 198, "newsStatus", 11);
        loginAs("userName", "Lin");
        MainFragmentHome home = homeTab();
        ViewPager pager = home.getView().findViewById(R.id.uc_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("文章", pager.getAdapter().getPageTitle(0));
        RecyclerView articles = find(home.getChildFragmentManager(), ArticleFragment.class).getView().findViewById(R.id.recycler_view);
        // The whole list is scanned, since the seeded title need not be the first item.
        until(() -> {
            for (Object item : ((BaseQuickAdapter<?, ?>) articles.getAdapter()).getData()) {
                if ("春天来了".equals(((NewsInfo) item).getNewsTitle())) {
                    return true;
                }
            }
            return false;
        });

        home.getView().findViewById(R.id.tv_main_app_24).performClick();
        assertEquals(ReadDocsActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAccountAShortcutAsksToLogIn() {
        MainFragmentHome home = homeTab();
        // This test has no loginAs, so the click goes to login instead.
        home.getView().findViewById(R.id.tv_main_app_24).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
