/*
 * Lets a reviewer look up an account by a typed key and change that account's status on the
 * server. A search goes through the presenter, which reports back to onGetResultSuccess. The
 * chosen result is parsed into userInfo and drawn by showUserBaseInfo. userInfo is the one piece
 * of state these methods share: the three action buttons all read it and do nothing while it is
 * null. At start-up it is filled from the JSON persisted under the key userInfo, if any, so the
 * actions target that account until a search replaces it.
 */
package com.zaltadex.activity.main.my.review.black;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.search.gloable.SearchInfo;
import com.zaltadex.activity.search.gloable.presenter.ISearchView;
import com.zaltadex.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

public class BlackAccountActivity  extends BaseProxyActivity implements View.OnClickListener, ISearchView {

    private EditText edit_key_update_code;
    private SearchInfoPresenterCompl mSearchPresenter;
    /**
     * Account the action buttons work on. It is replaced on every single-hit search or list pick,
     * and it becomes null whenever showUserBaseInfo is handed null.
     */
    private UserInfo userInfo = null;
    private Dialog mDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button1:
                // Empty text is dropped here, so an empty field sends no search request.
                String key_code = edit_key_update_code.getText().toString();
                if (!TextUtils.isEmpty(key_code)) {
                    doUserInfoSearch(key_code);
                }
                break;
            case R.id.add_black:
                // status 110: blacklisted
                if (userInfo == null) {
                    break;
                }
                final UserInfo blackTarget = userInfo;
                // The status request is sent from the listener passed to the dialog, not from this
                // click.
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定加入黑名单:" + blackTarget.getUserName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The user named in the dialog is the one acted on when it is confirmed.
                        UserNetController.getInstance().executeUserInfoStatus(blackTarget.getUserId(), 110);
                    }
                });
                break;
            case R.id.add_logout:
                // status 8: account deregistered
                if (userInfo == null) {
                    break;
                }
                final UserInfo logoutTarget = userInfo;
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定注销用户:" + logoutTarget.getUserName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserNetController.getInstance().executeUserInfoStatus(logoutTarget.getUserId(), 8);
                    }
                });
                break;
            case R.id.add_normal:
                // Unlike the two cases above, status 0 is sent at once with no confirmation
                // dialog, using whatever userInfo holds at click time.
                if (userInfo == null) {
                    break;
                }
                UserNetController.getInstance().executeUserInfoStatus(userInfo.getUserId(), 0);
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_black_account);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("黑名单注销管理");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_praise).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.add_black).setOnClickListener(this);
        findViewById(R.id.add_logout).setOnClickListener(this);
        findViewById(R.id.add_normal).setOnClickListener(this);
        edit_key_update_code = findViewById(R.id.edit_key_update_code);
        // The presenter is built with this activity as its view, which is how search results reach
        // onGetResultSuccess.
        mSearchPresenter = new SearchInfoPresenterCompl(this);
        // A null or empty stored string skips the restore. A parse that returns null also leaves
        // userInfo null, so the buttons stay inert until a search succeeds.
        String useInfoGson = PersistTool.getString("userInfo", null);
        if (!TextUtils.isEmpty(useInfoGson)) {
            UserInfo userInfo = FastJsonHelper.parserJsonToObject(useInfoGson, UserInfo.class);
            if (userInfo != null) {
                this.userInfo = userInfo;
                showUserBaseInfo(userInfo);
            }
        }
    }

    /**
     * Checks the key again, so any caller, not only the search button, skips empty input.
     */
    private void doUserInfoSearch(String key_code) {
        if (!TextUtils.isEmpty(key_code)) {
            mSearchPresenter.doGetSearchInfoList(key_code, 0, 10, 16);
        }
    }

    @Override
    public void onNetworkError(String error) {

    }

    @Override
    public void onGetResultSuccess(List<SearchInfo> listData, int pageNo) {
        if (listData != null && listData.size() > 0) {
            if (listData != null && listData.size() == 1) {
                userInfo = FastJsonHelper.parserJsonToObject(listData.get(0).getSearchTargetJson(), UserInfo.class);
                showUserBaseInfo(userInfo);
            } else {
                String[] items = new String[listData.size()];
                for (int i = 0; i < listData.size(); i++) {
                    UserInfo userInfo = FastJsonHelper.parserJsonToObject(listData.get(i).getSearchTargetJson(), UserInfo.class);
                    items[i] = userInfo.getUserHeadImage();
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(), items, "",
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                SearchInfo useSearch = listData.get(position);
                                userInfo = FastJsonHelper.parserJsonToObject(useSearch.getSearchTargetJson(), UserInfo.class);
                                showUserBaseInfo(userInfo);
                            }
                        });
            }
        } else {
            ToastUtil.show("未找到");
        }
    }

    /**
     * Stores the argument first, even when it is null, and then redraws the panel. The title set
     * in onCreate is overwritten with the user's name. A null argument clears the target but
     * leaves the previous picture and texts on screen.
     */
    private void showUserBaseInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            GlideUtils.loadRound(getActivity(), userInfo.getUserHeadImage(), (ImageView) findViewById(R.id.iv_img));
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(userInfo.getUserName());
            TextView tv_introduce = findViewById(R.id.tv_introduce);
            tv_introduce.setText(userInfo.getUserSign());
        }
    }
}
