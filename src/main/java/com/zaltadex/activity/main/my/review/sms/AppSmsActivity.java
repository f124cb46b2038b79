/*
 * Sends bulk SMS from a server template. onCreate loads user counts into two labels. Tapping the
 * template row fetches the first 50 templates and opens a choice dialog; the choice is stored in
 * mSmsModel and shown in the name and content fields. The send button checks the page index and
 * size, shows a confirm dialog with count and cost, and on confirm calls excuteSendSms. Every
 * request is a parameter JSON encrypted by RequRespUtil and enqueued through Retrofit; the replies
 * are read from AppDataDe.app_service_resp_de with FastJsonHelper.
 */
package com.zaltadex.activity.main.my.review.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.AppUserCountInfo;
import com.zaltadex.bean.SmsModel;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppSmsActivity extends BaseProxyActivity implements View.OnClickListener {

    private SwitchButton checkSwitchButtonAll;
    private EditText edit_sms_mode_info;
    private EditText edit_page_index;
    private EditText edit_page_size;
    private TextView tv_sms_mode_name,tv_phone_user_num,tv_app_user_num;
    /**
     * Null until a template is picked in the dialog; excuteSendSmsFilter refuses to continue while
     * it is null.
     */
    private SmsModel mSmsModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                excuteSendSmsFilter();
                break;
            case R.id.rl_sms_mode:
                excuteGetAppSmsModel();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Shortens a count for the dialog using integer division, which drops any remainder: 999 gives
     * "999", 1500 gives "1千" and 25000 gives "2万". Values below 1000, negatives included, are
     * returned as they are.
     */
    private String getSmsNumK(int num){
        if(num < 1000){
            return ""+num;
        }else if(num < 10000){
            return ""+(num/1000) +"千";
        }else {
            return ""+(num/10000) +"万";
        }
    }

    /**
     * Checks the inputs, then asks for confirmation before sending. pageIndex and pageSize are
     * final so the confirm listener can capture them.
     */
    private void excuteSendSmsFilter() {
        if(mSmsModel == null){
            ToastUtil.show("请选择短信模版");
            return;
        }
        // Both fields must hold integers. Empty or non-numeric text is refused with a toast.
        final int pageIndex;
        final int pageSize;
        try {
            pageIndex = Integer.parseInt(edit_page_index.getText().toString());
            pageSize = Integer.parseInt(edit_page_size.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.show("请输入数字");
            return;
        }
        // Only zero is refused here; negative sizes and any page index go through to the dialog
        // and the request.
        if(pageSize == 0){
            ToastUtil.show("pageSize != 0 ");
            return;
        }
        // The message joins the template name and the shortened count with "<br>". The cost is
        // pageSize × 50 / 1000 in float, so 2000 gives 100.0 and 3 gives 0.15.
        EaseDialogUtil.showConfirmDialog(this.getActivity(), mSmsModel.getTemplateName()+"<br>"+getSmsNumK(pageSize)+"条，约花费"+
                (pageSize*50f/1000f)+"元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is read when confirm is pressed, not when the dialog opened. The
                // content comes from mSmsModel, so edits typed into edit_sms_mode_info are not
                // sent.
                excuteSendSms(checkSwitchButtonAll.isChecked(),mSmsModel.getTemplateCode(),mSmsModel.getTemplateContent(),pageIndex,pageSize);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_app_sms);
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText("短信推广");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_sms_mode).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);

        checkSwitchButtonAll = (SwitchButton) findViewById(R.id.checkBox_all);
        edit_sms_mode_info = (EditText) findViewById(R.id.edit_sms_mode_info);
        edit_page_index = (EditText) findViewById(R.id.edit_page_index);
        edit_page_size = (EditText) findViewById(R.id.edit_page_size);
        tv_sms_mode_name = (TextView) findViewById(R.id.tv_sms_mode_name);
        tv_phone_user_num = (TextView) findViewById(R.id.tv_phone_user_num);
        tv_app_user_num = (TextView) findViewById(R.id.tv_app_user_num);

        // The counts are fetched once per creation; nothing refreshes them later.
        excuteGetAppUserCounts();
    }

    private void showSelectedSmsModelDialog(final List<SmsModel> smsModels){
        // Names are filled in list order, so the position the dialog reports indexes straight back
        // into smsModels.
        String[] templateNames = new String[smsModels.size()];
        for (int i = 0; i < smsModels.size(); i++) {
            SmsModel smsModel = smsModels.get(i);
            templateNames[i] = smsModel.getTemplateName();
        }
        SingleDialogUtil.showListDialogToChose2(this.getActivity(), templateNames, "请选择短信模版", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking replaces any earlier choice, and both text fields are overwritten to
                // match it.
                mSmsModel = smsModels.get(position);
                tv_sms_mode_name.setText(mSmsModel.getTemplateName());
                edit_sms_mode_info.setText(mSmsModel.getTemplateContent());
            }
        });

    }

    /**
     * Asks for user totals with albumStatus 0. Unlike the other calls, it shows nothing when the
     * reply code is not "0000".
     */
    private void excuteGetAppUserCounts() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("albumStatus", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> respBean = response.body();
                if ("0000".equals(respBean.retCode)) {
                    AppDataDe appRespReplyDataDe = RequRespUtil.excuteRepsAppBean(respBean.data,false);
                    try{
                        AppUserCountInfo userCountInfo = FastJsonHelper.
                                parserJsonToObject(appRespReplyDataDe.app_service_resp_de,AppUserCountInfo.class,"AppUserCountInfo");
                        if(userCountInfo != null){
                            // The phone label shows only the non-VIP count; the other label lists
                            // the total and the VIP count on two lines.
                            tv_phone_user_num.setText(""+userCountInfo.getUserCountNotVip());
                            tv_app_user_num.setText("总数："+userCountInfo.getUserCountAll()+"\n会员："+userCountInfo.getUserCountVip());
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Network failures show the throwable's text in a toast.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject json = RequRespUtil.encryptReqJson(jsonObject);
        OKHttpManager manager = OKHttpManager.getInstance();
        Call<AppBean<AppData>> networkCall = manager.getAppBusiness().getAppAllUserCounts(manager.buildRequestFormBody(json.toString()));
        if (networkCall != null) {
            networkCall.enqueue(callback);
        }
    }

    /**
     * Each tap fetches templates again, always page 1 with size 50, so templates past the first 50
     * cannot be chosen here.
     */
    private void excuteGetAppSmsModel() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("pageIndex", 1);
            jsonObject.put("pageSize", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> respBean = response.body();
                if ("0000".equals(respBean.retCode)) {
                    AppDataDe appRespReplyDataDe = RequRespUtil.excuteRepsAppBean(respBean.data,false);
                    try{
                        List<SmsModel> smsModels = FastJsonHelper.
                                parserJsonToList(appRespReplyDataDe.app_service_resp_de,SmsModel.class,"AppSmsModes");
                        // An empty or missing list shows a toast and opens no dialog.
                        if(smsModels != null && smsModels.size()>0){
                            showSelectedSmsModelDialog(smsModels);
                        }else {
                            ToastUtil.show("is null");
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject json = RequRespUtil.encryptReqJson(jsonObject);
        OKHttpManager manager = OKHttpManager.getInstance();
        Call<AppBean<AppData>> networkCall = manager.getAppBusiness().getSMSModes(manager.buildRequestFormBody(json.toString()));
        if (networkCall != null) {
            networkCall.enqueue(callback);
        }
    }

    /**
     * Sends the SMS batch for the given template and page. The switch state goes under the
     * NEED_FILTER_XIZANG_PROVINCE key, next to the template code, content, page index and page
     * size.
     */
    private void excuteSendSms(boolean isAll,String smsTemplate,String smsContent,int pageIndex,int pageSize) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = okHttpManager.buildRequstParamJson();
        try {
            jsonObject.put("NEED_FILTER_XIZANG_PROVINCE", isAll);
            jsonObject.put("smsTemplate", smsTemplate);
            jsonObject.put("smsContent", smsContent);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> respBean = response.body();
                // A "0000" reply is parsed with the "AppSmsModes" key, as in the template fetch,
                // and a non-empty list reopens the template chooser.
                if ("0000".equals(respBean.retCode)) {
                    AppDataDe appRespReplyDataDe = RequRespUtil.excuteRepsAppBean(respBean.data,false);
                    try{
                        List<SmsModel> smsModels = FastJsonHelper.
                                parserJsonToList(appRespReplyDataDe.app_service_resp_de,SmsModel.class,"AppSmsModes");
                        if(smsModels != null && smsModels.size()>0){
                            showSelectedSmsModelDialog(smsModels);
                        }else {
                            ToastUtil.show("is null");
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // As with the other calls, a failure shows the network error text and sends
                // nothing again.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject json = RequRespUtil.encryptReqJson(jsonObject);
        OKHttpManager manager = OKHttpManager.getInstance();
        Call<AppBean<AppData>> networkCall = manager.getAppBusiness().sendManySms(manager.buildRequestFormBody(json.toString()));
        if (networkCall != null) {
            networkCall.enqueue(callback);
        }
    }

}
