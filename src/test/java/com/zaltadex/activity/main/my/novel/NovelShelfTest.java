/*
 * Walks the novels screen. Its right button starts the file picker, and the test answers with a
 * FileInfo for a txt file in app storage. The screen then starts ReadActivity, which is built and
 * waited on until it shows its page tip. After that the NovelActivity shelf list is checked, and
 * tapping its first row starts the reader again with the stored CollBookBean. The io scheduler is
 * replaced by trampoline so RxJava io work runs on the calling thread, and the handlers are reset
 * after each test.
 */
package com.zaltadex.activity.main.my.novel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zaltadex.R;
import com.zaltadex.activity.pickfile.FileInfo;
import com.zaltadex.activity.readActivity.ReadActivity;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.local.BookRepository;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Novels: a txt file picked on the novels screen opens in the reader and is on the shelf
 * afterwards; a tap on the shelf opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelShelfTest {

    /** The shelf is the process's: start from an empty one. */
    @Before
    public void emptyShelf() {
        // The shelf is shared by the process, so it is emptied here to keep the item count checked
        // below from picking up books of other tests.
        for (CollBookBean book : BookRepository.getInstance().getCollBooks()) {
            BookRepository.getInstance().deleteCollBookSync(book);
        }
    }

    @After
    public void resetSchedulers() {
        // Removes the io scheduler override so later tests get the default schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void aPickedTxtBookIsReadAndKeptOnTheShelf() throws Exception {
        // With trampoline, work subscribed on the io scheduler runs at once on the test thread
        // instead of a background pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File txt = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "西游记.txt");
        Files.write(txt.toPath(), "第一回 灵根育孕源流出\n花果山。\n".getBytes(StandardCharsets.UTF_8));
        NovelActivity novels = Robolectric.buildActivity(NovelActivity.class).setup().get();
        RecyclerView shelf = novels.findViewById(R.id.recycler_view);

        novels.findViewById(R.id.tv_right_button).performClick();
        FileInfo picked = new FileInfo();
        picked.fileName = txt.getName();
        picked.filePath = txt.getPath();
        // The picked file's modified time is copied from the real file along with its name and
        // path.
        picked.ModifiedDate = txt.lastModified();
        shadowOf(novels).receiveResult(shadowOf(novels).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_INFO", picked));
        Intent read = shadowOf(novels).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        // The page tip reads 1/1 once the reader has laid out the two-line text as a single page.
        ServerStandInCase.until(() -> "1/1".contentEquals(((TextView) reader.findViewById(R.id.read_tv_page_tip)).getText()));

        // Runs a second of main-looper time so the shelf can refresh after the book was opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, shelf.getAdapter().getItemCount());
        shelf.measure(0, 0);
        shelf.layout(0, 0, 1000, 2000);
        shelf.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The reader gets the book under extra_coll_book. Its title is the file name without .txt,
        // and its last chapter is the text's first line.
        CollBookBean opened = shadowOf(novels).getNextStartedActivity().getParcelableExtra("extra_coll_book");
        assertEquals("西游记", opened.getTitle());
        assertEquals("第一回 灵根育孕源流出", opened.getLastChapter());
    }
}
