/*
 * Lets the user write a post, pick pictures or a video, and publish it, with the post kind taken
 * from the intent code as mType (1 text, 2 pictures, 3 video). Publishing runs as a chain: publish
 * checks the input and opens the progress dialog, uploadNext uploads mPaths one file at a time
 * into mUrls, and addProduct sends the post once every path has an address. Any failure goes
 * through onPublishError, which closes the dialog and leaves the screen open for another try.
 */
package com.zaltadex.activity.main.chat.timeline.publish;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.ProductImageAdapter;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.event.TimeLineEvent;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.FullyGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Publishes a timeline post: text (type 1, product 401), pictures (2, 403) or a video (3, 404).
 * The chosen files are uploaded one after the other, then the post goes to the server with their
 * addresses and the timeline lists reload (TimeLineEvent).
 */
public class PublishImageVideoActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Indexed by mType, and index 0 is never used as a kind. Example: mType 2 sends productType
     * 403.
     */
    private static final int[] PRODUCT_TYPES = {0, 401, 403, 404};
    private int mType;
    private EditText mEtContent;
    private ProductImageAdapter mMediaAdapter;
    /**
     * Local paths of the chosen files, in pick order; given to the grid adapter in onCreate.
     */
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Uploaded addresses, filled in the same order as mPaths; its size is the index of the next
     * file to upload.
     */
    private final List<String> mUrls = new ArrayList<>();

    public static void startActivity(Activity activity, int type) {
        ProxyActivityManager.startActivity(activity, PublishImageVideoActivity.class, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_image_video);
        // The code passed to startActivity; only 1, 2 and 3 are handled, and the value indexes
        // PRODUCT_TYPES when publishing.
        mType = ProxyActivityManager.getIntentCode(getActivity());
        ((TextView) findViewById(R.id.tv_title)).setText("发布动态");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("发布");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mEtContent = findViewById(R.id.et_content);
        TextView tvAdd = findViewById(R.id.tv_add);
        tvAdd.setText(mType == 3 ? "选择视频" : "选择图片");
        // The add button is shown only for picture and video posts; a text post has no media.
        tvAdd.setVisibility(mType == 2 || mType == 3 ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        mMediaAdapter = new ProductImageAdapter(getActivity());
        mMediaAdapter.setList(mPaths);
        recyclerView.setAdapter(mMediaAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_add) {
            PictureSelectorManager.getInstance().goGetImageVideo(getActivity(), mType == 2, mType == 3, false, new ArrayList<>(),
                    new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            addMedia(result);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (id == R.id.tv_right) {
            publish();
        }
    }

    private void addMedia(List<LocalMedia> result) {
        if (mType == 3) {
            // A video post holds one video, so a new pick replaces it; pictures are appended, so
            // picking 2 and then 3 gives 5.
            mPaths.clear();
        }
        for (LocalMedia media : result) {
            mPaths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
        }
        mMediaAdapter.notifyDataSetChanged();
    }

    private void publish() {
        // A text post needs non-blank text; picture and video posts need at least one file and may
        // have empty text.
        if (mType == 1 && TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            ToastUtil.show("请输入内容");
        } else if (mType != 1 && mPaths.isEmpty()) {
            ToastUtil.show(mType == 3 ? "请选择视频" : "请选择图片");
        } else {
            mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "发布中", false);
            // Cleared so a retry after a failed upload starts again from the first file.
            mUrls.clear();
            uploadNext();
        }
    }

    /** Uploads the next chosen file, or sends the post once all are up. */
    private void uploadNext() {
        // Done when every path has an address; for a text post both lists are empty, so this goes
        // straight to addProduct.
        if (mUrls.size() == mPaths.size()) {
            addProduct();
            return;
        }
        // Uploads the path of mPaths at index mUrls.size(): with three pictures the calls take
        // indexes 0, 1 and 2, and the fourth call finds 3 == 3 and sends the post. Upload type is
        // 3 for video and 2 for pictures.
        UpdateFileManger.getInstance().excuteUpdateCatchFile(mType == 3 ? 3 : 2, mPaths.get(mUrls.size()), new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
            }

            @Override
            public void onUpdateFileSuccess(String fromPath, String newFilePath) {
                // Each success appends its address and then starts the next upload, so uploads
                // never overlap.
                mUrls.add(newFilePath);
                uploadNext();
            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                // An upload error stops the chain, and later files are not tried.
                onPublishError(errorMsg);
            }
        });
    }

    private void addProduct() {
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject json = manager.buildRequstParamJson();
        try {
            json.put("productType", PRODUCT_TYPES[mType]);
            json.put("productRecommendText", mEtContent.getText().toString().trim());
            // Media posts send the first address alone and all addresses as a JSON array string,
            // which ProductMultipleQuickAdapter reads back for the picture grid.
            if (!mUrls.isEmpty()) {
                json.put("productFileUrl", mUrls.get(0));
                json.put("productFilesUrl", new JSONArray(mUrls).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The parameters are encrypted by RequRespUtil and sent as a form body; enqueue makes the
        // call asynchronous.
        Call<AppBean<AppData>> call = manager.getAppBusiness().addOneProduct(manager.buildRequestFormBody(RequRespUtil.encryptReqJson(json).toString()));
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                AppBean<AppData> bean = response.body();
                // An HTTP error or an empty body counts as a network error; a body whose retCode
                // is not 0000 shows the server's message.
                if (!response.isSuccessful() || bean == null) {
                    onPublishError("网络错误");
                } else if (!"0000".equals(bean.retCode)) {
                    onPublishError(bean.retMsg);
                } else {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    ToastUtil.show("发布成功");
                    EventBus.getDefault().post(new TimeLineEvent(true));
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                onPublishError("网络错误");
            }
        });
    }

    /**
     * Closes the progress dialog and shows the reason; the screen stays open with its text and
     * files, so the user can try publishing again.
     */
    private void onPublishError(String error) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show("发布失败：" + error);
    }
}
