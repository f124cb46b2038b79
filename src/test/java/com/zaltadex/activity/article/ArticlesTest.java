/*
 * Walks one article from the editor to the reader, using ServerStandInCase's server and helpers.
 * The editor's title and content fields are filled, and the publish is confirmed past the picture
 * prompt. The stored news row is then read back. The list's first page must show just that row
 * with the logged-in author's name, and tapping it records reading history and starts the reader.
 */
package com.zaltadex.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.article.edit.EditArticleActivity;
import com.zaltadex.activity.play.util.info.NewsHtmlJsonInfo;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Articles: one written and published in the editor is listed in the users' channel with its
 * author, and tapped there goes to the reader with its text; the text goes to the server as html
 * and as paragraphs.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends ServerStandInCase {

    @Test
    public void aPublishedArticleIsListedInItsChannel() {
        loginAs("userName", "Lin");
        // This row has a different newsType and newsStatus; the first page is later expected to
        // hold exactly one row, so this one must not be listed there.
        seed("news", "newsId", "newsType", 101, "newsStatus", 11, "newsTitle", "news of another channel");

        EditArticleActivity editor = Robolectric.buildActivity(EditArticleActivity.class).setup().get();
        // Runs the tasks posted during setup before the rich editor's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup richEdit = editor.findViewById(R.id.rich_edit);
        ((EditText) richEdit.getChildAt(0)).setText("春晓");
        ((EditText) richEdit.getChildAt(1)).setText("春眠不觉晓\n处处闻啼鸟");
        assertTrue(editor.findViewById(R.id.tv_right_button).isEnabled());
        editor.findViewById(R.id.tv_right_button).performClick();
        // no picture yet: the editor suggests one, "继续发布" publishes anyway
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button).performClick();
        // The test expects publishing to end with the editor finishing, so this waits out the
        // server round trip.
        until(editor::isFinishing);

        // The newest row of the news table; its newsHtmlJson holds the title and one contentList
        // entry per line, so the two typed lines give two paragraphs.
        JsonObject news = server.table("app", "news").lastEntry().getValue();
        NewsHtmlJsonInfo stored = JSON.parseObject(news.get("newsHtmlJson").getAsString(), NewsHtmlJsonInfo.class);
        assertEquals("春晓", stored.title);
        assertEquals(2, stored.contentList.size());
        assertEquals("处处闻啼鸟", stored.contentList.get(1).pText);

        ArticleActivity list = Robolectric.buildActivity(ArticleActivity.class).setup().get();
        ViewPager pager = list.findViewById(R.id.vp_content);
        assertEquals("原创", pager.getAdapter().getPageTitle(0));
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // The page's view and rows appear only later, so the wait covers both the view existing
        // and the adapter holding the one row.
        until(() -> page.getView() != null && ((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData().size() == 1);
        NewsUserInfo shown = (NewsUserInfo) ((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData().get(0);
        assertEquals("春晓", shown.getNewsTitle());
        assertEquals("Lin", shown.getUserName());

        // tapped, it is kept in the reading history with its text and opened in the reader
        RecyclerView rows = page.getView().findViewById(R.id.recycler_view);
        // No view holder exists for row 0 until the list has laid it out.
        until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReadTextInfo history = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo();
        assertEquals("春晓", history.getReadTextTitle());
        // The history keeps the content as JSON; getContentFromJson must give back the two lines
        // joined by a newline.
        assertEquals("春眠不觉晓\n处处闻啼鸟", JsonParserManager.getContentFromJson(history.getReadTextContent()));
        assertEquals(ReadTextActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
