/*
 * Before each test, writes a two-paragraph Word document with Apache POI under Download on
 * external storage and builds ReadDocsActivity. Two tests follow the picker flow. The right button
 * starts PickFileActivity, the test hands back a FileInfo for the document through receiveResult,
 * and the activity started next is checked. The eighth pick by a user without VIP starts the VIP
 * screen instead of ReadTextActivity. The other tests open X5DisplayActivity on a file and read
 * the text view it places inside mSuperFileView, using the Word document, an empty zip and two
 * xlsx packages built by hand.
 */
package com.zaltadex.activity.readdoc;

import static com.zaltadex.net.ServerStandInCase.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.pickfile.PickFileActivity;
import com.zaltadex.activity.pickfile.Util;
import com.zaltadex.activity.readdoc.x5.X5DisplayActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A Word document picked on the documents screen opens on the reading screen with its text;
 * the document browser shows a document's text.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadDocsActivityTest {
    private File mDocx;
    private ReadDocsActivity mDocs;

    @Before
    public void wordDocument() throws IOException {
        mDocx = new File(Environment.getExternalStorageDirectory(), "Download/story.docx");
        mDocx.getParentFile().mkdirs();
        // try-with-resources closes both the document and the stream; document.write produces the
        // whole .docx.
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(mDocx)) {
            document.createParagraph().createRun().setText("第一章");
            document.createParagraph().createRun().setText("从前有座山。");
            document.write(out);
        }
        // The activity is built only after the document exists on storage.
        mDocs = Robolectric.buildActivity(ReadDocsActivity.class).setup().get();
    }

    /** Picks the document as the file picker hands it back; returns the screen started next. */
    private Intent pickDocument() {
        mDocs.findViewById(R.id.tv_right_button).performClick();
        Intent pick = shadowOf(mDocs).getNextStartedActivity();
        assertEquals(PickFileActivity.class.getName(), pick.getComponent().getClassName());
        // Util.GetFileInfo builds the FileInfo for the document's path, in the same extra the
        // picker returns.
        Intent picked = new Intent().putExtra(PickFileActivity.PARAM_FILE_INFO, Util.GetFileInfo(mDocx.getPath()));
        // receiveResult delivers the OK result to the activity as if the picker had finished.
        shadowOf(mDocs).receiveResult(pick, Activity.RESULT_OK, picked);
        return shadowOf(mDocs).getNextStartedActivity();
    }

    @Test
    public void pickedWordDocumentIsReadAloud() {
        assertEquals(ReadTextActivity.class.getName(), pickDocument().getComponent().getClassName());
        // The document's text is saved as the most recently visited read text, with its paragraphs
        // joined by a newline.
        ReadTextInfo read = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo();
        assertEquals("story.docx", read.getReadTextTitle());
        assertEquals("第一章\n从前有座山。", read.getReadTextContent().trim());
    }

    @Test
    public void withoutVipTheEighthDocumentAsksForVip() {
        // a user without VIP (the account cache is the process's: an earlier test's VIP may be in it)
        AppAcountCache.login(new UserInfo(), "{}");
        // The first seven picks still open the reader, and each one is asserted.
        for (int i = 0; i < 7; i++) {
            assertEquals(ReadTextActivity.class.getName(), pickDocument().getComponent().getClassName());
        }
        // Everything up to the last dot is cut away, so ".x.OpenVipActivity" compares as
        // OpenVipActivity.
        assertEquals("OpenVipActivity", pickDocument().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("文档读取试用次数已经用完，请开通会员", ShadowToast.getTextOfLatestToast());
    }

    /** The text the document browser shows for a file. */
    private static TextView browse(File file) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The browser gets both a file URI and the plain path.
        X5DisplayActivity.startActivity(caller, Uri.fromFile(file), file.getPath());
        X5DisplayActivity browser = Robolectric.buildActivity(X5DisplayActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The text view is the first child of the first child of mSuperFileView, and this
        // two-level walk depends on that layout.
        return (TextView) ((ViewGroup) ((ViewGroup) browser.findViewById(R.id.mSuperFileView)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theBrowserShowsTheDocumentsTextAndSaysWhenItCannot() throws IOException {
        TextView shown = browse(mDocx);
        // The text loads asynchronously, so it is polled before the first line is checked.
        until(() -> shown.getText().toString().contains("从前有座山。"));
        assertEquals("第一章", shown.getText().toString().trim().split("\\n")[0]);

        File zip = new File(mDocx.getParentFile(), "story.zip");
        // An empty file named .zip is enough to get the unsupported message.
        zip.createNewFile();
        TextView refused = browse(zip);
        // The expected message comes from the string resource, so the check follows whatever that
        // resource holds.
        String unsupported = refused.getContext().getString(R.string.file_view_unsupported);
        until(() -> refused.getText().toString().equals(unsupported));
    }

    @Test
    public void theBrowserShowsASheetOfNumbersAndFormulas() throws IOException {
        File xlsx = new File(mDocx.getParentFile(), "sums.xlsx");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(xlsx))) {
            // a workbook without text has no shared strings part; a formula's result is written in the cell
            out.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            // The package holds only this sheet part, and the browser reads the cells from it
            // alone.
            out.write(("<worksheet><sheetData><row r=\"1\"><c r=\"A1\"><v>3.5</v></c><c r=\"B1\" t=\"n\"><v>2</v></c>"
                    + "<c r=\"C1\" t=\"str\"><f>TEXT(A1,\"0.00\")</f><v>3.50</v></c></row></sheetData></worksheet>").getBytes(StandardCharsets.UTF_8));
        }
        TextView shown = browse(xlsx);
        until(() -> shown.getText().toString().contains("3.50"));
        // Cells in a row are joined by two spaces: the plain number 3.5, the t="n" number 2, and
        // the t="str" formula cell shown as its stored 3.50 and not as its formula.
        assertEquals("3.5  2  3.50", shown.getText().toString().trim());
    }

    @Test
    public void aSharedStringInSeveralRunsIsOneCellAndAnInlineStringIsShown() throws IOException {
        File xlsx = new File(mDocx.getParentFile(), "runs.xlsx");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(xlsx))) {
            // Entry 0 is one string split into two runs, the first of them bold; entry 1 is a
            // plain string.
            out.putNextEntry(new ZipEntry("xl/sharedStrings.xml"));
            out.write(("<sst><si><r><rPr><b/></rPr><t>早上</t></r><r><t>好</t></r></si><si><t>晚安</t></si></sst>")
                    .getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            // A1 and B1 are t="s" cells whose values index those entries, and C1 carries its own
            // text inline.
            out.write(("<worksheet><sheetData><row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\" t=\"s\"><v>1</v></c>"
                    + "<c r=\"C1\" t=\"inlineStr\"><is><t>再见</t></is></c></row></sheetData></worksheet>").getBytes(StandardCharsets.UTF_8));
        }
        TextView shown = browse(xlsx);
        until(() -> shown.getText().toString().contains("再见"));
        // The two runs of entry 0 are joined with nothing between them, so they make one cell.
        assertEquals("早上好  晚安  再见", shown.getText().toString().trim());
    }
}
