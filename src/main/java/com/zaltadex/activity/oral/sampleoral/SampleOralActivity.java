/*
 * Shows a sample's text and a paged list of readings fetched through ISampleOralPresenterCompl,
 * which calls back onGetResultSuccess or onNetworkError. The newest and best tabs set mIsNewest
 * and reload from page 0. Scrolling to the end loads mPageNum, the page after the last one
 * answered. Tapping a reading opens its play page. The go button starts the recording screen
 * through the proxy manager and passes the sample.
 */
package com.zaltadex.activity.oral.sampleoral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.oral.OralQuickAdapter;
import com.zaltadex.activity.oral.VoiceSignActivity;
import com.zaltadex.activity.oral.play.OralPlayActivity;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralPresenterCompl;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralView;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One sample to read aloud and the users' readings of it, newest or best score first; "我也读"
 * records the user's own reading.
 */
public class SampleOralActivity extends BaseActivity implements ISampleOralView {
    private static final String PARAM_SAMPLE_INFO = "PARAM_SAMPLE_INFO";
    private SampleInfo mSampleInfo;
    private ISampleOralPresenterCompl mPresenter;
    private OralQuickAdapter mAdapter;
    /**
     * The sort order of every request, load-more included, so later pages follow the selected tab.
     */
    private boolean mIsNewest = true;
    /**
     * Next page to ask for; set from each successful reply.
     */
    private int mPageNum;

    public static void startActivity(Activity activity, SampleInfo sampleInfo) {
        Intent intent = new Intent(activity, SampleOralActivity.class);
        intent.putExtra(PARAM_SAMPLE_INFO, sampleInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_oral);
        mSampleInfo = getIntent().getParcelableExtra(PARAM_SAMPLE_INFO);
        if (mSampleInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("口语评测");
        ((TextView) findViewById(R.id.tv_content)).setText(mSampleInfo.getSampleContent());
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_new).setOnClickListener(this);
        findViewById(R.id.tv_best).setOnClickListener(this);
        findViewById(R.id.button_go).setOnClickListener(this);
        // Matches the default mIsNewest, so the first load and the tab highlight agree.
        findViewById(R.id.tv_new).setSelected(true);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new OralQuickAdapter(this, new ArrayList<OralInfo>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo oralInfo = mAdapter.getItem(position);
                if (oralInfo != null) {
                    OralPlayActivity.startActivity(SampleOralActivity.this, oralInfo);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.doGetOralInfoList(mSampleInfo.getSampleId(), mPageNum, mIsNewest);
            }
        }, recyclerView);
        // Created after the listeners are set. The load-more listener reads mPresenter only when
        // the list scrolls, and by then it is set.
        mPresenter = new ISampleOralPresenterCompl(this);
        mPresenter.doGetOralInfoList(mSampleInfo.getSampleId(), 0, mIsNewest);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_new || id == R.id.tv_best) {
            // Switching the sort order starts over at page 0 of the new order.
            mIsNewest = id == R.id.tv_new;
            findViewById(R.id.tv_new).setSelected(mIsNewest);
            findViewById(R.id.tv_best).setSelected(!mIsNewest);
            mPresenter.doGetOralInfoList(mSampleInfo.getSampleId(), 0, mIsNewest);
        } else if (id == R.id.button_go) {
            ProxyActivityManager.startActivity(this, VoiceSignActivity.class, mSampleInfo);
        }
    }

    @Override
    public void onGetResultSuccess(List<OralUserInfo> oralInfoList, int pageNum) {
        // 10 is the presenter's page size as well.
        RecyclerViewUtil.setAdapterData(oralInfoList, pageNum, mAdapter, 10);
        // Only an empty first page shows the no-data view.
        if (pageNum == 0 && (oralInfoList == null || oralInfoList.isEmpty())) {
            mAdapter.setEmptyView(R.layout.layout_no_data_view);
        }
        // The next load asks for the page after the one answered: page 0 in, page 1 asked next.
        mPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String errorMsg) {
        ToastUtil.show(errorMsg);
        // The load-more footer shows as failed. mPageNum is unchanged, so a retry asks for the
        // same page.
        mAdapter.loadMoreFail();
    }
}
