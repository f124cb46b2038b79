package com.zaltadex.activity.main.orcimage.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.orcimage.OrcBookManager;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J12: an OCR book as its creation hands it on (stored, made current) is paged through and read
 * aloud from its float button; a page not yet recognised goes to the server's OCR.
 */
@RunWith(RobolectricTestRunner.class)
public class OrcBookDetailActivityTest extends ServerStandInCase {

    @After
    public void stopReading() {
        PageReadManager.getInstance().pauseReading();
    }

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
        book.setOrcBookId((int) DBAllManager.getInstance().getOrcImageBookModel().addOrcImageBook(book));
        OrcBookManager.getInstance().setCurrentOrcBookInfo(0, book);

        OrcBookDetailActivity detail = Robolectric.setupActivity(OrcBookDetailActivity.class);
        TextView pageNum = detail.findViewById(R.id.tv_page_num);
        assertEquals("1/2页", pageNum.getText().toString());
        assertEquals("课本", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        detail.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        until(() -> detail.mTextViewStart.isSelected());

        detail.findViewById(R.id.button_page_go_next).performClick();
        until(() -> pageNum.getText().toString().startsWith("2/2"));
        detail.findViewById(R.id.button_page_go_next).performClick();
        assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());

        detail.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        until(() -> pages.get(1).getOrcImageStatus() == 8);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出错:"));
    }
}
