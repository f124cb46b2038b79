/*
 * Checks the novel shelf through BookPresenter alone, with no screen. Two books are saved and read
 * back through queryBookShelf's onLoad callback. The shelf is read again after the repository is
 * closed, and then one book is removed. The presenter answers through callbacks, so await idles
 * the main looper and sleeps until a reference is set or five seconds pass. The repository
 * singleton lives for the whole process, which is why the shelf is emptied before the test.
 */
package com.zaltadex.activity.main.my.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltadex.activity.main.my.novel.book.BookPresenter;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.local.BookRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The novel shelf: books saved through the presenter are listed last read first, kept on disk,
 * and removed again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {

    /** The shelf is the process's: start from an empty one. */
    @Before
    public void emptyShelf() {
        // Each book is removed with the synchronous delete, so the shelf is empty before the test
        // body starts.
        for (CollBookBean book : BookRepository.getInstance().getCollBooks()) {
            BookRepository.getInstance().deleteCollBookSync(book);
        }
    }

    private static CollBookBean book(String id, String title, String lastRead) {
        CollBookBean book = new CollBookBean();
        book.set_id(id);
        book.setTitle(title);
        // The cover is only a path built from the title; nothing in the test creates a file there.
        book.setCover("/sdcard/" + title + ".txt");
        book.setLocal(true);
        book.setLastRead(lastRead);
        return book;
    }

    /**
     * The main looper is idled each round so callbacks posted to it can run. The result is null if
     * five seconds pass with nothing set.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return ref.get();
    }

    private static List<CollBookBean> shelf(BookPresenter presenter) throws InterruptedException {
        final AtomicReference<List<CollBookBean>> books = new AtomicReference<>();
        // The flag true is passed through unchanged; only onLoad stores what comes back, and
        // onRemove is ignored.
        presenter.queryBookShelf(true, new BookPresenter.BookView() {
            @Override
            public void onRemove(CollBookBean bean, boolean flag) {
            }

            @Override
            public void onLoad(boolean needRefresh, List<CollBookBean> newBooks) {
                books.set(newBooks);
            }
        });
        return await(books);
    }

    @Test
    public void booksAreKeptLastReadFirstAndRemoved() throws InterruptedException {
        BookPresenter presenter = new BookPresenter();
        List<CollBookBean> saved = new ArrayList<>(Arrays.asList(
                book("a1", "old", "2024-01-01T08:00:00"), book("b2", "new", "2024-03-01T08:00:00")));
        presenter.saveBookToShelf(saved, 0);
        // Neither save is awaited here; the loop below queries again and again until both books
        // are listed or five seconds pass.
        presenter.saveBookToShelf(saved, 1);
        long end = System.currentTimeMillis() + 5000;
        List<CollBookBean> books;
        do {
            books = shelf(presenter);
        } while (books.size() < 2 && System.currentTimeMillis() < end);

        // Closing the repository before querying again shows the books come back from storage
        // rather than from what the presenter already held.
        BookRepository.getInstance().close();
        books = shelf(presenter);
        assertEquals(2, books.size());
        // "new" has the later lastRead string, so last-read-first order puts it at index 0.
        assertEquals("new", books.get(0).getTitle());
        assertTrue(books.get(1).isLocal());

        final AtomicReference<Boolean> removed = new AtomicReference<>();
        presenter.removeFromBookShelf(books.get(0), new BookPresenter.BookView() {
            @Override
            public void onRemove(CollBookBean bean, boolean flag) {
                removed.set(flag);
            }

            @Override
            public void onLoad(boolean needRefresh, List<CollBookBean> newBooks) {
            }
        });
        // onRemove must report true; await gives null if no answer arrives within five seconds.
        assertTrue(await(removed));
        // Two fresh queries after the removal: the remaining book is "old", and it is the only
        // one.
        assertEquals("old", shelf(presenter).get(0).getTitle());
        assertEquals(1, shelf(presenter).size());
    }
}
