/*
 * Drives the OCR book screens in three cases. In the first, a book built in code is stored through
 * DBAllManager and made current in OrcBookManager; OrcBookDetailActivity opens it and reads its
 * pages. In the second, a book is made through the list and create screens, with the name returned
 * as an activity result and two gallery pictures. In the third, the detail screen opens with no
 * current book. After each test, PageReadManager is paused so that reading started in one test
 * does not run on into the next.
 */
package com.zaltadex.activity.main.orcimage.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zaltadex.R;
import com.zaltadex.activity.main.orcimage.OrcBookListActivity;
import com.zaltadex.activity.main.orcimage.OrcBookManager;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two pictures added from the OCR book list make a book of two pages that opens; an OCR book
 * as its creation hands it on (stored, made current) is paged through and read aloud from its
 * float button; a page not yet recognised goes to the server's OCR.
 */
@RunWith(RobolectricTestRunner.class)
public class OrcBookDetailActivityTest extends ServerStandInCase {

    @After
    public void stopReading() {
        PageReadManager.getInstance().pauseReading();
    }

    /**
     * Builds one page from a path, a status and a text. These tests use status 4 for a recognised
     * page with text and 0 for a page not yet recognised.
     */
    private static OrcImageInfo page(String path, int status, String text) {
        OrcImageInfo info = new OrcImageInfo();
        info.setOrcImageFilePath(path);
        info.setOrcImageStatus(status);
        info.setOrcImageContent(text);
        return info;
    }

    @Test
    public void aRecognisedPageIsReadAloudAndAnUnrecognisedOneGoesToTheServer() {
        List<OrcImageInfo> pages = new ArrayList<>();
        pages.add(page("/sdcard/p1.jpg", 4, "春天来了，河边的柳树发芽了。"));
        pages.add(page("/sdcard/p2.jpg", 0, null));
        OrcBookInfo book = new OrcBookInfo();
        book.setOrcImageItemInfoList(pages);
        book.setOrcBookImagesNum(2);
        book.setOrcBookTitle("课本");
        // addOrcImageBook returns the new id as a long. It is cast to int and set on the book
        // before the book is made current.
        book.setOrcBookId((int) DBAllManager.getInstance().getOrcImageBookModel().addOrcImageBook(book));
        // The detail screen is built without extras, so it takes its book from slot 0 of
        // OrcBookManager.
        OrcBookManager.getInstance().setCurrentOrcBookInfo(0, book);

        OrcBookDetailActivity detail = Robolectric.setupActivity(OrcBookDetailActivity.class);
        TextView pageNum = detail.findViewById(R.id.tv_page_num);
        assertEquals("1/2页", pageNum.getText().toString());
        assertEquals("课本", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // The read button sits in a view reached from mTextViewStart's root view. Reading page 1
        // marks mTextViewStart as selected.
        detail.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        until(() -> detail.mTextViewStart.isSelected());

        detail.findViewById(R.id.button_page_go_next).performClick();
        until(() -> pageNum.getText().toString().startsWith("2/2"));
        // A second next press on the last page stays on page 2 and only shows a toast.
        detail.findViewById(R.id.button_page_go_next).performClick();
        assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());

        // Page 2 has status 0 and no text, so reading it sends it to the server's OCR. Here the
        // request ends with the page at status 8 and a toast starting "出错:".
        detail.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        until(() -> pages.get(1).getOrcImageStatus() == 8);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出错:"));
    }

    /** A picture as the gallery hands it back. */
    private static LocalMedia picture(String name) throws Exception {
        // Writes a 30 by 40 JPEG into the app's files directory and returns a LocalMedia with only
        // its real path set.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        return media;
    }

    @Test
    public void twoPicturesAddedFromTheListMakeABookOfTwoPagesThatOpens() throws Exception {
        // Storage and camera permissions are granted first so the screens' permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity home = Robolectric.setupActivity(Activity.class);
        ProxyActivityManager.getInstance().startActivity(home, OrcBookListActivity.class);
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.tv_add).performClick();
        NormalActivity create = Robolectric.buildActivity(NormalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.rl_name).performClick();
        // rl_name starts a text-input screen for a result. The test answers it with "语文" under
        // PARAM_EDIT_CONTENT without running that screen.
        Intent name = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra(InputTextToReadActivity.PARAM_EDIT_CONTENT, "语文"));
        // Without pictures, ok only shows the "请添加页面图片" toast.
        create.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("请添加页面图片", ShadowToast.getTextOfLatestToast());

        // the gallery ignores an opening within 800 ms of the last one, which an earlier test may have made
        Field lastOpened = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpened.setAccessible(true);
        // The field is static, so null is the target. Zero makes the next opening count as new.
        lastOpened.setLong(null, 0);
        create.findViewById(R.id.tv_button_add_from_image).performClick();
        // The gallery's static result listener is called directly with two pictures, in place of a
        // choice made in the gallery.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picture("p1.jpg"), picture("p2.jpg")));
        // With a name and pictures, ok finishes the create screen. The stored book has two pages,
        // it is first in the list's adapter, and the detail screen is started for it.
        create.findViewById(R.id.tv_button_ok).performClick();
        assertTrue(create.isFinishing());
        OrcBookInfo book = (OrcBookInfo) ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getItem(0);
        assertEquals("语文", book.getOrcBookTitle());
        assertEquals(2, DBAllManager.getInstance().getOrcImageBookModel().getAllOrcImageBookInfos().get(0).getOrcImageItemInfoList().size());

        OrcBookDetailActivity detail = Robolectric.buildActivity(OrcBookDetailActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
        assertEquals("语文", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1/2页", ((TextView) detail.findViewById(R.id.tv_page_num)).getText().toString());
    }

    @Test
    public void withoutACurrentBookTheScreenOpensEmptyAndCloses() {
        // Clearing slot 0 leaves the screen with no book, so it shows "1/0页". The controller is
        // then paused, stopped and destroyed to check that teardown without a book does not throw.
        OrcBookManager.getInstance().setCurrentOrcBookInfo(0, null);
        ActivityController<OrcBookDetailActivity> detail = Robolectric.buildActivity(OrcBookDetailActivity.class).setup();
        assertEquals("1/0页", ((TextView) detail.get().findViewById(R.id.tv_page_num)).getText().toString());
        detail.pause().stop().destroy();
    }
}
