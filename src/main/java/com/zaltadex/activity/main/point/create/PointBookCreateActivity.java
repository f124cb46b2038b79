/*
 * Builds a new book from an ordered grid of page images, and the finish step branches on the mode
 * code read from the launching intent. Pages come from the picture selector or, in point-book mode
 * only, from rendering a picked PDF one page at a time; the user can drag pages into a new order,
 * delete, preview or re-crop them. In point-book mode each page is uploaded in turn through a
 * chain of callbacks, and the returned URLs are then posted to the server as one book. In OCR mode
 * a book record is inserted into the local database, and in image-to-PDF mode the images are
 * merged into a PDF file. Sub-screens started for a result report back through onActivityResult,
 * which tells them apart by request code.
 */
package com.zaltadex.activity.main.point.create;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.orcimage.OrcBookManager;
import com.zaltadex.activity.main.orcimage.detail.OrcBookDetailActivity;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageConstants;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.detail.PointBookDetailActivity;
import com.zaltadex.activity.newtext.camera.CameraCropActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.wd.PickWDActivity;
import com.zaltadex.activity.readwd.WDReadListActivity;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点读本的创建，也用于创建文字识别本和图片转PDF
 * 页面来源：1、相册 2、pdf
 */
public class PointBookCreateActivity extends BaseProxyActivity implements View.OnClickListener {


    /**
     * Request codes for the name editor, the PDF picker and the crop screen; onActivityResult
     * dispatches on them.
     */
    private static final int REQUEST_CODE_GET_NAME = 1;
    private static final int REQUEST_CODE_GET_PDF = 2;
    private static final int REQUEST_CODE_CUT_IMAGE = 3;


    /**
     * Mode codes a caller puts in the launching intent; onCreate reads the code and sets the title
     * and buttons from it.
     */
    public static final int CREATE_FROM_OCR_BOOK = 2;
    public static final int CREATE_FROM_IMAGE2PDF = 3;

    /**
     * Mode for code 0, and the field's starting value; it is the only mode that wires up the
     * add-from-PDF button.
     */
    private static final int CREATE_FROM_POINT_BOOK = 0;


    /**
     * Holds the pages in display order; that order is the order used for preview, upload, the OCR
     * record and the merged PDF.
     */
    private PointBookCreatePageAdapter dragAdapter;

    private int mCurrentFrom = CREATE_FROM_POINT_BOOK;
    private TextView mTextViewName;
    /**
     * Progress dialog shared by the upload chain and the PDF rendering chain; each chain creates
     * it before its first step and destroys it when it finishes or fails.
     */
    private LoadingDialog mProgressView;


    /**
     * Gate checked at the start of every checkPdf2ImageNum step; it is set to true only when the
     * user confirms the PDF conversion.
     */
    private boolean mIsRunCheck = false;
    /**
     * The picked PDF; read by each rendering step, including on the worker thread.
     */
    private DiscoFileInfo mDiscoFileInfo;

    // 图片是否横向，决定上传时的方向类型
    private boolean mIsImagesHorizontal = false;


    private RecyclerView mRecyclerView;
    /**
     * Posts work from the PDF rendering thread back to the main looper, where the adapter may be
     * changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the page being cropped; saved before the crop screen opens so the result can be
     * written back to that slot.
     */
    private int mCurrentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_book_create);
        // Keeps the display awake while this screen is shown, so long uploads or PDF renders are
        // not interrupted by the screen sleeping.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The mode must be read before the branches below, which choose the title and whether the
        // PDF button is shown.
        mCurrentFrom = ProxyActivityManager.getInstance().getIntentCode(getActivity());

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.tv_button_add_from_image).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        if (mCurrentFrom == CREATE_FROM_POINT_BOOK) {
            findViewById(R.id.tv_button_add_from_pdf).setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.text_point_book_create));
        } else if (mCurrentFrom == CREATE_FROM_OCR_BOOK) {
            findViewById(R.id.tv_button_add_from_pdf).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.text_ocr_book_create));
        } else if (mCurrentFrom == CREATE_FROM_IMAGE2PDF) {
            findViewById(R.id.tv_button_add_from_pdf).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText(CMAndroidViewUtil.getString(R.string.text_create_pdf));
        }
        mTextViewName = findViewById(R.id.tv_name_content);
        //联系我们
        ((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_right)).setSelected(true);
        ((TextView) findViewById(R.id.tv_right)).setText(CMAndroidViewUtil.getString(R.string.text_hot_line));
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);


        mRecyclerView = findViewById(R.id.recycler_view);
        // Four columns per row; page order reads left to right, then top to bottom.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts with no pages; every page is added later from the selector or from
        // PDF rendering.
        dragAdapter = new PointBookCreatePageAdapter(getActivity(), null);
        mRecyclerView.setAdapter(dragAdapter);


        // The drag callback moves items inside the adapter's own list as they are dragged, so the
        // list order always matches the grid.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(dragAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        dragAdapter.onAttachedToRecyclerView(mRecyclerView);
        // Drag is started from the item view with id layout_all.
        dragAdapter.enableDragItem(itemTouchHelper, R.id.layout_all, true);
        dragAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Paths are collected in current list order, so the clicked position matches the
                // same index in the preview pager.
                ArrayList<String> items = new ArrayList<>();
                for (PointPageInfo pointPageInfo : dragAdapter.getData()) {
                    items.add(pointPageInfo.getPointPageFilePath());
                }
                ImageViewPagerActivity.startActivity(getActivity(), items, position);
            }
        });
        dragAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Rebinds every cell after a drop, so anything a cell shows that depends on its
                // position is redrawn for the new order.
                dragAdapter.notifyDataSetChanged();
            }
        });
        dragAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_close) {
                    // The dialog shows a 1-based number, so position 2 reads as picture 3; the
                    // page is removed only after the user confirms.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除" + (position + 1) + "号图片吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dragAdapter.remove(position);
                        }
                    });

                } else if (view.getId() == R.id.tv_cut) {
                    // The page is captured now, but its slot is found again through
                    // mCurrentPosition when the crop result arrives.
                    final PointPageInfo pointPageInfo = dragAdapter.getItem(position);
                    mCurrentPosition = position;
                    List<PermissionExplainInfo> permissionList = new ArrayList();
                    permissionList.add(new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "使用存储权限说明", "用于读取本机上图片文件"));
                    permissionList.add(new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE,
                            "使用存储权限说明", "用于读取本机上图片文件"));
                    permissionList.add(new PermissionExplainInfo(Manifest.permission.CAMERA,
                            "使用拍照权限说明", "用于对文字拍照"));
                    // The crop screen opens only if storage and camera permissions are granted;
                    // its output returns with REQUEST_CODE_CUT_IMAGE.
                    PermissionManager.getInstance().requestPermissions(getActivity(), permissionList, new PermissionManager.PermissionListener() {
                        @Override
                        public void onPermissionResult(boolean granted, boolean shouldShowRequestPermissionRationale) {
                            if (granted) {
                                CameraCropActivity.startActivityForResult(getActivity(), false, true, pointPageInfo.getPointPageFilePath(), REQUEST_CODE_CUT_IMAGE);
                            } else {
                                ToastUtil.show("拒绝权限将无法使用");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // The name is checked before the page list, so an empty name is reported even when
                // there are no pages.
                String name = mTextViewName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请点击填写名称");
                } else {

                    List<PointPageInfo> data = dragAdapter.getData();
                    if (data == null || data.size() == 0) {
                        ToastUtil.show("请添加页面图片");
                    } else {
                        if (mCurrentFrom == CREATE_FROM_POINT_BOOK) {
                            // The dialog must exist before the chain starts, because
                            // updatePageAndPublish writes progress tips into it.
                            mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "页面上传中", true);
                            //图片上传
                            if (data != null && data.size() > 0) {
                                updatePageAndPublish(0);
                            }
                        } else if (mCurrentFrom == CREATE_FROM_OCR_BOOK) {
                            // Each page becomes an OCR image in the create state, stamped with the
                            // current time as both created and updated date.
                            List<OrcImageInfo> list = new ArrayList<>();
                            for (PointPageInfo pointPageInfo : data) {
                                OrcImageInfo info = new OrcImageInfo();
                                info.setOrcImageFilePath(pointPageInfo.getPointPageFilePath());
                                info.setOrcImageStatus(OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_CREATE);

                                info.setOrcImageCreateDate(System.currentTimeMillis());
                                info.setOrcImageUpdateDate(System.currentTimeMillis());
                                list.add(info);
                            }


                            OrcBookInfo orcBookInfo = new OrcBookInfo();
                            orcBookInfo.setOrcImageItemInfoList(list);
                            orcBookInfo.setOrcBookImagesNum(list.size());

                            orcBookInfo.setOrcBookTitle(name);
                            orcBookInfo.setOrcBookOpenTimes(1);
                            // The first page, after any reordering, becomes the cover.
                            orcBookInfo.setOrcBookCoverPath(list.get(0).getOrcImageFilePath());
                            orcBookInfo.setOrcBookCreateDate(System.currentTimeMillis());

                            orcBookInfo.setOrcBookUpdateDate(System.currentTimeMillis());
                            //插库加载

                            long pkId = DBAllManager.getInstance().getOrcImageBookModel().addOrcImageBook(orcBookInfo);
                            orcBookInfo.setOrcBookId((int) pkId);

                            // The new book is set as current before the detail screen opens; the
                            // EventBus post lets subscribers refresh their lists.
                            OrcBookManager.getInstance().setCurrentOrcBookInfo(0, orcBookInfo);
                            OrcBookDetailActivity.startActivityForResult(getActivity(), 0);
                            EventBus.getDefault().post(orcBookInfo);
                            finish();
                        } else if (mCurrentFrom == CREATE_FROM_IMAGE2PDF) {
                            mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "创建PDF中", true);
                            // The file name is the entered name plus a value from PersistManager
                            // keyed by TAG, then ".pdf"; with name "Notes" and value 3 it is
                            // "Notes3.pdf".
                            String pdfName = name + PersistManager.getNormalAdd1Times(TAG) + ".pdf";
                            // Final so the callback can read the first image and store it on the
                            // file record.
                            final List<String> images = new ArrayList<>();
                            for (PointPageInfo pointPageInfo : data) {
                                images.add(pointPageInfo.getPointPageFilePath());
                            }
                            PdfManager.getInstance().executeImagesToPdf(pdfName, images, new PdfManager.ImagesToPdfListener() {
                                @Override
                                public void onImagesToPdfSuccess(String pdfPath) {
                                    // Builds a file record for the new PDF and sets its first and
                                    // last used dates to now.
                                    DiscoFileInfo wdFileInfo = WDReadManager.getInstance().getPickFileManagerByPath(pdfPath, "application/pdf");
                                    wdFileInfo.setWdFileUsedFirstDate(System.currentTimeMillis());
                                    wdFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
                                    wdFileInfo.setWdOther1(images.get(0));
                                    // The record is stored only if it does not already exist; the
                                    // EventBus post then tells subscribers to refresh.
                                    DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(wdFileInfo);
                                    EventBus.getDefault().post(wdFileInfo);//强制刷新
                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                    finish();
                                }

                                @Override
                                public void onImagesToPdfError(String error) {
                                    // On error the dialog closes but the screen stays open, so the
                                    // user can try again.
                                    ToastUtil.show("出错：" + error);
                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                }
                            });

                        }
                    }
                }

                break;

            case R.id.rl_name:
                String bookName = mTextViewName.getText().toString();
                // Passes the current name as the starting text; the edited name returns with
                // REQUEST_CODE_GET_NAME.
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑名称", bookName, 50, REQUEST_CODE_GET_NAME);
                break;

            case R.id.tv_button_add_from_pdf:

                // The picked document returns with REQUEST_CODE_GET_PDF.
                PickWDActivity.startActivityForWD(getActivity(), true, REQUEST_CODE_GET_PDF);

                break;

            case R.id.tv_button_add_from_image:
                // Same permission set as cropping; the picture selector opens only when all are
                // granted.
                List<PermissionExplainInfo> permissionList = new ArrayList();
                permissionList.add(new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "使用存储权限说明", "用于读取本机上图片文件"));
                permissionList.add(new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE,
                        "使用存储权限说明", "用于读取本机上图片文件"));
                permissionList.add(new PermissionExplainInfo(Manifest.permission.CAMERA,
                        "使用拍照权限说明", "用于对文字拍照"));
                PermissionManager.getInstance().requestPermissions(getActivity(), permissionList, new PermissionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean granted, boolean shouldShowRequestPermissionRationale) {
                        if (granted) {
                            executeGetManyImagesToRead();
                        } else {
                            ToastUtil.show("拒绝权限将无法使用");
                        }
                    }
                });

                break;
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
                break;
        }
    }


    /**
     * 全部  按照顺序上传 ，一一上传
     */
    private void updatePageAndPublish(final int index) {
        // Reads the adapter's live list on each step instead of a copy, so the chain walks the
        // pages in their current order.
        final List<PointPageInfo> data = dragAdapter.getData();
        if (data != null && data.size() > index) {

            final PointPageInfo pointPageInfo = data.get(index);

            if (pointPageInfo != null) {
                // Pages that already have a server URL are skipped, so a retry after an error
                // resumes at the first page without one; for example, with 3 pages where the third
                // failed, a second tap skips indexes 0 and 1 and uploads index 2. Cropped pages
                // have their URL cleared, so they are uploaded again.
                if (!TextUtils.isEmpty(pointPageInfo.getPointPageFileUrl())) {
                    //跳过
                    int nextPosition = index + 1;
                    updatePageAndPublish(nextPosition);
                } else {
                    //文件上传
                    mProgressView.showTips("上传：" + (index + 1) + "/" + data.size());
                    // The next upload starts only from inside the success callback, so pages go up
                    // one at a time and in order.
                    UpdateFileManger.getInstance().excuteUpdateFile(17, pointPageInfo.getPointPageFilePath(), 0, new UpdateFileManger.UpdateFileListener() {
                        @Override
                        public void onUpdateFileSuccess(String localUrl, String resultFileUrl) {
                            // The URL is kept on the page object, so it survives a later failure
                            // and is skipped on retry.
                            pointPageInfo.setPointPageFileUrl(resultFileUrl);
                            updatePageAndPublish(index + 1);
                        }

                        @Override
                        public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {


                        }


                        @Override
                        public void onUpdateFileStart() {
                        }


                        @Override
                        public void onUpdateFileError(String errorCode, String error) {
                            // An upload error ends the chain; URLs already stored stay on their
                            // pages.
                            EaseDialogUtil.destoryDialog(mProgressView);
                            ToastUtil.show("上传出错：" + error);
                        }

                    });
                }
            }


        } else {
            // Index is past the last page, so every page now has a URL; the URLs are collected in
            // page order and the name is read at this moment.
            String name = mTextViewName.getText().toString();
            List<String> list = new ArrayList<>();
            for (PointPageInfo pointPageInfo : data) {
                list.add(pointPageInfo.getPointPageFileUrl());
            }
            mProgressView.showTips("发布中");
            executeAddPointBookInfo(name, list);
        }


    }

    /**
     * Adds the name, orientation, URL array and client type to the base request JSON, encrypts it,
     * wraps it in a form body and sends it through Retrofit. The response closes the progress
     * dialog and, on success, opens the new book.
     */
    public void executeAddPointBookInfo(final String name, List<String> list) {

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        //创建json对象
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        JSONArray jsonArray = new JSONArray();

        for (String fileUrl : list) {
            jsonArray.put(fileUrl);
        }
        try {
            jsonObject.put("pointBookName", name);
            // For example, if the last selected image was 1920 wide and 1080 high, the flag is
            // true and 2 is sent; after PDF pages it is 1.
            jsonObject.put("pointBookOrientationType", mIsImagesHorizontal ? 2 : 1);
            jsonObject.put("pointBookFileUrlList", jsonArray);


            jsonObject.put("pointBookClientType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Callback<AppBean<AppData>> mCallback = new Callback<AppBean<AppData>>() {

            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx HTTP status closes the dialog and shows the code; the body is not
                // read.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    EaseDialogUtil.destoryDialog(mProgressView);
                    ToastUtil.show("网络出错" + response.code());
                    return;
                }
                EaseDialogUtil.destoryDialog(mProgressView);
                AppBean<AppData> body = response.body();
                // Success requires retCode to equal this literal; any other code shows retMsg and
                // keeps the screen open so the user can retry.
                if ("0000".equals(body.retCode)) {
                    AppData result = body.data;
                    // The response data goes through RequRespUtil before its app_service_resp_de
                    // text is parsed, reading the object under the pointBookInfo key.
                    AppData appData = RequRespUtil.excuteRepsAppBean(result, false);
                    PointBookInfo bookInfo = FastJsonHelper.parserJsonToObject(appData.app_service_resp_de, PointBookInfo.class, "pointBookInfo");


                    PointBookManager.getInstance().setCurrentPointBookInfo(bookInfo);
                    PointBookDetailActivity.startActivityForResult(getActivity(), 0);
                    EventBus.getDefault().post(bookInfo);//强制刷新

                    // The outer class is named because an unqualified this inside the callback
                    // would refer to the callback itself.
                    PointBookCreateActivity.this.finish();
                } else {
                    ToastUtil.show("出错" + body.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressView);
            }
        };

        JSONObject objectParam = RequRespUtil.encryptReqJson(jsonObject);
        RequestBody requestBody = okHttpManager.buildRequestFormBody(objectParam.toString());
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().addOnePointBookInfo(requestBody);
        // The callback runs only if the call was created; it is enqueued asynchronously, and
        // Retrofit on Android delivers callbacks on the main thread.
        if (call != null) {
            call.enqueue(mCallback);
        }
    }


    private void executeGetManyImagesToRead() {

        // Starts with an empty preselection, so each pick adds its images after the pages already
        // in the list.
        PictureSelectorManager.getInstance().goGetImageVideo(getActivity(), true, false, false, new ArrayList<LocalMedia>(), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null && result.size() > 0) {
                    // VIP status is read once per pick, before the loop.
                    boolean isVip = AppAcountCache.isVip();
                    for (LocalMedia localMedia : result) {

                        // Overwritten for every image, so the orientation sent on publish is that
                        // of the last image added.
                        mIsImagesHorizontal = localMedia.getWidth() > localMedia.getHeight();
                        String realPath = localMedia.getRealPath();
                        PointPageInfo item = new PointPageInfo();
                        item.setPointPageFilePath(realPath);
                        // The page number is the count before adding plus one; with 2 pages
                        // already present the next page gets 3.
                        item.setPointPageNum(dragAdapter.getItemCount() + 1);
                        dragAdapter.addData(item);

                        // The check runs after each add, so the loop stops at the first add that
                        // takes the count past 100, and the remaining selected images are not
                        // added.
                        if (!isVip && dragAdapter.getItemCount() > 100) {
                            ToastUtil.show("非会员用户，限制添加100页");
                            return;
                        }
                    }

                }
            }

            @Override
            public void onCancel() {

            }
        }, 1000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_GET_NAME) {
            if (!isFinishing() && data.getExtras() != null) {
                String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(content)) {
                    // Trims the name and removes the 《 》 title marks, so "《Title》 " becomes
                    // "Title"; an empty result leaves the old name.
                    content = content.trim().replace("《", "").replace("》", "");
                    mTextViewName.setText(content);
                }
            }
        } else if (requestCode == REQUEST_CODE_GET_PDF) {
            // The page count is read from the PDF; if reading fails, the total already on the
            // record is kept.
            DiscoFileInfo discoFileInfo = data.getExtras().getParcelable("PARAM_FILE_INFO");
            if (discoFileInfo != null && !TextUtils.isEmpty(discoFileInfo.mimeType)) {
                try {
                    discoFileInfo.setWdPageTotal(PdfManager.getInstance().getPdfPageCount(discoFileInfo.getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDiscoFileInfo = discoFileInfo;
                // Files over 200 pages are not converted; the dialog offers to open the document
                // reading list instead.
                if (discoFileInfo.getWdPageTotal() > 200) {
                    EaseDialogUtil.showConfirmDialog(getActivity(), "超过200页的pdf，请用文档朗读", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WDReadListActivity.startActivity(getActivity());
                        }
                    });
                } else {
                    EaseDialogUtil.showConfirmDialog(getActivity(), mDiscoFileInfo.getFileName() + "<br>" + "共计" + mDiscoFileInfo.getWdPageTotal() + "页", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (mDiscoFileInfo.getFileName() != null) {
                                // Uses the file name without ".pdf" as the book name, so
                                // "Lesson.pdf" becomes "Lesson".
                                mTextViewName.setText(mDiscoFileInfo.getFileName().replace(".pdf", ""));
                            }
                            // The gate is opened and the dialog created before the first step,
                            // which needs both.
                            mIsRunCheck = true;
                            mProgressView = EaseDialogUtil.showProgressDialog(getActivity(), "pdf转图片中", true);
                            checkPdf2ImageNum(0);
                        }
                    });
                }

            }
        } else if (requestCode == REQUEST_CODE_CUT_IMAGE) {
            // The crop screen returns the new file under outputFilePath; an empty path leaves the
            // page unchanged.
            final String outputFile = data.getStringExtra("outputFilePath");
            if (!TextUtils.isEmpty(outputFile)) {
                // Replaces the local file of the page at the position saved when crop was tapped.
                // The server URL field is cleared so the cropped image is uploaded again.
                PointPageInfo item = dragAdapter.getItem(mCurrentPosition);
                item.setPointPageFilePath(outputFile);
                item.setPointPageFileUrl(null);
                dragAdapter.notifyItemChanged(mCurrentPosition);
            }
        }
    }

    /**
     * Renders one PDF page per call on a new thread, then on the main thread appends it and calls
     * itself with the next index. With a total of 3, indexes 0, 1 and 2 render pages 1 to 3, and
     * index 3 gives num 4, which is past the total, so the chain ends and a completion dialog is
     * shown.
     */
    private void checkPdf2ImageNum(final int index) {
        if (!mIsRunCheck) {
            return;
        }
        final int wdPageTotal = mDiscoFileInfo.getWdPageTotal();

        LogUtils.e(TAG, "checkPdf2ImageNum() index=" + index + " wdPageTotal=" + wdPageTotal);
        // num is the 1-based page number used in the tip and the file name; num - 1 is the page
        // index passed to the renderer.
        int num = index + 1;
        if (num > wdPageTotal) {
            EaseDialogUtil.destoryDialog(mProgressView);
            EaseDialogUtil.showConfirmDialog(getActivity(), "PDF转换图片完成，共计" + wdPageTotal + "页", null);
        } else {
            mProgressView.showTips("P转换中：" + num + "/" + wdPageTotal);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The folder is derived from the file name plus its id, so every page of one
                    // PDF goes to the same folder.
                    File pdfPageDir = FileUtil.getSaveFilePdfPage(mDiscoFileInfo.getFileName() + mDiscoFileInfo.getWdId());
                    // The name starts with the page number and adds an id from FileUtil, so
                    // rendering the same PDF again writes new files.
                    File imageFile = new File(pdfPageDir, num + "_" + FileUtil.getFileIdName() + "readmaster" + ".jpg");
                    // The file password is taken from ReadPdfCatch and passed to the renderer.
                    PdfManager.getInstance().readImageOK(mDiscoFileInfo.getFilePath(), imageFile.getAbsolutePath(), num - 1, false, ReadPdfCatch.getInstance().getFilePassword(), new PdfManager.ReadImageListener() {
                        @Override
                        public void onReadImageSuccess(int converNum, final String filePath) {
                            final PointPageInfo pointPageInfo = new PointPageInfo();


                            // The page number is the index reported back by the renderer plus one,
                            // and the book id starts at 0.
                            pointPageInfo.setPointPageNum(converNum + 1);
                            pointPageInfo.setPointPageBookId(0);
                            pointPageInfo.setPointPageFilePath(filePath);
                            pointPageInfo.setPointPageStatus(1);

                            // Rendered PDF pages count as not horizontal for the orientation sent
                            // on publish.
                            mIsImagesHorizontal = false;
                            // Adapter changes and the next step run on the main looper, because
                            // this callback is reached from the worker thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dragAdapter.addData(pointPageInfo);
                                    // The image of the first page is stored on the PDF record as
                                    // wdOther1.
                                    if (num == 1) {
                                        mDiscoFileInfo.setWdOther1(filePath);
                                    }
                                    // The next page is requested only after this one is added, so
                                    // pages enter the list in PDF order.
                                    checkPdf2ImageNum(num);
                                    LogUtils.e(TAG, "checkPdf2ImageNum(ok) num=" + num);
                                }
                            });

                        }

                        @Override
                        public void onReadImageError(final String error) {
                            // On error the dialog closes and the chain stops; pages already added
                            // stay in the list.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    EaseDialogUtil.destoryDialog(mProgressView);
                                    ToastUtil.show("出错：" + error);
                                }
                            });
                        }
                    });
                }
            }).start();


        }
    }
}
