/*
 * Lets the user turn images, videos, audio files and new recordings into text, and lists the saved
 * results. Each source goes through a picker or capture screen, returns in onActivityResult, and
 * reaches excuteEnginesImageBeforNet or executeEnginesAudioBeforeNet. Those upload the file with
 * UpdateFileManger, send the uploaded path to VipNetController, and pass any non-empty text to
 * addReadTextInfo, which stores a ReadTextInfo row and puts it first in the adapter.
 * executeGetReadTextInfoList pages rows in from DBAllManager. A launch with a path processes that
 * file at once, and a launch with a Uri shows a header that downloads the file first.
 */
package com.zaltadex.activity.main.my.mediatotext;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.input.record.InputTextRecordActivity;
import com.zaltadex.activity.main.input.record.InputTextRecordInfo;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.video.VideoUrlAddActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.newtext.camera.CameraCropActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.activity.pickfile.PickFileActivity;
import com.zaltadex.activity.pickfile.Util;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every button, including those in the optional Uri header, is routed through the single onClick
 * switch on view id, because the activity registers itself as each button's listener.
 */
public class MediaToTextListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Status line for the running job: it is set to the file path, then to each upload and
     * recognition stage, and it ends on a success or failure message.
     */
    private TextView tv_tips;
    /**
     * Only media uploads move this bar, from the progress value that UpdateFileManger reports;
     * image uploads leave it where it is.
     */
    private ProgressBar mIndicatorSeekBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The adapter's data list is also the paging cursor: its size becomes the database offset for
     * later pages, and its header count shifts row positions by one when the Uri header is
     * present.
     */
    private MediaToTextAdapter mMediaToTextAdapter;
    /**
     * Zero-based page index for executeGetReadTextInfoList. A swipe refresh resets it to 0, and
     * every load moves it up by one.
     */
    private int mLoadingPageNum;

    /**
     * Each request code is distinct so that onActivityResult can tell the returning screens apart;
     * results whose code matches none of them are ignored.
     */
    private final static int ACTION_CODE_RECOGENISE_IMAGE = 1;
    private final static int REQUEST_INPUT_TEXT_RECORD= 2;
    private final static int REQUEST_GET_MP3_FILE_CODE = 3;

    private final static int REQUEST_GET_VIDEO_FILE_CODE = 4;

    private final static int REQUEST_GET_RESET_CONTENT_CODE = 5;

    /**
     * Intent extra read in onCreate; a non-empty value starts an extraction immediately and takes
     * priority over any Uri in the same intent.
     */
    public static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";
    private TextView mEditText;
    /**
     * Stays null until a download from mUri succeeds; after that, tapping the download button
     * again reuses it and goes straight to extraction.
     */
    private DiscoFileInfo mFileInfo;
    /**
     * Source Uri of a file opened from another app, used by the header's download button; it stays
     * null when the activity is started with a path.
     */
    private Uri mUri;
    /**
     * Comes from the intent type, or from the Uri when the type is empty and the file is already
     * downloaded; it is handed to getPickFileManagerByPath to describe the downloaded file.
     */
    private String mMimeType;

    /**
     * Holds the record from the last child click while InputTextToReadActivity is open, so the
     * edited text can be written back onto that same object in onActivityResult.
     */
    private ReadTextInfo mReadTextInfo;

    /**
     * Starts the screen with a local file path; onCreate then extracts it at once as a video-type
     * record, without the download header.
     */
    public static void startActivity(Activity activity,String parmPath) {
        Intent intent = new Intent(activity, MediaToTextListActivity.class);
        intent.putExtra(PARAM_FILE_PATH, parmPath);
        activity.startActivity(intent);
    }

    /**
     * 打开文件的方式
     */
    public static void startActivity(Activity activity,Uri uri, String type) {
        // Starts the screen with only a Uri and MIME type set; onCreate sees data and no path, so
        // it adds the download header.
        Intent intent = new Intent(activity, MediaToTextListActivity.class);
        intent.setDataAndType(uri, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_media_2_text);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(CMAndroidViewUtil.getString(R.string.main_home_app_13_2));
        mIndicatorSeekBar = findViewById(R.id.seekBar_read);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_image).setOnClickListener(this);
        findViewById(R.id.tv_button_video).setOnClickListener(this);
        findViewById(R.id.tv_button_audio).setOnClickListener(this);
        findViewById(R.id.tv_button_record).setOnClickListener(this);


            findViewById(R.id.tv_read_tips).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(CMAndroidViewUtil.getString(R.string.text_hot_line));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        tv_tips = findViewById(R.id.tv_tips);


        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDivider(mRecyclerView,this);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes executeGetReadTextInfoList query from offset 0 instead of
                // from the current list size.
                mLoadingPageNum = 0;
                executeGetReadTextInfoList();
            }
        });
        mMediaToTextAdapter = new MediaToTextAdapter(this);
        mRecyclerView.setAdapter(mMediaToTextAdapter);
        // Paging depends on RecyclerViewUtil.setAdapterData and the page size of 20 given to it in
        // executeGetReadTextInfoList.
        mMediaToTextAdapter.setEnableLoadMore(false);

        mMediaToTextAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The field is overwritten on every child click, before the view id is checked.
                mReadTextInfo  = mMediaToTextAdapter.getItem(position);

                if (view != null) {
                    switch (view.getId()) {
                        case R.id.tv_reset:
                            // The row index is stored on the record because onActivityResult needs
                            // it to redraw that row once the edited text comes back.
                            mReadTextInfo.setPosition(position);
                            InputTextToReadActivity.startActivityForGetContent(MediaToTextListActivity.this,mReadTextInfo.getReadTextContent(),REQUEST_GET_RESET_CONTENT_CODE);

                            break;
                    }

                }
            }
        });


        mMediaToTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mMediaToTextAdapter.getItem(position);


                if (readTextInfo != null) {
                    // Only the in-memory record is changed here; the JSON handed to
                    // ReadTextActivity carries the new visit count and date, and nothing is
                    // written to the database in this method.
                    readTextInfo.setVisitTimes(readTextInfo.getVisitTimes() + 1);
                    readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
                    ReadTextActivity.startActivity(MediaToTextListActivity.this,FastJsonHelper.parserObjectToJson(readTextInfo));
                }            }
        });


        mMediaToTextAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                ReadTextInfo readTextInfo = mMediaToTextAdapter.getItem(position);
                if (readTextInfo != null) {
                    // The confirm dialog shows the record title with the question on the next
                    // line; nothing is deleted unless its confirm listener runs.
                    EaseDialogUtil.showConfirmDialog(MediaToTextListActivity.this,readTextInfo.getReadTextTitle() + "\n" + "确定要删除？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is deleted from the database first and then from the
                            // adapter, at the row currently holding that record.
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            int index = mMediaToTextAdapter.getData().indexOf(readTextInfo);
                            if (index >= 0) {
                                mMediaToTextAdapter.remove(index);
                            }


                        }
                    });
                }

                // Returning true reports the long press as handled.
                return true;
            }
        });
        // A load-more request reuses the same loader; mLoadingPageNum is non-zero by then, so the
        // query starts after the rows already shown.
        mMediaToTextAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                executeGetReadTextInfoList();
            }
        }, mRecyclerView);

        Intent intent = getIntent();
        if (intent != null) {
            String parmPath = intent.getStringExtra(PARAM_FILE_PATH);
            if (!TextUtils.isEmpty(parmPath)) {
                // A path launch uses a fixed title, a duration of 1L so the one-hour check in
                // executeEnginesAudioBeforeNet passes, and 536870912, the same type code as a
                // video picked from the gallery.
                executeEnginesAudioBeforeNet(parmPath, "去水印视频",1L,536870912);
            }else {
                if (intent.getData() != null) {
                    // The header is created only for a Uri launch, and its buttons are wired to
                    // onClick like the toolbar buttons.
                    View headView = LayoutInflater.from(this).inflate(R.layout.activity_wd_read_list_head, null);
                    headView.findViewById(R.id.tv_button_ok).setOnClickListener(this);
                    ((Button)headView.findViewById(R.id.tv_button_ok)).setText("下载转换");
                    headView.findViewById(R.id.tv_read_error).setOnClickListener(this);
                    headView.findViewById(R.id.tv_hot_line).setOnClickListener(this);
                    mEditText = headView.findViewById(R.id.edit_text_result);
                    TextView tv_file_from = headView.findViewById(R.id.tv_file_from);

                    mMediaToTextAdapter.addHeaderView(headView);
                    mMimeType = intent.getType();
                    Uri data = intent.getData();
                    // The source app line is shown only when the provider lookup returns a
                    // non-empty name; otherwise it keeps its layout visibility.
                    String appNameByFileFileprovider = WDReadManager.getInstance().getAppNameByFileFileprovider(data.toString());
                    if (!TextUtils.isEmpty(appNameByFileFileprovider)) {
                        tv_file_from.setVisibility(View.VISIBLE);
                        tv_file_from.setText("文件来自：" + appNameByFileFileprovider);
                    }
                    String path = data.getPath();

                    mUri = data;
                    // The default download name is a fixed prefix plus the file name from the Uri
                    // path; it sits in an editable field, and the download button reads whatever
                    // text is there at tap time.
                    String name = "朗读大师_" + FileUtil.getFileNameByPath(path);
                    mEditText.setText(name);


                    // The already-downloaded check uses that same prefixed name. When it passes,
                    // the button is relabelled and the MIME type is filled from the Uri if the
                    // intent gave none; mFileInfo is still null, so a tap still goes through
                    // downFormUri.
                    if (WDReadManager.getInstance().isDownloaded(name)) {
                        ((Button)headView.findViewById(R.id.tv_button_ok)).setText("已经下载，点击打开");

                        if (TextUtils.isEmpty(mMimeType)) {
                            if (mUri != null) {
                                mMimeType = FileCategoryHelper.getMimeType(mUri);
                            }
                        }
                    }


                }
            }
        }
        // The first page is loaded after any extraction started above; with mLoadingPageNum at 0
        // it reads from offset 0.
        executeGetReadTextInfoList();
    }




    @Override
    public void onClick(View v) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.show("网络错误，请检查网络");
        }
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_read_tips:
                ProxyActivityManager.getInstance().startActivity(this,VideoUrlAddActivity.class);

                break;
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(this,ContactUsActivity.class);
                break;
            case R.id.tv_button_image:
                // Both the image and the video buttons ask for write storage, read storage and
                // camera in one request, and move on only when the listener reports granted;
                // otherwise a toast is shown.
                List<PermissionExplainInfo> listDatas = new ArrayList<>();
                PermissionExplainInfo writePermissionExplainInfo = new PermissionExplainInfo(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "使用存储权限说明",
                        "用于读取本机上图片文件");

                PermissionExplainInfo readPermissionExplainInfo = new PermissionExplainInfo(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        "使用存储权限说明",
                        "用于读取本机上图片文件");

                PermissionExplainInfo cameralPermissionExplainInfo = new PermissionExplainInfo(
                        Manifest.permission.CAMERA,
                        "使用拍照权限说明",
                        "用于对文字拍照");
                listDatas.add(writePermissionExplainInfo);
                listDatas.add(readPermissionExplainInfo);
                listDatas.add(cameralPermissionExplainInfo);
                PermissionManager.getInstance().requestPermissions(this, listDatas, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean isMustSetting) {
                        if (granted) {
                            // The crop screen returns with ACTION_CODE_RECOGENISE_IMAGE, carrying
                            // the output path and the long-image and write-image flags that
                            // onActivityResult reads.
                            CameraCropActivity.startActivityForResult(MediaToTextListActivity.this,false ,null, ACTION_CODE_RECOGENISE_IMAGE);
                        }else {
                            ToastUtil.show("拒绝权限将无法使用");
                        }
                    }
                });


                break;
            case R.id.tv_button_video:
                List<PermissionExplainInfo> list = new ArrayList<>();
                PermissionExplainInfo writePermission = new PermissionExplainInfo(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "使用存储权限说明",
                        "用于读取本机上视频文件");

                PermissionExplainInfo readPermission = new PermissionExplainInfo(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        "使用存储权限说明",
                        "用于读取本机上视频文件");
                PermissionExplainInfo cameralPermission = new PermissionExplainInfo(
                        Manifest.permission.CAMERA,
                        "使用拍照权限说明",
                        "用于对录制视频");
                list.add(writePermission);
                list.add(readPermission);
                list.add(cameralPermission);
                PermissionManager.getInstance().requestPermissions(this, list, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean isMustSetting) {
                        if (granted) {
                            executeGetOneVideo();

                        }else {
                            ToastUtil.show("拒绝权限将无法使用");
                        }
                    }
                });
                break;
            case R.id.tv_button_audio:
                // The audio picker is opened without a permission or login check, and it returns a
                // DiscoFileInfo under PARAM_FILE_INFO.
                PickFileActivity.startActivityForAudio(this,REQUEST_GET_MP3_FILE_CODE);
                break;
            case R.id.tv_button_record:
                // A recording needs a login; nothing opens when checkLogined returns false.
                if (LoginActivity.checkLogined(this)) {
                    InputTextRecordActivity.startActivityForResult(this,REQUEST_INPUT_TEXT_RECORD,"",2);

                }
                break;

            case R.id.tv_button_ok:
                // The download button needs a login and then read and write storage permission
                // before anything is downloaded or extracted.
                if (LoginActivity.checkLogined(this)) {
                    List<PermissionExplainInfo> listDatas2 = new ArrayList<>();
                    PermissionExplainInfo writePermissionExplainInfo2 = new PermissionExplainInfo(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "使用存储权限说明",
                            "需要获取存储权限来下载文档，并朗读");

                    PermissionExplainInfo readPermissionExplainInfo2 = new PermissionExplainInfo(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            "使用存储权限说明",
                            "需要获取存储权限来下载文档，并朗读");

                    listDatas2.add(writePermissionExplainInfo2);
                    listDatas2.add(readPermissionExplainInfo2);
                    PermissionManager.getInstance().requestPermissions(this, listDatas2, new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean granted, boolean isMustSetting) {
                            if (granted) {

                                if (mFileInfo != null) {
                                    // A file already downloaded in this session is extracted again
                                    // with the audio type code, without being downloaded a second
                                    // time.
                                    executeEnginesAudioBeforeNet(mFileInfo.getFilePath(),mFileInfo.getFileName(),mFileInfo.getDuration(),134217728);

                                }else {
                                    // The progress dialog is kept in mProgressDialog so that both
                                    // download callbacks can close it.
                                    mProgressDialog = EaseDialogUtil.showProgressDialog(MediaToTextListActivity.this,"下载中",true);

                                    String name = mEditText.getText().toString();
                                    WDReadManager.getInstance().downFormUri(mUri, name, new WDReadManager.DownFromUriListener() {
                                        @Override
                                        public void onDownSuccess(File downPath) {
                                            EaseDialogUtil.destoryDialog(mProgressDialog);

                                            if (downPath != null) {
                                                if (downPath.exists()) {
                                                    // The downloaded file is described through the
                                                    // stored MIME type and kept in mFileInfo. If the
                                                    // returned file is null, missing, or cannot be
                                                    // described, nothing happens after the dialog
                                                    // closes.
                                                    mFileInfo = WDReadManager.getInstance().getPickFileManagerByPath(downPath.getAbsolutePath(),mMimeType);
                                                    if (mFileInfo != null) {
                                                        executeEnginesAudioBeforeNet(mFileInfo.getFilePath(),mFileInfo.getFileName(),mFileInfo.getDuration(),134217728);
                                                    }
                                                }
                                            }

                                        }

                                        @Override
                                        public void onDownError(String errorMsg) {
                                            EaseDialogUtil.destoryDialog(mProgressDialog);

                                            ToastUtil.show(errorMsg);
                                        }
                                    });
                                }
                            }else {
                                ToastUtil.show("权限拒绝，无法使用");
                            }
                        }
                    });
                }
                break;


        }
    }

    /**
     * 开启图片库录制视频
     */
    private void executeGetOneVideo() {
        // At most one item is picked, and the callback uses only the first one. A cancel does
        // nothing, so the status line and the list stay as they were.
        PictureSelectorManager.getInstance().goGetImageVideo(this, false, true, false, new ArrayList(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null && result.size() > 0) {
                    LocalMedia oneLocalMedia = result.get(0);
                    // The picked media's real path and duration are passed on unchanged;
                    // executeEnginesAudioBeforeNet compares that duration with one hour in
                    // milliseconds.
                    executeEnginesAudioBeforeNet(oneLocalMedia.getRealPath(), oneLocalMedia.getFileName(), oneLocalMedia.getDuration(), 536870912);



                }
            }

            @Override
            public void onCancel() {



            }
        }, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled picker or editor changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_CODE_RECOGENISE_IMAGE) {
                String outputFilePath = data.getStringExtra("outputFilePath");
                boolean isLongImage = data.getBooleanExtra("outputFileIsLongImage",false);
                boolean isWriteImage = data.getBooleanExtra("outputFileIsWriteImage",false);

                // Only long images count against a trial, on a counter keyed by TAG plus "Image",
                // kept apart from the media counter. A non-VIP with a count of 3 still proceeds,
                // and a count of 4 opens the VIP screen. VIP users and ordinary images skip the
                // check.
                if (isLongImage) {

                    int normalAdd1Times = PersistManager.getNormalAdd1Times(TAG + "Image");
                    if (!AppAcountCache.isVip()) {
                        if (normalAdd1Times > 3) {
                            OpenVipActivity.startActivity(this);
                            ToastUtil.show("试用次数用完，请开通会员");
                        }else {
                            if (!TextUtils.isEmpty(outputFilePath)) {
                                excuteEnginesImageBeforNet(outputFilePath,isLongImage,isWriteImage);
                            }                        }

                    }else {
                        if (!TextUtils.isEmpty(outputFilePath)) {
                            excuteEnginesImageBeforNet(outputFilePath,isLongImage,isWriteImage);
                        }
                    }
                }else {
                    if (!TextUtils.isEmpty(outputFilePath)) {
                        excuteEnginesImageBeforNet(outputFilePath,isLongImage,isWriteImage);
                    }
                }

            }else if(requestCode == REQUEST_GET_MP3_FILE_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    DiscoFileInfo fileInfo = bundle.getParcelable("PARAM_FILE_INFO");
                    // An audio file picked from storage is stored under type code 134217728, the
                    // same code the header download uses.
                    executeEnginesAudioBeforeNet(fileInfo.getFilePath(),fileInfo.getFileName(),fileInfo.getDuration(),134217728);
                }


            } else if (requestCode == REQUEST_INPUT_TEXT_RECORD) {
                if (data != null) {
                    Parcelable parcelableExtra = data.getParcelableExtra("InputTextRecordInfo");

                    if (parcelableExtra != null) {
                        InputTextRecordInfo inputTextRecordInfo = (InputTextRecordInfo) parcelableExtra;
                        String filePath = inputTextRecordInfo.getRecordPath();

                        // A recording's title is the file name taken from its path, and its type
                        // code is 268435456.
                        executeEnginesAudioBeforeNet(filePath, Util.getNameFromFilepath(filePath),inputTextRecordInfo.getRecordDuration(),268435456);
                    }
                }

            } else if (requestCode == REQUEST_GET_VIDEO_FILE_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    DiscoFileInfo fileInfo = bundle.getParcelable("PARAM_FILE_INFO");
                    executeEnginesAudioBeforeNet(fileInfo.getFilePath(),fileInfo.getFileName(),fileInfo.getDuration(),536870912);

                }
            }  else if (requestCode == REQUEST_GET_RESET_CONTENT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String content = bundle.getString("PARAM_EDIT_CONTENT");

                    if (!TextUtils.isEmpty(content)) {
                        if (mReadTextInfo != null) {
                            mReadTextInfo.setReadTextContent(content);
                            // Adapter positions include header rows. For example, a record saved
                            // at data position 2 with the Uri header present is redrawn at
                            // position 3. The text is set before the redraw, and the visit count,
                            // date and database row are updated after it.
                            mMediaToTextAdapter.notifyItemChanged(mReadTextInfo.getPosition() + mMediaToTextAdapter.getHeaderLayoutCount());
                            mReadTextInfo.setVisitTimes(mReadTextInfo.getVisitTimes() + 1);
                            mReadTextInfo.setReadTextUpdateDate(System.currentTimeMillis());

                            DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(mReadTextInfo);
                        }

                    }
                }
            }
        }
    }



    /**
     * Creation and update dates are both set to the current time. The long id returned by the
     * insert is narrowed with intValue, which wraps for ids above Integer.MAX_VALUE. The new
     * record goes in at data index 0 and the list scrolls to the top so it is visible.
     */
    private void addReadTextInfo(int addFrom, String videoPath, String videoName, String result) {
        ReadTextInfo readTextInfo = new ReadTextInfo();
        readTextInfo.setReadTextType(addFrom);
        readTextInfo.setReadTextMp3OriginStatus(4);
        readTextInfo.setReadTextMp3OriginPath(videoPath);
        readTextInfo.setReadTextTitle(videoName);
        readTextInfo.setReadTextContent(result);
        readTextInfo.setReadTextCreateDate(System.currentTimeMillis());
        readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
        long readTextId = DBAllManager.getInstance().getReadTextModel().addReadTextInfoItem(readTextInfo);
        readTextInfo.setReadTextId(new Long(readTextId).intValue());

        mMediaToTextAdapter.addData(0,readTextInfo);
        mRecyclerView.scrollToPosition(0);
    }

    private void executeGetReadTextInfoList() {
        // image, mp3, recording and video types combined
        List<ReadTextInfo> listDatas = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(1006632960,mLoadingPageNum == 0 ? 0 : mMediaToTextAdapter.getData().size(),20);

        // A later page starts after the rows already listed, which the deletes and additions here
        // keep in step with the database. setAdapterData receives the page index and page size.
        RecyclerViewUtil.setAdapterData(listDatas,mLoadingPageNum,mMediaToTextAdapter,20);
        // The counter goes up after every load, including a refresh, so the next load-more always
        // takes the list-size offset.
        mLoadingPageNum++;
        // The refresh spinner stops even when the query returns no rows.
        mRefreshLayout.setRefreshing(false);
    }


    private void executeEnginesAudioBeforeNet(String videoPath,String videoName,long duration,int addFrom) {
        // Duration is compared in milliseconds: 3,600,000 passes, while 3,600,001 is rejected with
        // a toast and nothing is uploaded.
        if (duration > 60 * 60 * 1000) {
            ToastUtil.show("不支持一小时以上的媒体文件提取文字");
            return;
        }
        // Every media kind shares this counter, keyed by TAG. For non-VIP users the trial check
        // works as in the long-image case: a count of 3 proceeds and a count above 3 opens the VIP
        // screen. The VIP branch below runs the same upload and recognition steps without the
        // check.
        int normalAdd1Times = PersistManager.getNormalAdd1Times(TAG);
        if (!AppAcountCache.isVip()) {
            if (normalAdd1Times > 3) {
                OpenVipActivity.startActivity(this);
                ToastUtil.show("试用次数用完，请开通会员");
            }else {

                tv_tips.setText(videoPath);
                tv_tips.setText("媒体上传中");

                // Media uploads pass 10 and image uploads pass 11 as the first argument; both pass
                // 1L as the third.
                UpdateFileManger.getInstance().excuteUpdateFile(10, videoPath, 1L, new UpdateFileManger.UpdateFileListener() {
                    @Override
                    public void onUpdateFileStart() {
                    }

                    @Override
                    public void onUpdateFileSuccess(String fromPathr, String newFilePath) {
                        tv_tips.setText("媒体识别中");
                        // The format defaults to "mp3" when the source path comes back empty;
                        // otherwise it is derived from the uploaded path, not from the local one.
                        String videoType = "mp3";
                        if (!TextUtils.isEmpty(fromPathr) ) {
                            videoType = FileUtil.getMediaFormatByPath(newFilePath);
                        }

                        VipNetController.getInstance().executeMediaToTextResultInfo(newFilePath, videoType, new VipNetController.VipNetMediaToTextListener() {
                            @Override
                            public void onGetVipSuccess(String result) {
                                LogUtils.e(TAG, "onGetVipSuccess() result=" + result);
                                tv_tips.setText("媒体识别成功！");
                                if (!TextUtils.isEmpty(result)) {
                                    // An empty result still shows the success message but adds no
                                    // record.
                                    addReadTextInfo(addFrom,videoPath,videoName, result);
                                }
                            }

                            @Override
                            public void onGetVipError(String errorMsg) {
                                tv_tips.setText("媒体识别失败");
                                ToastUtil.show(errorMsg);
                            }
                        });

                    }


                    @Override
                    public void onUpdateFileError(String errorCode, String errorMsg) {
                        ToastUtil.show("网络错误，请检查网络");
                    }

                    @Override
                    public void onUpdateFileProgress(long fullLength, long progLen, int progSte, int itemPost) {
                        if (mIndicatorSeekBar != null) {
                            // Any progress value from the upload is applied to the bar as is; the
                            // null check only guards against a bar missing from the layout.
                            mIndicatorSeekBar.setProgress(progSte);
                        }


                    }
                });
            }
        }else {
            tv_tips.setText(videoPath);
            tv_tips.setText("媒体上传中");

            // Same upload and recognition sequence as the non-VIP branch above, including the
            // status messages, the "mp3" default format and the record added on a non-empty
            // result.
            UpdateFileManger.getInstance().excuteUpdateFile(10, videoPath, 1L, new UpdateFileManger.UpdateFileListener() {
                @Override
                public void onUpdateFileStart() {
                }

                @Override
                public void onUpdateFileSuccess(String fromPathr, String newFilePath) {
                    tv_tips.setText("媒体识别中");
                    String videoType = "mp3";
                    if (!TextUtils.isEmpty(fromPathr) ) {
                        videoType = FileUtil.getMediaFormatByPath(newFilePath);
                    }

                    VipNetController.getInstance().executeMediaToTextResultInfo(newFilePath, videoType, new VipNetController.VipNetMediaToTextListener() {
                        @Override
                        public void onGetVipSuccess(String result) {
                            LogUtils.e(TAG, "onGetVipSuccess() result=" + result);
                            tv_tips.setText("媒体识别成功！");
                            if (!TextUtils.isEmpty(result)) {
                                addReadTextInfo(addFrom,videoPath,videoName, result);
                            }
                        }

                        @Override
                        public void onGetVipError(String errorMsg) {
                            tv_tips.setText("媒体识别失败");
                            ToastUtil.show(errorMsg);
                        }
                    });

                }


                @Override
                public void onUpdateFileError(String errorCode, String errorMsg) {
                    ToastUtil.show("网络错误，请检查网络");
                }

                @Override
                public void onUpdateFileProgress(long fullLength, long progLen, int progSte, int itemPost) {
                    if (mIndicatorSeekBar != null) {
                        mIndicatorSeekBar.setProgress(progSte);
                    }


                }
            });
        }

    }




    /**
     * Image jobs skip the duration and media-counter checks, because the long-image trial was
     * already checked in onActivityResult. The status line starts with the image path, and the
     * progress bar is not updated.
     */
    private void excuteEnginesImageBeforNet(String filePath,boolean isLongImage,boolean isWriteImage) {
        tv_tips.setText(filePath);
        UpdateFileManger.getInstance().excuteUpdateFile(11, filePath, 1L, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileSuccess(String fromPath, String newFilePath) {
                tv_tips.setText("图片识别中");
                // OCR mode flags: 2 for a long image, 4 for a write image
                int ocrType = 0;
                if (isLongImage) {
                    ocrType = ocrType + 2;
                }
                if (isWriteImage) {
                    ocrType = ocrType + 4;
                }
                // For example, a long handwritten image gives 2 + 4 = 6, a long image alone gives
                // 2, and an ordinary image gives 0.
                VipNetController.getInstance().executeGetOcrResult(ocrType, newFilePath, new VipNetController.VipNetControllerListener() {
                    @Override
                    public void onGetVipSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            // The title comes from the path returned by the upload, the stored
                            // origin path is the local file, and the record is added with type
                            // code 67108864.
                            String fileName = Util.getNameFromFilepath(fromPath);
                            addReadTextInfo(67108864,filePath,fileName, result);
                        }

                    }

                    @Override
                    public void onGetVipError(String errorMsg) {
                        // Only an error changes the status line here; a successful empty result
                        // leaves it at the recognizing message.
                        tv_tips.setText("图片识别失败");
                        ToastUtil.show(errorMsg);
                    }
                });

            }


            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                ToastUtil.show("网络错误，请检查网络");
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progLen, int progSte, int itemPost) {
            }
        });


    }





}
