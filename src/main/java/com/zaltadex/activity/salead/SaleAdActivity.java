/*
 * Lists the logged-in user's products of one type, twenty a page, through the caching HTTP
 * manager. The caller's type index picks an entry of a string array: its text before the dash
 * titles the screen and the number after it is the productType sent to the server. Pull-to-refresh
 * resets the page counter and load-more asks for the next page. A reply counts only if it is for
 * the page now expected, and then it moves the counter on.
 */
package com.zaltadex.activity.salead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailProductAdapter;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own sale ads (the history of the create screen) of one class of
 * jiaomai_type_name_code_list_send, by its index (0: all, code 200, every 2xx class).
 */
public class SaleAdActivity extends BaseActivity {
    private static final String PARAM_TYPE_INDEX = "PARAM_TYPE_INDEX";
    private static final int PAGE_SIZE = 20;
    private AlbumDetailProductAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private int mProductType;
    /**
     * Next page to ask for, starting at 0; refresh sets it back to 0 and each accepted reply sets
     * it to one past its page.
     */
    private int mPageIndex;

    public static void startActivity(Activity activity, int typeIndex) {
        Intent intent = new Intent(activity, SaleAdActivity.class);
        intent.putExtra(PARAM_TYPE_INDEX, typeIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        // Each entry must read name-code. An index past the array's end, an entry without a dash,
        // or a code that is not a number throws here. For example, an entry "name-205" gives the
        // title suffix "name" and type 205.
        String[] nameCode = getResources().getStringArray(R.array.jiaomai_type_name_code_list_send)[getIntent().getIntExtra(PARAM_TYPE_INDEX, 0)].split("-");
        mProductType = Integer.parseInt(nameCode[1]);
        ((TextView) findViewById(R.id.tv_title)).setText("我的叫卖：" + nameCode[0]);
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new AlbumDetailProductAdapter(this, new ArrayList<ProductUserInfo>());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo info = mAdapter.getItem(position);
                if (info != null) {
                    ItemInfoManager.getInstance().startActivityProductUserInfo(SaleAdActivity.this, info);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, recyclerView);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 0;
                getList();
            }
        });
        getList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    private void getList() {
        JSONObject json = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            json.put("productType", mProductType);
            json.put("productUserId", AppAcountCache.getLoginUserId());
            // The server takes an item offset, not a page number: page 2 of 20 sends 40.
            json.put("pageIndex", mPageIndex * PAGE_SIZE);
            json.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The product type and the page counter go along with the JSON, and the reply's pageIndex
        // is checked against mPageIndex below.
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(false, 62, json, mProductType, mPageIndex, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int method, int pageIndex, String json) {
                // A reply for any page other than the expected one is dropped before the spinner
                // is touched. For example, page 1 arriving after a refresh reset the counter to 0
                // is ignored.
                if (pageIndex != mPageIndex) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                List<ProductUserInfo> list = FastJsonHelper.parserJsonToList(json, ProductUserInfo.class, "productList");
                if (list != null) {
                    for (ProductUserInfo info : list) {
                        // Each parsed item is marked with item type 1 before it reaches the shared
                        // adapter; a null list skips this step.
                        info.setProductItemType(1);
                    }
                }
                RecyclerViewUtil.setAdapterData(list, pageIndex, mAdapter, PAGE_SIZE);
                // Only an empty first page shows the no-data view.
                if (pageIndex == 0 && (list == null || list.isEmpty())) {
                    mAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
                // The counter advances from the page received, not from the current counter value.
                mPageIndex = pageIndex + 1;
            }

            @Override
            public void onOKCacheHttpError(String error) {
                // On error the page counter is left unchanged.
                mRefreshLayout.setRefreshing(false);
                ToastUtil.showError(error, "网络错误");
            }
        });
    }
}
