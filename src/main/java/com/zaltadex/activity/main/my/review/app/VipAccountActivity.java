/*
 * Admin screen for finding a user, showing their profile, membership and paid orders, and setting
 * a new membership type and expiry for them. onCreate wires the buttons and loads a persisted user
 * as the starting subject. A keyword search goes through the search presenter and comes back in
 * onGetResultSuccess, which shows one match directly or offers a chooser. showUserBaseInfo renders
 * the chosen user and, for members, starts the order request in executeGetUserVipInfo. The
 * userInfo field is the shared state: every membership button acts on whichever user was last
 * loaded or picked, so one must be set before those buttons are pressed.
 */
package com.zaltadex.activity.main.my.review.app;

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
import com.zaltadex.activity.search.gloable.presenter.ISearchPresenter;
import com.zaltadex.activity.search.gloable.presenter.ISearchView;
import com.zaltadex.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.OrderInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.constant.OrderConstants;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every button, as the search view for the presenter, and as the
 * listener for UserNetController's user-info results.
 */
public class VipAccountActivity extends BaseProxyActivity implements View.OnClickListener ,ISearchView , UserNetController.UserNetListener{

    private Dialog mDialog;
    /**
     * Created in onCreate with this activity as its view, so search results arrive in
     * onGetResultSuccess.
     */
    private ISearchPresenter mSearchPresenter;
    private EditText edit_key_update_code;
    /**
     * The user currently shown and targeted by the membership buttons; null until the persisted
     * user parses or a search result is chosen.
     */
    private UserInfo userInfo=null;

    @Override
    public void onClick(View v) {
        // One handler serves all buttons, told apart by view id.
        switch (v.getId()){
            case R.id.tv_back:

                finish();

                break;
            case R.id.button1:
                // Empty input is ignored, so no search is sent for a blank field.
                String key_words = edit_key_update_code.getText().toString();
                if(!TextUtils.isEmpty(key_words)){
                    doUserInfoSearch(key_words);
                }


                break;
            case R.id.tv_praise:
                // Only pastes the clipboard text into the field; the search button still has to be
                // pressed.
                String nowCopy = DiscoClipboardManager.getInstance().getNowCopyText();
                edit_key_update_code.setText(nowCopy);
                break;
            case R.id.add_vip_1d:{
                // The expiry is absolute epoch milliseconds from the device clock, not an
                // extension of any current expiry: 24*60*60*1000L = 86,400,000 ms, one day from
                // now.
                long endTime =System.currentTimeMillis()+24*60*60*1000L;
                // Reads userInfo.getUserId() directly, so a user must already be shown; the result
                // comes back through the UserNetListener callbacks.
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),2048,endTime,VipAccountActivity.this);
             }
                break;
            case R.id.add_vip_3d:{
                // 3*24*60*60*1000L = 259,200,000 ms, three days past the current time.
                long endTime =System.currentTimeMillis()+3*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),4096,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_7d:{
                long endTime =System.currentTimeMillis()+7*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),4096,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_0m:{
                // clears the VIP type and expiry date
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),0,0L,VipAccountActivity.this);
            }
                break;

            case R.id.add_vip_1m:{
                // Months are counted as 31 days here and in the 3, 6, 12 and 24 month buttons (93,
                // 186, 366 and 732 days), each sending its own type code.
                long endTime =System.currentTimeMillis()+31*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),2,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_3m:{
                long endTime =System.currentTimeMillis()+93*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),8,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_6m:{
                long endTime =System.currentTimeMillis()+186*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),4,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_12m:{
                long endTime =System.currentTimeMillis()+366*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),1,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_24m:{
                long endTime =System.currentTimeMillis()+732*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),16,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_30m:{
                // This button sets the expiry 915 days from now.
                long endTime =System.currentTimeMillis()+915*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),16,endTime,VipAccountActivity.this);
            }
                break;
            case R.id.add_vip_36m:{
                long endTime =System.currentTimeMillis()+36600*24*60*60*1000L;
                UserNetController.getInstance().excuteUserInfoVipDate(userInfo.getUserId(),1024,endTime,VipAccountActivity.this);
            }
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_vip_account);
        TextView tv_title=(TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("VIP管理");
        this.findViewById(R.id.tv_back).setOnClickListener(this);
        this.findViewById(R.id.tv_praise).setOnClickListener(this);
        this.findViewById(R.id.button1).setOnClickListener(this);
        this.findViewById(R.id.add_vip_1d).setOnClickListener(this);
        this.findViewById(R.id.add_vip_3d).setOnClickListener(this);
        this.findViewById(R.id.add_vip_7d).setOnClickListener(this);
        this.findViewById(R.id.add_vip_0m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_1m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_3m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_6m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_12m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_24m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_30m).setOnClickListener(this);
        this.findViewById(R.id.add_vip_36m).setOnClickListener(this);
        edit_key_update_code =(EditText) this.findViewById(R.id.edit_key_update_code);

        mSearchPresenter = new SearchInfoPresenterCompl(this);

        // If nothing is stored under "userInfo", or it fails to parse, userInfo stays null and the
        // screen stays blank until a search succeeds.
        String userInfo_str = PersistTool.getString("userInfo",null);

        if (!TextUtils.isEmpty(userInfo_str)) {
            UserInfo localUserInfo = FastJsonHelper.parserJsonToObject(userInfo_str, UserInfo.class);
            if (localUserInfo!=null) {
                userInfo=localUserInfo;
                // The stored user is rendered at once, which also starts the order request when
                // that user has a membership date.
                showUserBaseInfo(localUserInfo);
            }
        }
    }
    /**
     * 针对昵称搜索
     */
    private void doUserInfoSearch(String key_words) {
        if (!TextUtils.isEmpty(key_words)) {
            mSearchPresenter.doGetSearchInfoList(key_words, 0,  Integer.MAX_VALUE,16);
        }
    }



    @Override
    public void onGetResultSuccess(final List<SearchInfo> list, int index) {
        // A null or empty result list falls through to the "not found" toast.
        if (list != null&&list.size()>0) {
            if(list.size()==1) {//直接显示

                // With exactly one match the user is parsed from its JSON and becomes the current
                // user without asking.
                userInfo= FastJsonHelper.parserJsonToObject(list.get(0).getSearchTargetJson(),UserInfo.class);
                showUserBaseInfo(userInfo);

            }else{//需要选择
                // The chooser is built from head image URLs in the same order as the list, so the
                // tapped position indexes straight back into list.
                String[] heads= new String[list.size()];
                for(int i=0;i<list.size();i++) {
                    // Each result's JSON is parsed here only to read its head image.
                    heads[i]=FastJsonHelper.parserJsonToObject(list.get(i).getSearchTargetJson(),UserInfo.class).getUserHeadImage();
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(), heads, "", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SearchInfo mSearchInfo = list.get(position);
                        // The picked match replaces userInfo, so the membership buttons now act on
                        // this user.
                        userInfo= FastJsonHelper.parserJsonToObject(mSearchInfo.getSearchTargetJson(),UserInfo.class);
                        showUserBaseInfo(userInfo);
                    }
                });

            }
        } else {
            ToastUtil.show("未找到");
        }
    }

    /**
     * Renders avatar, name (replacing the screen title), and signature; membership details and the
     * order list are written only when the membership date is non-zero, otherwise both views keep
     * their earlier text.
     */
    private void showUserBaseInfo(UserInfo userBaseInfo) {
        if(userBaseInfo!=null) {
            GlideUtils.loadRound(getActivity(),userBaseInfo.getUserHeadImage(), (ImageView) findViewById(R.id.iv_img));

            TextView tv_title=(TextView) this.findViewById(R.id.tv_title);
            tv_title.setText(userBaseInfo.getUserName());
            TextView tv_introduce=(TextView) this.findViewById(R.id.tv_introduce);
            tv_introduce.setText(userBaseInfo.getUserSign());
            if(userBaseInfo.getUserVipDate()!=0){
                TextView tv_vip_show=(TextView) this.findViewById(R.id.tv_vip_show);
                // The date is shown through CMStringFormat and the type name through
                // OrderConstants, both from the user's stored fields.
                tv_vip_show.setText("会员类型："+OrderConstants.getVipTypeName(userBaseInfo.getUserVipType())
                        +"\n会员到期："+CMStringFormat.getLangTimeShow(userBaseInfo.getUserVipDate()));
                executeGetUserVipInfo(userBaseInfo.getUserId());
            }

        }else{
            // A null user, for example when parsing failed, only produces a toast.
            ToastUtil.show("用户，数据为空");
        }
    }

    @Override
    public void onNetworkError(String err) {
        ToastUtil.show(err);
    }

    @Override
    public void onGetUserInfoSuccess(UserInfo userInfo, int type) {
        // The parameter shadows the field, so the userInfo field is not replaced here; only the
        // display is refreshed, including the order request for members.
        showUserBaseInfo(userInfo);
    }

    @Override
    public void onGetUserInfoError(String error) {

    }

    /**
     * Builds the base request JSON, adds the user id and an order status of 1024, encrypts it with
     * RequRespUtil and posts it as a form body through the Retrofit business API; the callback
     * fills tv_pay_show.
     */
    private void executeGetUserVipInfo(int userId) {
        LogUtils.e(TAG, "executeGetUserVipInfo() userId=" + userId);
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject sam_req_root = manager.buildRequstParamJson();

        try {

            sam_req_root.put("userId", userId);
            sam_req_root.put("orderStatus",1024);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // A non-2xx HTTP response is logged and leaves the order view unchanged.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> responseBody = response.body();

                // Only retCode "0000" is handled; any other code is dropped without a message.
                if ("0000".equals(responseBody.retCode)) {
                    AppData app_data_en = responseBody.data;

                    // The encrypted data block is decoded into AppDataDe, whose
                    // app_service_resp_de holds the response JSON.
                    AppDataDe app_data_de = RequRespUtil.excuteRepsAppBean(app_data_en, false);
                    try {
                        LogUtils.e(TAG, "onResponse 22 app_service_resp_de=" + app_data_de.app_service_resp_de);


                        // Orders are read from the "orderList" array of the decoded JSON.
                        List<OrderInfo> userArticleShareList = FastJsonHelper.parserJsonToList(app_data_de.app_service_resp_de, OrderInfo.class,"orderList");


                        StringBuilder show=new StringBuilder();
                        if(userArticleShareList!=null&&userArticleShareList.size()>0) {
                            for(int i=0;i<userArticleShareList.size();i++){
                                OrderInfo oc=userArticleShareList.get(i);
                                // Each order becomes a block numbered from 1; an order type of 1
                                // selects the first payment label and any other value the second.
                                show.append("\n支付次第：第"+(i+1)+"次支付");
                                show.append("\n支付类型："+(oc.getOrderType()==1?"微信支付":"支付宝支付"));
                                show.append("\n支付金额："+(oc.getOrderTotalAmount()));
                                show.append("\n会员类型："+ (OrderConstants.getVipTypeName(oc.getOrderOutTradeTargetType())));
                                show.append("\n支付时间："+ (CMStringFormat.getLangTimeShow(oc.getOrderTimestampOfCreate())));
                                show.append("\n");
                            }

                            TextView tv_vip_show=(TextView) findViewById(R.id.tv_pay_show);
                            tv_vip_show.setText(show.toString());
                        }else{

                            TextView tv_vip_show=(TextView) findViewById(R.id.tv_pay_show);
                            tv_vip_show.setText("支付信息：空");
                        }

                    } catch ( Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                // Transport failures show a toast with the throwable's text.
                ToastUtil.show("网络出错"+t.toString());
            }
        };


        JSONObject sam_req_root_en = RequRespUtil.encryptReqJson(sam_req_root);
        String sam_req_root_en_str = sam_req_root_en.toString();
        Call<AppBean<AppData>> call = manager.getAppBusiness().getOrderInfoByUserId(manager.buildRequestFormBody(sam_req_root_en_str));
        // The request is enqueued only when the API returned a call object, so a null call sends
        // nothing and the view stays unchanged.
        if (call != null) {

            call.enqueue(callback);
        }
    }





}
