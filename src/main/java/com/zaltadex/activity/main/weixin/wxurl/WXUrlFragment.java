/*
 * Shows a paged list of read-text history rows from the database, limited to one type and to the
 * host mp.weixin.qq.com, ten rows at a time. The first page loads lazily, and the adapter's
 * load-more callback fetches each further page. The loader, the load-more listener and long-press
 * deletion share mCurrentPageIndex and mDeletedCount, so each new page starts at the right row
 * even after deletions. Tapping a row opens its URL in AgentWebViewActivity. Two header buttons
 * either play a video or call the Weixin helper.
 */
package com.zaltadex.activity.main.weixin.wxurl;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.database.readtext.ReadTextModel;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import java.util.List;

public class WXUrlFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WXUrlFragment";

    private RecyclerView mRecyclerView;
    private WXUrlAdapter mQuickAdapter;
    /**
     * Index of the next page to request. getReadTextInfoList sets it to the requested page and
     * then adds one, so the load-more listener always asks for the page after the last one read.
     */
    private int mCurrentPageIndex;
    // Rows deleted from the database since page 0; later pages start that many rows earlier.
    private int mDeletedCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_url;
    }

    @Override
    public void initView(View view) {

        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        ((TextView)mMainView.findViewById(R.id.tv_button_about)).setText("视频教程");
        mMainView.findViewById(R.id.tv_button_about).setOnClickListener(this);
        mMainView.findViewById(R.id.tv_button_wx).setOnClickListener(this);

        //线性布局
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());

        //适配器
        mQuickAdapter = new WXUrlAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        // The dislike icon removes the row from the adapter only. It does not delete the row from
        // the database and does not add to mDeletedCount.
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view != null && view.getId() == R.id.iv_listitem_dislike){
                    mQuickAdapter.remove(position);
                }
            }
        });

        //item点击事件
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null){
                    OpenWebInfo webInfo = new OpenWebInfo();
                    webInfo.setOpenWebOriginUrl(readTextInfo.getReadTextOriginUrl());
                    webInfo.setOpenWebLogoUrl(readTextInfo.getFaviconUrl());
                    webInfo.setOpenWebType(2);
                    AgentWebViewActivity.startActivity(getActivity(), webInfo);
                }
            }
        });

        //item长按点击事件
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                ReadTextInfo readTextInfo = mQuickAdapter.getItem(position);
                if (readTextInfo != null){

                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定要删除？<br>" + readTextInfo.getReadTextTitle(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is deleted from the database first and then from the adapter
                            // at the position captured when the long press happened. Counting it
                            // shifts later offsets back by one: after one deletion, page 1 reads
                            // from row 9 instead of row 10.
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(readTextInfo.getReadTextId());
                            mQuickAdapter.remove(position);
                            mDeletedCount++;
                        }
                    });
                }
                // Returns true even when the item is null, so every long press counts as handled.
                return true;
            }
        });

        //加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPageIndex already points past the last page loaded. After the first load
                // it is 1, so this call reads the second page.
                getReadTextInfoList(mCurrentPageIndex);
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_button_about:

                PlayVideoGsyActivity.startActivity(getActivity(), "https://media.example/wx_gzh_read_923.mp4");
                break;
            case R.id.tv_button_wx:
                CMSendActionHelper.getInstance().checkOpenWeixinApp();
                break;
        }
    }

    @Override
    public void onLazyLoad() {
        getReadTextInfoList(0);
    }

    // Loads one page (10 items) of visited WeChat article history
    private void getReadTextInfoList(int pageIndex){
        mCurrentPageIndex = pageIndex;
        // Page 0 starts the list again, so deletions counted against an earlier list must not
        // shift the new offsets.
        if (pageIndex == 0) {
            mDeletedCount = 0;
        }

        ReadTextModel readTextModel = DBAllManager.getInstance().getReadTextModel();
        if (readTextModel != null){
            // Offset is pageIndex * 10 less the rows deleted since: page 0 reads rows 0–9 and page
            // 2 reads rows 20–29. The query asks for type 2 entries from mp.weixin.qq.com.
            List<ReadTextInfo> readTextInfos = readTextModel.lastVisitedReadTextInfosByType(ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW, "mp.weixin.qq.com", pageIndex * 10 - mDeletedCount, 10);
            // A null or empty result tells the adapter that there is nothing more to load.
            if (readTextInfos != null && readTextInfos.size() > 0){
                // Receives the page index before the increment below, which is the page that was
                // just read.
                RecyclerViewUtil.setAdapterData(readTextInfos, mCurrentPageIndex, mQuickAdapter);
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        }
        // The index is advanced even when the model is null or the page came back empty. Another
        // load-more request would then ask for the page after it.
        mCurrentPageIndex++;

    }

}
