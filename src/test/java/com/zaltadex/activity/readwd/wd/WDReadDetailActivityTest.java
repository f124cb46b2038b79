/*
 * Drives the reading screens end to end under Robolectric, against the server set up by
 * ServerStandInCase. A txt is picked into the document list, opened, read aloud and moved to
 * another page. A text PDF's pages are turned into audio on the create screen. A PDF with no text
 * fails OCR, and the whole-book conversion stops on that error. An epub whose extraction is
 * blocked fails on each open. Speech events reach the test through EventBus. PageReadManager and
 * EventBus are singletons that outlive a test, so @After pauses reading and drops the
 * subscription.
 */
package com.zaltadex.activity.readwd.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.wd.PickWDActivity;
import com.zaltadex.activity.readwd.WDReadListActivity;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.epub.EpubManager;
import com.zaltadex.activity.readwd.txt.DiscoTxtManager;
import com.zaltadex.activity.record.RecordLrcCreator;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.tts.lrc.SpeechLrcManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.FileUtils;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A document picked into the document list opens in the reading page, its page is read aloud
 * through SpeechManager and "go to page" moves to another page; a page's text to audio.
 */
@RunWith(RobolectricTestRunner.class)
public class WDReadDetailActivityTest extends ServerStandInCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Speech event types in the order they arrive; filled only when the main looper runs the
     * MAIN-mode subscriber below.
     */
    private final List<SpeechEventType> speech = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        speech.add(event.getSpeechEventType());
    }

    @After
    public void stopReading() {
        // Reading is paused so speech started by one test doesn't carry into the next. Only the
        // first test registers with EventBus, hence the isRegistered check before unregistering.
        PageReadManager.getInstance().pauseReading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void aPickedTxtOpensIsReadAloudAndGoesToAPage() throws Exception {
        File book = folder.newFile("旅行.txt");
        Files.write(book.toPath(), "第一章 出发\n天亮了，我们出发。\n第二章 路上\n风很大。\n第三章 到达\n终于到了。\n".getBytes(StandardCharsets.UTF_8));
        // Builds the file info from the path alone; the ".txt" ending gives the text/plain type
        // that decides which reader opens it.
        DiscoFileInfo picked = WDReadManager.getInstance().getPickFileManagerByPath(book.getAbsolutePath());
        assertEquals("text/plain", picked.getMimeType());

        // the in-app picker shows its tabs once all-files access is allowed, and hands the file back to
        // the list, which keeps it and opens it
        allow(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        WDReadListActivity list = Robolectric.setupActivity(WDReadListActivity.class);
        list.findViewById(R.id.tv_get_wd_button).performClick();
        // The picker is built from the very intent the list started, so it receives the extras the
        // list sent.
        PickWDActivity picker = Robolectric.buildActivity(PickWDActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(((ViewPager) picker.findViewById(R.id.vp_content)).getAdapter());
        // Instead of clicking through the picker, the test feeds the list the result the picker
        // would return: the picked info under "PARAM_FILE_INFO", with request code 1 and
        // RESULT_OK.
        Intent result = new Intent().putExtra("PARAM_FILE_INFO", picked);
        list.onActivityResult(1, Activity.RESULT_OK, result);
        // The list stores the picked file in the database before it opens the reading screen
        // started next.
        assertNotNull(DBAllManager.getInstance().getmWDModel().findWDFileInfoByPath(book.getAbsolutePath()));
        Intent open = shadowOf(list).getNextStartedActivity();
        WDReadDetailActivity detail = Robolectric.buildActivity(WDReadDetailActivity.class, open).setup().get();
        TextView pageShow = detail.findViewById(R.id.button_page_go);
        // Three chapter headings make three pages, and the label counts from one, so the book
        // opens at "1/3页".
        until(() -> "1/3页".equals(pageShow.getText().toString()));

        // operations sheet, "常规朗读": the page is read aloud paragraph by paragraph
        EventBus.getDefault().register(this);
        detail.findViewById(R.id.button_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout31).performClick();
        until(() -> speech.contains(SpeechEventType.SpeechStart));
        assertTrue(PageReadManager.getInstance().isSpeaking());
        // The start button is selected while reading, which is how the screen shows the speaking
        // state.
        assertTrue(detail.mTextViewStart.isSelected());

        // "go to page": the page dialog's next page moves the book to page 3 of 3 after a pause
        detail.findViewById(R.id.button_page_go).performClick();
        // Opening the page dialog stops the speech before any page change.
        assertTrue(!PageReadManager.getInstance().isSpeaking());
        Dialog pageDialog = ShadowDialog.getLatestDialog();
        pageDialog.findViewById(R.id.textview_next).performClick();
        pageDialog.findViewById(R.id.textview_next).performClick();
        // Two presses of next move from page 1 to page 3. Idling the looper runs the delayed move.
        // getPageCurrent counts from zero, so 2 matches the label "3/3页".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, DiscoTxtManager.getInstance().getPageCurrent());
        assertEquals("3/3页", pageShow.getText().toString());
        assertNotNull(detail.findViewById(R.id.layout_content));
    }

    /** A PDF page's text to audio through WDTextToMp3Dialog and the create screen's synthesis. */
    @Test
    public void aPdfPageIsSynthesizedIntoAnAudioFile() throws Exception {
        File pdf = folder.newFile("trip.pdf");
        // OpenPDF writes a two-page PDF with a real text layer, one paragraph per page.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("The first page tells of a long trip by train."));
        document.newPage();
        document.add(new Paragraph("The second page tells of the way home."));
        document.close();
        WDReadDetailActivity detail = openFromTheList(pdf);
        TextView pageShow = detail.findViewById(R.id.button_page_go);
        // Only the page count is checked, since the label's first number depends on which page the
        // screen opens at.
        until(() -> pageShow.getText().toString().endsWith("/2页"));

        // operations sheet, "整篇转音频": pages 1 to 2 go to the create screen as its content
        detail.findViewById(R.id.button_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout21).performClick();
        // Confirming the page-range dialog sends pages 1 to 2 on; the detail screen finishes once
        // it has started the create screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        until(() -> detail.isFinishing());
        // The storage permission is granted before the create screen is set up from the intent the
        // detail screen started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity create = Robolectric.buildActivity(NormalActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView content = create.findViewById(R.id.tv_ad_content_content);
        assertTrue(content.getText().toString().contains("long trip by train"));

        create.findViewById(R.id.tv_button_read).performClick();
        // Synthesis is done once the lyric text built for the recording holds the first page's
        // words, and the PCM file it wrote must exceed 16000 bytes.
        until(() -> RecordLrcCreator.getInstance().getCurrentAllLrcText(0).contains("long trip by train"));
        File pcm = new File(SpeechLrcManager.getInstance().getTargetPcmFilePath());
        assertTrue(pcm.length() > 16000);
    }

    /** A PDF without text: the server can't recognise the page, so the whole read ends with its error. */
    @Test
    public void aPdfWithoutTextWhoseOcrFailsEndsTheWholeReadWithTheError() throws Exception {
        File pdf = folder.newFile("scan.pdf");
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        // The page has only a stroked rectangle and no text, so its words can only come from the
        // server's OCR, which fails here.
        writer.getDirectContent().rectangle(100, 100, 200, 200);
        writer.getDirectContent().stroke();
        document.close();
        WDReadDetailActivity detail = openFromTheList(pdf);
        TextView pageShow = detail.findViewById(R.id.button_page_go);
        until(() -> pageShow.getText().toString().endsWith("/1页"));
        // the page shown is sent to OCR too, and fails in the same way
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("出错"));
        // The toast shown for the opened page is cleared, so the wait below can only match the
        // error raised by the conversion.
        ShadowToast.reset();

        // operations sheet, "整篇转音频": the loading dialog closes on the error, nothing is handed on
        detail.findViewById(R.id.button_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout21).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("出错"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the error the latest dialog, the loading one, is closed, and the detail screen
        // stays open because nothing was handed on.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
    }

    /** A book whose files can't be extracted fails again when it is opened again. */
    @Test
    public void anEpubThatCannotBeExtractedFailsEachTimeItIsOpened() throws Exception {
        File epub = folder.newFile("locked.epub");
        // A bare zip with one html entry under OEBPS, named like an epub.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            zip.putNextEntry(new ZipEntry("OEBPS/c1.html"));
            zip.write("<p>一</p>".getBytes(StandardCharsets.UTF_8));
        }
        // a file stands where the book's folder goes
        new File(FileUtils.PATH_EPUB).mkdirs();
        // mkdirs first makes sure the parent exists. Then an empty file named like the book is
        // created where its extraction folder would be made, so extraction cannot succeed.
        new FileOutputStream(FileUtils.PATH_EPUB + "/locked.epub").close();
        List<Boolean> results = new ArrayList<>();
        // The singleton's listener collects each init result, in order.
        EpubManager.getInstance().setEpubManagerListener(new EpubManager.EpubManagerListener() {
            @Override
            public void onEpubInitResult(boolean result) {
                results.add(result);
            }

            @Override
            public void onEpubPageChange(int sum, int current) {
            }

            @Override
            public void onEpubPageContent(int viewType, int sum, int current, String title, String content, int chapterPosition) {
            }

            @Override
            public void onEpubPageParagraphClick(String text) {
            }
        });
        EpubManager.getInstance().checkBookInfoInit(epub.getPath(), "locked.epub");
        until(() -> results.size() == 1);
        EpubManager.getInstance().checkBookInfoInit(epub.getPath(), "locked.epub");
        until(() -> results.size() == 2);
        // Both opens report false: the first failure does not leave the second open believing the
        // book is ready.
        assertEquals(Arrays.asList(false, false), results);
    }

    /**
     * Skips the picker: it opens the file through openWDByMimeType from a list screen, and builds
     * the detail screen from the intent that call started.
     */
    private static WDReadDetailActivity openFromTheList(File file) {
        DiscoFileInfo picked = WDReadManager.getInstance().getPickFileManagerByPath(file.getAbsolutePath());
        WDReadListActivity list = Robolectric.setupActivity(WDReadListActivity.class);
        WDReadManager.getInstance().openWDByMimeType(list, picked.getMimeType(), picked);
        return Robolectric.buildActivity(WDReadDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
