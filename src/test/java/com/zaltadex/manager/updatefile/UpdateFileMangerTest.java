package com.zaltadex.manager.updatefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;
import com.zaltadex.util.PersistTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateFileMangerTest {

    private HttpServer server;
    private final List<String> heard = new ArrayList<>();
    private String received = "";

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void theFileGoesToTheServerAndItsAddressComesBack() throws Exception {
        serve("{\"retCode\":\"0000\",\"updateFilePath\":\"http://127.0.0.1/files/p.jpg\"}");
        upload(11, false);
        assertTrue(received.matches("(?s).*name=\"updateType\"\r\nContent-Length: 2\r\n\r\n11\r\n.*"));
        assertTrue(received.contains("pixels"));
        assertEquals("[start, progress 100, success " + file().getPath() + " http://127.0.0.1/files/p.jpg]", heard.toString());
    }

    @Test
    public void aRefusedUploadReportsTheServersCodeAndText() throws Exception {
        serve("{\"retCode\":\"1001\",\"retMsg\":\"too big\"}");
        upload(3, true);
        assertEquals("[start, error 1001 too big]", heard.toString());
    }

    private void upload(int type, boolean isCatch) throws Exception {
        UpdateFileManger.getInstance().executeUpdateFile(type, file().getPath(), 0, isCatch, new UpdateFileManger.UpdateFileListener() {
            @Override public void onUpdateFileStart() { heard.add("start"); }
            @Override public void onUpdateFileProgress(long fullLength, long progressLength, int percent, int item) { heard.add("progress " + percent); }
            @Override public void onUpdateFileSuccess(String fromPath, String newFilePath) { heard.add("success " + fromPath + " " + newFilePath); }
            @Override public void onUpdateFileError(String errorCode, String errorMsg) { heard.add("error " + errorCode + " " + errorMsg); }
        });
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File file() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getCacheDir(), "p.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("pixels".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private void serve(final String answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/uploadOneFile", exchange -> {
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        PersistTool.saveString("app_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
