/*
 * Searches chat groups by keyword one page at a time, lets the user join a group and open its
 * chat, and links to group creation. Every search path goes through getChatGroupList, which turns
 * on the refresh spinner and requests the page held in the shared mCurrentPageNum. These paths are
 * the first load, the search button, each text edit, pull-to-refresh and load-more. The activity
 * itself is the Retrofit callback, and mCall holds the one request whose result is still wanted. A
 * successful response fills the adapter and then advances the page counter, so the reset-to-zero
 * before a new search and the increment after a response must stay in that order.
 */
package com.zaltadex.activity.main.mi.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.net.ChatGroupController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 按关键字搜索聊天群并加入，也可进入创建群
 */
public class SearchForAddGroupActivity extends BaseActivity implements View.OnClickListener, Callback<AppBean<AppData>> {
    private EditText mEt_searchUser;
    private Button mBtn_search;
    private ImageView mIv_clear;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Adapter for the result list; its item child clicks trigger a forced join and its rows come
     * from RecyclerViewUtil.setAdapterData.
     */
    private ChatGroupInfoAdapter mChatGroupInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add_friend);
        initView();
        initListener();

        // The shared title bar's right button becomes the "create" entry; onClick routes its id to
        // CreateGroupActivity.
        TextView tv = (TextView) findViewById(R.id.tv_right_button);
        tv.setText("创建");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);
    }

    private void initListener() {
        // Registered after initView, so the first load in initView happens before any text
        // watching starts.
        mEt_searchUser.addTextChangedListener(new TextChange());
        mBtn_search.setOnClickListener(this);
        mIv_clear.setOnClickListener(this);
    }

    /**
     * Zero-based page counter shared by all search paths: new searches set it to 0, and each
     * successful response adds one after the list is filled.
     */
    private int mCurrentPageNum = 0;
    /**
     * The latest enqueued search; onResponse and onFailure ignore any other call.
     */
    private Call<AppBean<AppData>> mCall;

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("聊天群");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mEt_searchUser = (EditText) findViewById(R.id.et_searchUser);
        mBtn_search = (Button) findViewById(R.id.btn_search);
        mIv_clear = (ImageView) findViewById(R.id.iv_clear);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mCurrentPageNum = 0;//刷新数据的时候重置页面分页
                String searchKeyWord = mEt_searchUser.getText().toString();
                getChatGroupList(searchKeyWord);
            }
        });

        mChatGroupInfoAdapter = new ChatGroupInfoAdapter(this);
        mRecyclerView.setAdapter(mChatGroupInfoAdapter);
        mChatGroupInfoAdapter.setEnableLoadMore(false);

        mChatGroupInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A position below zero covers RecyclerView.NO_POSITION (-1), seen when the row is
                // leaving the list.
                if (view == null || position < 0) {
                    return;
                }

                ChatGroupInfo groupInfo = mChatGroupInfoAdapter.getItem(position);
                long chatGroupGid = groupInfo.getChatGroupGid();
                // Only the group id is sent; the name and avatar for the chat screen come back
                // from the join response.
                forceJoin(chatGroupGid);

            }
        });

        mChatGroupInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Load-more keeps the current page counter, so it asks for the page after the last one
        // that was loaded.
        mChatGroupInfoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                String searchKeyWord = mEt_searchUser.getText().toString();
                getChatGroupList(searchKeyWord);
            }
        }, mRecyclerView);

        // The first load sends a null keyword; org.json's put with a null value drops the key, so
        // the request carries no searchKeyWord at all.
        getChatGroupList(null);
    }

    /**
     * Asks ChatGroupController to join the group. On success it opens the group chat from the
     * returned info and finishes this screen, so Back does not return to the search. On error it
     * shows a fixed network message.
     */
    private void forceJoin(long chatGroupGid) {
        ChatGroupController.getInstance().excuteForceJoinChatGroupInfo(chatGroupGid, new ChatGroupController.ChatGroupInfoListener() {
            @Override
            public void onUpdateChatGroupInfoSuccess(ChatGroupInfo groupInfo) {
                MiChatInfo miChatInfo = new MiChatInfo(groupInfo.getChatGroupGid(), groupInfo.getChatGroupName(), groupInfo.getChatGroupAvatar());
                MiChatActivity.startActivity(SearchForAddGroupActivity.this, miChatInfo);
                SearchForAddGroupActivity.this.finish();
            }

            @Override
            public void onUpdateChatGroupInfoError(String errorMsg) {
                ToastUtil.show("网络错误，请稍后尝试");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_search:
                // Hides the keyboard, then starts a fresh search from page 0 with the typed
                // keyword.
                hintKbTwo();
                mCurrentPageNum = 0;
                String searchKeyWord = mEt_searchUser.getText().toString();
                getChatGroupList(searchKeyWord);
                break;
            case R.id.iv_clear:
                // Clearing the text also fires TextChange, which runs a search with an empty
                // keyword.
                mEt_searchUser.setText("");
                break;
            case R.id.tv_right_button:
                // This screen stays open underneath the create screen.
                Intent intent = new Intent(this, CreateGroupActivity.class);
                startActivity(intent);
                break;
        }
    }

    private class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            String searchKeyWord = mEt_searchUser.getText().toString();
            // This runs on every edit, including the clear button, which sends an empty keyword.
            // The page counter is reset here, as on pull-to-refresh.
            mCurrentPageNum = 0;
            getChatGroupList(searchKeyWord);
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    }

    /**
     * Hides the soft keyboard only if the input method is active and a focused view with a window
     * token exists; each check avoids calling through a null.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows the spinner before the request. The page size is fixed at 20 and the page number is
     * read from mCurrentPageNum at call time.
     */
    public void getChatGroupList(String searchKeyWord) {
        mRefreshLayout.setRefreshing(true);
        int pageSize = 20;
        excuteGetChatGroupList(searchKeyWord, mCurrentPageNum, pageSize);
    }

    /**
     * 根据关键字分页搜索聊天群
     */
    private void excuteGetChatGroupList(String searchKeyWord, int currentPageNum, int pageSize) {
        LogUtils.e(TAG, "excuteGetSearchInfoList() keyWord=" + searchKeyWord);
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramObject = okHttpManager.buildRequstParamJson();
        try {
            paramObject.put("searchKeyWord", searchKeyWord);
            // pageIndex is an item offset rather than a page number: page 0 sends 0, page 1 sends
            // 20 and page 3 sends 60.
            paramObject.put("pageIndex", (currentPageNum * pageSize));
            paramObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still built from whatever fields
            // were set.
            e.printStackTrace();
        }

        //加密
        JSONObject enJsonObject = RequRespUtil.encryptReqJson(paramObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().searchChatGroupByKeyWord(okHttpManager.buildRequestFormBody(enJsonObject.toString()));
        if (call != null) {
            // Every search uses this activity as its callback; a new request cancels the previous
            // one, and only the latest request updates the list.
            if (mCall != null) {
                mCall.cancel();
            }
            mCall = call;
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // Stale responses return before touching the spinner, so it stays on until the latest call
        // finishes.
        if (call != mCall) {
            return;
        }
        AppBean<AppData> body = response.body();
        // The spinner is cleared before the body check, so an empty body still stops it.
        mRefreshLayout.setRefreshing(false);

        // Retrofit gives a null body for non-2xx responses, and those end here without a message.
        if (body == null) {
            return;
        }

        String retCode = body.retCode;
        String retMsg = body.retMsg;
        // "0000" is the success code. Any other code passes retMsg and a fallback text to
        // ToastUtil.showError.
        if ("0000".equals(retCode)) {
            if (body.data != null) {
                //是否需要解密数据
                AppData data = body.data;
                AppDataDe result = RequRespUtil.excuteRepsAppBean(data, false);

                String data_content = result.app_service_resp_de;
                LogUtils.e(TAG, "data content =" + data_content);
                // Pulls the chatGroupList field out as a JSON string, and Gson turns it into a
                // typed list through the TypeToken.
                String jsonStr = JsonParserManager.getContentFromJson(data_content, "chatGroupList");
                Gson gson = new Gson();

                List<ChatGroupInfo> list = gson.fromJson(jsonStr, new TypeToken<List<ChatGroupInfo>>() {
                }.getType());
                // The adapter receives the page number this request used, and the counter advances
                // only after it. For example, the first page is filled with 0 and the counter then
                // becomes 1, so the next load sends pageIndex 20. A success with null data leaves
                // the counter unchanged.
                RecyclerViewUtil.setAdapterData(list, mCurrentPageNum, mChatGroupInfoAdapter);
                mCurrentPageNum++;
            }
        } else {
            ToastUtil.showError(retMsg, "网络错误");
        }

    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        // Retrofit reports a cancelled call through onFailure, so this check keeps a superseded
        // search from showing an error toast.
        if (call != mCall) {
            return;
        }
        ToastUtil.show("网络错误");
        mRefreshLayout.setRefreshing(false);
    }


}
