package com.zaltadex.manager.updatefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A file goes up to the server, which serves it back at the address it answers; an empty file is
 * refused with the server's code and text.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFileMangerTest extends ServerStandInCase {

    /**
     * Start and progress calls in arrival order, for the single upload a test makes.
     */
    private final List<String> heard = new ArrayList<>();

    private String upload(String content) throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // The space in the name checks that the served address is percent-encoded: it comes back
        // as p%201.jpg.
        File file = new File(app.getCacheDir(), "p 1.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        AtomicReference<String> end = new AtomicReference<>();
        // Success sets the new address and error sets "error code message", so await returns in
        // both cases.
        UpdateFileManger.getInstance().executeUpdateFile(11, file.getPath(), 0, false, new UpdateFileManger.UpdateFileListener() {
            @Override public void onUpdateFileStart() { heard.add("start"); }
            @Override public void onUpdateFileProgress(long fullLength, long progressLength, int percent, int item) { heard.add("progress " + percent); }
            @Override public void onUpdateFileSuccess(String fromPath, String newFilePath) { end.set(newFilePath); }
            @Override public void onUpdateFileError(String errorCode, String errorMsg) { end.set("error " + errorCode + " " + errorMsg); }
        });
        // await fails the test if neither callback comes within 30 s.
        return await(end);
    }

    @Test
    public void theFileIsServedBackAtTheAnsweredAddress() throws Exception {
        String url = upload("pixels");
        // A six-byte file gives one start and a single progress report at 100 percent.
        assertEquals("[start, progress 100]", heard.toString());
        // The address is used as the failure message. startsWith allows anything after the file
        // name.
        assertTrue(url, url.startsWith(server.url() + "files/1/p%201.jpg"));
        // Reading the address back shows the server stored the bytes unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("pixels", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anEmptyFileIsRefused() throws Exception {
        // Empty content is refused with code 1001 and the server's text, which are joined into the
        // returned string.
        assertEquals("error 1001 no file or an empty file", upload(""));
    }
}
