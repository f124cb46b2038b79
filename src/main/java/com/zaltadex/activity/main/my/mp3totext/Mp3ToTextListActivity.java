/*
 * Lists the user's mp3-to-text tasks stored in the database and lets the user add, retry, open or
 * delete them. Rows are read 20 at a time by excuteGetReadTextInfoList, which advances
 * mLoadingPageNum after every load, so each full reload first resets that counter to 0.
 * Pull-to-refresh, deletion, a new task and status changes reported by Mp3ToTextHelper all take
 * that reset-and-reload path. A picked audio file comes back through onActivityResult, is
 * confirmed, and is stored as a waiting row in checkStartOCR, after which the helper is asked to
 * look for waiting work. Finished rows open Mp3ToTextShareActivity with their title and text.
 */
package com.zaltadex.activity.main.my.mp3totext;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.pickfile.FileInfo;
import com.zaltadex.activity.pickfile.PickFileActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

public class Mp3ToTextListActivity extends BaseProxyActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener {
    /**
     * Request code shared by the title-bar add button and the empty-list dialog; onActivityResult
     * acts only on results that carry it.
     */
    private static final int REQUEST_GET_MP3_FILE_CODE = 3;
    private Mp3ToTextAdapter mMp3ToTextAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Index of the next page of 20 rows to read; 0 means the next load starts again from the first
     * row.
     */
    private int mLoadingPageNum;

    /**
     * The caller gets its own requestCode back in its onActivityResult when this screen closes.
     */
    public static void startActivityForResult(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, Mp3ToTextListActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_list);

        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView rightView = (TextView) findViewById(R.id.tv_right);
        title.setText("mp3转文字");
        CMAndroidViewUtil.setTextViewLeftDrawable(rightView,R.mipmap.btn_tool_add);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView  = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDivider(mRecyclerView,getActivity());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter must go back to 0 before loading, otherwise the refresh would fetch
                // the page after the last one shown.
                mLoadingPageNum = 0;
                excuteGetReadTextInfoList();
            }
        });

        mMp3ToTextAdapter = new Mp3ToTextAdapter(getActivity());
        mRecyclerView.setAdapter(mMp3ToTextAdapter);
        // Load-more starts off here; the listener that reads further pages is registered further
        // down.
        mMp3ToTextAdapter.setEnableLoadMore(false);
        mMp3ToTextAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo info = mMp3ToTextAdapter.getItem(position);
            }
        });
        mMp3ToTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final ReadTextInfo item = mMp3ToTextAdapter.getItem(position);
                // The null check skips a click on a position that has no item.
                if (item != null) {
                    // 1 waiting, 2 converting, 4 and 8 failed states, 16 converted
                    int readTextMp3OriginStatus = item.getReadTextMp3OriginStatus();
                    if (readTextMp3OriginStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT) {
                        ToastUtil.show("正在等待转换，请稍后");
                    } else if (readTextMp3OriginStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_RUNNING) {
                        ToastUtil.show("正在转换中，请稍后");
                    } else if (readTextMp3OriginStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FILE_DELETE) {
                        // Status 4 only offers deletion. The database row is removed and the list
                        // reloaded from page 0, as the helper may have reloaded it meanwhile.
                        EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DBAllManager.getInstance().getReadTextModel().deleteHistoryById(item.getReadTextId());
                                mLoadingPageNum = 0;
                                excuteGetReadTextInfoList();
                            }
                        });

                    } else if (readTextMp3OriginStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_FAIL) {
                        EaseDialogUtil.showConfirmDialog(getActivity(), "确定再次尝试转换吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry writes the row back as waiting and redraws only that row
                                // instead of reloading the list.
                                item.setReadTextMp3OriginStatus(Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT);
                                DBAllManager.getInstance().getReadTextModel().updateReadTextInfoItem(item);
                                mMp3ToTextAdapter.notifyItemChanged(position);
                            }
                        });
                    } else  if (readTextMp3OriginStatus == Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_SUCCESS){
                        // Title and content go as the two intent strings that
                        // Mp3ToTextShareActivity reads with getIntentString and getIntentString2.
                        ProxyActivityManager.getInstance().startActivity(getActivity(),Mp3ToTextShareActivity.class,item.getReadTextTitle(),item.getReadTextContent());
                    }
                }
            }
        });
        mMp3ToTextAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View v, final int position) {
                final ReadTextInfo readTextInfo = mMp3ToTextAdapter.getItem(position);
                if (readTextInfo != null) {
                    EaseDialogUtil.showConfirmDialog(getActivity(),readTextInfo.getReadTextTitle() + "\n确定要删除？" , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A long press deletes a task in any status, after the user confirms,
                            // then reloads from page 0, as the helper may have reloaded the list.
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            mLoadingPageNum = 0;
                            excuteGetReadTextInfoList();
                        }
                    });
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        mMp3ToTextAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more keeps the counter, so this call reads the page after the ones already
                // shown.
                excuteGetReadTextInfoList();
            }
        },mRecyclerView);


        // The spinner is shown for the first load; excuteGetReadTextInfoList turns it off when it
        // finishes.
        mRefreshLayout.setRefreshing(true);
        excuteGetReadTextInfoList();

        // The listener is set on the shared helper instance. Any status change reloads the whole
        // list from page 0 rather than updating the single row named by readInfoId.
        Mp3ToTextHelper.getInstance().setMp3ToTextHelperListener(new Mp3ToTextHelper.Mp3ToTextHelperListener() {
            @Override
            public void onMp3ToTextStatusChange(int readInfoId,int status) {
                mLoadingPageNum = 0;
                excuteGetReadTextInfoList();
            }
        });
        requestPermisson();
    }

    private void requestPermisson() {
        // Storage and recording permissions are asked together; only when both are granted does
        // the helper check for waiting tasks, and a refusal closes this screen.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        PermisstionManager.getInstance().requestPermissions(getActivity(), permissions, "需要获得录制权限，请确定允许", new PermisstionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted, boolean isRational) {
                if (granted) {
                      Mp3ToTextHelper.getInstance().checkHasWaitReadTextInfo();
                } else {
                    ToastUtil.show("拒绝权限将无法使用");
                    finish();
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
            case R.id.tv_right:
                // Opens the file picker limited to audio; the chosen file comes back in
                // onActivityResult.
                PickFileActivity.startActivityForAudio(getActivity(), REQUEST_GET_MP3_FILE_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_GET_MP3_FILE_CODE) {

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The picker returns its choice as a FileInfo parcelable under the
                // "PARAM_FILE_INFO" key.
                FileInfo fileInfo = bundle.getParcelable("PARAM_FILE_INFO");
                final String mp3FilePath = fileInfo.filePath;
                // The title is the file name with ".mp3" removed, for example "talk.mp3" becomes
                // "talk"; replace removes every occurrence, not only a trailing one.
                final String fileNameOnly = fileInfo.fileName.replace(".mp3","");
                EaseDialogUtil.showConfirmDialog(getActivity(),fileInfo.fileName + "\n确定要转换为文字吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReadTextInfo readTextInfo = new ReadTextInfo();
                        // mp3 text type
                        readTextInfo.setReadTextType(33554432);
                        readTextInfo.setReadTextMp3OriginStatus(Mp3ToTextHelper.Mp3ToTextStatus.MP3_2_TEXT_STATUS_WAIT);
                        readTextInfo.setReadTextMp3OriginPath(mp3FilePath);

                        readTextInfo.setReadTextTitle(fileNameOnly);
                        // A new task gets the same time as both created and updated date.
                        readTextInfo.setReadTextCreateDate(System.currentTimeMillis());
                        readTextInfo.setReadTextUpdateDate(System.currentTimeMillis());
                        checkStartOCR(readTextInfo);
                    }
                });

            }
        }
    }

    private void checkStartOCR(ReadTextInfo readTextInfo) {
        // The count is read here but not changed by this method.
        int times = PersistManager.getMp3ToTextAdd1Times();
        // Only non-VIP users are limited: with a stored count of 3 the task is still added, with 4
        // the VIP page opens and nothing is saved.
        if (AppAcountCache.isVip() == false && times > 3) {
            OpenVipActivity.startActivity(getActivity());
            ToastUtil.show("mp3转文字试用次数已经用完，请开通会员即可使用");
        } else {
            DBAllManager.getInstance().getReadTextModel().addReadTextInfoItem(readTextInfo);
            // After the row is saved, the helper is asked to pick up waiting work, and the list
            // reloads from page 0 so the new row shows.
            Mp3ToTextHelper.getInstance().checkHasWaitReadTextInfo();
            mLoadingPageNum = 0;
            excuteGetReadTextInfoList();
        }
    }

    private void excuteGetReadTextInfoList() {
        // The offset is 20 times the page counter, so page 2 reads rows 40 to 59.
        List<ReadTextInfo> readTextInfos = DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(33554432, 20 * mLoadingPageNum, 20);
        // The page counter and page size go with the rows, so RecyclerViewUtil gets the page
        // position of each batch.
        RecyclerViewUtil.setAdapterData(readTextInfos,mLoadingPageNum,mMp3ToTextAdapter,20);
        // The empty-list prompt appears only when the first page is empty, and again on every
        // reload that still finds no rows; otherwise a banner ad is shown in the ad container.
        if(mLoadingPageNum == 0 && (readTextInfos == null || readTextInfos.size() == 0)) {
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定要新建mp3转文字的任务?", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickFileActivity.startActivityForAudio(getActivity(), REQUEST_GET_MP3_FILE_CODE);
                }
            });
        } else {
            RelativeLayout adLayout = findViewById(R.id.adcontainer);
            AdsMangers.showBannerAD(getActivity(), adLayout, 100);
        }
        // Advancing after every load is what makes the next load-more read the following page.
        mLoadingPageNum ++;
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onEditItemClick(View view, int type, int action, String title, int foucusLocation) {
        if (type == 35){
            if (action == HomePopData.ACTION_TO_REEDIT) {
            } else if (action == HomePopData.ACTION_HOME_REAL_LIFE_READING) {
            } else if (action == HomePopData.ACTION_CHAT_DELETE){
            }
        }
    }
}
