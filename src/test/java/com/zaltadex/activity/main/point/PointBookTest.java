/*
 * Drives the point-book screens under Robolectric against a server seeded in each test. Each
 * screen is built by hand from the intent the previous one fired: list to detail to editor, list
 * to shop to detail, review list to review detail, and list to the create screen fed a generated
 * PDF. Results are read back from the server's tables. openBook must run before mDetail is used.
 * EventBus, SpeechManager and PointBookManager are singletons that outlive a test, so the Before
 * and After hooks reset what one test leaves behind.
 */
package com.zaltadex.activity.main.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.luck.picture.lib.photoclickview.PhotoClickView;
import com.luck.picture.lib.photoeditview.PhotoEditView;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.point.ReviewPointBookDetailActivity;
import com.zaltadex.activity.main.my.review.point.ReviewPointBookListActivity;
import com.zaltadex.activity.main.point.detail.PointBookDetailActivity;
import com.zaltadex.activity.main.point.edit.PointBookEditActivity;
import com.zaltadex.activity.main.point.list.PointBookListActivity;
import com.zaltadex.activity.main.point.shop.PointBookShopActivity;
import com.zaltadex.activity.main.point.shop.PointBookShopFragment;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.ServerStandInCase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The user's point-reading books; a book made from a PDF's pages waits for review on the
 * server; a box touched on a page is read aloud, the page reached is kept, a box's text changed in
 * the editor goes to the server for the next reading, and a book taken from the shop (only
 * reviewed ones are there) opens as the reader's own; an app manager reviews the books waiting
 * on their review screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PointBookTest extends ServerStandInCase {
    /**
     * Set only by openBook and kept as a controller, not an activity, so a test can push the
     * detail screen through pause, stop and destroy and see what it then sends to the server.
     */
    private ActivityController<PointBookDetailActivity> mDetail;

    /**
     * EventBus is one for the whole run: a main-thread delivery left queued when an earlier test's
     * looper was reset would hold back every later one, so its handler is run once.
     */
    @Before
    public void resumeEventBus() throws Exception {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        // The field is not public, so access checks are switched off before it is read; if
        // EventBus had no such field, getDeclaredField would throw NoSuchFieldException and every
        // test would fail in setup.
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
    }

    /**
     * Speech started by a tap or by read-all keeps going on the singleton after a test ends;
     * waiting here until it stops keeps the next test's isSpeeking checks from seeing this test's
     * speech.
     */
    @After
    public void stopReading() {
        SpeechManager.getInstance().stop();
        until(() -> !SpeechManager.getInstance().isSpeeking());
    }

    /** A logged-in user's book of one page with one box "小猫钓鱼" at (10, 20, 100 x 30), opened from the list. */
    private PointBookDetailActivity openBook() {
        // The returned userId owns the seeded book and history rows, which ties them to this
        // login.
        JsonObject user = loginAs("userName", "Lin");
        // No book id is given, yet the history and the page below both name book 1, so this must
        // be the first pointBook row seeded.
        seed("pointBook", "pointBookId", "pointBookUserId", user.get("userId").getAsInt(), "pointBookName", "小猫钓鱼", "pointBookPageCount", 1);
        // The history starts at page 1 of 1; the first test expects that page still kept after
        // reading.
        seed("pointHistory", "pointHistoryId", "pointHistoryUserId", user.get("userId").getAsInt(), "pointHistoryBookId", 1,
                "pointHistoryStatus", 2, "pointHistoryPageCount", 1, "pointHistoryPageCurrent", 1);
        // The box spans x 10 to 110 and y 20 to 50, so its centre is (10 + 100 / 2, 20 + 30 / 2) =
        // (60, 35), the point the tests tap.
        seed("pointPage", "pointPageId", "pointPageBookId", 1, "pointPageNum", 1, "pointPageContentBoxs",
                "[{\"pageBoxId\":1,\"pageBoxContentText\":\"小猫钓鱼\",\"pageBoxRectangle\":{\"x\":10,\"y\":20,\"w\":100,\"h\":30}}]");

        // A plain activity serves only as the caller whose started intent is read back.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(home, PointBookListActivity.class);
        // The proxy manager's intent is built as a NormalActivity, which then shows the list
        // screen.
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View row = firstRow(list.findViewById(R.id.recycler_view));
        assertEquals("小猫钓鱼", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        row.performClick();
        // The row opens the detail screen for a result, so the intent is read from the for-result
        // queue, not the plain one.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume before the page is touched.
        mDetail = Robolectric.buildActivity(PointBookDetailActivity.class, detail).setup();
        return mDetail.get();
    }

    /** The list's first row once it shows a book (not the empty view). */
    private static View firstRow(RecyclerView list) {
        // Both checks are needed: position 0 can hold the empty view, which has no file_name,
        // before the books arrive.
        until(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one point and are 10 ms apart, a quick tap rather than a long press or
        // a drag; both go straight to the view's dispatchTouchEvent.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTouchedBoxIsReadAndThePageReachedIsKept() {
        PointBookDetailActivity book = openBook();
        assertEquals("小猫钓鱼", ((TextView) book.findViewById(R.id.tv_title)).getText().toString());
        PhotoClickView page = book.findViewById(R.id.tv_all_bg);
        // Taps are only meaningful once the box has been loaded onto the page.
        until(() -> page.getBoxes().size() == 1);

        // (400, 400) lies outside x 10 to 110 and y 20 to 50, so neither zoom nor speech may
        // start.
        tap(page, 400, 400);
        assertTrue(!page.isBoxZoomMode() && !SpeechManager.getInstance().isSpeeking());
        // The box's centre: zoom mode and reading must both begin.
        tap(page, 60, 35);
        assertTrue(page.isBoxZoomMode());
        assertTrue(SpeechManager.getInstance().isSpeeking());

        // Only after the screen is destroyed does the read count appear on the server, so the
        // history row is checked after this.
        mDetail.pause().stop().destroy();
        // The same row object is awaited below, so the check relies on the server updating that
        // row in place.
        JsonObject history = server.table("app", "pointHistory").get(1);
        until(() -> history.get("pointHistoryReadTimes") != null);
        assertEquals(1, history.get("pointHistoryReadTimes").getAsInt());
        // The page kept is still 1 because the book has only one page.
        assertEquals(1, history.get("pointHistoryPageCurrent").getAsInt());
    }

    @Test
    public void aBoxTextChangedInTheEditorGoesToTheServer() {
        PointBookDetailActivity book = openBook();
        PhotoClickView page = book.findViewById(R.id.tv_all_bg);
        until(() -> page.getBoxes().size() == 1);
        // button_operate opens the editor with a plain start, not one for a result.
        book.findViewById(R.id.button_operate).performClick();
        PointBookEditActivity edit = Robolectric.buildActivity(PointBookEditActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
        PhotoEditView editor = edit.findViewById(R.id.tv_all_bg);
        until(() -> editor.getBoxesInfo().size() == 1);

        // Tapping the box's centre in the editor puts its text into edit_input.
        tap(editor, 60, 35);
        EditText text = edit.findViewById(R.id.edit_input);
        assertEquals("小猫钓鱼", text.getText().toString());
        text.setText("小狗钓鱼");
        // Saving asks for confirmation first; the screen finishes only once the dialog's OK is
        // pressed.
        edit.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertTrue(edit.isFinishing());

        JsonObject stored = server.table("app", "pointPage").get(1);
        // The upload can finish after the editor has closed, so the stored boxes JSON is awaited
        // rather than read once.
        until(() -> stored.get("pointPageContentBoxs").getAsString().contains("小狗钓鱼"));
    }

    @Test
    public void aBookTakenFromTheShopOpensAndCountsItsReader() {
        loginAs("userName", "Lin");
        // Neither book has an owner; they differ in open type and status, and only the first may
        // show in the shop.
        seed("pointBook", "pointBookId", "pointBookName", "龟兔赛跑", "pointBookPageCount", 2, "pointBookOpenType", 16, "pointBookOpenStatus", 2);
        seed("pointBook", "pointBookId", "pointBookName", "待审核", "pointBookPageCount", 1, "pointBookOpenType", 4, "pointBookOpenStatus", 0);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(home, PointBookListActivity.class);
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // tv_right on the list opens the shop.
        list.findViewById(R.id.tv_right).performClick();
        PointBookShopActivity shop = Robolectric.buildActivity(PointBookShopActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ViewPager tabs = shop.findViewById(R.id.vp_content);
        assertEquals("精选绘本", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()).toString());
        RecyclerView books = (RecyclerView) ((PointBookShopFragment) ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1)).getView().findViewById(R.id.recycler_view);
        View row = firstRow(books);
        // One row, not two: the second seeded book is kept out of the shop.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) books.getAdapter()).getData().size());
        assertEquals("龟兔赛跑", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        row.performClick();

        // The detail screen starts only after the click's server round trip; peeking leaves the
        // intent queued for the next line to take.
        until(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(PointBookDetailActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // Taking a book makes it the current one on the PointBookManager singleton.
        assertEquals("龟兔赛跑", PointBookManager.getInstance().getCurrentPointBookInfo().getPointBookName());
        // Taking the book raises its reader count from none to 1.
        assertEquals(1, server.table("app", "pointBook").get(1).get("pointBookPersonCount").getAsInt());
    }

    @Test
    public void aManagerTakesAWaitingBookDownFromTheReviewScreen() {
        // The book has no owner and the same open type and status as the shop test's waiting book.
        seed("pointBook", "pointBookId", "pointBookName", "新书", "pointBookPageCount", 1, "pointBookOpenType", 4, "pointBookOpenStatus", 0);
        seed("pointPage", "pointPageId", "pointPageBookId", 1, "pointPageNum", 1, "pointPageContentBoxs",
                "[{\"pageBoxId\":1,\"pageBoxContentText\":\"小猫钓鱼\",\"pageBoxRectangle\":{\"x\":10,\"y\":20,\"w\":100,\"h\":30}}]");
        // The login carries userPermissions 1; no user row is seeded apart from this login.
        loginAs("userName", "Admin", "userPermissions", 1);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(settings, ReviewPointBookListActivity.class);
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        firstRow(list.findViewById(R.id.recycler_view)).performClick();

        ReviewPointBookDetailActivity review = Robolectric.buildActivity(ReviewPointBookDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("1/2页", ((TextView) review.findViewById(R.id.tv_page_num)).getText().toString());
        PhotoClickView page = review.findViewById(R.id.tv_all_bg);
        until(() -> page.getBoxes().size() == 1);
        TextView readAll = review.findViewById(R.id.tv_read_all_page);
        // Read-all toggles: the first click starts reading the page, the second stops it and
        // restores the text_continuous_read label.
        readAll.performClick();
        assertTrue(SpeechManager.getInstance().isSpeeking());
        readAll.performClick();
        assertFalse(SpeechManager.getInstance().isSpeeking());
        assertEquals(review.getString(R.string.text_continuous_read), readAll.getText().toString());
        ((ViewPager2) review.findViewById(R.id.viewpager2)).setCurrentItem(1);
        // The info page with button2 exists only once the pager has moved to page 1, so it is
        // awaited.
        until(() -> review.findViewById(R.id.button2) != null);
        assertEquals("新书", ((TextView) review.findViewById(R.id.tv_name_content)).getText().toString());
        review.findViewById(R.id.button2).performClick();
        // The status label changes only after the server answers, and the row then holds open
        // status 8.
        until(() -> ((TextView) review.findViewById(R.id.tv_open_status)).getText().toString().equals("下架"));
        assertEquals(8, server.table("app", "pointBook").get(1).get("pointBookOpenStatus").getAsInt());

        // a book screen restored with no current book opens empty
        PointBookManager.getInstance().setCurrentPointBookInfo(null);
        // Built with no intent at all; the test passes if neither screen throws between setup and
        // destroy.
        Robolectric.buildActivity(ReviewPointBookDetailActivity.class).setup().destroy();
        Robolectric.buildActivity(PointBookDetailActivity.class).setup().destroy();
    }

    @Test
    public void aPdfsPagesMakeABookThatWaitsForReview() throws Exception {
        loginAs("userName", "Lin");
        // The file's name without ".pdf" is what the created book is expected to be called.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "龟兔赛跑.pdf");
        Document document = new Document();
        // The writer ties the document to the stream; each paragraph, split by newPage, makes one
        // page, and close writes out the file.
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Page one."));
        document.newPage();
        document.add(new Paragraph("Page two."));
        document.close();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(home, PointBookListActivity.class);
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // tv_add opens the create screen inside another NormalActivity.
        list.findViewById(R.id.tv_add).performClick();
        NormalActivity create = Robolectric.buildActivity(NormalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        create.findViewById(R.id.tv_button_add_from_pdf).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        // The picker is skipped: the create screen gets the file info that FileCategoryHelper
        // builds for the PDF's path, as if the picker had returned it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("PARAM_FILE_INFO", FileCategoryHelper.getInstance().queryPickFileInfoByPath(pdf.getPath())));
        // The dialog shown after the pick must be confirmed before pages are made.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        RecyclerView pages = create.findViewById(R.id.recycler_view);
        // Two pages, one per PDF page, and a fresh dialog with an OK button must both be present
        // before saving.
        until(() -> pages.getAdapter().getItemCount() == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button) != null);
        create.findViewById(R.id.tv_button_ok).performClick();
        until(create::isFinishing);

        assertEquals(PointBookDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // firstEntry gives the lowest-keyed row, the only book this test makes.
        JsonObject book = server.table("app", "pointBook").firstEntry().getValue();
        assertEquals("龟兔赛跑", book.get("pointBookName").getAsString());
        assertEquals(2, book.get("pointBookPageCount").getAsInt());
        // Open status 0, the same as the waiting books seeded in the shop and review tests.
        assertEquals(0, book.get("pointBookOpenStatus").getAsInt());
        assertEquals(2, server.table("app", "pointPage").size());
        // The list screen left underneath is refreshed and now shows the new book first.
        PointBookInfo listed = (PointBookInfo) ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getItem(0);
        assertEquals("龟兔赛跑", listed.getPointBookName());
    }
}
