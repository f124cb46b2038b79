/*
 * Lets the user re-edit a title and text in a web-based rich editor and hands the edited result
 * back to the calling screen. A caller starts it through the static launchers with title, content
 * and an id as extras; onCreate reads them and, once the editor page has loaded, pushes them into
 * the editor. Toolbar clicks send formatting commands to the editor, and the page answers through
 * one callback keyed by a type string that updates toolbar selection, the confirm button and
 * cached HTML and JSON. On send-ok the cached JSON is flattened to one line per paragraph and
 * returned with the original id; image, video and topic picks come back through onActivityResult
 * and are inserted into the editor.
 */
package com.zaltadex.activity.readtext.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltadex.R;
import com.zaltadex.activity.article.edit.ToutiaoRichEditor;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.play.util.info.NewsHtmlJsonInfo;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.search.topic.TopicSearchActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.glide.GlideUtils;

import java.io.File;

public class EditReadTextActivity extends BaseActivity implements View.OnClickListener,
        HomePopWindow.HomePopWindowListener {
    public static final String PARAM_EDIT_ARTICLE_TITLE = "PARAM_EDIT_ARTICLE_TITLE";
    public static final String PARAM_EDIT_ARTICLE_CONTENT = "PARAM_EDIT_ARTICLE_CONTENT";
    public static final String PARAM_EDIT_ARTICLE_ID = "PARAM_EDIT_ARTICLE_ID";

    /**
     * Launches with id 0 and request code 0; since the id is only read from the extras and echoed
     * back, a caller using this entry always gets id 0 in the result.
     */
    public static void startEditArticleActivity(Activity activity, String title, String content) {
        startActivityForResult(activity, title, content, 0, 0);
    }

    public static void startActivityForResult(Activity activity, String title, String content, int id, int code) {
        // A null or finishing activity turns the launch into a silent no-op, so the caller gets no
        // result callback at all.
        if (activity == null || activity.isFinishing())
            return;
        Intent intent = new Intent(activity, EditReadTextActivity.class);
        intent.putExtra(PARAM_EDIT_ARTICLE_TITLE, title);
        intent.putExtra(PARAM_EDIT_ARTICLE_CONTENT, content);
        intent.putExtra(PARAM_EDIT_ARTICLE_ID, id);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Request codes for the child screens; they only need to differ from each other, because
     * onActivityResult picks its branch by them.
     */
    private static final int REQUEST_GET_TOPIC_CODE = 1;
    private static final int REQUEST_GET_USER_CODE = 2;
    private static final int REQUEST_GET_ONE_IMAGE_CODE = 3;
    private static final int REQUEST_GET_ONE_VIDEO_CODE = 4;
    /**
     * Confirm button in the title bar; its enabled state is set by the page's send-enable callback
     * and also decides whether leaving asks about saving a draft.
     */
    private TextView mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_read_text);
        TextView txt_title = findViewById(R.id.tv_title);
        txt_title.setText("重新编辑");
        mRightButton = findViewById(R.id.text_view_camera);
        mRightButton.setText("确定");
        mRightButton.setOnClickListener(this);
        mRightButton.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_red_spot = findViewById(R.id.tv_red_spot);

        // Without extras the title and content stay null and the id stays 0, and onPageFinished
        // then loads nothing into the editor.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mEditArtcileTitle = bundle.getString(PARAM_EDIT_ARTICLE_TITLE, null);
            mEditArtcileContent = bundle.getString(PARAM_EDIT_ARTICLE_CONTENT);
            mEditArtcileId = bundle.getInt(PARAM_EDIT_ARTICLE_ID, 0);
        }
        layout_controler = findViewById(R.id.layout_bottom);
        richEditor = (ToutiaoRichEditor) findViewById(R.id.rich_edit);
        richEditor.requestFocus();
        findViewById(R.id.button_image).setOnClickListener(this);
        //本地视频
        findViewById(R.id.button_video).setOnClickListener(this);
        // Video insertion is only offered to accounts with auth status 2
        if (AppAcountCache.getAuthStatus() != 2)
            findViewById(R.id.button_video).setVisibility(View.GONE);
        button_bold = findViewById(R.id.button_bold);
        button_bold.setOnClickListener(this);
        button_underline = findViewById(R.id.button_underline);
        button_underline.setOnClickListener(this);
        button_heading = findViewById(R.id.button_heading);
        button_heading.setOnClickListener(this);
        button_yinhao = findViewById(R.id.button_yinhao);
        button_yinhao.setOnClickListener(this);
        button_three_spot = findViewById(R.id.button_three_spot);
        button_three_spot.setOnClickListener(this);
        button_three_123 = findViewById(R.id.button_three_123);
        button_three_123.setOnClickListener(this);
        findViewById(R.id.button_line).setOnClickListener(this);
        findViewById(R.id.button_at).setOnClickListener(this);
        findViewById(R.id.button_topic).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_go).setOnClickListener(this);
        // Starts disabled and stays so until the page sends send-enable with a payload other than
        // "0", so neither confirming nor the draft prompt is available before that.
        mRightButton.setEnabled(false);

        // Every message from the editor page arrives here as a type string plus a free-text
        // payload, and most branches below match the payload by substring.
        richEditor.setOnH5ToAndroidListenerr(new ToutiaoRichEditor.OnToutiaoRichEditorListener() {
            @Override
            public void onPageFinished() {
                LogUtils.e(TAG, "onPageFinished()");
                // Loading is skipped only when both title and content are empty; if either has
                // text, both are passed on, the other possibly null.
                if (TextUtils.isEmpty(mEditArtcileTitle) && TextUtils.isEmpty(mEditArtcileContent))
                    return;
                LogUtils.e(TAG, "onPageFinished() in");
                // The content is handed to the editor 100 ms after the page reports it finished,
                // posted on the editor view instead of set inside the callback.
                richEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        richEditor.setHtml(mEditArtcileTitle, mEditArtcileContent, mEditArtcileId);
                    }
                }, 100);
            }

            @Override
            public void onH5ToAndroidCallback(String callbackType, String ActionJson) {
                LogUtils.e(TAG, "onH5ToAndroidCallback() string1=" + callbackType + " ActionJson=" + ActionJson);
                // A callback with an empty type or an empty payload is dropped entirely, so for
                // example a send-enable with no payload leaves the confirm button unchanged.
                if (TextUtils.isEmpty(callbackType) || TextUtils.isEmpty(ActionJson))
                    return;
                // Mirrors the style at the caret onto the toolbar: each button is selected when
                // its marker word appears anywhere in the payload and cleared otherwise.
                if (callbackType.equals("callback-selection-style")) {
                    if (ActionJson.contains("bold"))
                        button_bold.setSelected(true);
                    else
                        button_bold.setSelected(false);

                    if (ActionJson.contains("underline"))
                        button_underline.setSelected(true);
                    else
                        button_underline.setSelected(false);

                    if (ActionJson.contains("h1"))
                        button_heading.setSelected(true);
                    else
                        button_heading.setSelected(false);

                    if (ActionJson.contains("blockquote"))
                        button_yinhao.setSelected(true);
                    else
                        button_yinhao.setSelected(false);
                    if (ActionJson.contains("unorderedList"))
                        button_three_spot.setSelected(true);
                    else
                        button_three_spot.setSelected(false);

                    // "orderedList" is also a substring of "unorderedList", so that longer word is
                    // removed first: a payload with only "unorderedList" leaves the numbered-list
                    // button unselected, while one holding both words still selects it.
                    String styleWithoutUnordered = ActionJson.replaceAll("unorderedList", "");
                    if (styleWithoutUnordered.contains("orderedList"))
                        button_three_123.setSelected(true);
                    else
                        button_three_123.setSelected(false);

                } else if (callbackType.equals("callback-focus-change")) {
                    // Hides the formatting toolbar while the title field has focus and shows it
                    // for the body; a payload with neither marker changes nothing, and if both
                    // appear the body wins because it is checked second.
                    if (ActionJson.contains("title-editor-focus-in"))
                        layout_controler.setVisibility(View.GONE);
                    if (ActionJson.contains("content-editor-focus-in"))
                        layout_controler.setVisibility(View.VISIBLE);
                } else if (callbackType.equals("callback-need-link")) {
                    Log.e(TAG, "callback-need-link");
                    // Reuses the toolbar click handler with the real button views, so a request
                    // from the page behaves exactly like tapping the @ or topic button.
                    onClick(findViewById(R.id.button_at));
                } else if (callbackType.equals("callback-need-topic")) {
                    onClick(findViewById(R.id.button_topic));
                } else if (callbackType.equals("callback-get-draft-title") || callbackType.equals("callback-get-draft-html") ||
                        callbackType.equals("callback-get-draft-finish")) {
                } else if (callbackType.equals("callback-send-enable")) {
                    // Only the exact payload "0" disables confirm; any other non-empty text
                    // enables it.
                    if (ActionJson.equals("0"))
                        mRightButton.setEnabled(false);
                    else
                        mRightButton.setEnabled(true);
                } else if (callbackType.equals("callback-show-toast")) {
                    Toast.makeText(EditReadTextActivity.this, ActionJson, Toast.LENGTH_LONG).show();
                } else if (callbackType.equals("callback-send-html")) {
                    // Keeps the latest full HTML the page pushed; each send-html replaces the
                    // previous value.
                    HtmlLabelAll = ActionJson;
                } else if (callbackType.equals("callback-send-title")) {
                } else if (callbackType.equals("callback-send-json")) {
                    // The JSON cached here is what send-ok parses, so send-json has to arrive
                    // before send-ok for a result to be built.
                    HtmlJsonAll = ActionJson;
                } else if (callbackType.equals("callback-send-ok")) {
                    // Missing JSON, a failed parse, or a parse with no paragraphs shows an error
                    // toast and keeps the screen open without setting a result.
                    if (TextUtils.isEmpty(HtmlJsonAll)) {
                        ToastUtil.show("出错，请重新打开");
                        return;
                    }
                    NewsHtmlJsonInfo newsHtmlJsonInfo = FastJsonHelper.parserJsonToObject(HtmlJsonAll, NewsHtmlJsonInfo.class);
                    if (newsHtmlJsonInfo == null || newsHtmlJsonInfo.contentList == null || newsHtmlJsonInfo.contentList.size() <= 0) {
                        ToastUtil.show("出错，请重新打开");
                        return;
                    }
                    // Joins paragraph texts with a trailing newline each, so paragraphs "a" and
                    // "b" give "a\nb\n".
                    StringBuilder builder = new StringBuilder();
                    for (PInfo pInfo : newsHtmlJsonInfo.contentList) {
                        builder.append(pInfo.pText + "\n");
                    }
                    Intent data = new Intent();
                    data.putExtra(PARAM_EDIT_ARTICLE_TITLE, newsHtmlJsonInfo.title);
                    data.putExtra(PARAM_EDIT_ARTICLE_CONTENT, builder.toString());
                    // The incoming id is returned unchanged next to the new title and text.
                    data.putExtra(PARAM_EDIT_ARTICLE_ID, mEditArtcileId);
                    setResult(Activity.RESULT_OK, data);
                    // setResult is called only here, so both the confirm path and the save-draft
                    // path return RESULT_OK through this branch, while the plain finish() calls
                    // elsewhere leave the default cancelled result.
                    finish();
                }
            }
        });
    }

    /**
     * Badge view hidden as soon as the user picks any entry from the image pop-up.
     */
    private View tv_red_spot;
    private View layout_controler;
    private View button_bold;
    private View button_underline;
    private View button_heading;
    private View button_yinhao;
    private View button_three_spot;
    private View button_three_123;
    private ToutiaoRichEditor richEditor;
    private String HtmlLabelAll;
    private String HtmlJsonAll;
    /**
     * Records which path last called setSend: true for saving a draft, false for confirming.
     */
    private boolean mIsSaveDraft = false;
    /**
     * Values from the launch extras; the id is never changed after onCreate and goes back to the
     * caller as-is.
     */
    private String mEditArtcileTitle = null;
    private String mEditArtcileContent;
    private int mEditArtcileId;

    @Override
    public void onClick(View view) {
        // Handles both the title bar and the formatting toolbar, and is also called directly by
        // the page's link and topic callbacks, so the view may come from findViewById rather than
        // a real tap.
        if (view.getId() == R.id.tv_back) {
            checkSaveDraftBeforeFinish();
        } else if (view.getId() == R.id.text_view_camera) {
            // Confirming only asks the editor to send; the result itself is built later when the
            // page answers with send-json and then send-ok.
            EaseDialogUtil.showConfirmDialog(EditReadTextActivity.this, "确定修改？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsSaveDraft = false;
                    richEditor.setSend();
                }
            });
        } else if (view.getId() == R.id.button_image) {
            // The button's on-screen position anchors the image-source pop-up, whose choice comes
            // back through onEditItemClick.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            HomePopWindow.getInstance().showPopWindow(34, view, location[0], location[1],
                    EditReadTextActivity.this);
            return;
        } else if (view.getId() == R.id.button_video) {
            UpdateGetImageVideoActivity.startActivityForOneVideo(this, REQUEST_GET_ONE_VIDEO_CODE);
        } else if (view.getId() == R.id.button_bold) {
            richEditor.setBold();
        } else if (view.getId() == R.id.button_underline) {
            richEditor.setUnderline();
        } else if (view.getId() == R.id.button_heading) {
            richEditor.setHeading();
        } else if (view.getId() == R.id.button_yinhao) {
            richEditor.setUnderYinhao();
        } else if (view.getId() == R.id.button_three_spot) {
            richEditor.set3Spots();
        } else if (view.getId() == R.id.button_three_123) {
            richEditor.setpassage123();
        } else if (view.getId() == R.id.button_line) {
            richEditor.insertHr();
        } else if (view.getId() == R.id.button_at) {
            // Shows a fixed confirmation dialog and, on accept, inserts a mention built from fixed
            // id and name values; the dialog cannot be dismissed by back or outside touch, only by
            // its two buttons, and cancel does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher_round);
            builder.setTitle("@人");
            builder.setMessage("张三，id=110,name=张三");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    richEditor.setAt(1, 110, "张三");
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
        } else if (view.getId() == R.id.button_topic) {
            // The chosen topic returns under REQUEST_GET_TOPIC_CODE and is inserted in
            // onActivityResult.
            TopicSearchActivity.startActivityForResult(this, 2,
                    REQUEST_GET_TOPIC_CODE);
        } else if (view.getId() == R.id.button_back) {
            // Undo and redo are delegated to the editor page, which keeps its own history.
            richEditor.setGoBack();
        } else if (view.getId() == R.id.button_go) {
            richEditor.setGoAhead();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a picker closed without a choice, is ignored before the
        // request code is checked.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (REQUEST_GET_TOPIC_CODE == requestCode) {
            TopicInfo topicInfo = (TopicInfo) data.getParcelableExtra("topicInfo");
            // Inserts the picked topic's id and keyword into the editor.
            richEditor.setTopic(4, topicInfo.getTopicId(), topicInfo.getTopicKeyWord());
        } else if (REQUEST_GET_USER_CODE == requestCode) {
        } else if (REQUEST_GET_ONE_IMAGE_CODE == requestCode) {
            final String imageUrl = data.getStringExtra("PARAM_FILE_URL");
            LogUtils.e(TAG, "imageUrl=" + imageUrl);
            // Only a non-empty value that UrlUtils.isHttpUrl accepts is inserted; a local path or
            // blank string is dropped without notice.
            if (TextUtils.isEmpty(imageUrl) || !UrlUtils.isHttpUrl(imageUrl))
                return;
            richEditor.edAddimgsrc(imageUrl);
            LogUtils.e(TAG, "imageUrl  2=" + imageUrl);
        } else if (REQUEST_GET_ONE_VIDEO_CODE == requestCode) {
            final String videoUrl = data.getStringExtra("PARAM_FILE_URL");
            final String imageUrl = data.getStringExtra("PARAM_FILE_PATH");
            // Both the video URL and the cover image path are required; if either is empty nothing
            // is inserted.
            if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(imageUrl))
                return;
            // Save a cover frame of the video, upload it, then insert the video with its cover
            GlideUtils.loadBitmap(this, imageUrl, new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    // The loaded frame is written to the file from FileUtil.getUpdateImageOfVideo
                    // and then uploaded, so a cover exists only after both steps succeed.
                    BitmapUtil.saveBitmap(bitmap, FileUtil.getUpdateImageOfVideo(), new BitmapUtil.SaveBitmapListener() {
                        @Override
                        public void onSaveBitmapOK(File file) {
                            // The video is inserted only once the upload reports its remote cover
                            // URL; an upload error leaves the editor unchanged.
                            UpdateFileManger.getInstance().excuteUpdateFile(2,
                                    file.getAbsolutePath(), 0, new UpdateFileManger.UpdateFileListener() {
                                        @Override
                                        public void onUpdateFileStart() {
                                        }

                                        @Override
                                        public void onUpdateFileSuccess(String fileLocalPath, String remoteUrl) {
                                            richEditor.edAddVideosrc(videoUrl, remoteUrl);
                                        }

                                        @Override
                                        public void onUpdateFileProgress(long currentLength, long totalLength, int progress,
                                                                         int networkSpeed) {
                                        }

                                        @Override
                                        public void onUpdateFileError(String fileLocalPath, String errorMsg) {
                                        }
                                    });
                        }

                        @Override
                        public void onSaveBitmapError(String path) {
                            // A cover that cannot be saved still lets the video be inserted, with
                            // an empty cover URL.
                            richEditor.edAddVideosrc(videoUrl, "");
                        }
                    });
                }

                @Override
                public void loadError(String error) {
                    // Same fallback when the cover image cannot be loaded at all: the video goes
                    // in with an empty cover URL.
                    richEditor.edAddVideosrc(videoUrl, "");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same draft check as the title-bar back button, and
        // returning true keeps the default back handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkSaveDraftBeforeFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The save-draft prompt appears only while the confirm button is enabled.
     * Otherwise the screen closes at once.
     */
    private void checkSaveDraftBeforeFinish() {
        if (mRightButton.isEnabled()) {
            // The left button closes without a result; the right one marks a draft save and asks
            // the editor to send, which ends in the send-ok branch.
            EaseDialogUtil.showConfirmDialog(this, "是否保存草稿？", "不保存", "保存草稿", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsSaveDraft = true;
                    richEditor.setSend();
                }
            }, true);
        } else {
            finish();
        }
    }

    @Override
    public void onEditItemClick(View view, int type, int action, String words, int wordsColor) {
        // The badge is hidden on any pop-up choice, even an action that matches none of the
        // branches below.
        if (tv_red_spot != null)
            tv_red_spot.setVisibility(View.GONE);
        // The original title serves as the search term for the web image sources; a null or empty
        // title becomes an empty query.
        String keyword = mEditArtcileTitle;
        if (TextUtils.isEmpty(keyword))
            keyword = "";
        // The local choice opens the picker with no search page, the other three open a search
        // page for the title after a hint toast, and each of them returns under
        // REQUEST_GET_ONE_IMAGE_CODE.
        if (action == HomePopData.ACTION_TO_LOCAL) {
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(this, REQUEST_GET_ONE_IMAGE_CODE);
        } else if (action == HomePopData.ACTION_TO_HUABAN) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(this, REQUEST_GET_ONE_IMAGE_CODE,
                    "https://huaban.com/search/?q=" + keyword);
        } else if (action == HomePopData.ACTION_TO_BAIDU) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(this, REQUEST_GET_ONE_IMAGE_CODE,
                    "https://m.baidu.com/sf/vsearch?pd=image_content&tn=vsearch&atn=page&sa=vs_img_indextop&fr=index&word="
                            + keyword);
        } else if (action == HomePopData.ACTION_TO_SOUGOU) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(this, REQUEST_GET_ONE_IMAGE_CODE,
                    "https://pic.sogou.com/pic/searchList.jsp?keyword=" + keyword);
        }
    }
}
