/*
 * A text-entry screen that collects text to read aloud and passes it on to a reader, an article
 * editor, a web view, a lookup page, or back to the calling screen. Text arrives by typing, by
 * tapping the clipboard chip or a history row, or from a camera image whose recognised text is
 * inserted after upload. The static starters pack intent extras, and excuteIntent reads them on
 * create and on every new intent into mActionCode and mLimitNum. The text watcher and the
 * right-button handler both branch on those two fields. Insertions from every source go through
 * addOrInsertContent.
 */
package com.zaltadex.activity.newtext.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.utils.LogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.article.edit.EditArticleActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.newtext.BaiduImageJsonParser;
import com.zaltadex.activity.newtext.camera.CameraCropActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.GlobalHelpler;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.net.OpenWebController;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;
import com.zaltadex.webview.agentwebX5.AgentWebViewHelper;

import java.io.File;
import java.util.List;

/**
 * 输入文字朗读
 */
public class InputTextToReadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by the starters and excuteIntent; PARAM_EDIT_CONTENT is also the
     * key of the text handed back to the caller in get-content mode.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EDIT_TITLE = "PARAM_EDIT_TITLE";
    public static final String PARAM_EDIT_CONTENT = "PARAM_EDIT_CONTENT";
    public static final String PARAM_ACTION_CODE = "PARAM_ACTION_CODE";
    public static final String PARAM_LIMIT_NUM = "PARAM_LIMIT_NUM";
    /**
     * Request code for the camera crop screen, matched again in onActivityResult.
     */
    private static final int ACTION_CODE_RECOGENISE_IMAGE = 0x01;

    /**
     * Mode codes carried in PARAM_ACTION_CODE; excuteIntent, the text watcher and the right-button
     * case each branch on them.
     */
    public class NewTextAction {
        /**
         * 主页新增操作
         */
        public static final int ACTION_CODE_MAIN_ADD = 1;
        /**
         * 拍照文字识别
         */
        public static final int ACTION_CODE_CAMERA_IMAGE = 2;
        /**
         * 展示文字，用来朗读
         */
        public static final int ACTION_CODE_SHOW_TEXT = 3;
        /**
         * 新编辑获取文字，用来朗读
         */
        public static final int ACTION_CODE_GET_TEXT_FOR_CONTENT = 4;
    }


    /**
     * Header views: the main button's label and action follow the mode, and the web, translation
     * and dictionary buttons are shown or hidden by the watcher and by excuteIntent.
     */
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_right_button;
    private TextView tv_right_button_web;
    private TextView tv_right_button_fanyi;
    private TextView tv_right_button_hanyu;

    /**
     * 朗读的标题
     */
    private EditText mEditTextTitle;
    /**
     * 朗读的内容
     */
    private EditText mEditTextResult;

    /**
     * 数字显示
     */
    private TextView tv_num_tips;
    /**
     * 复制的文字操作
     */
    private TextView tv_copy_text;
    /**
     * 拍照文字识别
     */
    private TextView text_view_camera;
    /**
     * 语音操作
     */
    private ImageView mImageViewAudio;

    /**
     * Falls back to main-add mode when the intent carries no action code.
     */
    private int mActionCode = NewTextAction.ACTION_CODE_MAIN_ADD;
    /**
     * Length threshold; 30 is kept only when the intent has no limit extra. Above 0 it shows the
     * counter and turns on the text watcher. In main-add and camera modes it sets the length at
     * which reading asks to create an article, and in get-content mode it trims input.
     */
    private int mLimitNum = 30;

    /**
     * Shows up to ten history entries plus a trailing "more" row; filled only in main-add and
     * camera modes.
     */
    private InputTextAdapter mInputTextAdapter;

    private RecyclerView mRecyclerView;

    public static void startActivityForGetContent(Activity activity, String editContent, int requestCode) {
        // A limit of 0 hides the counter and disables length trimming.
        startActivityForResult(activity, "", "", editContent, 0, NewTextAction.ACTION_CODE_GET_TEXT_FOR_CONTENT, requestCode);
    }

    /**
     * Same as the three-argument form, but with a caller-given header and a limit, which makes the
     * counter visible and trims typing beyond it.
     */
    public static void startActivityForGetContent(Activity activity, String title, String editContent, int limitNum, int requestCode) {
        startActivityForResult(activity, title, "", editContent, limitNum, NewTextAction.ACTION_CODE_GET_TEXT_FOR_CONTENT, requestCode);
    }

    public static void startActivityCamera(Activity activity, String text, String editContent) {
        // text is used for both the header and the title box.
        startActivityForResult(activity, text, text, editContent, 0, NewTextAction.ACTION_CODE_SHOW_TEXT, 0);
    }

    /**
     * Limit 0 keeps the counter and watcher off, and the camera action code makes excuteIntent
     * open the camera at once.
     */
    public static void startActivityCamera(Activity activity) {
        startActivityForResult(activity, "输入朗读文字", "", "", 0, NewTextAction.ACTION_CODE_CAMERA_IMAGE, 0);
    }

    /**
     * Main-add mode with a limit of 110, so the counter shows "n/110" and text over 110 characters
     * leads to the article prompt.
     */
    public static void startActivityMainAdd(Activity activity) {
        startActivityForResult(activity, "输入朗读文字", "", "", 110, NewTextAction.ACTION_CODE_MAIN_ADD, 0);
    }

    /**
     * As above, but editContent is inserted into the content box on open.
     */
    public static void startActivityMainAdd(Activity activity, String editContent) {
        startActivityForResult(activity, "输入朗读文字", "", editContent, 110, NewTextAction.ACTION_CODE_MAIN_ADD, 0);
    }

    /**
     * @param activity      activity
     * @param limitNum      字数限制，大于 0 时显示字数提示
     * @param actionCode    操作类型
     * @param requestCode   requestcode <= 0 不需要反馈
     * @param editTextTitle 朗读的标题
     */
    private static void startActivityForResult(Activity activity, String text, String editTextTitle, String editContent, int limitNum, int actionCode, int requestCode) {
        // Every extra is always written, so excuteIntent never depends on its own defaults when
        // started through these helpers.
        Intent intent = new Intent(activity, InputTextToReadActivity.class);
        intent.putExtra(PARAM_ACTION_CODE, actionCode);
        intent.putExtra(PARAM_TITLE, text);
        intent.putExtra(PARAM_EDIT_TITLE, editTextTitle);
        intent.putExtra(PARAM_EDIT_CONTENT, editContent);
        intent.putExtra(PARAM_LIMIT_NUM, limitNum);
        // Only a positive code gets a result back through the caller's onActivityResult; all
        // starters here except the get-content ones pass 0.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and listeners attached before excuteIntent runs at the end, because it
        // writes to the counter, buttons and list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_input_text_to_read);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        text_view_camera = findViewById(R.id.text_view_camera);
        text_view_camera.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_num_tips = findViewById(R.id.tv_num_tips);
        tv_copy_text = findViewById(R.id.tv_copy_text);
        tv_copy_text.setOnClickListener(this);
        // Placeholder header; excuteIntent overwrites it with PARAM_TITLE straight afterwards.
        tv_title.setText("编辑文字");
        tv_right_button = findViewById(R.id.tv_right_button);
        tv_right_button_fanyi = findViewById(R.id.tv_right_button_fanyi);
        tv_right_button_hanyu = findViewById(R.id.tv_right_button_hanyu);
        tv_right_button_web = findViewById(R.id.tv_right_button_web);
        // The main button starts selected and visible in every mode; only its label changes per
        // mode.
        tv_right_button.setSelected(true);
        tv_right_button.setVisibility(View.VISIBLE);
        tv_right_button.setOnClickListener(this);
        tv_right_button_fanyi.setOnClickListener(this);
        tv_right_button_hanyu.setOnClickListener(this);
        tv_right_button_web.setOnClickListener(this);
        mEditTextTitle = findViewById(R.id.edit_text_title);
        mEditTextResult = findViewById(R.id.edit_text_result);
        mImageViewAudio = findViewById(R.id.text_view_audio_icon);

        // Vertical history list; its visibility is switched on by excuteIntent only when history
        // exists.
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);
        mInputTextAdapter = new InputTextAdapter();
        mRecyclerView.setAdapter(mInputTextAdapter);
        // Normal rows either open a web confirmation for a URL or insert their text at the cursor,
        // and the trailing "more" row does nothing here.
        mInputTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InputTextHistoryInfo inputTextHistoryInfo = mInputTextAdapter.getItem(position);
                if (inputTextHistoryInfo != null) {
                    if (inputTextHistoryInfo.getInputTextType() == InputTextAdapter.INPUT_TYPE_NORMAL) {
                        if (!TextUtils.isEmpty(inputTextHistoryInfo.getInputTextContent())) {
                            // A URL row is not inserted into the content box; it goes through the
                            // web confirm dialog, and this screen stays open after the page opens.
                            if (UrlUtils.isHttpUrl(inputTextHistoryInfo.getInputTextContent())) {
                                LogUtils.e(TAG, "scheme go in httpurl");
                                OpenWebInfo openWebInfo = new OpenWebInfo();
                                openWebInfo.setOpenWebOriginUrl(inputTextHistoryInfo.getInputTextContent());
                                EaseDialogUtil.showWebConfirmDialog(InputTextToReadActivity.this, openWebInfo, new OpenWebController.OpenWebListener() {
                                    @Override
                                    public void onOpenWebSuccess(OpenWebInfo bean) {
                                        bean.setOpenWebType(2);
                                        AgentWebViewActivity.startActivity(InputTextToReadActivity.this, bean);
                                    }

                                    @Override
                                    public void onOpenWebError(String code) {

                                    }
                                });

                            } else {
                                // Non-URL history text is spliced in at the cursor, not appended
                                // or replaced.
                                addOrInsertContent(mEditTextResult, inputTextHistoryInfo.getInputTextContent());
                            }
                        }
                    } else if (inputTextHistoryInfo.getInputTextType() == InputTextAdapter.INPUT_TYPE_MORE) {

                    }
                }
            }
        });

        mImageViewAudio.setOnClickListener(this);
        findViewById(R.id.text_view_select_all).setOnClickListener(this);
        findViewById(R.id.text_view_delete).setOnClickListener(this);
        findViewById(R.id.text_view_clipboard).setOnClickListener(this);
        // Keeps the content box from holding focus on open, which also decides where recognised
        // camera text lands later.
        mEditTextResult.clearFocus();
        // Reacts to every edit of the content box, including edits made by addOrInsertContent and
        // by its own trimming below.
        mEditTextResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtil.e(TAG, "afterTextChanged() tv_num_tips.getVisibility()=" + tv_num_tips.getVisibility());
                // The counter is visible only when mLimitNum > 0, so with a limit of 0 the whole
                // watcher does nothing.
                if (tv_num_tips.getVisibility() == View.VISIBLE) {
                    // Cursor positions are read before any change so that get-content trimming can
                    // remove the character just typed.
                    int selectionStart = mEditTextResult.getSelectionStart();
                    int selectionEnd = mEditTextResult.getSelectionEnd();
                    final String content = editable.toString();
                    final int inputTextSize = content.length();
                    boolean isContainHttps = CMStringFormat.isContainHttps(content);
                    LogUtil.e(TAG, "mActionCode=" + mActionCode);
                    LogUtil.e(TAG, "b=" + isContainHttps);
                    // In main-add and camera modes the watcher only adjusts buttons and never
                    // alters the text.
                    if (mActionCode == NewTextAction.ACTION_CODE_CAMERA_IMAGE || mActionCode == NewTextAction.ACTION_CODE_MAIN_ADD) {
                        // The dictionary button shows only for short input: 4 characters show it,
                        // 5 hide it.
                        tv_right_button_hanyu.setVisibility(inputTextSize > 4 ? View.GONE : View.VISIBLE);
                        // Runs 100 ms later on the captured snapshot, so the label and web button
                        // reflect the text as it was when this edit happened.
                        tv_right_button.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (UrlUtils.isHttpUrl(content) || CMStringFormat.isContainHttps(content)) {
                                    tv_right_button_web.setVisibility(View.VISIBLE);
                                } else {
                                    tv_right_button_web.setVisibility(View.GONE);
                                    // With limit 110, 111 characters switch the label to the
                                    // article variant and 110 keep the plain read label.
                                    if (inputTextSize > mLimitNum) {
                                        tv_right_button.setText("文章朗读");
                                    } else {
                                        tv_right_button.setText("朗读");
                                    }
                                }
                            }
                        }, 100);
                    } else if (mActionCode == NewTextAction.ACTION_CODE_GET_TEXT_FOR_CONTENT) {
                        // Get-content mode enforces the limit by removing input. With limit 5,
                        // typing a sixth character with the cursor at 6 deletes range [5,6) and
                        // leaves 5 characters.
                        if (mLimitNum > 0 && inputTextSize > mLimitNum) {
                            if (selectionStart > 0) {
                                // Deleting from the editable fires this watcher again; the second
                                // pass sees a length within the limit and stops.
                                editable.delete(selectionStart - 1, selectionEnd);
                                ToastUtil.show("你已经超过了字数限制");
                            }
                        }
                    }

                    // The counter shows the current length over the limit, for example "12/110".
                    if (editable != null) {
                        tv_num_tips.setText(content.length() + "/" + mLimitNum);
                    }
                }
            }
        });

        // Reads the launch extras once the views exist; onNewIntent repeats it for later launches.
        excuteIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch re-applies mode, limit and inserted text to the live screen, and the
        // inserted text is added to what is already there.
        super.onNewIntent(intent);
        excuteIntent(intent);
    }

    /**
     * Applies the extras in a fixed order: header, limit and counter, prefilled title and content,
     * then mode-specific buttons and data.
     */
    private void excuteIntent(Intent intent) {
        if (intent != null) {
            String text = intent.getStringExtra(PARAM_TITLE);
            String editTitle = intent.getStringExtra(PARAM_EDIT_TITLE);
            String editConetnt = intent.getStringExtra(PARAM_EDIT_CONTENT);
            // The current limit is the fallback, so a new intent without the extra keeps the
            // previous value.
            mLimitNum = intent.getIntExtra(PARAM_LIMIT_NUM, mLimitNum);
            // A missing action code always resets to main-add, unlike the limit.
            mActionCode = intent.getIntExtra(PARAM_ACTION_CODE, NewTextAction.ACTION_CODE_MAIN_ADD);
            tv_title.setText(text);
            // A limit of 0 or below hides the counter, which also disables the text watcher.
            if (mLimitNum > 0) {
                tv_num_tips.setVisibility(View.VISIBLE);
                tv_num_tips.setText("0/" + mLimitNum);
            } else {
                tv_num_tips.setVisibility(View.GONE);
            }
            // The title box is shown only when a title is supplied; otherwise its layout default
            // stands.
            if (!TextUtils.isEmpty(editTitle)) {
                mEditTextTitle.setVisibility(View.VISIBLE);
                addOrInsertContent(mEditTextTitle, editTitle);
            }
            // Prefilled content is inserted at the cursor, so on a reused screen it joins existing
            // text.
            if (!TextUtils.isEmpty(editConetnt)) {
                addOrInsertContent(mEditTextResult, editConetnt);
            }

            // Camera mode opens capture at once by reusing the camera click handler.
            if (mActionCode == NewTextAction.ACTION_CODE_CAMERA_IMAGE) {
                onClick(text_view_camera);
            }

            // Reading modes: the button reads aloud, the clipboard chip shows current copied text
            // if any, and recent history is listed.
            if (mActionCode == NewTextAction.ACTION_CODE_MAIN_ADD || mActionCode == NewTextAction.ACTION_CODE_CAMERA_IMAGE) {
                tv_right_button.setText("朗读");
                // The clipboard chip stays hidden when nothing is copied; tapping it is handled in
                // the tv_copy_text case.
                String nowCopyText = DiscoClipboardManager.getInstance().getNowCopyText();
                if (!TextUtils.isEmpty(nowCopyText)) {
                    tv_copy_text.setVisibility(View.VISIBLE);
                    tv_copy_text.setText(nowCopyText);
                }

                // History is asked for with 10 as the argument; the list and its heading are shown
                // only when at least one entry comes back.
                List<InputTextHistoryInfo> oldInputHistory = DBReadTextManager.getInstance().getReadTextFromHistory(10);
                if (oldInputHistory != null && oldInputHistory.size() > 0) {
                    findViewById(R.id.tv_input_history).setVisibility(View.VISIBLE);
                    findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                    // Appends a "more" row after the real entries; the item click listener ignores
                    // this type.
                    InputTextHistoryInfo inputTextHistoryInfo = new InputTextHistoryInfo();
                    inputTextHistoryInfo.setInputTextType(InputTextAdapter.INPUT_TYPE_MORE);
                    oldInputHistory.add(inputTextHistoryInfo);
                    mInputTextAdapter.setNewData(oldInputHistory);
                }
            } else if (mActionCode == NewTextAction.ACTION_CODE_GET_TEXT_FOR_CONTENT) {
                // Get-content mode keeps only the confirm button, which returns the text to the
                // caller instead of reading it.
                tv_right_button.setText("确定");
                tv_right_button_fanyi.setVisibility(View.GONE);
                tv_right_button_hanyu.setVisibility(View.GONE);
                tv_right_button_web.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores empty input. Fills an empty field directly; otherwise it inserts at the cursor of
     * the current text. For example, "abc" with the cursor at 1 plus "X" gives "aXbc", and
     * with the cursor at 3 gives "abcX". The cursor always ends at the end of the text.
     */
    private void addOrInsertContent(EditText editText, String replaceText) {
        if (!TextUtils.isEmpty(replaceText)) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                editText.setText(replaceText);
            } else {
                int selectionStart = editText.getSelectionStart();
                StringBuffer stringBuffer = new StringBuffer(text);
                if (selectionStart >= text.length()) {
                    editText.setText(stringBuffer.append(replaceText).toString());
                } else {
                    editText.setText(stringBuffer.insert(selectionStart, replaceText).toString());
                }
            }
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so tapping the voice icon while the keyboard is up
     * hides it.
     */
    public void showSoftInputKey() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Hiding needs a window token; the content box's token is used whichever field has focus.
     */
    public void hideSoftInputKey() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditTextResult.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // One handler for every clickable view; each branch that launches another screen for
        // reading, translation or lookup also finishes this one.
        switch (view.getId()) {
            case R.id.text_view_audio_icon:
                showSoftInputKey();
                mEditTextResult.requestFocus();
                break;
            case R.id.text_view_delete:
                // Acts like a backspace on the content box only.
                int selectionStart = mEditTextResult.getSelectionStart();
                int selectionEnd = mEditTextResult.getSelectionEnd();
                selectionStart = mEditTextResult.getSelectionStart();
                selectionEnd = mEditTextResult.getSelectionEnd();
                // A negative start means the box has no cursor, so nothing is deleted.
                if (selectionStart >= 0) {
                    Editable editable = mEditTextResult.getText();
                    // With no range, one character before the cursor is removed: "abcd" with the
                    // cursor at 2 becomes "acd". With range [1,3) selected, "abcd" becomes "ad".
                    if (selectionStart == selectionEnd) {
                        if (selectionStart > 0) {
                            editable.delete(selectionStart - 1, selectionStart);
                        }
                    } else {
                        editable.delete(selectionStart, selectionEnd);
                    }
                }
                break;
            case R.id.text_view_camera: {
                // Sets a global flag before leaving for the camera, then hides the keyboard so it
                // does not stay over the capture screen.
                GlobalHelpler.getInstance().setIsNoNeedSplash(true);
                hideSoftInputKey();
                Intent intent = new Intent(this, CameraCropActivity.class);
                // The crop screen receives the output path to write to and returns it in the same
                // extra, which onActivityResult reads.
                File saveFile = FileUtil.getSaveFile(getApplication());
                intent.putExtra("outputFilePath", saveFile.getAbsolutePath());
                startActivityForResult(intent, ACTION_CODE_RECOGENISE_IMAGE);
                break;
            }
            case R.id.text_view_select_all:
                mEditTextResult.selectAll();
                break;
            case R.id.text_view_clipboard:
                // This case shows only the empty-clipboard toast; clipboard text is offered
                // through the tv_copy_text chip instead.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ToastUtil.show("剪切板数据为空");
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right_button:
                // Every action button except the web button shows a login toast when not logged
                // in.
                if (LoginActivity.checkLogined(this)) {
                    String title = mEditTextTitle.getText().toString();
                    String content = mEditTextResult.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show("请先输入内容");
                    } else {
                        // Reading modes branch three ways: URL, text over the limit, and short
                        // text.
                        if (mActionCode == NewTextAction.ACTION_CODE_MAIN_ADD || mActionCode == NewTextAction.ACTION_CODE_CAMERA_IMAGE) {
                            final int inputTextSize = content.length();
                            // Only content that is entirely a URL goes here; text with an embedded
                            // link falls through to the reading paths.
                            if (UrlUtils.isHttpUrl(content)) {
                                // The URL is saved to history before the dialog, so it is recorded
                                // even if the user cancels.
                                DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT, "", content);
                                OpenWebInfo openWebInfo = new OpenWebInfo();
                                openWebInfo.setOpenWebOriginUrl(content);
                                EaseDialogUtil.showWebConfirmDialog(this, openWebInfo, new OpenWebController.OpenWebListener() {
                                    @Override
                                    public void onOpenWebSuccess(OpenWebInfo bean) {
                                        bean.setOpenWebType(2);
                                        AgentWebViewActivity.startActivity(InputTextToReadActivity.this, bean);
                                        InputTextToReadActivity.this.finish();
                                    }

                                    @Override
                                    public void onOpenWebError(String code) {

                                    }
                                });
                            } else {
                                // Camera mode opened with limit 0 makes any non-empty text exceed
                                // it, so that mode always shows this prompt; main-add with 110
                                // shows it only above 110 characters.
                                if (inputTextSize > mLimitNum) {
                                    // The first listener reads the text directly and the second
                                    // opens the article editor with it; either choice closes this
                                    // screen.
                                    EaseDialogUtil.showConfirmDialog(this, "建议创建文章后，再进行朗读", "直接朗读", "创建文章", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Links are stripped before saving for reading,
                                            // whereas the article editor below receives the raw
                                            // text.
                                            String contentWithoutUrl = CMStringFormat.deleteHttps(content);
                                            DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT, "", contentWithoutUrl);
                                            ReadTextActivity.startActivity(InputTextToReadActivity.this);
                                            InputTextToReadActivity.this.finish();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The title box is not passed; the editor gets an
                                            // empty title and the full content.
                                            EditArticleActivity.startEditArticleActivity(InputTextToReadActivity.this, "", content);
                                            InputTextToReadActivity.this.finish();
                                        }
                                    }, true);
                                } else {
                                    // Short text skips the prompt and is saved to history before
                                    // ReadTextActivity is started, which receives no extras from
                                    // here.
                                    String contentWithoutUrl = CMStringFormat.deleteHttps(content);
                                    DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT, "", contentWithoutUrl);
                                    ReadTextActivity.startActivity(InputTextToReadActivity.this);
                                    finish();
                                }
                            }
                        } else if (mActionCode == NewTextAction.ACTION_CODE_GET_TEXT_FOR_CONTENT) {
                            // Only the content box is returned to the caller; the title box text
                            // is dropped.
                            Intent intent = new Intent().putExtra(PARAM_EDIT_CONTENT, content);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    ToastUtil.show("请先登录账号");
                }
                break;
            case R.id.tv_right_button_fanyi:
                // Translation saves the text to history under its own type, then opens the
                // translation web view and closes this screen.
                if (LoginActivity.checkLogined(this)) {
                    String content = mEditTextResult.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show("请先输入内容");
                    } else {
                        DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_FANYI, "", content);
                        AgentWebViewHelper.startWebViewForFanyi(this,content);
                        finish();
                    }
                } else {
                    ToastUtil.show("请先登录账号");
                }
                break;
            case R.id.tv_right_button_hanyu:
                if (LoginActivity.checkLogined(this)) {
                    String content = mEditTextResult.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show("请先输入内容");
                    } else {
                        // The content is URL-encoded into the query so spaces and non-ASCII
                        // characters survive; nothing is saved to history on this path.
                        AgentWebViewActivity.startActivity(this, "https://dict.example//hanyuWord?hanyuKeyWord=" + Uri.encode(content));
                        finish();
                    }
                } else {
                    ToastUtil.show("请先登录账号");
                }
                break;
            case R.id.tv_right_button_web:
                if (LoginActivity.checkLogined(this)) {
                    String content = mEditTextResult.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show("请先输入内容");
                    } else {
                        // Pulls the link out of mixed text first, then opens it only if the
                        // extracted string is a valid http URL; otherwise the tap does nothing.
                        if (CMStringFormat.isContainHttps(content)) {
                            // Replaces the content with the extracted link, so only the link is
                            // saved to history and opened.
                            content = CMStringFormat.getUrlByString(content);
                            if (UrlUtils.isHttpUrl(content)) {
                                DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT, "", content);
                                OpenWebInfo openWebInfo = new OpenWebInfo();
                                openWebInfo.setOpenWebOriginUrl(content);
                                EaseDialogUtil.showWebConfirmDialog(this, openWebInfo, new OpenWebController.OpenWebListener() {
                                    @Override
                                    public void onOpenWebSuccess(OpenWebInfo bean) {
                                        bean.setOpenWebType(2);
                                        AgentWebViewActivity.startActivity(InputTextToReadActivity.this, bean);
                                        InputTextToReadActivity.this.finish();
                                    }

                                    @Override
                                    public void onOpenWebError(String code) {

                                    }
                                });
                            }
                        }
                    }
                }
                break;
            // The clipboard chip opens a link through the same confirmation as history rows, or
            // inserts plain text at the cursor.
            case R.id.tv_copy_text:
                String content = tv_copy_text.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // Unlike the main button, a successful open from the chip leaves this screen
                    // running.
                    if (UrlUtils.isHttpUrl(content)) {
                        OpenWebInfo openWebInfo = new OpenWebInfo();
                        openWebInfo.setOpenWebOriginUrl(content);
                        DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT, "", content);
                        EaseDialogUtil.showWebConfirmDialog(this, openWebInfo, new OpenWebController.OpenWebListener() {
                            @Override
                            public void onOpenWebSuccess(OpenWebInfo bean) {
                                bean.setOpenWebType(2);
                                AgentWebViewActivity.startActivity(InputTextToReadActivity.this, bean);
                            }

                            @Override
                            public void onOpenWebError(String code) {

                            }
                        });
                    } else {
                        addOrInsertContent(mEditTextResult, content);
                    }
                }
                break;
            default:
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //此处的用于判断接收的Activity是不是你想要的那个
        if (requestCode == ACTION_CODE_RECOGENISE_IMAGE) {
            // Anything other than RESULT_OK from the camera, or an empty returned path, leaves the
            // text unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // The path comes back under the same extra name that was sent to the crop screen.
                String filePath = data.getStringExtra("outputFilePath");
                if (!TextUtils.isEmpty(filePath)) {
                    // Non-VIP users are sent to the VIP screen once the stored count is above 5: a
                    // count of 5 still runs recognition and 6 does not.
                    int readBaiduOCRAdd1Times = PersistManager.getReadBaiduOCRAdd1Times();
                    if ((!AppAcountCache.isVip() && readBaiduOCRAdd1Times > 5)) {
                        OpenVipActivity.startActivity(this);
                        ToastUtil.show("图片识别试用次数已经用完，请开通会员");
                    } else {
                        excuteEnginesImageBeforNet(filePath);
                    }
                }
            }
        }
    }

    /**
     * Progress dialog kept across the async upload and recognition so each callback can close it.
     */
    private Dialog mDialogLoading;

    /**
     * Checks the network, uploads the image, requests recognition for the uploaded URL, then
     * inserts the parsed text; each ending path closes the progress dialog.
     */
    private void excuteEnginesImageBeforNet(String filePath) {
        // Without a network the upload is never attempted and only the error toast is shown.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // Created before the upload so it covers both network calls.
            mDialogLoading = EaseDialogUtil.showProgressDialog(this, "识别中", true);
            // The image file is uploaded first; recognition takes the returned URL, not the local
            // path.
            UpdateFileManger.getInstance().excuteUpdateFile(11, filePath, 1L, new UpdateFileManger.UpdateFileListener() {
                @Override
                public void onUpdateFileStart() {

                }

                @Override
                public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {

                }

                @Override
                public void onUpdateFileSuccess(final String fromPath, String url) {
                    // Recognition is a second request made only after a successful upload.
                    VipNetController.getInstance().excuteGetOcrResult(url, new VipNetController.VipNetControllerListener() {
                        @Override
                        public void onGetVipSuccess(String result) {
                            EaseDialogUtil.destoryDialog(mDialogLoading);
                            if (!TextUtils.isEmpty(result)) {
                                // The raw JSON result is parsed to plain text before insertion,
                                // and an empty result inserts nothing.
                                String parserJson = BaiduImageJsonParser.parserJson(result);
                                // Recognised text goes to the title box only if it has focus;
                                // otherwise it is inserted at the content box's cursor.
                                if (mEditTextTitle.isFocused()) {
                                    addOrInsertContent(mEditTextTitle, parserJson);
                                } else {
                                    addOrInsertContent(mEditTextResult, parserJson);
                                }
                            }
                        }

                        @Override
                        public void onGetVipError(String code) {
                            EaseDialogUtil.destoryDialog(mDialogLoading);
                        }
                    });
                }

                @Override
                public void onUpdateFileError(final String errorCode, String errorMsg) {
                    // An upload failure closes the dialog and shows the network toast, while a
                    // recognition error only closes the dialog.
                    EaseDialogUtil.destoryDialog(mDialogLoading);
                    ToastUtil.show("网络错误，请检查网络");
                }
            });
        } else {
            // Reached before any dialog is created in this call, so it closes whatever
            // mDialogLoading already refers to.
            EaseDialogUtil.destoryDialog(mDialogLoading);
            ToastUtil.show("网络错误，请检查网络");
        }
    }
}
