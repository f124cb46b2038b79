/*
 * Checks FileUtil and FileUtils against real files in the app's cache and external files folders
 * under Robolectric. It covers where generated files land, how names and extensions come out of
 * paths and web addresses, and how text files are decoded by their detected charset. It also
 * covers copying and deleting, and unpacking an EPUB and finding its package folder. The write
 * helper creates each input file byte for byte, so every charset case starts from known bytes.
 */
package com.zaltadex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * Gives the cache and external files folders that the files are written to and compared
     * against.
     */
    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void everyPagePictureAndMixFileIsNewAndInsideTheAppFolder() {
        // Two calls in a row must return different files, so each page picture or mp3 gets a fresh
        // name; the parent folder is expected to exist already and to sit under the app's external
        // files folder.
        File first = FileUtil.getSaveFilePdfPage();
        File second = FileUtil.getSaveFilePdfPage();
        assertNotEquals(first, second);
        assertNotEquals(FileUtil.getMp3IdFile(), FileUtil.getMp3IdFile());
        assertTrue(first.getParentFile().isDirectory());
        assertTrue(first.getAbsolutePath().startsWith(app.getExternalFilesDir(null).getAbsolutePath()));
        // Given a book name, the call returns a folder rather than a file, and that folder is
        // expected to exist.
        assertTrue(FileUtil.getSaveFilePdfPage("book12").isDirectory());
        // The wd folder is expected to be a sibling of the mp3 download folder.
        assertEquals(new File(FileUtil.getDownMp3sPath().getParentFile(), "wd/a.pdf"), FileUtil.getDownWDPath("a.pdf"));
    }

    @Test
    public void namesAndExtensionsFromPathsAndAddresses() {
        assertEquals("c.mp3", FileUtil.getFileNameByPath("/a/b/c.mp3"));
        // Only the path's last segment counts: the dot inside the query value a.b is ignored and
        // the leading dot is kept, and an address with no extension gives the empty string.
        assertEquals(".mp4", FileUtil.getImageFileExtension("https://v.example/x/clip.mp4?sign=a.b"));
        assertEquals("", FileUtil.getImageFileExtension("https://v.example/x/clip"));
        // The format is the lower-cased extension, and a path with none falls back to mp3.
        assertEquals("wav", FileUtil.getMediaFormatByPath("/r/Rec.WAV"));
        assertEquals("mp3", FileUtil.getMediaFormatByPath("/r/noext"));
    }

    @Test
    public void textFilesAreReadInTheirCharset() throws Exception {
        // GBK bytes carry no marker, so detection must work from the byte values alone; the UTF-8
        // file starts with a byte order mark, which is expected to be left out of the text read
        // back.
        File gbk = write("gbk.txt", "朗读大师".getBytes(Charset.forName("GBK")));
        File utf8 = write("utf8.txt", ("\uFEFF朗读大师").getBytes(StandardCharsets.UTF_8));
        assertEquals("GBK", FileUtil.getCharset(gbk.getPath()));
        assertEquals("朗读大师", FileUtil.getFileOutputString(gbk.getPath(), FileUtil.getCharset(gbk.getPath())));
        assertEquals("UTF-8", FileUtil.getCharset(utf8.getPath()));
        assertEquals("朗读大师", FileUtil.getFileOutputString(utf8.getPath(), "UTF-8"));

        File copy = new File(app.getCacheDir(), "copy.txt");
        // A copy has the same length as its source, and copying a file that does not exist returns
        // false instead of throwing.
        assertTrue(FileUtil.copy(utf8, copy));
        assertEquals(utf8.length(), copy.length());
        assertTrue(FileUtil.delete(copy.getPath()));
        assertFalse(FileUtil.isFileExists(copy.getPath()));
        assertFalse(FileUtil.copy(new File(app.getCacheDir(), "missing"), copy));
    }

    @Test
    public void anEpubIsUnzippedAndItsPackageFolderFound() throws Exception {
        File epub = new File(app.getCacheDir(), "b.epub");
        // Builds a minimal EPUB whose package file lives in OEBPS rather than at the root, plus
        // one entry whose name climbs a folder up.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
            zip.write("<container/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/content.opf"));
            zip.write("<package/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("OEBPS/c1.html"));
            zip.write("<p>一</p>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
        }
        // After unpacking into PATH_EPUB/b, the climbing entry must not appear in PATH_EPUB, and
        // getPathOPF is expected to name OEBPS as the folder holding content.opf.
        FileUtils.unzipFile(epub.getPath(), FileUtils.PATH_EPUB + "/b");
        String folder = FileUtils.getEpubFolderPath("b");
        assertTrue(new File(folder, "OEBPS/c1.html").isFile());
        assertFalse(new File(FileUtils.PATH_EPUB, "evil.txt").exists());
        assertEquals("OEBPS", FileUtils.getPathOPF(folder));
        assertFalse(FileUtils.checkOPFInRootDirectory(folder));
    }

    /**
     * Writes the bytes unchanged into a cache file, replacing any earlier file of that name, so
     * the charset tests see exactly these bytes.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
