/*
 * Runs two flows through proxy screens hosted in NormalActivity. In the first, a one-page PDF
 * written with iText is registered in the document table and converted to images from the
 * PDF-to-images list. Its row's wdOther1 must then equal the path of the first converted image. In
 * the second, a PDF made from two generated JPEGs is checked for its name, its page count and its
 * place at the top of the images list. Both tests first delete the stored PDF rows.
 */
package com.zaltadex.activity.main.my.image2pdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.pdf2image.PDF2ImageDetailActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.pdf.PdfManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * From the images-to-PDF list: its add button makes one PDF of the pictures picked, one page
 * each; its tip opens the PDF-to-images list, whose row converts that PDF; back on the list the
 * PDF's first page image is its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfImageListsTest extends ServerStandInCase {
    /**
     * The TemporaryFolder rule gives each test fresh files and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the proxy activity from the intent that from started last, which that call also
     * consumes.
     */
    private static NormalActivity open(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aListedPdfConvertedFromItsRowGetsItsFirstPageAsCover() throws Exception {
        DBAllManager.getInstance().getmWDModel().deleteByByMimeType("application/pdf"); // the open database outlives a test
        File pdf = folder.newFile("notes.pdf");
        // iText writes a single paragraph, which gives a one-page PDF; the page total is then set
        // to 1 to match.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Page one."));
        document.close();
        // Builds the file info from the path, then stores it only if no such entry exists yet.
        DiscoFileInfo info = WDReadManager.getInstance().getPickFileManagerByPath(pdf.getAbsolutePath());
        info.setWdPageTotal(1);
        DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(info);

        Activity host = Robolectric.setupActivity(Activity.class);
        ProxyActivityManager.getInstance().startActivity(host, ImageToPDFListActivity.class);
        NormalActivity images = open(host);
        // The tip button on the images list opens the PDF-to-images list.
        images.findViewById(R.id.tv_button_tips).performClick();
        NormalActivity pdfs = open(images);
        RecyclerView rows = pdfs.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // The list must be measured and laid out so row 0 has a view holder to click.
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent convert = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(PDF2ImageDetailActivity.class.getName(), convert.getComponent().getClassName());

        PDF2ImageDetailActivity detail = Robolectric.buildActivity(PDF2ImageDetailActivity.class, convert).setup().get();
        // Starts the conversion; the tips text reports success once all pages are done.
        detail.findViewById(R.id.tv_button_ok).performClick();
        TextView tips = detail.findViewById(R.id.tv_tips);
        until(() -> tips.getText().toString().contains("所有页面转换高清图片成功"));
        // The detail screen is finished and RESULT_OK is handed back to the PDF list, so the list
        // can act on the finished conversion.
        detail.finish();
        shadowOf(pdfs).receiveResult(convert, Activity.RESULT_OK, null);

        // The first PDF row's wdOther1 must hold the path of the first image recorded for its
        // wdId.
        DiscoFileInfo listed = DBAllManager.getInstance().getmWDModel().getWDFileInfosByMimeType("application/pdf").get(0);
        assertEquals(DBAllManager.getInstance().getPdf2ImageDatabase().getPdf2ImageInfosByWdId(listed.getWdId()).get(0).getPdf2ImageFilePath(), listed.getWdOther1());
    }

    /** A picture as the gallery hands it back: its file and its size. */
    private LocalMedia picture(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap is compressed to JPEG at quality 90, and the width and height
            // set below match it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getPath());
        media.setWidth(40);
        media.setHeight(30);
        return media;
    }

    @Test
    public void picturesAddedBecomeOnePdfOfAPageEachListedFirst() throws Exception {
        DBAllManager.getInstance().getmWDModel().deleteByByMimeType("application/pdf");
        // Storage and camera permissions are granted before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity host = Robolectric.setupActivity(Activity.class);
        ProxyActivityManager.getInstance().startActivity(host, ImageToPDFListActivity.class);
        NormalActivity images = open(host);
        images.findViewById(R.id.tv_add).performClick();
        NormalActivity create = open(images);
        // Pressing ok with no name yet is refused with the prompt to fill one in.
        create.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("请点击填写名称", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.rl_name).performClick();
        // The name editor is started for a result, and its intent is needed to route the reply
        // back.
        Intent name = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(name, Activity.RESULT_OK, new Intent().putExtra(InputTextToReadActivity.PARAM_EDIT_CONTENT, "《春游》"));
        // the gallery ignores an opening within 800 ms of the last one, which an earlier test may have made
        Field lastOpened = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpened.setAccessible(true);
        lastOpened.setLong(null, 0);
        create.findViewById(R.id.tv_button_add_from_image).performClick();
        // Calls the picker's static result listener directly, as if two pictures had been chosen,
        // without running the gallery.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picture("a.jpg"), picture("b.jpg")));
        create.findViewById(R.id.tv_button_ok).performClick();
        // The create screen finishes once the PDF is made.
        until(create::isFinishing);

        RecyclerView rows = images.findViewById(R.id.recycler_view);
        DiscoFileInfo pdf = (DiscoFileInfo) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(0);
        // The file name is the title without its marks plus 1, so 《春游》 gives 春游1.pdf.
        assertEquals("春游1.pdf", pdf.getFileName());
        // Two pictures give two pages, one each.
        assertEquals(2, PdfManager.getInstance().getPdfPageCount(pdf.getFilePath()));
        // The new PDF comes first both in the list's adapter and in the table query.
        assertEquals(pdf.getFilePath(), DBAllManager.getInstance().getmWDModel().getWDFileInfosByMimeType("application/pdf").get(0).getFilePath());
    }
}
