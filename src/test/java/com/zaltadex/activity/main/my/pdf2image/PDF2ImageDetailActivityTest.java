/*
 * Builds a two-page PDF with the com.lowagie writer and registers it in the document table through
 * WDReadManager and the WD model. It then opens WDReadListActivity, finds that PDF's row and taps
 * its action to start PDF2ImageDetailActivity. Pressing OK there converts the pages. The test
 * waits for the success tip, then checks that the image table holds one non-empty file per page
 * and that the button now offers sharing.
 */
package com.zaltadex.activity.main.my.pdf2image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.zaltadex.R;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadListActivity;
import com.zaltadex.activity.readwd.WDReadListAdapter;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.pdf2image.Pdf2ImageInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A PDF of the document list turned into one image per page from its row's action.
 */
@RunWith(RobolectricTestRunner.class)
public class PDF2ImageDetailActivityTest extends ServerStandInCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void everyPageOfAListedPdfBecomesAnImage() throws Exception {
        File pdf = folder.newFile("notes.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Page one."));
        // newPage before the second paragraph makes two pages, matching the page total set below
        // and the two images expected at the end.
        document.newPage();
        document.add(new Paragraph("Page two."));
        document.close();
        DiscoFileInfo info = WDReadManager.getInstance().getPickFileManagerByPath(pdf.getAbsolutePath());
        // The page total is set to 2 before the row is stored.
        info.setWdPageTotal(2);
        // The stored row carries the wdId that the image query at the end is keyed on.
        DiscoFileInfo stored = DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(info);

        WDReadListActivity list = Robolectric.setupActivity(WDReadListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Measuring and laying out the list creates view holders, so a row's action view can be
        // clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // the open database outlives a test: other tests' documents may be listed too
        List<DiscoFileInfo> listed = ((WDReadListAdapter) rows.getAdapter()).getData();
        // Scans the adapter data for this PDF's path; the index found is the adapter position
        // whose holder is clicked.
        int row = 0;
        while (!pdf.getAbsolutePath().equals(listed.get(row).getFilePath())) {
            row++;
        }
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.file_action).performClick();
        // The action's intent is built directly as PDF2ImageDetailActivity, not as a proxy host.
        PDF2ImageDetailActivity detail = Robolectric.buildActivity(PDF2ImageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.tv_button_ok).performClick();
        TextView tips = detail.findViewById(R.id.tv_tips);
        // The conversion finishes asynchronously, so the wait is on the tip reporting that every
        // page was converted.
        until(() -> tips.getText().toString().contains("所有页面转换高清图片成功"));
        List<Pdf2ImageInfo> images = DBAllManager.getInstance().getPdf2ImageDatabase().getPdf2ImageInfosByWdId(stored.getWdId());
        assertEquals(2, images.size());
        for (Pdf2ImageInfo image : images) {
            assertTrue(new File(image.getPdf2ImageFilePath()).length() > 0);
        }
        assertEquals("分享所有图片压缩包", ((TextView) detail.findViewById(R.id.tv_button_ok)).getText().toString());
    }
}
