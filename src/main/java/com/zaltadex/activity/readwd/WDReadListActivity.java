/*
 * Lists the documents stored in the database's WD table and opens them through WDReadManager
 * according to their mime type. The launching intent picks one of three modes. With no extras it
 * shows the plain list. With a data URI it shows a header for copying a shared file locally before
 * reading it. With a DiscoFileInfo extra it opens that file shortly after start. New documents
 * come back through onActivityResult from either PickWDActivity or the system document picker, and
 * both paths record the file through executeReadWDFile before opening it. EventBus refresh events,
 * registered in onCreate and dropped in onDestroy, replace a row only while its stored position
 * and wdId still match.
 */
package com.zaltadex.activity.readwd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.pdf2image.PDF2ImageDetailActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.activity.pickfile.wd.PickWDActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.event.WDReadListRefreshEvent;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WDReadListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows are DiscoFileInfo objects whose setPosition value is the adapter index, so
     * onWDReadListRefreshEvent can map an updated file back to its row.
     */
    private WDReadListAdapter mQuickAdapter;
    /**
     * Extra key for a DiscoFileInfo that onCreate opens automatically after a short delay.
     */
    private static final String PARAM_DISCO_FILE_INFO = "PARAM_DISCO_FILE_INFO";
    /**
     * PersistTool flag recording that the HarmonyOS tutorial video has been shown; once true,
     * tv_get_wd_button goes straight to the picker.
     */
    private static final String IS_OPENED_HM_ABOUT = "IS_OPENED_HM_ABOUT";
    /**
     * Extra key for the mime type that travels with the data URI; it may be absent and then stays
     * empty unless the file was already downloaded.
     */
    private static final String PARAM_MIME_TYPE = "PARAM_MIME_TYPE";
    /**
     * Set after a download from a URI succeeds; while non-null, tv_button_ok reads this file
     * directly instead of downloading again.
     */
    private DiscoFileInfo mFileInfo;
    /**
     * Only assigned in URI mode, from the intent data.
     */
    private Uri mUri;
    private String mMimeType;
    /**
     * This field and mEditText exist only in URI mode, because they come from the inflated header;
     * the tv_read_error and tv_button_ok clicks that use them can only come from that header.
     */
    private View layout_error;
    private TextView mEditText;
    private RecyclerView mRecyclerView;
    private View tv_tips;

    /**
     * Plain list mode: no data URI, so the title bar gets the delete-all button.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WDReadListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the given file about 600 ms after the activity is created, while still showing the
     * stored list.
     */
    public static void startActivity(Activity activity, DiscoFileInfo discoFileInfo) {
        Intent intent = new Intent(activity, WDReadListActivity.class);
        intent.putExtra(PARAM_DISCO_FILE_INFO, discoFileInfo);
        activity.startActivity(intent);
    }

    /**
     * URI mode: shows the download header, hides the picker button and omits delete-all.
     */
    public static void startActivity(Activity activity, Uri uri, String mimeType) {
        Intent intent = new Intent(activity, WDReadListActivity.class);
        intent.setData(uri);
        intent.putExtra(PARAM_MIME_TYPE, mimeType);
        activity.startActivity(intent);
    }

    /**
     * The adapter is bound before the intent is handled because the delayed open posts through
     * mRecyclerView and executeGetInfoList fills the adapter at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_read_list);
        ButterKnife.bind(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_get_wd_button).setOnClickListener(this);
        findViewById(R.id.tv_get_wd_button_system).setOnClickListener(this);
        findViewById(R.id.tv_button_wd_wx).setOnClickListener(this);
        findViewById(R.id.tv_button_wd_bd).setOnClickListener(this);
        findViewById(R.id.tv_button_wd_pc).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.main_home_app_wd_l));

        // On HarmonyOS the first tutorial button is relabelled; its click handler branches on the
        // same check.
        if (PhoneManager.isHarmonyOS()) {
            //这里判断鸿蒙系统
            ((TextView) findViewById(R.id.tv_button_wd_wx)).setText("1,鸿蒙导入文档?");
        }
        tv_tips = findViewById(R.id.tv_tips);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);
        mQuickAdapter = new WDReadListAdapter();
        mQuickAdapter.setNeedShowAction(true);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.bindToRecyclerView(mRecyclerView);
        // Load-more is off because executeGetInfoList reads the whole table at once.
        mQuickAdapter.setEnableLoadMore(false);
        // A tap opens the file directly through WDReadManager without stamping the used dates,
        // unlike executeReadWDFile; the position is stored so refresh events can find this row.
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                discoFileInfo.setPosition(position);
                if (discoFileInfo != null) {

                    WDReadManager.getInstance().openWDByMimeType(WDReadListActivity.this, discoFileInfo.getMimeType(), discoFileInfo);
                }
            }
        });
        // A child view tap opens PDF2ImageDetailActivity with request code 100, which
        // onActivityResult does not act on because it only handles codes 1 and 2.
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                discoFileInfo.setPosition(position);
                if (discoFileInfo != null) {
                    //转图片
                    PDF2ImageDetailActivity.startActivityForResult(WDReadListActivity.this, discoFileInfo, 100);
                }
            }
        });

        // A long press asks for confirmation, then removes the stored file by name, its database
        // row and the adapter row at the captured position; returning true consumes the press so
        // the tap listener does not also fire.
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                if (discoFileInfo != null) {
                    EaseDialogUtil.showConfirmDialog(WDReadListActivity.this, "《" + discoFileInfo.getFileName() + "》" + "确定删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = discoFileInfo.getFileName();
                            WDReadManager.getInstance().checkDeleteFile(fileName);
                            DBAllManager.getInstance().getmWDModel().deleteById(discoFileInfo);
                            mQuickAdapter.remove(position);
                        }
                    });
                }
                return true;
            }
        });

        // A data URI selects URI mode; otherwise a DiscoFileInfo extra, if present, selects
        // delayed auto-open.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getData() != null) {

                // The header goes into adcontainer, and the picker button is hidden, because in
                // this mode the user acts on the shared file.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_wd_read_list_head, null);
                view.findViewById(R.id.tv_button_ok).setOnClickListener(this);
                view.findViewById(R.id.tv_read_error).setOnClickListener(this);
                view.findViewById(R.id.tv_hot_line).setOnClickListener(this);
                mEditText = (TextView) view.findViewById(R.id.edit_text_result);
                layout_error = view.findViewById(R.id.layout_error);
                TextView tv_file_from = view.findViewById(R.id.tv_file_from);


                findViewById(R.id.adcontainer).setVisibility(View.VISIBLE);
                ((ViewGroup) findViewById(R.id.adcontainer)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                findViewById(R.id.tv_get_wd_button).setVisibility(View.GONE);

                mMimeType = intent.getStringExtra(PARAM_MIME_TYPE);
                mUri = intent.getData();
                // The source app name is shown only when WDReadManager can derive a non-empty one
                // from the URI string.
                String appNameByFileFileprovider = WDReadManager.getInstance().getAppNameByFileFileprovider(mUri.toString());
                if (!TextUtils.isEmpty(appNameByFileFileprovider)) {
                    tv_file_from.setVisibility(View.VISIBLE);
                    tv_file_from.setText("文件来自：" + appNameByFileFileprovider);
                }

                // The default target name is a fixed prefix plus the file name from the URI path;
                // the user can edit it in mEditText, and tv_button_ok downloads under the edited
                // text, while isDownloaded is checked here against this default.
                String fileName = "朗读大师_" + FileUtil.getFileNameByPath(mUri.getPath());
                mEditText.setText(fileName);
                if (WDReadManager.getInstance().isDownloaded(fileName)) {
                    //本地文件已经下载过了
                    Button textBtn = ((Button) view.findViewById(R.id.tv_button_ok));
                    textBtn.setText("已经下载，点击打开");
                    // The mime fallback from FileCategoryHelper is only tried when the file
                    // already exists locally and no mime type was passed.
                    if (TextUtils.isEmpty(mMimeType) && mUri != null) {
                        mMimeType = FileCategoryHelper.getMimeType(mUri);
                    }

                }
            } else {
                //从其他页面跳转过来的
                DiscoFileInfo discoFileInfo = intent.getParcelableExtra(PARAM_DISCO_FILE_INFO);
                if (discoFileInfo != null) {
                    ToastUtil.show("跳转中");
                    // After 600 ms the file goes through executeReadWDFile, so it is recorded in
                    // the database before being opened.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            executeReadWDFile(discoFileInfo.getMimeType(), discoFileInfo);
                        }
                    }, 600);

                }
            }
        }
        // Delete-all is offered only outside URI mode, where the title bar is not competing with
        // the download header.
        if (intent == null || intent.getData() == null) {
            ((TextView) findViewById(R.id.tv_right)).setText("全删");
            ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_right)).setSelected(true);
            ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
        }

        // The stored list is loaded in every mode, including URI mode under the header.
        executeGetInfoList();

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Requires login, then storage permission: above SDK 29 it asks for
            // MANAGE_EXTERNAL_STORAGE, otherwise for both read and write; the picked URI returns
            // under PICK_DOCUMENT_REQUEST.
            case R.id.tv_get_wd_button_system:
                if (LoginActivity.checkLogined(this)) {
                    List<PermissionExplainInfo> permissionExplainInfos = new ArrayList<>();
                    if (Build.VERSION.SDK_INT > 29) {
                        PermissionExplainInfo permissionExplainInfo = new PermissionExplainInfo(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                        permissionExplainInfos.add(permissionExplainInfo);
                    } else {
                        PermissionExplainInfo permissionExplainInfo2 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                        PermissionExplainInfo permissionExplainInfo3 = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                        permissionExplainInfos.add(permissionExplainInfo2);
                        permissionExplainInfos.add(permissionExplainInfo3);
                    }
                    PermissionManager.getInstance().requestPermissions(this, permissionExplainInfos, new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean allPermissionChecked, boolean forceToSetting) {
                            if (allPermissionChecked) {
                                Intent intent;
                                // The action is set to ACTION_OPEN_DOCUMENT on KitKat and later
                                // and to ACTION_GET_CONTENT before it; CATEGORY_OPENABLE limits
                                // results to URIs that can be opened as streams.
                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                } else {
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                }
                                intent.setType("*/*");//Any type of file
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(intent, PICK_DOCUMENT_REQUEST);
                            } else {
                                ToastUtil.show("权限拒绝，无法使用");
                            }
                        }
                    });
                }

                break;
        // On HarmonyOS the first tap plays the tutorial and sets the flag; for example, tap one
        // shows the video, and tap two opens PickWDActivity with REQUEST_CODE_GET_DOC.
        case R.id.tv_get_wd_button:

            if (PhoneManager.isHarmonyOS()) {
                //这里判断鸿蒙系统
                boolean isOpenedHmAbout = PersistTool.getBoolean(IS_OPENED_HM_ABOUT, false);
                if (isOpenedHmAbout) {
                    PickWDActivity.startActivityForWD(this, REQUEST_CODE_GET_DOC);
                } else {
                    ToastUtil.show("鸿蒙文档朗读教程");
                    PersistTool.saveBoolean(IS_OPENED_HM_ABOUT, true);
                    PlayVideoGsyActivity.startActivity(this, "https://videos.readapp.example/hm_wd_about1.mp4");
                }
            } else {
                PickWDActivity.startActivityForWD(this, REQUEST_CODE_GET_DOC);
            }


            break;
        // On HarmonyOS this also sets the tutorial flag, so a later tv_get_wd_button tap skips the
        // video.
        case R.id.tv_button_wd_wx:
            if (PhoneManager.isHarmonyOS()) {
                //这里判断鸿蒙系统
                PersistTool.saveBoolean(IS_OPENED_HM_ABOUT, true);
                PlayVideoGsyActivity.startActivity(this, "https://videos.readapp.example/hm_wd_about1.mp4");
            } else {
                PlayVideoGsyActivity.startActivity(this, "https://videos.readapp.example/wx_wd_read923.mp4");
            }
            break;
        case R.id.tv_button_wd_bd:
            PlayVideoGsyActivity.startActivity(this, "https://videos.readapp.example/baidu_wangpan_about.mp4");
            break;
        case R.id.tv_button_wd_pc:
            PlayVideoGsyActivity.startActivity(this, "https://videos.readapp.example/read_master_on_pc1.mp4");
            break;
        // Toggles the error help panel; INVISIBLE keeps its space in the header layout.
        case R.id.tv_read_error:
            if (layout_error.getVisibility() == View.VISIBLE) {
                layout_error.setVisibility(View.INVISIBLE);
            } else {
                layout_error.setVisibility(View.VISIBLE);
            }

            break;
        case R.id.tv_hot_line:
            ProxyActivityManager.getInstance();
            ProxyActivityManager.startActivity(this, ContactUsActivity.class);
            break;
        // After login and permission, a file already downloaded in this session is read and the
        // activity finishes. Otherwise the URI is downloaded under the edited name, turned into a
        // DiscoFileInfo with mMimeType, read, and the activity finishes. A download error only
        // shows a toast and leaves the activity open.
        case R.id.tv_button_ok:
            if (LoginActivity.checkLogined(this))
            {

                List<PermissionExplainInfo> permissionExplainInfos = new ArrayList<>();
                if (Build.VERSION.SDK_INT > 29) {
                    PermissionExplainInfo permissionExplainInfo = new PermissionExplainInfo(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                    permissionExplainInfos.add(permissionExplainInfo);
                } else {
                    PermissionExplainInfo permissionExplainInfo2 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                    PermissionExplainInfo permissionExplainInfo3 = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "需要获取存储权限来下载文档，并朗读");
                    permissionExplainInfos.add(permissionExplainInfo2);
                    permissionExplainInfos.add(permissionExplainInfo3);
                }
                PermissionManager.getInstance().requestPermissions(this, permissionExplainInfos, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean allPermissionChecked, boolean forceToSetting) {
                        if (allPermissionChecked) {
                            if (mFileInfo != null) {
                                executeReadWDFile(mFileInfo.mimeType, mFileInfo);
                                finish();
                            } else {

                                mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadListActivity.this, "下载中", true);

                                String name = mEditText.getText().toString();

                                WDReadManager.getInstance().downFormUri(mUri, name, new WDReadManager.DownFromUriListener() {
                                    @Override
                                    public void onDownSuccess(File file) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);

                                        if (file != null && file.exists()) {
                                            // A null result from getPickFileManagerByPath leaves
                                            // the activity open with nothing read.
                                            mFileInfo = WDReadManager.getInstance().getPickFileManagerByPath(file.getAbsolutePath(), mMimeType);
                                            if (mFileInfo != null) {
                                                // Position 0 matches the index a newly added file
                                                // takes at the top of the list.
                                                mFileInfo.setPosition(0);
                                                executeReadWDFile(mFileInfo.mimeType, mFileInfo);
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDownError(String message) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show(message);
                                    }
                                });
                            }
                        } else {
                            ToastUtil.show("权限拒绝，无法使用");
                        }
                    }
                });
            }
            break;

        // Clears the adapter and then every WD database row after confirmation; unlike the single
        // delete, checkDeleteFile is not called for each file.
        case R.id.tv_right:
            EaseDialogUtil.showConfirmDialog(this, "确定要全部删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BaseQuickAdapter treats null as an empty list, so the rows disappear.
                    mQuickAdapter.setNewData(null);

                    DBAllManager.getInstance().getmWDModel().deleteAllWDFileInfos();
                }
            });

            break;

        default:
            break;
        }
    }

    /**
     * Reads the table on the calling thread; from onCreate that is the main thread, so
     * runOnUiThread runs the update immediately. The returned list must be non-null because
     * isEmpty is called on it.
     */
    private void executeGetInfoList() {
        List<DiscoFileInfo> discoFileInfoList = DBAllManager.getInstance().getmWDModel().getAllWDFileInfos();

        runOnUiThread(() -> {
            mQuickAdapter.setNewData(discoFileInfoList);
            mQuickAdapter.loadMoreEnd();

            //没有的时候
            if (discoFileInfoList.isEmpty()) {
                // The empty view is set only when the table is empty, and its text lists the
                // supported formats.
                View emptyView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_no_data_view, mRecyclerView, false);
                TextView textView = emptyView.findViewById(R.id.textView_app_name);
                textView.setText("1，支持扫描版PDF,TXT,DOCX,PPT,EPUB常见文档格式，\n2，有强大智能分析归纳文档内容的AI伴读功能。");
                mQuickAdapter.setEmptyView(emptyView);
            }

        });


    }

    /**
     * The event's DiscoFileInfo carries the position stamped when it was opened; the row is
     * replaced only if that index is in range and still holds the same wdId. For example, position
     * 3 with 3 rows is ignored, as is a row whose wdId changed after an earlier deletion shifted
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWDReadListRefreshEvent(WDReadListRefreshEvent wdReadListRefreshEvent) {
        if (wdReadListRefreshEvent != null && wdReadListRefreshEvent.getDiscoFileInfo() != null) {
            int position = wdReadListRefreshEvent.getDiscoFileInfo().getPosition();
            List<DiscoFileInfo> discoFileInfos = mQuickAdapter.getData();
            if (discoFileInfos != null && discoFileInfos.size() > position) {
                DiscoFileInfo oldDiscoFileInfo = discoFileInfos.get(position);
                if (oldDiscoFileInfo.getWdId() == wdReadListRefreshEvent.getDiscoFileInfo().getWdId()) {
                    discoFileInfos.set(position, wdReadListRefreshEvent.getDiscoFileInfo());
                    mQuickAdapter.notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * Request code for PickWDActivity; PICK_DOCUMENT_REQUEST (2) is used for the system picker.
     */
    private static final int REQUEST_CODE_GET_DOC = 1;

    /**
     * Only RESULT_OK results are handled; a cancelled pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 确保只在Document选择成功时才进行下载
        if (resultCode == Activity.RESULT_OK) {
            // PickWDActivity returns the chosen file under PARAM_FILE_INFO; it is opened and
            // inserted at row 0 only when it has a mime type.
            if (requestCode == REQUEST_CODE_GET_DOC) {
                Bundle bundle = data.getExtras();
                DiscoFileInfo discoFileInfo = bundle.getParcelable("PARAM_FILE_INFO");
                if (discoFileInfo != null && !TextUtils.isEmpty(discoFileInfo.mimeType)) {
                    discoFileInfo.setPosition(0);
                    executeReadWDFile(discoFileInfo.mimeType, discoFileInfo);
                    mQuickAdapter.addData(0, discoFileInfo);
                    mRecyclerView.scrollToPosition(0);
                }

            } else if (requestCode == PICK_DOCUMENT_REQUEST && data != null) {
                // 获取选择的文档的URI
                Uri documentUri = data.getData();
                // The display name and mime type are read from the content resolver; a null from
                // getDocumentInfo ends the flow with a toast before any download.
                if (documentUri != null) {
                    DiscoFileInfo discoFileInfo = getDocumentInfo(documentUri);
                    if (discoFileInfo == null) {
                        ToastUtil.show("出错，请用快捷添加，或联系客服");
                        return;
                    }
                    // The document is copied locally under its display name, and the mime type
                    // reported by the resolver is reused for the local file.
                    WDReadManager.getInstance().downFormUri(documentUri, discoFileInfo.getFileName(), new WDReadManager.DownFromUriListener() {
                        @Override
                        public void onDownSuccess(File file) {
                            EaseDialogUtil.destoryDialog(mProgressDialog);

                            if (file != null && file.exists()) {
                                mFileInfo = WDReadManager.getInstance().getPickFileManagerByPath(file.getAbsolutePath(), discoFileInfo.getMimeType());
                                if (mFileInfo != null) {
                                    mFileInfo.setPosition(0);
                                    int fileType = executeReadWDFile(mFileInfo.mimeType, mFileInfo);
                                    // The row is added only for a positive result;
                                    // executeReadWDFile returns 0 when the mime type is empty, and
                                    // in that case nothing is stored in the database either.
                                    if (fileType > 0) {
                                        mQuickAdapter.addData(0, mFileInfo);
                                        mRecyclerView.scrollToPosition(0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDownError(String message) {
                            EaseDialogUtil.destoryDialog(mProgressDialog);
                            ToastUtil.show(message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows a toast and returns 0 for an empty mime type. Otherwise it stamps both used dates with
     * the current time, inserts the record only if it is not already stored, and returns whatever
     * openWDByMimeType returns.
     */
    private int executeReadWDFile(String mimeType, DiscoFileInfo discoFileInfo) {
        if (TextUtils.isEmpty(mimeType)) {
            ToastUtil.show("无法获取文档格式");
            return 0;
        } else {
            //保存记录
            discoFileInfo.setWdFileUsedFirstDate(System.currentTimeMillis());
            discoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(discoFileInfo);

            return WDReadManager.getInstance().openWDByMimeType(this, mimeType, discoFileInfo);
        }
    }


    private static final int PICK_DOCUMENT_REQUEST = 2;

    /**
     * Queries the URI for MediaStore columns, but only the mime type and display name go into the
     * result. An empty cursor gives null, and any exception, such as a missing column making
     * getColumnIndexOrThrow throw, is printed and also gives null; the cursor is closed in every
     * case.
     */
    private DiscoFileInfo getDocumentInfo(Uri documentUri) {
        Cursor cursor = null;
        DiscoFileInfo discoFileInfo = null;
        try {
            String[] projection = {
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.TITLE
            };
            cursor = getContentResolver().query(documentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                long lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

                discoFileInfo = new DiscoFileInfo();
                discoFileInfo.setMimeType(mimeType);
                discoFileInfo.setFileName(displayName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return discoFileInfo;
    }

    /**
     * Unregisters before super.onDestroy so no refresh event reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


}
