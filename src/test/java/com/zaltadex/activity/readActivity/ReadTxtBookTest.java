/*
 * Writes a two-chapter UTF-8 text file to the app's files folder, wraps it in a local CollBookBean
 * and opens ReadActivity with it. The page tip is polled until it shows 1/2. The next-chapter
 * button then moves the reader to 2/2 and saves that chapter's title on the BookRepository shelf.
 * A second ReadActivity built from the same intent opens at 2/2. The io scheduler is swapped for
 * trampoline during the test and reset afterwards, so shelf writes finish before the next
 * assertion reads them.
 */
package com.zaltadex.activity.readActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zaltadex.R;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.local.BookRepository;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The txt reader opens a book from the shelf at its first page, turns pages, keeps the book on
 * the shelf with the page read last, and opens it there again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTxtBookTest {

    @After
    public void resetSchedulers() {
        // Undoes the scheduler handler so that later tests get the normal io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void aBookOpensTurnsAndResumesWhereItWasLeft() throws Exception {
        // shelf saves at once, on the caller's thread
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File txt = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "三国.txt");
        // Each chapter heading line is followed by one line of text, which gives the reader two
        // chapters.
        Files.write(txt.toPath(), "第一章 桃园\n刘备关羽张飞结义。\n第二章 黄巾\n张角起事。\n".getBytes(StandardCharsets.UTF_8));
        CollBookBean book = new CollBookBean();
        // A nanoTime suffix gives each run its own id on the shelf, which lasts as long as the
        // process.
        book.set_id("b" + System.nanoTime());
        book.setTitle("三国");
        book.setCover(txt.getPath());
        book.setLocal(true);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReadActivity.class)
                .putExtra("extra_coll_book", book).putExtra("extra_is_collected", true);

        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        TextView tip = reader.findViewById(R.id.read_tv_page_tip);
        // until is called statically because this class does not extend the base class; it polls
        // until the book has been paged.
        ServerStandInCase.until(() -> "1/2".contentEquals(tip.getText()));
        assertTrue(((TextView) reader.findViewById(R.id.read_pv_page)).getText().toString().contains("结义"));
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        assertEquals("2/2", tip.getText().toString());
        assertTrue(((TextView) reader.findViewById(R.id.read_pv_page)).getText().toString().contains("张角"));
        // The shelf already holds the new chapter here because the trampoline scheduler ran the
        // write on this thread.
        assertEquals("第二章 黄巾", shelfChapter(book.get_id()));

        ReadActivity again = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        TextView tipAgain = again.findViewById(R.id.read_tv_page_tip);
        ServerStandInCase.until(() -> "2/2".contentEquals(tipAgain.getText()));
        // the shelf is the process's: leave it as it was
        BookRepository.getInstance().deleteCollBookSync(book);
    }

    /**
     * Scans every shelf book for the id and returns an empty string when none matches, so a
     * missing book fails the comparison instead of throwing.
     */
    private static String shelfChapter(String id) {
        List<CollBookBean> books = BookRepository.getInstance().getCollBooks();
        for (CollBookBean book : books) {
            if (book.get_id().equals(id)) {
                return book.getLastChapter();
            }
        }
        return "";
    }
}
