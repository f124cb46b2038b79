/*
 * Shows the products of one album in a pull-to-refresh list. initView builds the adapter and its
 * click handlers and reads the album id, show-all flag and user id from the arguments; the first
 * lazy load and each pull-to-refresh both call getProductInfoList. That method posts the ids
 * through OKCacheHttpManager, marks each returned product as type 1, lets AdsMangers insert ads
 * into the list and then gives the list to the adapter. A refresh empties the adapter first, and
 * paging is ended after each successful response.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.product.ReviewProductPlayActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.okhttp.OKCacheHttpManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailProductListFragment extends BaseFragment {
    public static final String PARAM_ALBUM_ID = "PARAM_ALBUM_ID";
    public static final String PARAM_ALBUM_SHOW_ALL_PRODUCT = "PARAM_ALBUM_SHOW_ALL_PRODUCT";

    private int mAlbumId;
    private boolean mIsShowAllProduct;
    private AlbumDetailProductAdapter mAlbumAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    /**
     * Taken from the "userId" argument, falling back to the logged-in user when the key is
     * missing; it stays 0 if the fragment has no arguments at all.
     */
    private int mUserId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request means the list is empty while the refresh runs, and
                // the new result replaces rather than joins the old rows.
                mAlbumAdapter.getData().clear();
                mAlbumAdapter.notifyDataSetChanged();
                getProductInfoList(true);
            }
        });
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView,getActivity());
        mAlbumAdapter = new AlbumDetailProductAdapter(getActivity(),new ArrayList<ProductUserInfo>());
        mAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productUserInfo = mAlbumAdapter.getItem(position);
                if (productUserInfo != null) {

                    ItemInfoManager.getInstance().startActivityProductUserInfo(getActivity(), productUserInfo);
                }
            }
        });

        mAlbumAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The review player opens only in show-all mode for a manager account; the long
                // press is consumed either way, since true is returned.
                if (mIsShowAllProduct && AppAcountCache.isAppManager()) {
                    ReviewProductPlayActivity.startActivity(getActivity(),(ArrayList<ProductUserInfo>) mAlbumAdapter.getData(),position,false);
                }
                return true;
            }
        });
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Registering the listener turns on the load-more footer, but the handler is empty;
        // loadMoreEnd after each successful response marks the list as finished.
        mAlbumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        // Without arguments the album id and user id stay 0 and the show-all flag stays false.
        Bundle bundle=getArguments();
        if(bundle!=null){
            mAlbumId=bundle.getInt(PARAM_ALBUM_ID);
            mIsShowAllProduct=bundle.getBoolean(PARAM_ALBUM_SHOW_ALL_PRODUCT,false);
            mUserId=bundle.getInt("userId",AppAcountCache.getLoginUserId());
        }
    }

    @Override
    public void onLazyLoad() {
        mSwipeRefreshLayout.setRefreshing(true);
        getProductInfoList(false);
    }

    private void getProductInfoList(boolean isRefresh) {
        LogUtils.e(TAG, "getProductInfoList() isRefresh=" + isRefresh);
        JSONObject jsonObject = OKHttpManager.getInstance().buildRequstParamJson();
        try {
            jsonObject.put("userId", mUserId);
            jsonObject.put("productAlbumId", mAlbumId);
            // productStatus is added only in show-all mode; otherwise it is left out of the
            // request.
            if (mIsShowAllProduct) {
                jsonObject.put("productStatus", 101);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first argument is true for the lazy first load and false for a pull-to-refresh; the
        // pageIndex handed back to the callbacks is not read.
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(!isRefresh, 61, jsonObject, mAlbumId, 0, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int method, int pageIndex, String jstring) {
                // Both callbacks stop the spinner, whether the request succeeded or failed.
                mSwipeRefreshLayout.setRefreshing(false);
                String jsonStr = JsonParserManager.getContentFromJson(jstring, "productList");
                final List<ProductUserInfo> productUserInfos = FastJsonHelper.parserJsonToList(jsonStr, ProductUserInfo.class);
                if (productUserInfos != null && productUserInfos.size() > 0) {
                    for (ProductUserInfo pu : productUserInfos) {
                        // Type 1 selects the adapter's product row layout and its numbering.
                        pu.setProductItemType(1);
                        LogUtils.e(TAG, "getProductInfoList() lrc=" + pu.getProductArticleLrcText());
                    }
                    // The adapter gets productUserInfos, in whatever state the ad step left it, only
                    // once onAddAdFinish runs.
                    AdsMangers.checkFetchAddRecyclerViewADForAlBumProduct(getActivity(), productUserInfos, new AdsMangers.CheckFetchAddRecyclerViewAdListener<ProductUserInfo>() {
                        @Override
                        public void onAddAdFinish(List<ProductUserInfo> t) {
                            mAlbumAdapter.setNewData(productUserInfos);
                        }
                    });

                } else {
                    // A null or empty list shows the no-data view instead of rows.
                    mAlbumAdapter.setEmptyView(R.layout.layout_no_data_view);
                }
                // This runs right after the ad step is started, whether or not onAddAdFinish has
                // delivered the rows yet.
                mAlbumAdapter.loadMoreEnd();
            }

            @Override
            public void onOKCacheHttpError(String errorString) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtil.showError(errorString, "网络错误");
            }
        });
    }
}
