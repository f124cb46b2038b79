/*
 * Writes files of chosen sizes under the external storage root and checks what FileCategoryHelper
 * reports for them in three ways. It lists the PDF category with getFileInfoListByType, queries
 * the Doc category as a cursor sorted by size, and looks up one path with queryPickFileInfoByPath.
 */
package com.zaltadex.activity.pickfile;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Files listed by category from the shared storage (no media provider here), hidden ones left out.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCategoryHelperTest {

    /**
     * Makes the parent folders first so nested paths can be written, and fills the file with zero
     * bytes so its length equals size.
     */
    private static File file(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void aCategoryListsItsFilesByExtension() throws IOException {
        File pdf = file("Download/book.pdf", 10);
        File upper = file("docs/NOTES.PDF", 20);
        file("docs/a.txt", 5);
        file(".cache/hidden.pdf", 5);

        FileCategoryHelper helper = new FileCategoryHelper(RuntimeEnvironment.getApplication());
        List<DiscoFileInfo> pdfs = helper.getFileInfoListByType(FileCategoryHelper.FileCategory.PDF);
        // There are two and not four: the upper-case NOTES.PDF counts, so the extension match
        // ignores case, while a.txt and the PDF under the dot-folder are left out.
        assertEquals(2, pdfs.size());
        for (DiscoFileInfo info : pdfs) {
            assertEquals("application/pdf", info.getMimeType());
            assertEquals(FileCategoryHelper.FileCategory.PDF, info.getFileTypes());
        }

        Cursor cursor = helper.query(FileCategoryHelper.FileCategory.Doc, FileSortHelper.SortMethod.size);
        // Doc takes three rows here: both PDFs and a.txt, with the hidden PDF still excluded.
        assertEquals(3, cursor.getCount());
        // Sorted by size, the last row is the largest file, NOTES.PDF at 20 bytes; column 1 holds
        // its path, column 2 its size and column 4 its MIME type.
        cursor.moveToLast();
        assertEquals(upper.getAbsolutePath(), cursor.getString(1));
        assertEquals(20, cursor.getLong(2));
        assertEquals("application/pdf", cursor.getString(4));
        cursor.close();

        assertEquals(pdf.getName(), helper.queryPickFileInfoByPath(pdf.getAbsolutePath()).getFileName());
    }
}
