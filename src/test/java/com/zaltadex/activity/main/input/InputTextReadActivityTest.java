/*
 * Robolectric tests of InputTextReadActivity, of the recording screen it opens, and of the lists
 * of typed texts. @Config installs DeviceMedia.Recorder as a shadow for every test in the class.
 * The reading screen is created from an intent that carries sampleContent, either through
 * InputTextReadActivity.startActivity or built by hand. Screens reached through
 * ProxyActivityManager run in a NormalActivity built from the intent their caller leaves. Before
 * checking lists, the tests wait until OkHttp's dispatcher has no running call and then idle the
 * main looper, so that both the server's answers and what their callbacks post have landed.
 */
package com.zaltadex.activity.main.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zaltadex.DeviceMedia;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.input.list.InputTextListActivity;
import com.zaltadex.activity.main.input.list.InputTextListNetActivity;
import com.zaltadex.activity.main.input.record.InputTextRecordActivity;
import com.zaltadex.activity.main.input.record.InputTextRecordInfo;
import com.zaltadex.activity.main.input.view.InputSpellTextView;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Role reading of a short text (no screen of the app opens it): its characters with pinyin, the
 * anchors that read it, and the user's own recording (through the device's microphone, DeviceMedia),
 * uploaded and listed under the text. The typed texts, kept on the device or on the server, are
 * listed and one opens for reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Recorder.class)
public class InputTextReadActivityTest extends ServerStandInCase {

    /**
     * Selects tab, then asks the adapter for that tab's fragment and returns its recycler_view.
     * getView is called at once, so the fragment returned must already have a view; callers then
     * wait on the list's data or holders.
     */
    private static RecyclerView listOf(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void aTypedWordIsReadByAnAnchorAndTheUsersRecordingIsListed() throws Exception {
        JsonObject me = loginAs("userName", "Lin");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Fills the intent that the next line builds the activity from.
        InputTextReadActivity.startActivity(home, "你好");
        // Only create() runs here; the rest of the lifecycle waits until the server has the text's
        // sample and no call is running.
        ActivityController<InputTextReadActivity> controller = Robolectric.buildActivity(InputTextReadActivity.class,
                shadowOf(home).getNextStartedActivity()).create();
        // the server's answer with the text's sample comes before the users' tab has made its view
        until(() -> server.table("app", "sample").values().stream().anyMatch(s -> "你好".equals(s.get("sampleContent").getAsString()))
                && OKHttpManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Delivers to the main thread what the finished calls posted, before the screen starts.
        shadowOf(Looper.getMainLooper()).idle();
        // These are the lifecycle steps that setup() would have run after create().
        controller.start().postCreate(null).resume().visible();
        InputTextReadActivity read = controller.get();
        TextView firstHanzi = read.findViewById(R.id.tv_hanzi_body);
        assertEquals("你", firstHanzi.getText().toString());
        // pinyin4j marks the third tone with a breve: "nĭ"
        assertEquals("nĭ", ((TextView) read.findViewById(R.id.tv_hanzi_pinyin)).getText().toString());

        // the anchors' tab: a role reads the text
        ViewPager pager = read.findViewById(R.id.uc_viewpager);
        RecyclerView roleList = listOf(pager, 0);
        BaseQuickAdapter<?, ?> roles = (BaseQuickAdapter<?, ?>) roleList.getAdapter();
        // The roles arrive asynchronously, and the first holder exists only after the list has
        // laid it out.
        until(() -> !roles.getData().isEmpty());
        assertEquals("小燕", ((TtsRoleInfo) roles.getData().get(0)).getRoleName());
        until(() -> roleList.findViewHolderForAdapterPosition(0) != null);
        // Plays the first role; speech is stopped once it has started so that it does not run on
        // into the download.
        roleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_start_pause).performClick();
        until(() -> SpeechManager.getInstance().isSpeeking());
        SpeechManager.getInstance().stop();
        // and its reading is saved as an MP3 to share or keep
        roleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_down).performClick();
        // The dialog counts only once it has textView_layout0, so an earlier dialog cannot match.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout0) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout0).performClick();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // Exactly one .mp3 is in the download folder, and it has content.
        File[] mp3s = FileUtil.getDownMp3sPath().listFiles((dir, name) -> name.endsWith(".mp3"));
        assertEquals(1, mp3s.length);
        assertTrue(mp3s[0].length() > 0);

        // the users' tab lists no recording of the text yet
        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) listOf(pager, 1).getAdapter();
        // Waiting for the calls and idling first means the empty list below is the server's
        // answer, not a request still on its way.
        until(() -> OKHttpManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(users.getData().isEmpty());

        // the user's recording: record more than 2 s, finish, and it is uploaded and listed
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // button_go opens the recording screen, and its intent is kept so the result can be
        // delivered against it.
        read.findViewById(R.id.button_go).performClick();
        Intent toRecord = shadowOf(read).getNextStartedActivity();
        NormalActivity record = Robolectric.buildActivity(NormalActivity.class, toRecord).setup().get();
        record.findViewById(R.id.button_start).performClick();
        // 2.1 s pass on the wall clock (the screen times the take with it) and on the Android clock (the
        // microphone's); the screen's timers are held: for a word this short its limit (mMaxLength) is 0 s,
        // and its first tick would end the take at once
        Thread.sleep(2100);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
        // The second press stops the take, which is now about 2.1 s long on both clocks.
        record.findViewById(R.id.button_start).performClick();
        assertEquals("录音完成", ((TextView) record.findViewById(R.id.button_start_text)).getText().toString());
        // Finish ends the recording screen with a result. Activities built separately do not pass
        // results to each other, so receiveResult hands it to the reading screen.
        record.findViewById(R.id.button_finish).performClick();
        assertTrue(record.isFinishing());
        shadowOf(read).receiveResult(toRecord, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());

        // The upload appears as the user's row. The server stores oralTaskId as oral-task-
        // followed by the row's id, so oralId 7 would give oral-task-7.
        until(() -> !users.getData().isEmpty());
        OralUserInfo oral = (OralUserInfo) users.getData().get(0);
        assertEquals("Lin", oral.getUserName());
        assertEquals(me.get("userId").getAsInt(), oral.getOralUserId());
        assertEquals("oral-task-" + oral.getOralId(), server.table("app", "oral").get(oral.getOralId()).get("oralTaskId").getAsString());
        controller.destroy();
    }
    @Test
    public void aFailedUploadOfTheRecordingClosesTheProgress() throws Exception {
        loginAs("userName", "Lin");
        // Built straight from an intent with sampleContent rather than through startActivity.
        InputTextReadActivity read = Robolectric.buildActivity(InputTextReadActivity.class,
                new Intent().putExtra("sampleContent", "你好")).setup().get();
        until(() -> !server.table("app", "sample").isEmpty()
                && OKHttpManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A take that names a file in the app's files directory that is not written yet, 3000 ms
        // long, which is above the 2 s minimum the guest test checks.
        InputTextRecordInfo take = new InputTextRecordInfo();
        take.recordPath = new File(read.getFilesDir(), "take.mp3").getPath();
        take.recordDuration = 3000;
        // the file is gone
        read.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("InputTextRecordInfo", take));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // the file goes up, but the text's sample is no longer on the server
        new FileOutputStream(take.recordPath).close();
        server.table("app", "sample").clear();
        read.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("InputTextRecordInfo", take));
        // The dialog closing while the oral table stays empty shows that this failure path ends
        // the progress without writing a record.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.table("app", "oral").isEmpty());
    }

    @Test
    public void aReadingThatCannotBeSavedClosesTheProgress() throws Exception {
        loginAs("userName", "Lin");
        InputTextReadActivity read = Robolectric.buildActivity(InputTextReadActivity.class,
                new Intent().putExtra("sampleContent", "你好")).setup().get();
        // the MP3 folder can't be made: a file stands in its place
        File mp3s = FileUtil.getDownMp3sPath();
        mp3s.delete();
        new FileOutputStream(mp3s).close();
        RecyclerView roleList = listOf(read.findViewById(R.id.uc_viewpager), 0);
        until(() -> roleList.findViewHolderForAdapterPosition(0) != null);
        // Downloading the first role's reading fails; the test waits for the failure toast and
        // then checks that the progress dialog is closed.
        roleList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_down).performClick();
        until(() -> "转换失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aGuestIsSentToLoginAndATakeOfTwoSecondsOrLessIsRefused() throws Exception {
        InputTextReadActivity read = Robolectric.buildActivity(InputTextReadActivity.class,
                new Intent().putExtra("sampleContent", "你好")).setup().get();
        // There is no loginAs here, so recording first sends the guest to LoginActivity.
        read.findViewById(R.id.button_go).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());

        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        InputTextRecordActivity.startActivityForResult(read, 1, "你好", InputTextRecordActivity.InputTextRecordType.RECORD_TYPE_TEXT);
        NormalActivity record = Robolectric.buildActivity(NormalActivity.class, shadowOf(read).getNextStartedActivity()).setup().get();
        // Two presses with no time passing make a take shorter than 2 s. It is refused with a
        // toast, the start label goes back and finish stays hidden.
        record.findViewById(R.id.button_start).performClick();
        record.findViewById(R.id.button_start).performClick();
        assertEquals("请录制2秒以上录音", ShadowToast.getTextOfLatestToast());
        assertEquals("点击开始录音", ((TextView) record.findViewById(R.id.button_start_text)).getText().toString());
        assertEquals(View.INVISIBLE, record.findViewById(R.id.button_finish).getVisibility());
    }

    @Test
    public void aLongTextIsShownAsAParagraphWithoutTheDictionary() {
        loginAs("userName", "Lin");
        // A six-character text, where the other tests use two characters, gets the paragraph
        // title, an InputSpellTextView as first content and a hidden right button.
        InputTextReadActivity read = Robolectric.buildActivity(InputTextReadActivity.class,
                new Intent().putExtra("sampleContent", "今天天气很好")).setup().get();
        assertEquals("读一段话", ((TextView) read.findViewById(R.id.tv_title_tips)).getText().toString());
        assertTrue(((ViewGroup) read.findViewById(R.id.layout_contents)).getChildAt(0) instanceof InputSpellTextView);
        assertEquals(View.INVISIBLE, read.findViewById(R.id.tv_right_button).getVisibility());
    }

    /**
     * Starts screen from a throwaway caller through ProxyActivityManager and builds the
     * NormalActivity from the intent left behind.
     */
    private static NormalActivity open(Class screen) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(caller, screen);
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the adapter has data, lays the list out at 1080 by 1920 so that holders exist,
     * and returns the first row's view.
     */
    private static View firstRow(NormalActivity list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        until(() -> rows.getAdapter().getItemCount() > 0 && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aTextKeptOnTheDeviceIsListedAndOpensInTheInputScreen() {
        // Stores the text in the local database with type 64, the same type the server rows in the
        // next test use.
        DBAllManager.getInstance().getReadTextModel().visitReadTextByText("", "小猫钓鱼", 64);
        NormalActivity list = open(InputTextListActivity.class);
        firstRow(list).performClick();
        // The row starts InputTextToReadActivity itself, which is built straight from that intent.
        InputTextToReadActivity input = Robolectric.buildActivity(InputTextToReadActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("小猫钓鱼", ((EditText) input.findViewById(R.id.edit_text_result)).getText().toString());
    }

    @Test
    public void theServersTextsOfTheUserAreListedAndOneIsRead() {
        JsonObject me = loginAs("userName", "Lin");
        // One row belongs to the user and one to the next user id; only the user's own row is
        // listed.
        seed("readText", "readTextId", "readTextUserId", me.get("userId").getAsInt(), "readTextType", 64, "readTextStatus", 0, "readTextContent", "床前明月光");
        seed("readText", "readTextId", "readTextUserId", me.get("userId").getAsInt() + 1, "readTextType", 64, "readTextStatus", 0, "readTextContent", "别人的字");
        NormalActivity list = open(InputTextListNetActivity.class);
        View row = firstRow(list);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getData().size());
        // With nothing entered, tv_right2 answers with a toast.
        list.findViewById(R.id.tv_right2).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());

        // Opening the row starts ReadTextActivity and records the text as the last visited one in
        // the local database.
        row.performClick();
        assertEquals(ReadTextActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ReadTextInfo read = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfo();
        assertEquals("床前明月光", read.getReadTextContent());
    }
}
