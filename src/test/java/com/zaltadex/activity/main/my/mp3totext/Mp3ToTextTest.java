/*
 * Exercises mp3-to-text tasks from the my tab. openFromMyTab reaches the list screen through
 * MainActivity's pager and accepts the empty list's pick offer. pick answers the picker with a
 * FileInfo and confirms, and task reads the single stored task. The list tests differ in what lies
 * beside the picked file: a .lrc with the same base name gives success, no lyric gives a failure
 * that can be retried, and a missing file is marked deleted. The media screen test instead checks
 * that recognition of a picked audio file begins.
 */
package com.zaltadex.activity.main.my.mp3totext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.my.MainMyFragment;
import com.zaltadex.activity.main.my.mediatotext.MediaToTextListActivity;
import com.zaltadex.activity.pickfile.FileInfo;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * An audio file picked on the my tab's mp3-to-text screen becomes a task, which the helper
 * converts to text (here from the lyric file beside it, so no recognition service is asked).
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3ToTextTest extends ServerStandInCase {
    /**
     * Each test gets a fresh directory, so a talk.lrc created in one test is never beside another
     * test's audio file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The mp3-to-text screen as the my tab opens it for a logged-in user; the empty list's offer to pick a file accepted. */
    private NormalActivity openFromMyTab() {
        DBAllManager.getInstance().getReadTextModel().deleteHistory(); // the open database outlives a test
        loginAs("userName", "reader");
        // Granted before MainActivity is built, so any check the screens make for these
        // permissions finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3);
        // The pager is moved to page 3 and the looper idled so its fragments are attached before
        // the loop looks for MainMyFragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMyFragment) {
                fragment.getView().findViewById(R.id.tv_main_app_13).performClick();
            }
        }
        NormalActivity list = Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Accepting this dialog starts the file picker, and pick() later answers that picker's
        // intent with a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        return list;
    }

    private void pick(NormalActivity list, File audio) {
        FileInfo info = new FileInfo();
        info.fileName = audio.getName();
        info.filePath = audio.getAbsolutePath();
        // The FileInfo goes back under PARAM_FILE_INFO as the result of the picker intent, as if a
        // file had been chosen there.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_INFO", info));
        // A second dialog confirms the chosen file; idling the looper afterwards runs the posted
        // work that stores the task and sets its status.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReadTextInfo task() {
        // Reads tasks of type value 33554432, from offset 0 and up to 20 rows. Exactly one is
        // expected because openFromMyTab cleared the history.
        List<ReadTextInfo> tasks = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(33554432, 0, 20);
        assertEquals(1, tasks.size());
        return tasks.get(0);
    }

    @Test
    public void aPickedMp3BecomesTextAndOpensInTheShareScreen() throws Exception {
        File audio = folder.newFile("talk.mp3");
        // The audio only has to exist; the text comes from talk.lrc, which shares its base name.
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        // Two timed lyric lines; the content check below requires the text of both.
        Files.write(new File(folder.getRoot(), "talk.lrc").toPath(), "[00:00.00]第一句。\n[00:02.00]第二句。\n".getBytes(StandardCharsets.UTF_8));
        NormalActivity list = openFromMyTab();
        pick(list, audio);

        ReadTextInfo task = task();
        // The title is the file name without its .mp3 extension.
        assertEquals("talk", task.getReadTextTitle());
        assertEquals(Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS, task.getReadTextMp3OriginStatus());
        assertTrue(task.getReadTextContent(), task.getReadTextContent().contains("第一句") && task.getReadTextContent().contains("第二句"));

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand so a view holder exists for row 0 to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        // The share screen is also started through the proxy, so its class is read from the
        // proxy_activity_class extra rather than from the intent's component.
        assertEquals(Mp3ToTextShareActivity.class.getName(), share.getStringExtra("proxy_activity_class"));
    }

    @Test
    public void anAudioFilePickedOnTheMediaScreenIsUploadedForRecognition() throws Exception {
        loginAs("userName", "reader");
        MediaToTextListActivity media = Robolectric.setupActivity(MediaToTextListActivity.class);
        media.findViewById(R.id.tv_button_audio).performClick();
        FileInfo info = new FileInfo(); // the picker's answer, which this screen reads as a DiscoFileInfo
        info.fileName = "talk.mp3";
        info.filePath = folder.newFile("talk.mp3").getAbsolutePath();
        Files.write(new File(info.filePath).toPath(), new byte[]{1, 2, 3});
        shadowOf(media).receiveResult(shadowOf(media).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_INFO", info));
        TextView tips = media.findViewById(R.id.tv_tips);
        // The wait ends when the tips view shows the recognising text.
        until(() -> "媒体识别中".contentEquals(tips.getText()));
    }

    @Test
    public void aTaskThatNothingRecognisesFailsAndOffersARetry() throws Exception {
        File audio = folder.newFile("noise.mp3"); // no lyric beside it: the server is asked, and has no engine
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        NormalActivity list = openFromMyTab();
        pick(list, audio);
        // The failure status is set only after the server has been asked, so it is polled rather
        // than read once.
        until(() -> task().getReadTextMp3OriginStatus() == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FAIL);

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a failed row raises a retry dialog. Confirming it puts the task back to waiting
        // at once, which is why the next line reads the status without a wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertEquals(Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT, task().getReadTextMp3OriginStatus());
    }

    @Test
    public void aTaskWhoseFileIsGoneIsMarkedLost() {
        NormalActivity list = openFromMyTab();
        // gone.mp3 is never created, so the picked path points at no file.
        pick(list, new File(folder.getRoot(), "gone.mp3"));

        // The status is set during pick's confirm and looper idle, so no wait is needed before
        // reading it or the toast.
        assertEquals(Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FILE_DELETE, task().getReadTextMp3OriginStatus());
        assertEquals("此mp3文件丢失，建议删除", ShadowToast.getTextOfLatestToast());
    }
}
