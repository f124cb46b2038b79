/*
 * Lists the PDF records kept in the local database under the "application/pdf" mime type, and lets
 * the user add, open and delete them. A PDF picked through PickWDActivity gets its open times and
 * page count set, is stored through the WD model and put at the top of the list, and then opens in
 * PDF2ImageDetailActivity. Whenever that detail screen returns, the whole list is read again from
 * the database. Tapping a row opens the detail screen, tapping a child view opens the file through
 * WDReadManager by its mime type, and a long press deletes the record once the user confirms.
 */
package com.zaltadex.activity.main.my.pdf2image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.image2pdf.ImageToPDFListActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.pickfile.wd.PickWDActivity;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

public class PDFToImageListActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Result code for the file picker; a result with this code carries the chosen file in the
     * "PARAM_FILE_INFO" extra.
     */
    private static final int REQUEST_CODE_GET_PDF = 1;
    /**
     * Result code for the detail screen; onActivityResult reloads the list for it whatever the
     * result code is.
     */
    private static final int REQUEST_OPEN_PDF = 2;
    private PDFToImageAdapter mQuickAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_tips).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_button_tips)).setText("图片转PDF?");
        ((TextView) findViewById(R.id.tv_button_tips)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("PDF转图片");
        final SwipeRefreshLayout mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh does not re-query the database: it only shows a toast and stops the
        // spinner after 2000 ms.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("刷新成功");
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mQuickAdapter = new PDFToImageAdapter();
        mRecyclerView.setAdapter(mQuickAdapter);

        // Paging is off because executeGetInfoList loads every PDF record in one query and then
        // calls loadMoreEnd.
        mQuickAdapter.setEnableLoadMore(false);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);

                if(discoFileInfo!=null){
                    // The row index is stored on the item before it is handed to the next screen.
                    discoFileInfo.setPosition(position);
                    PDF2ImageDetailActivity.startActivityForResult(getActivity(),discoFileInfo,REQUEST_OPEN_PDF);
                }
            }
        });

        //点击子view打开文档
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                if(discoFileInfo!=null){
                    discoFileInfo.setPosition(position);
                    WDReadManager.getInstance().openWDByMimeType(getActivity(),discoFileInfo.getMimeType(),discoFileInfo);
                }
            }
        });

        //长按删除
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                DiscoFileInfo discoFileInfo = mQuickAdapter.getItem(position);
                if (discoFileInfo != null) {

                    // The record is deleted only when the user confirms; dismissing the dialog
                    // leaves both the database and the list unchanged.
                    EaseDialogUtil.showConfirmDialog(getActivity(), "《" + discoFileInfo.getFileName() + "》确定删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The database record is removed first, then the adapter row at the
                            // position captured when the long press happened.
                            DBAllManager.getInstance().getmWDModel().deleteById(discoFileInfo);
                            mQuickAdapter.remove(position);
                        }
                    });

                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                executeGetInfoList();
            }
        }, mRecyclerView);

        // Initial load, so the list is filled as soon as the screen is created.
        executeGetInfoList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                PickWDActivity.startActivityForWD(getActivity(), true, REQUEST_CODE_GET_PDF);
                break;
            case R.id.tv_hot_line:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ContactUsActivity.class);
                break;
            case R.id.tv_button_tips:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ImageToPDFListActivity.class);
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要全部删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null to setNewData empties the visible list; the matching
                        // records are then deleted from the database by mime type.
                        mQuickAdapter.setNewData(null);

                        DBAllManager.getInstance().getmWDModel().deleteByByMimeType("application/pdf");
                    }
                });

                break;
            case R.id.tv_button_wd_bd:

                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.reader.example/baidu_wangpan_about.mp4");
                break;
            case R.id.tv_button_wd_wx:

                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.reader.example/wx_wd_read923.mp4");
                break;
            default:
                break;
        }
    }

    private void executeGetInfoList() {
        // Every PDF record is read in one query, and setNewData replaces the adapter's list with
        // the result.
        List<DiscoFileInfo> discoFileInfos = DBAllManager.getInstance().getmWDModel().getWDFileInfosByMimeType("application/pdf");
        mQuickAdapter.setNewData(discoFileInfos);
        // Marks the list as complete, so the adapter requests no further pages.
        mQuickAdapter.loadMoreEnd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, except from the detail screen, which always reloads.
        if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_OPEN_PDF) {
            if (requestCode == REQUEST_CODE_GET_PDF) {//获取最新的打开数据
                // Only this branch reads the intent's extras; the picker's file arrives under the
                // "PARAM_FILE_INFO" key.
                Bundle bundle = data.getExtras();
                DiscoFileInfo discoFileInfo = bundle.getParcelable("PARAM_FILE_INFO");
                if(discoFileInfo!=null&&!TextUtils.isEmpty(discoFileInfo.mimeType)){
                    // The new file goes at index 0: it is recorded and opened first, then shown at
                    // the top of the list, which scrolls to it.
                    discoFileInfo.setPosition(0);
                    executeReadWDFile(discoFileInfo.mimeType, discoFileInfo);
                    mQuickAdapter.addData(0,discoFileInfo);
                    mRecyclerView.scrollToPosition(0);
                }

            }else if(requestCode==REQUEST_OPEN_PDF){
                executeGetInfoList();
            }

        }
    }

    private void executeReadWDFile(String mimeType, DiscoFileInfo discoFileInfo) {

        // Without a mime type the file cannot be handled, so a toast is shown and nothing is saved
        // or opened.
        if (TextUtils.isEmpty(mimeType)) {
            ToastUtil.show("无法获取文档格式");
            return;
        }

        //更新第一次打开时间
        discoFileInfo.setWdFileUsedFirstDate(System.currentTimeMillis());
        //更新最后打开时间
        discoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
        // If reading the page count throws, the error is printed and the total stays unset, but
        // the record is still saved and opened.
        try {
            int totalPage=PdfManager.getInstance().getPdfPageCount(discoFileInfo.getFilePath());
            discoFileInfo.setWdPageTotal(totalPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The record is passed to the WD model's add-if-not-exists call before the detail screen
        // opens.
        DBAllManager.getInstance().getmWDModel().addWDFileInfoIfNotExists(discoFileInfo);

        // The detail screen is started with REQUEST_OPEN_PDF, so the list reloads from the
        // database when it returns.
        PDF2ImageDetailActivity.startActivityForResult(getActivity(),discoFileInfo,REQUEST_OPEN_PDF);

    }

}
