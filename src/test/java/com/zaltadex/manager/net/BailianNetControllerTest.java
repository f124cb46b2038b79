/*
 * Tests BailianNetController's upload-then-ask flow. A text file is written to a temporary folder
 * and uploaded, and the server returns an id starting with "file-". Questions are then sent with
 * that id, and each answer is the sentence of the file that fits the question, in either language.
 * A second test points the stored server URL at a path that answers 404. It checks that both calls
 * report the failure through the error callback.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asking about a document: the file goes up under a key from the server, then questions about it
 * are answered from its text.
 */
@RunWith(RobolectricTestRunner.class)
public class BailianNetControllerTest extends ServerStandInCase {
    /**
     * Gives each test its own folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both outcomes go into the same reference, with failures prefixed "error ", so a test asserts
     * on one string.
     */
    private static BailianNetController.GetBailianFileIdNetListener into(AtomicReference<String> ref) {
        return new BailianNetController.GetBailianFileIdNetListener() {
            @Override
            public void onGetBailianSuccess(String result) {
                ref.set(result);
            }

            @Override
            public void onGetBailianError(String errorMsg) {
                ref.set("error " + errorMsg);
            }
        };
    }

    @Test
    public void aQuestionIsAnsweredFromTheUploadedFile() throws Exception {
        File doc = folder.newFile("tea.txt");
        Files.write(doc.toPath(), "茶起源于中国。绿茶不经发酵。红茶是全发酵茶。Coffee grows in Brazil.".getBytes(StandardCharsets.UTF_8));

        AtomicReference<String> fileId = new AtomicReference<>();
        BailianNetController.getInstance().executeGetBailianFileId(doc.getPath(), into(fileId));
        // The upload has to finish before the question, because the question needs this id.
        assertTrue(await(fileId).startsWith("file-"));

        AtomicReference<String> answer = new AtomicReference<>();
        // The empty second argument is accepted; only the file id and the question pick the
        // answer.
        BailianNetController.getInstance().executeSendQuestionToaliBailian(fileId.get(), "", "红茶是怎么做的？", into(answer));
        // The answer is the one sentence of the file about black tea, not the whole text.
        assertEquals("红茶是全发酵茶。", await(answer));

        AtomicReference<String> other = new AtomicReference<>();
        BailianNetController.getInstance().executeSendQuestionToaliBailian(fileId.get(), "", "Where does coffee grow?", into(other));
        // An English question gets the English sentence, so the lookup works across the
        // mixed-language file.
        assertEquals("Coffee grows in Brazil.", await(other));
    }

    @Test
    public void aServerErrorIsReported() throws Exception {
        // Saving a new base URL under KEY_APP_SERVER_URL sends the following requests to a path
        // the server does not serve.
        PersistTool.saveString(OKHttpManager.KEY_APP_SERVER_URL, server.url() + "gone/");
        AtomicReference<String> fileId = new AtomicReference<>();
        // An empty file is enough here, because the request fails before any content matters.
        BailianNetController.getInstance().executeGetBailianFileId(folder.newFile("tea.txt").getPath(), into(fileId));
        // The first "error " comes from the listener helper; the rest is the controller's message
        // for the 404.
        assertEquals("error error code=404", await(fileId));
        AtomicReference<String> answer = new AtomicReference<>();
        // Any id will do, as the request never reaches a handler.
        BailianNetController.getInstance().executeSendQuestionToaliBailian("file-1", "", "红茶是怎么做的？", into(answer));
        assertEquals("error error code=404", await(answer));
    }
}
