/*
 * Hosts the rich text editor (richEditor) for writing or re-editing an article, wires a bottom
 * toolbar of formatting buttons to it, and publishes the result or saves it as a draft. Callers
 * start it through startEditArticleActivity, whose extras seed the editor once its page reports it
 * has finished loading. The link runs both ways: toolbar clicks call richEditor methods, and the
 * editor answers through onH5ToAndroidCallback with a type string and a payload that update button
 * states, toolbar visibility and the stored article content. Publishing is a handshake: onClick
 * sets mIsSaveDraft and calls setSend, and the later send-ok callback submits whatever the html
 * and json callbacks last stored. Images and videos come back through onActivityResult, where a
 * bitmap from the picked video file is saved and uploaded as its cover before the video is
 * inserted.
 */
package com.zaltadex.activity.article.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltadex.R;
import com.zaltadex.activity.history.HistoryActivity;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.search.topic.TopicSearchActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.manager.net.ArticleNetController;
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

/**
 * 文章编辑
 */
public class EditArticleActivity extends BaseActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener {
    /**
     * Request codes given to the picker activities and matched again in onActivityResult; they
     * must stay distinct, or one picker's result would be handled as another's.
     */
    private static final int REQUEST_GET_TOPIC_CODE = 1;
    private static final int REQUEST_GET_USER_CODE = 2;
    private static final int REQUEST_GET_ONE_IMAGE_CODE = 3;
    private static final int REQUEST_GET_ONE_VIDEO_CODE = 4;
    private TextView mRightButton;
    private TextView mDraftButton;
    /**
     * Every formatting action, the content injection and the publish handshake go through this
     * editor view.
     */
    private ToutiaoRichEditor richEditor;
    /**
     * JSON payload from the latest callback-send-json message, submitted when callback-send-ok
     * arrives; it stays null until the editor sends one.
     */
    private String HtmlJsonAll;
    /**
     * HTML payload from the latest callback-send-html message, submitted next to HtmlJsonAll when
     * callback-send-ok arrives.
     */
    private String HtmlLabelAll;

    //加粗按钮效果
    private View button_bold;
    //下划线按钮效果
    private View button_underline;
    //h1按钮效果
    private View button_heading;
    //引号按钮效果
    private View button_yinhao;
    //三个点按钮效果
    private View button_three_spot;
    //123按钮效果
    private View button_three_123;

    //底部布局所有按钮
    private View layout_controler;

    //完成是否是保存草稿
    private boolean mIsSaveDraft = false;

    //编译框编辑标题，上一坚实面传过来的
    private String mEditArtcileTitle = null;
    //编译框编辑内容，上一坚实面传过来的
    private String mEditArtcileContent;
    //编译框编辑文章ID，上一坚实面传过来的
    private int mEditArtcileId;


    /**
     * Extra keys written by startEditArticleActivity and read back in onCreate; both sides must
     * use these same constants.
     */
    private static final String PARAM_EDIT_ARTICLE_TITLE = "PARAM_EDIT_ARTICLE_TITLE";
    private static final String PARAM_EDIT_ARTICLE_CONTENT = "PARAM_EDIT_ARTICLE_CONTENT";
    private static final String PARAM_EDIT_ARTICLE_ID = "PARAM_EDIT_ARTICLE_ID";

    /**
     * While this marker is visible, tapping publish first asks whether to add an image;
     * onEditItemClick hides it as soon as the image pop window reports a choice.
     */
    private View tv_red_spot;

    /**
     * 开启文章编辑页面
     *
     * @param context
     * @param EditArtcileTitle
     * @param EditArtcileContent
     */
    public static void startEditArticleActivity(Activity context, String EditArtcileTitle, String EditArtcileContent) {
        // Passes id 0, the same value onCreate falls back to when the extra is missing.
        startEditArticleActivity(context, EditArtcileTitle, EditArtcileContent, 0);
    }

    /**
     * 开启文章编辑页面
     *
     * @param context
     * @param EditArtcileTitle
     * @param EditArtcileContent
     * @param editId
     */
    public static void startEditArticleActivity(Activity context, String EditArtcileTitle, String EditArtcileContent, int editId) {
        // A null or finishing caller turns the call into a silent no-op, so nothing is started
        // from a screen that is closing.
        if (null != context && !context.isFinishing()) {
            Intent intent = new Intent(context, EditArticleActivity.class);
            intent.putExtra(PARAM_EDIT_ARTICLE_TITLE, EditArtcileTitle);
            intent.putExtra(PARAM_EDIT_ARTICLE_CONTENT, EditArtcileContent);
            // The id reaches both richEditor.setHtml and the excuteAddArticle submit.
            intent.putExtra(PARAM_EDIT_ARTICLE_ID, editId);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_article2);


        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("写文章");

        //发布
        mRightButton = (TextView) findViewById(R.id.tv_right_button);
        mRightButton.setText("发布");
        mRightButton.setOnClickListener(this);
        mRightButton.setVisibility(View.VISIBLE);

        //返回
        TextView backButton = (TextView) findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);

        tv_red_spot = findViewById(R.id.tv_red_spot);

        //存草稿
        mDraftButton = (TextView) findViewById(R.id.tv_right_button_fanyi);
        mDraftButton.setText("存草稿");
        //我的文章
        TextView mRightButtonhanyu = (TextView) findViewById(R.id.tv_right_button_hanyu);
        mRightButtonhanyu.setText("我的文章");

        mDraftButton.setOnClickListener(this);
        mRightButtonhanyu.setOnClickListener(this);

        // Without extras the title and content stay null and the id stays 0, so onPageFinished
        // injects nothing.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // The title names its null default explicitly; the content relies on getString
            // returning null for a missing key.
            mEditArtcileTitle = bundle.getString(PARAM_EDIT_ARTICLE_TITLE, null);
            mEditArtcileContent = bundle.getString(PARAM_EDIT_ARTICLE_CONTENT);
            mEditArtcileId = bundle.getInt(PARAM_EDIT_ARTICLE_ID, 0);
        }
        //底部布局所有按钮
        layout_controler = findViewById(R.id.layout_bottom);
        //富文本编译器，显示文章内容区域
        richEditor = (ToutiaoRichEditor) findViewById(R.id.rich_edit);


        //图片按钮
        findViewById(R.id.button_image).setOnClickListener(this);
        //视频按钮
        findViewById(R.id.button_video).setOnClickListener(this);
        // The video button stays only for accounts whose auth status equals 2; for every other
        // status it leaves the layout, so its click branch cannot be reached.
        if (AppAcountCache.getAuthStatus() != 2) {
            findViewById(R.id.button_video).setVisibility(View.GONE);
        }
        //加粗按钮
        button_bold = findViewById(R.id.button_bold);
        button_bold.setOnClickListener(this);
        //划线按钮
        button_underline = findViewById(R.id.button_underline);
        button_underline.setOnClickListener(this);
        //标题1按钮
        button_heading = findViewById(R.id.button_heading);
        button_heading.setOnClickListener(this);
        //引号按钮
        button_yinhao = findViewById(R.id.button_yinhao);
        button_yinhao.setOnClickListener(this);
        //三个点按钮
        button_three_spot = findViewById(R.id.button_three_spot);
        button_three_spot.setOnClickListener(this);
        //三个数字按钮
        button_three_123 = findViewById(R.id.button_three_123);
        button_three_123.setOnClickListener(this);

        //划线按钮
        findViewById(R.id.button_line).setOnClickListener(this);
        //@人按钮
        findViewById(R.id.button_at).setOnClickListener(this);
        //话题按钮
        findViewById(R.id.button_topic).setOnClickListener(this);
        //后退按钮
        findViewById(R.id.button_back).setOnClickListener(this);
        //前进按钮
        findViewById(R.id.button_go).setOnClickListener(this);

        // Both buttons start disabled and are enabled only by a callback-send-enable payload other
        // than "0"; checkSaveDraftBeforeFinish also reads mRightButton's enabled state.
        mDraftButton.setEnabled(false);
        mRightButton.setEnabled(false);

        // onPageFinished seeds the content, and onH5ToAndroidCallback dispatches each message from
        // the editor by its type string.
        richEditor.setOnH5ToAndroidListenerr(new ToutiaoRichEditor.OnToutiaoRichEditorListener() {

            //编辑器页面加载完成后，给编辑器注入原始富文本数据
            @Override
            public void onPageFinished() {
                LogUtils.e(TAG, "onPageFinished()");
                // Injection is skipped only when both title and content are empty, so a new
                // article opens on the editor's own blank page.
                if (!TextUtils.isEmpty(mEditArtcileTitle) || !TextUtils.isEmpty(mEditArtcileContent)) {
                    LogUtils.e(TAG, "onPageFinished() in");
                    // setHtml runs 100 ms after the page reports it has finished; posting on the
                    // editor view keeps the call on the main thread.
                    richEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //给编辑器注入原始富文本数据
                            richEditor.setHtml(mEditArtcileTitle, mEditArtcileContent, mEditArtcileId);
                        }
                    }, 100);
                }
            }

            //编辑器事件回调接口
            @Override
            public void onH5ToAndroidCallback(String H5CallBackType, String ActionJson) {
                LogUtils.e(TAG, "onH5ToAndroidCallback() string1=" + H5CallBackType + " ActionJson=" + ActionJson);

                // A message with an empty type or an empty payload is dropped before dispatch, so
                // none of the branches below ever see an empty ActionJson.
                if (TextUtils.isEmpty(H5CallBackType) || TextUtils.isEmpty(ActionJson)) {
                    return;
                }

                // The payload is matched by substring, not parsed: each toolbar button is selected
                // exactly when its keyword appears anywhere in ActionJson, and cleared otherwise.
                if (H5CallBackType.equals("callback-selection-style")) {//输入框失去焦点，检测加粗、下划线等按钮是否状态变化，如果变化刷新自定义的工具栏元素中文档语法状态
                    //更新 加粗、引用、列表 元素状态
                    if (ActionJson.contains("bold")) {
                        button_bold.setSelected(true);
                    } else {
                        button_bold.setSelected(false);
                    }
                    if (ActionJson.contains("underline")) {
                        button_underline.setSelected(true);
                    } else {
                        button_underline.setSelected(false);
                    }
                    if (ActionJson.contains("h1")) {
                        button_heading.setSelected(true);
                    } else {
                        button_heading.setSelected(false);
                    }
                    if (ActionJson.contains("blockquote")) {
                        button_yinhao.setSelected(true);
                    } else {
                        button_yinhao.setSelected(false);
                    }
                    if (ActionJson.contains("unorderedList")) {
                        button_three_spot.setSelected(true);
                    } else {
                        button_three_spot.setSelected(false);
                    }
                    // Every "unorderedList" also contains "orderedList", so that word is stripped
                    // first. For ActionJson "unorderedList" the dots button is selected and this
                    // one is not; for "bold,orderedList" both bold and this button are selected.
                    if (ActionJson.replaceAll("unorderedList", "").contains("orderedList")) {
                        button_three_123.setSelected(true);
                    } else {
                        button_three_123.setSelected(false);
                    }
                } else if (H5CallBackType.equals("callback-focus-change")) {//通知客户端，当前获得焦点的区域，title-editor-focus-in=标题獲得焦點，content-editor-focus-in=文本區域獲得焦點
                    //ActionJson= "title-editor-focus-in"  or  "content-editor-focus-in"
                    if (ActionJson.contains("title-editor-focus-in")) {//标题框获得了焦点
                        // The formatting toolbar hides while the title has focus and returns when
                        // the content gains it; a payload holding neither keyword leaves it as it
                        // is.
                        layout_controler.setVisibility(View.GONE);
                    }
                    if (ActionJson.contains("content-editor-focus-in")) {//内容框获得了焦点
                        layout_controler.setVisibility(View.VISIBLE);
                    }
                } else if (H5CallBackType.equals("callback-need-link")) {//这里处理点击@弹出好友列表界面对应按钮，@按钮
                    Log.e(TAG, "callback-need-link");
                    // Requests raised by the editor go through onClick with the matching toolbar
                    // view, so they behave exactly like a tap on that button.
                    onClick(findViewById(R.id.button_at));
                } else if (H5CallBackType.equals("callback-need-topic")) {//这里处理点击添加话题按钮
                    onClick(findViewById(R.id.button_topic));
                } else if (H5CallBackType.equals("callback-get-draft-title")) {//获得草稿标题
                } else if (H5CallBackType.equals("callback-get-draft-html")) {//获得草稿内容
                } else if (H5CallBackType.equals("callback-get-draft-finish")) {//获得草稿完毕
                } else if (H5CallBackType.equals("callback-send-enable")) {//处理按钮状态,是否可以发布
                    // Only the exact payload "0" disables publishing; any other non-empty value
                    // enables both publish and draft.
                    if (ActionJson.equals("0")) {//发布按钮置灰等
                        mDraftButton.setEnabled(false);
                        mRightButton.setEnabled(false);
                    } else {
                        mDraftButton.setEnabled(true);
                        mRightButton.setEnabled(true);
                    }
                } else if (H5CallBackType.equals("callback-show-toast")) {//显示簡單toast信息
                    // The editor's payload is shown word for word as the toast text.
                    Toast.makeText(EditArticleActivity.this, ActionJson, Toast.LENGTH_LONG).show();
                } else if (H5CallBackType.equals("callback-send-html")) {//发布按钮更新文章内容String标签
                    // Stored only: the submit waits for callback-send-ok and uses whatever this
                    // field and HtmlJsonAll hold at that moment.
                    HtmlLabelAll = ActionJson;
                } else if (H5CallBackType.equals("callback-send-title")) {//发布按钮更新文章标题
                } else if (H5CallBackType.equals("callback-send-json")) {//发布按钮更新text标签(json)?
                    HtmlJsonAll = ActionJson;
                } else if (H5CallBackType.equals("callback-send-ok")) {
                    //这里处理点击发布按钮，14为草稿，11为发布
                    ArticleNetController.getInstance().excuteAddArticle(mEditArtcileId, mIsSaveDraft ? 14 : 11, HtmlLabelAll, HtmlJsonAll, new ArticleNetController.ArticleAddListener() {
                        @Override
                        public void onAddArticleSuccess(NewsUserInfo newArticeInfo) {
                            // Drafts and publishes share this success path: a toast, the article
                            // history screen, then the editor closes.
                            ToastUtil.show("发布成功");
                            HistoryActivity.startActivity(EditArticleActivity.this, 4);
                            finish();
                        }

                        @Override
                        public void onAddArticleError(String errorcode, String errorMsg) {
                            // On failure the editor stays open with its content, so publish or
                            // draft can be tapped again.
                            ToastUtil.showError(EditArticleActivity.this, errorcode, errorMsg, "发布错误");
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every click, including those routed from editor callbacks, is dispatched by view id.
        if (view.getId() == R.id.tv_back) {
            // The title bar's back button shares the hardware back key's draft check.
            checkSaveDraftBeforeFinish();
        } else if (view.getId() == R.id.tv_right_button) {//发布
            //强烈建议添加配图让你的文章更生动
            if (tv_red_spot.getVisibility() == View.VISIBLE) {
                // The first listener publishes anyway; the second opens the same image source pop
                // window as the image button, anchored at that button's screen position.
                EaseDialogUtil.showConfirmDialog(this, "强烈建议添加配图让你的文章更生动", "继续发布", "添加配图", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cleared before setSend because an earlier draft tap may have left it
                        // true; the send-ok callback reads it only later.
                        mIsSaveDraft = false;
                        richEditor.setSend();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pop window is anchored to the image button even though the tap came
                        // from the dialog.
                        View button_image = findViewById(R.id.button_image);
                        int[] outLocations = new int[2];
                        // getLocationOnScreen fills the array with the view's x and y in screen
                        // pixels, and those coordinates place the pop window.
                        button_image.getLocationOnScreen(outLocations);
                        int outX = outLocations[0];
                        int outY = outLocations[1];
                        HomePopWindow.getInstance().showPopWindow(34, button_image, outX, outY, EditArticleActivity.this);
                    }
                }, true);
            } else {
                mIsSaveDraft = false;
                richEditor.setSend();
            }
        } else if (view.getId() == R.id.tv_right_button_fanyi) {//存草稿
            // Drafts use the same send handshake as publishing; only this flag differs when
            // send-ok is handled.
            mIsSaveDraft = true;
            richEditor.setSend();
        } else if (view.getId() == R.id.tv_right_button_hanyu) {//我的文章
            //我的文章列表
            HistoryActivity.startActivity(EditArticleActivity.this, 4);
        } else if (view.getId() == R.id.button_image) {//添加图片
            int[] outLocations = new int[2];
            view.getLocationOnScreen(outLocations);
            int outX = outLocations[0];
            int outY = outLocations[1];
            // This activity is passed as the pop window's listener, so the chosen item comes back
            // through onEditItemClick.
            HomePopWindow.getInstance().showPopWindow(34, view, outX, outY, this);
        } else if (view.getId() == R.id.button_video) {//添加视频
            // The picked video returns under REQUEST_GET_ONE_VIDEO_CODE with both a URL and a
            // local file path.
            UpdateGetImageVideoActivity.startActivityForOneVideo(EditArticleActivity.this, REQUEST_GET_ONE_VIDEO_CODE);
        } else if (view.getId() == R.id.button_bold) {//加粗
            // Formatting buttons only forward a command; their selected state is set later from
            // the editor's callback-selection-style message, not here.
            richEditor.setBold();
        } else if (view.getId() == R.id.button_underline) {//下划线
            richEditor.setUnderline();
        } else if (view.getId() == R.id.button_heading) {//标题1
            richEditor.setHeading();
        } else if (view.getId() == R.id.button_yinhao) {//引号
            richEditor.setUnderYinhao();
        } else if (view.getId() == R.id.button_three_spot) {//点
            richEditor.set3Spots();
        } else if (view.getId() == R.id.button_three_123) {//第几段
            richEditor.setpassage123();
        } else if (view.getId() == R.id.button_line) {//划线
            richEditor.insertHr();
        } else if (view.getId() == R.id.button_at) {
            //测试接口。模拟@用户回调
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher_round);
            builder.setTitle("@人");
            builder.setMessage("张三，id=110,name=张三");
            builder.setCancelable(false);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    richEditor.setAt(1, 110, "张三");
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
        } else if (view.getId() == R.id.button_topic) {//话题
            // The topic result comes back under REQUEST_GET_TOPIC_CODE.
            TopicSearchActivity.startActivityForResult(this, REQUEST_GET_USER_CODE, REQUEST_GET_TOPIC_CODE);
        } else if (view.getId() == R.id.button_back) {//后退
            // Back and forward steps are left wholly to the editor; no history is kept on this
            // side.
            richEditor.setGoBack();
        } else if (view.getId() == R.id.button_go) {//前进
            richEditor.setGoAhead();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker, any result other than RESULT_OK, leaves the editor
        // untouched.
        if (RESULT_OK == resultCode) {
            if (REQUEST_GET_TOPIC_CODE == requestCode) {
                // The topic picker returns a parcelable under the key topicInfo, whose id and
                // keyword are passed to setTopic.
                TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                richEditor.setTopic(4, topicInfo.getTopicId(), topicInfo.getTopicKeyWord());
            } else if (REQUEST_GET_USER_CODE == requestCode) {

            } else if (REQUEST_GET_ONE_IMAGE_CODE == requestCode) {//来自图片
                // Only non-empty values that UrlUtils.isHttpUrl accepts are inserted; a local path
                // or an empty value is ignored.
                String imageUrl = data.getStringExtra("PARAM_FILE_URL");
                LogUtils.e(TAG, "imageUrl=" + imageUrl);
                if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                    richEditor.edAddimgsrc(imageUrl);
                    LogUtils.e(TAG, "imageUrl  2=" + imageUrl);
                }
            } else if (REQUEST_GET_ONE_VIDEO_CODE == requestCode) {//来自视频
                // Final so the nested anonymous callbacks below can capture them.
                final String videoUrl = data.getStringExtra("PARAM_FILE_URL");
                final String filePath = data.getStringExtra("PARAM_FILE_PATH");
                // Both values are needed: the URL goes into the editor, and the local path is the
                // source of the cover image.
                if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(filePath)) {
                    // The cover chain runs load, save, upload; the video goes in with the uploaded
                    // cover on upload success, or with an empty cover if loading or saving fails.
                    GlideUtils.loadBitmap(this, filePath, new BitmapUtil.GlideLoadListener() {
                        @Override
                        public void loadOK(Bitmap bitmap) {
                            BitmapUtil.saveBitmap(bitmap, FileUtil.getUpdateImageOfVideo(), new BitmapUtil.SaveBitmapListener() {
                                @Override
                                public void onSaveBitmapOK(File file) {
                                    // Uploads the saved cover file; the start and progress
                                    // callbacks do nothing here.
                                    UpdateFileManger.getInstance().excuteUpdateFile(2, file.getAbsolutePath(), 0, new UpdateFileManger.UpdateFileListener() {
                                        @Override
                                        public void onUpdateFileStart() {
                                        }

                                        @Override
                                        public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
                                        }

                                        @Override
                                        public void onUpdateFileSuccess(String fromPath, String coverUrl) {
                                            // videoUrl is the video URL from the picker;
                                            // coverUrl is the uploaded cover's address.
                                            richEditor.edAddVideosrc(videoUrl, coverUrl);
                                        }

                                        @Override
                                        public void onUpdateFileError(String errorcode, String errorMsg) {
                                        }
                                    });
                                }

                                @Override
                                public void onSaveBitmapError(String errorMsg) {
                                    // A save failure still inserts the video, with an empty cover
                                    // address.
                                    richEditor.edAddVideosrc(videoUrl, "");
                                }
                            });
                        }

                        @Override
                        public void loadError(String errorMsg) {
                            richEditor.edAddVideosrc(videoUrl, "");
                        }
                    });

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted: returning true consumes it, so the default handling
        // never closes the activity and checkSaveDraftBeforeFinish decides instead.
        switch (keyCode) {
            // 监控/拦截/屏蔽返回键
            case KeyEvent.KEYCODE_BACK:
                checkSaveDraftBeforeFinish();
                return true;

            default:
                break;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditItemClick(View view, int popType, int action, String selectText, int listViewPosition) {
        // Any choice from the pop window hides the image hint, so later publishes skip the
        // add-image prompt.
        if (null != tv_red_spot) {
            tv_red_spot.setVisibility(View.GONE);
        }
        // Searches use the title passed in at start, which nothing here updates, not the title now
        // in the editor; a null or empty one becomes "" so Uri.encode always receives a string.
        String title = mEditArtcileTitle;
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // The local action opens the plain picker, and each of the other three opens the same
        // picker with an external image search page for the encoded title; all return under
        // REQUEST_GET_ONE_IMAGE_CODE, and an action matching none of them does nothing.
        if (action == HomePopData.ACTION_TO_LOCAL) {
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(EditArticleActivity.this, REQUEST_GET_ONE_IMAGE_CODE);
        } else if (action == HomePopData.ACTION_TO_HUABAN) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(EditArticleActivity.this, REQUEST_GET_ONE_IMAGE_CODE, "https://huaban.com/search/?q=" + Uri.encode(title));
        } else if (action == HomePopData.ACTION_TO_BAIDU) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(EditArticleActivity.this, REQUEST_GET_ONE_IMAGE_CODE, "https://m.baidu.com/sf/vsearch?pd=image_content&tn=vsearch&atn=page&sa=vs_img_indextop&fr=index&word=" + Uri.encode(title));
        } else if (action == HomePopData.ACTION_TO_SOUGOU) {
            ToastUtil.show("长按图片，点击选择图片");
            UpdateGetImageVideoActivity.startActivityForRectangleImage2(EditArticleActivity.this, REQUEST_GET_ONE_IMAGE_CODE, "https://pic.sogou.com/pic/searchList.jsp?keyword=" + Uri.encode(title));
        }
    }

    //检测是否需要保存草稿
    private void checkSaveDraftBeforeFinish() {
        // The prompt appears only while the publish button is in the enabled state; otherwise
        // back closes the editor at once without saving.
        if (mRightButton.isEnabled()) {
            // The first listener closes without saving; the second saves through the send
            // handshake, and the activity then closes only when that submit succeeds.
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
}
