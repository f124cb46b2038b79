/*
 * Displays a block of text and reads it aloud sentence by sentence, highlighting the spoken part
 * in red and scrolling to keep it visible. Text comes from the PARAM_CONTENT extra, from
 * recognition of a camera capture, or from the copy saved in Prefs, which setContent keeps
 * current. Unchecking the read menu toggle splits the text into sentences and hands them one at a
 * time to the CacheManager singleton. Each onSpeakSentenceDone callback advances sentenceIndex and
 * speaks the next sentence, until the list runs out or onSpeakFinished clears the highlight and
 * scroll. Progress calls record per-character timings that the inner handler can use to grow the
 * highlight gradually. A popup menu adds history, favorites, camera, copy, share, translate, text
 * size and speech settings.
 */
package com.zaltadex.app.ui.activity.read;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.c.a.ac;
import com.c.a.t;
import com.c.a.p;
import com.zaltadex.R;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.ui.popup.menu.MenuItemIds;
import com.zaltadex.app.ui.popup.menu.SpeechController;
import com.zaltadex.app.ui.popup.manager.MenuDialogManager;
import com.zaltadex.app.ui.popup.manager.ShareHelper;
import com.zaltadex.app.ui.popup.list.ListDialogs;
import com.zaltadex.app.ui.activity.camera.camera.CameraActivity;
import com.zaltadex.app.ui.activity.fanyi.FanyiActivity;
import com.zaltadex.app.ui.activity.history.HistoryCollectionActivity;
import com.zaltadex.app.ui.activity.more.TTSSetActivity;
import com.zaltadex.app.ui.base.BaseActivity;
import com.zaltadex.app.ui.web.settings.TextSizeSettings;
import com.zaltadex.favorites.FavoritesManager;
import com.zaltadex.favorites.store.FavoritesStore;
import com.zaltadex.favorites.model.FavoriteItem;
import com.zaltadex.service.CacheManager;
import com.zaltadex.service.OcrManager;
import com.zaltadex.service.SpeechCallback;
import com.zaltadex.network.ApiClientHolder;
import com.zaltadex.util.ClipboardUtils;
import com.zaltadex.util.DialogUtils;
import com.zaltadex.util.ImageFileUtils;
import com.zaltadex.util.Logger;
import com.zaltadex.util.NetworkUtils;
import com.zaltadex.util.Prefs;
import com.zaltadex.util.Toaster;
import com.zaltadex.util.ViewUtil;
import com.zaltadex.view.ReadMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadingActivity extends BaseActivity implements View.OnClickListener, SpeechController.SpeechEventListener, SpeechCallback {
    private TextView contentView;
    /**
     * Static, so it holds the layout of the most recently created instance until it is destroyed.
     */
    protected static RelativeLayout rootLayout;
    private ScrollView scrollView;
    /**
     * Display text carrying the highlight span. It is rebuilt from contentView's text whenever
     * content changes or reading restarts, so no old highlight survives.
     */
    private SpannableStringBuilder spannableText;
    /**
     * Text that sentences are split from and that highlight offsets are searched in. onToggle
     * reloads it from the view before each reading run.
     */
    private String contentText;
    private ReadMenu readMenu;
    /**
     * Sentences from the last splitSentences call, spoken in order by sentenceIndex.
     */
    private List<String> sentences;
    private Dialog loadingDialog;
    /**
     * Set in onCreate and onResume and cleared in onDestroy; sentence-done callbacks only advance
     * reading while it is set.
     */
    private boolean active = false;

    /**
     * One span instance is reused, so setting it again moves the existing highlight instead of
     * adding a second one.
     */
    ForegroundColorSpan highlightSpan = null;
    /**
     * Captured on every global layout pass. It is null before the first pass, a case findLineIndex
     * handles by returning 0.
     */
    Layout textLayout;
    /**
     * Time at which the previous highlighted segment began, used to measure how long that segment
     * lasted.
     */
    long lastTickMillis = 0;
    /**
     * Start offset of the current highlight. The value -1 guarantees the first progress call
     * passes the change check.
     */
    int lastBeginPos = -1;
    /**
     * False makes highlightRange set the whole segment at once and record timings. True sends the
     * segment to speakHandler for character-by-character growth instead.
     */
    boolean useHandler = false;

    private int sentenceIndex = 0;

    public static void start(Activity from, String content) {
        if (from == null) return;
        Intent intent = new Intent(from, ReadingActivity.class);
        intent.putExtra("PARAM_CONTENT", content);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        ((TextView) findViewById(R.id.tv_title)).setText("朗读文字");
        TextView viewById = (TextView) findViewById(R.id.tv_right);
        ViewUtil.setIcon(viewById,R.mipmap.btn_tool_add);
        viewById.setVisibility(View.VISIBLE);
        viewById.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sroll_news);
        contentView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_back).setOnClickListener(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        highlightSpan = new ForegroundColorSpan(Color.RED);
        // Starts from whatever text the layout supplies; handleIntent later replaces it.
        spannableText = new SpannableStringBuilder(contentView.getText());
        contentView.setText(spannableText);

        // Line positions for scrolling only exist after the text view has been measured and laid
        // out, so the layout is fetched here.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textLayout = contentView.getLayout();
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        // Resets the shared speech cache and registers this activity for its sentence callbacks
        // before any reading starts.
        CacheManager.getInstance().reset();
        CacheManager.getInstance().setCallback(this);
        sentences = new ArrayList<>();
        readMenu = new ReadMenu(this).attach(rootLayout, new ReadMenu.ReadMenuListener() {
            @Override
            public void onToggle(boolean checked) {
                // Menu visibility is the inverse of checked. Checked stops speech and resets the
                // highlight; unchecked re-splits the text and starts from the first sentence.
                readMenu.setMenuVisible(!checked);
                if (checked) {
                    CacheManager.getInstance().stop();
                    sentenceIndex = 0;
                    resetReading();
                } else {
                    // Reads the view's current text so that content set through setContent or
                    // recognition is what gets spoken.
                    contentText = contentView.getText().toString();
                    if (!TextUtils.isEmpty(contentText)) {
                        splitSentences();
                        sentenceIndex = 0;
                        spannableText = new SpannableStringBuilder(contentView.getText());
                        speakNextSentence();
                    } else {
                        Toaster.show("朗读内容不能为空");
                    }
                }
            }
        });
        active = true;
        // Runs after the views and builder exist, because setContent writes into both.
        handleIntent(this.getIntent());
        AdsMangers.showBannerAD(this, (ViewGroup) findViewById(R.id.adcontainer), 2);
        applyTextSize();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * With extras present, PARAM_CONTENT is used directly, and an empty value leaves the view
     * unchanged. Without extras, the text saved in Prefs is restored, falling back to the view's
     * current text.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                contentText = extras.getString("PARAM_CONTENT");
                setContent(contentText);
            } else {
                setContent(Prefs.getString("mToReadContent", contentView.getText().toString()));
            }
        }
    }

    @Override
    public void onResume() {
        active = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        readMenu.setMenuVisible(false);
        CacheManager.getInstance().stop();
        active = false;
        // Clears the static layout only if it still points at this instance's view, so a newer
        // instance keeps its own.
        if (rootLayout == findViewById(R.id.rl_layout)) {
            rootLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                MenuDialogManager.getInstance().show(this, this, false);
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        MenuDialogManager.getInstance().show(this, this, false);
        // Returning false suppresses the system menu; the custom dialog is shown in its place.
        return false;
    }

    @Override
    public void onSpeakStart() {

    }

    @Override
    public void onSpeakFinished() {
        // Same stop sequence as checking the toggle: hide the menu, stop the cache, reset the
        // highlight.
        readMenu.setMenuVisible(false);
        CacheManager.getInstance().stop();
        sentenceIndex = 0;
        resetReading();
    }

    @Override
    public void onSpeakError() {

    }

    @Override
    public void onSpeakSentenceDone(int sentenceIndex) {
        // The passed index is not used; the field is advanced instead, and nothing continues once
        // the activity has been destroyed.
        if (active) {
            this.sentenceIndex++;
            speakNextSentence();
        }
    }

    @Override
    public void onSpeakProgress(final int beginPos, final int endPos) {
        Log.d(tag, "onSpeakProgress   beginPos=" + beginPos + " endPos=" + endPos);
        highlightRange(beginPos, endPos);
        scrollToLine(beginPos);

    }


    /**
     * Acts only when the segment start changes. On the direct path it moves the span to the range
     * from beginPos up to endPos. For any nonzero start, it divides the time since the previous
     * start by the characters advanced and stores that average under the previous start. Example:
     * previous start 10, new start 40 and 3000 ms elapsed store 100 ms for key 10.
     */
    private void highlightRange(final int beginPos, final int endPos) {
        if (lastBeginPos != beginPos) {
            // A segment at offset 0 restarts the clock, so timing begins with the first sentence.
            if (beginPos == 0) {
                lastTickMillis = System.currentTimeMillis();
            }
            spannableText.removeSpan(highlightSpan);
            if (!useHandler) {
                spannableText.setSpan(highlightSpan, beginPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Setting the text again is what redraws the view with the moved span.
                contentView.setText(spannableText);
                if (beginPos != 0) {
                    long now = System.currentTimeMillis();
                    int avTime = (int) ((now - lastTickMillis) / (beginPos - lastBeginPos));
                    Log.i("zzz", "save begin=" + lastBeginPos + " avTime=" + avTime);
                    wordDurations.put(lastBeginPos, avTime);
                    lastTickMillis = now;
                }
            } else {
                Message message = new Message();
                message.what = 1;
                message.arg1 = beginPos;
                message.arg2 = endPos;
                speakHandler.sendMessage(message);
            }

            lastBeginPos = beginPos;
        }
    }

    /**
     * Line the view last scrolled for; scrolling only happens when the computed line changes.
     */
    int currentLine = 0;

    private void scrollToLine(int begin) {
        int lineIndex = findLineIndex(begin);
        if (lineIndex != currentLine) {
            if (lineIndex>=3){
                scrollView.smoothScrollTo(0, contentView.getTop()+textLayout.getLineTop(lineIndex - 3));
            }
            currentLine = lineIndex;
        }
    }

    private int findLineIndex(int begin) {

        if (textLayout != null) {
            int lineCount = textLayout.getLineCount();
            int foundIndex = 0;
            for (int i = 0; i < lineCount - 1; i++) {
                int start = textLayout.getLineStart(i);
                if (begin <= start) {
                    foundIndex = i;
                    break;
                }
            }
            return foundIndex;
        }
        return 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Request 2 carries text in PARAM_CONTENT, and 129 is the camera request
        // started from the menu.
        if (requestCode == 2
                && resultCode == -1) {

            if (data != null) {
                String content = data.getStringExtra("PARAM_CONTENT");
                setContent(content);
            }
        } else if (requestCode == 129
                && resultCode == -1) {
            startAnalysis();
        }
    }

    /**
     * Null or empty input is ignored, keeping the current text. Otherwise the view, the builder
     * and the Prefs copy read by handleIntent are all updated together.
     */
    private void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentText = content;
            if (!TextUtils.isEmpty(contentText)) {
                contentView.setText(contentText);
                spannableText = new SpannableStringBuilder(contentView.getText());
                Prefs.putString("mToReadContent", contentText);
            }
        }

    }

    private void applyTextSize() {
        int size = TextSizeSettings.getSize();
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void onMenuItemSelected(View v, int groupId, int menuId, String shareAppName) {
        // Only items in group 2 are handled; any other group does nothing.
        if (groupId == 2) {
            if (menuId == MenuItemIds.HISTORY) {//历史记录
                startActivity(new Intent(this, HistoryCollectionActivity.class));
            } else if (menuId == MenuItemIds.ADD_COLLECTION) {//加入收藏夹
                if (!TextUtils.isEmpty(contentText)) {
                    splitSentences();
                    FavoritesStore favorites = FavoritesManager.getInstance().getFavorites();
                    // The first sentence becomes the title, and the text after its first
                    // occurrence becomes the remainder. Example: "Hi。Bye" gives title "Hi" and
                    // remainder "。Bye".
                    String str = sentences.isEmpty() ? null : sentences.get(0);
                    if (!TextUtils.isEmpty(str)) {
                        FavoriteItem item = new FavoriteItem();
                        item.setTitle(str);
                        item.setRemainder(contentText.substring(contentText.indexOf(str) + str.length()));
                        String text = favorites.add(item) ? "添加收藏成功" : "已有此收藏";
                        Toaster.show(text);
                    }
                } else {
                    Toaster.show("error");
                }
            } else if (menuId == MenuItemIds.CAMERA) {
                Intent intent = new Intent(this, CameraActivity.class);
                File cropFile = ImageFileUtils.getCaptureFile(getApplication());
                intent.putExtra("outputFilePath", cropFile.getAbsolutePath());
                intent.putExtra("contentType", "general");
                // The capture path is the same file uploadCapturedImage reads later, so the result
                // handler needs only the request code.
                startActivityForResult(intent, 129);
            } else if (menuId == MenuItemIds.COPY) {
                ClipboardUtils.copy(this, contentText);
                Toaster.show("复制成功");
            } else if (menuId == MenuItemIds.NEW_TEXT) {
                NewTextToReadActivity.launch(this, "");
            } else if (menuId == MenuItemIds.TEXT_SIZE) {
                ListDialogs.show(this, getResources().getStringArray(R.array.webview_text_size_names), TextSizeSettings.getIndex(), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        TextSizeSettings.setIndex(position);
                        SpeechApplication.getInstance().getSpeechManager().getEngine().reload();
                        applyTextSize();
                    }
                });
            } else if (menuId == MenuItemIds.TTS_SET) {
                startActivity(new Intent(this, TTSSetActivity.class));
            } else if (menuId == MenuItemIds.CLOSE) {
                finish();
            } else {
                // Share and translate require non-empty view text. Share sends contentText with
                // the app name appended, while translate sends the view text.
                String content = contentView.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (menuId == MenuItemIds.SHARE) {
                        String appName = SpeechApplication.getInstance().getResources().getString(R.string.app_name);
                        ShareHelper.getInstance().share(this, contentText + "\n—来自@" + appName);
                    } else if (menuId == MenuItemIds.TRANSLATE) {
                        FanyiActivity.start(this, content);
                    }
                } else {
                    Toaster.show("朗读内容为空");
                }
            }
        }
    }

    /**
     * The loading dialog opened here is dismissed by every outcome path in uploadCapturedImage.
     */
    private void startAnalysis() {
        if (NetworkUtils.getInstance().isConnected()) {
            loadingDialog = DialogUtils.showLoading(this, "分析中…", true);
            uploadCapturedImage();
        } else {
            Toaster.show("网络错误，请检查网络");
        }
    }

    /**
     * Converts the image from the capture file to Base64 and sends it for text recognition, using
     * the token held by OcrManager. Every failure path dismisses the dialog and shows a retry
     * message, and success replaces the displayed text through setContent.
     */
    private void uploadCapturedImage() {
        File imageFile = ImageFileUtils.getCaptureFile(getApplication());
        if (imageFile == null || !imageFile.exists()) {
            DialogUtils.dismiss(loadingDialog);
            Toaster.show("失败，请对好文字拍照，再次尝试");
            return;
        }
        ApiClientHolder.get().getImageLoader().a(imageFile).a(p.NO_CACHE).a(new ac() {
            @Override
            public void a(Bitmap bitmap, t.d loadedFrom) {
                String base64 = ImageFileUtils.toBase64(bitmap);
                OcrManager.getInstance().recognize(OcrManager.getInstance().getToken(), base64, new OcrManager.OcrCallback() {
                    @Override
                    public void onError(int code, String info) {
                        DialogUtils.dismiss(loadingDialog);
                        Toaster.show("失败，请对好文字拍照，再次尝试");
                        // Only the error path releases the OCR manager.
                        OcrManager.getInstance().release();
                    }

                    @Override
                    public void onSuccess(int code, String result) {
                        DialogUtils.dismiss(loadingDialog);
                        setContent(result);
                    }
                });
                Logger.log(tag, "onBitmapLoaded base64=" + base64);
            }

            @Override
            public void a(Drawable errorDrawable) {
                Logger.log(tag, "onBitmapFailed");
                DialogUtils.dismiss(loadingDialog);
                Toaster.show("失败，请对好文字拍照，再次尝试");
            }

            @Override
            public void b(Drawable placeHolderDrawable) {
                Logger.log(tag, "onPrepareLoad");
            }
        });
    }

    /**
     * Stops any character-by-character growth first, so a queued step cannot re-add the span after
     * it is removed. Then it clears the highlight, scrolls to the top and resets the position
     * markers for a fresh run.
     */
    private void resetReading() {
        speakHandler.stopSpeaking();
        spannableText.removeSpan(highlightSpan);
        contentView.setText(spannableText);
        scrollView.smoothScrollTo(0, 0);
        lastBeginPos = -1;
        sentenceIndex = 0;
    }

    /**
     * Speaks the sentence at sentenceIndex and highlights it at its first occurrence in
     * contentText. Once the index passes the last sentence, it hides the menu and resets.
     */
    private void speakNextSentence() {
        if (sentenceIndex < sentences.size()) {
            String sentence = sentences.get(sentenceIndex);
            CacheManager.getInstance().speak(sentence);

            int beginPos = contentText.indexOf(sentence);
            // Progress is driven once per sentence from here, so timing entries are keyed by
            // sentence start offsets.
            onSpeakProgress(beginPos, beginPos + sentence.length());
        } else {
            if (readMenu != null) readMenu.setMenuVisible(false);
            resetReading();
        }
    }

    /**
     * Text without either period character stays one sentence, even with newlines, semicolons or
     * question marks. Otherwise it splits on the full-width period, ASCII period, newline,
     * full-width semicolon and full-width question mark, dropping empty pieces. Example: "A。\nB"
     * gives A and B.
     */
    private void splitSentences() {
        Logger.log(tag, "parseContentToList()");
        // Returns before clearing, so an empty text leaves the previous list in place.
        if (TextUtils.isEmpty(contentText) || sentences == null) return;
        sentences.clear();

        if (!contentText.contains("。") && !contentText.contains(".")) {
            sentences.add(contentText);
        } else {
            String[] split = contentText.split("。|\\.|\n|；|？");
            if (split != null && split.length > 0) {
                Logger.log(tag, "size==" + split.length);
                for (int i = 0; i < split.length; i++) {
                    String value = split[i];
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    sentences.add(value);
                }
            }
        }
    }

    /**
     * Per-character milliseconds keyed by segment start offset, written by highlightRange and read
     * by SpeakHandler.
     */
    Map<Integer, Integer> wordDurations = new HashMap<>();
    SpeakHandler speakHandler = new SpeakHandler();

    // Grows the highlight one character at a time, using the average duration recorded for the segment start.
    class SpeakHandler extends Handler {
        boolean speaking = false;
        int segmentStart = 0;
        int segmentEnd = 0;
        int delayMillis = 0;
        int stepCount = 0;

        /**
         * Message 1 starts a segment only when a nonzero duration is recorded for its start.
         * Message 2 extends the span by one character and reschedules itself every delayMillis
         * until the end is passed. Example: start 10, end 13 and 100 ms give spans ending at 11
         * immediately, then 12 and 13, then a stop.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stepCount = 0;
                    speaking = true;
                    segmentStart = msg.arg1;
                    segmentEnd = msg.arg2;
                    Integer delay = wordDurations.get(segmentStart);
                    // A missing or zero entry means no timing exists for this start, so the
                    // handler stays idle.
                    if (delay != null && delay != 0) {
                        delayMillis = delay;
                        sendEmptyMessage(2);
                    } else {
                        speaking = false;
                    }
                    break;
                case 2:
                    // Once stopSpeaking has cleared the flag, a step that was already queued ends
                    // the loop here.
                    if (!speaking) {
                        removeMessages(2);
                        break;
                    }
                    stepCount++;
                    int endPos = segmentStart + stepCount;
                    if (endPos > segmentEnd) {
                        stopSpeaking();
                        break;
                    }
                    spannableText.setSpan(highlightSpan, segmentStart, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(spannableText);
                    sendEmptyMessageDelayed(2, delayMillis);
                    break;
                default:
                    break;
            }
        }

        /**
         * Clearing the flag and removing pending steps together ensures no further span updates
         * follow.
         */
        public void stopSpeaking() {
            speaking = false;
            removeMessages(2);
        }
    }

}
