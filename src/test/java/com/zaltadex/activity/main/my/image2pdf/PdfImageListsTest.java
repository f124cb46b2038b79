package com.zaltadex.activity.main.my.image2pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.pdf2image.PDF2ImageDetailActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J11 from the images-to-PDF list: its tip opens the PDF-to-images list, whose row converts that
 * PDF; back on the list the PDF's first page image is its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfImageListsTest extends ServerStandInCase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static NormalActivity open(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aListedPdfConvertedFromItsRowGetsItsFirstPageAsCover() throws Exception {
        DBAllManager.getInstance().getmWDModel().deleteByByMimeType("application/pdf"); // the open database outlives a test
        File pdf = folder.newFile("notes.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Page one."));
        document.close();
        DiscoFileInfo info = WDReadManager.getInstance().getPickFileManagerByPath(pdf.getAbsolutePath());
        info.setWdPageTotal(1);
        DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(info);

        Activity host = Robolectric.setupActivity(Activity.class);
        ProxyActivityManager.getInstance().startActivity(host, ImageToPDFListActivity.class);
        NormalActivity images = open(host);
        images.findViewById(R.id.tv_button_tips).performClick();
        NormalActivity pdfs = open(images);
        RecyclerView rows = pdfs.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent convert = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(PDF2ImageDetailActivity.class.getName(), convert.getComponent().getClassName());

        PDF2ImageDetailActivity detail = Robolectric.buildActivity(PDF2ImageDetailActivity.class, convert).setup().get();
        detail.findViewById(R.id.tv_button_ok).performClick();
        TextView tips = detail.findViewById(R.id.tv_tips);
        until(() -> tips.getText().toString().contains("所有页面转换高清图片成功"));
        detail.finish();
        shadowOf(pdfs).receiveResult(convert, Activity.RESULT_OK, null);

        DiscoFileInfo listed = DBAllManager.getInstance().getmWDModel().getWDFileInfosByMimeType("application/pdf").get(0);
        assertEquals(DBAllManager.getInstance().getPdf2ImageDatabase().getPdf2ImageInfosByWdId(listed.getWdId()).get(0).getPdf2ImageFilePath(), listed.getWdOther1());
    }
}
