/*
 * Lets a reviewer edit the current point book's name, description, categories, age group, action
 * and orientation flags, and send a new open status to the server. initView takes the book from
 * PointBookManager, and showInfo fills the views and the selection fields mDiscoChoseList and
 * mPointBookAgeInfo from it. The edit rows open a text-input activity, whose result comes back in
 * onActivityResult, or a choice dialog that writes the selection fields directly. The save,
 * button2 and delete buttons write an open status into the book and call updatePointBookInfo. On
 * success that method replaces mPointBookInfo with the server's copy and calls showInfo again.
 */
package com.zaltadex.activity.main.my.review.point;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.shop.PointBookShopActivity;
import com.zaltadex.activity.main.point.shop.PointBookShopInfo;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.constant.PointBookConstants;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.chose.DiscoChoseDialogUtil;
import com.zaltadex.util.dialogs.chose.DiscoChoseInfo;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点读本管理页面
 */
public class ReviewPointManagerFragment extends ReviewPointPageFragment implements View.OnClickListener {
    private static final String TAG = "ReviewPointManagerFragment";

    /**
     * Book being edited, shared with PointBookManager's current book at first; the buttons modify
     * it in place and a successful update replaces it with the parsed server response.
     */
    private PointBookInfo mPointBookInfo;

    //获取点读本名称的请求码
    private static final int REQUEST_CODE_GET_NAME=231;
    //获取点读本介绍的请求码
    private static final int REQUEST_CODE_GET_INTRODUCTION=232;

    private CheckBox mCheckBoxRead;
    /**
     * Drives the action type: a checked box saves 3 and an unchecked one saves 1, and showInfo
     * checks it whenever bit 2 of the stored action type is set.
     */
    private CheckBox mCheckBoxChose;
    private CheckBox mCheckBoxShuping;

    private TextView mTextViewName;
    private TextView mTextViewClass;
    private TextView mTextViewIntroduction;
    private TextView mTextViewAge;
    private TextView tv_open_status;

    /**
     * Selected age group; stays null until showInfo finds the stored age type or the age dialog
     * picks one, and save refuses to run while it is null.
     */
    private PointBookConstants.PointBookAgeInfo mPointBookAgeInfo;
    /**
     * Selected categories, rebuilt by showInfo from the stored bitmask and replaced by the
     * multi-choice dialog; save ORs their ids back into one bitmask.
     */
    private List<DiscoChoseInfo> mDiscoChoseList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_point_book_manager;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row or button; the listeners are registered in initView.
        int id = v.getId();
        switch (id){
            case R.id.rl_name:{//编辑点读本名称
                String currName = mTextViewName.getText().toString();
                // The edited name returns through onActivityResult under REQUEST_CODE_GET_NAME;
                // only the label changes there, and the book takes it on save.
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑名称", currName, 50, REQUEST_CODE_GET_NAME);
                break;
            }
            case R.id.rl_introduction:{//编辑点读本介绍
                String currIntroduction = mTextViewIntroduction.getText().toString();
                InputTextToReadActivity.startActivityForGetContent(getActivity(), "编辑描述", currIntroduction, 100, REQUEST_CODE_GET_INTRODUCTION);
                break;
            }
            case R.id.rl_type:{//编辑分类
                List<DiscoChoseInfo> allShops = new ArrayList<>();
                // Each shop category becomes a choice whose id is the category's type bit, so the
                // chosen ids can be ORed together on save.
                for (PointBookShopInfo pointBookShopInfo : PointBookConstants.getAllPointBookShopInfos(false)) {
                    DiscoChoseInfo discoChoseInfo = new DiscoChoseInfo();
                    discoChoseInfo.discoChoseId=pointBookShopInfo.pointBookShopType;
                    discoChoseInfo.discoChoseName=pointBookShopInfo.pointBookShopName;
                    allShops.add(discoChoseInfo);
                }

                DiscoChoseDialogUtil.showDialogToChoseMany(getActivity(),allShops, "请选择类别", new DiscoChoseDialogUtil.OnDiscoChoseClickListener() {
                    @Override
                    public void onConfirmClick(List<DiscoChoseInfo> listData) {
                        StringBuilder sb=new StringBuilder();
                        // A null or empty confirmation leaves the previous selection and label
                        // untouched; a non-empty one gives a label with a trailing comma, such as
                        // "A,B,".
                        if(listData!=null&&listData.size()>0){
                            mDiscoChoseList=listData;
                            for (DiscoChoseInfo discoChoseInfo : mDiscoChoseList) {
                                sb.append(discoChoseInfo.discoChoseName+",");
                            }

                            mTextViewClass.setText(sb.toString());
                        }
                    }
                });
                break;
            }
            case R.id.rl_age:{//编辑年龄
                List<PointBookConstants.PointBookAgeInfo> list = PointBookConstants.getAllPointBookAgeInfos();
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // Items keep the list's order, so position i from the dialog maps straight
                    // back to list.get(i).
                    items[i] = list.get(i).pointBookAgeName;
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(),items,"",new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        PointBookConstants.PointBookAgeInfo pointBookAgeInfo = list.get(i);
                        mTextViewAge.setText(pointBookAgeInfo.pointBookAgeName);
                        mPointBookAgeInfo= pointBookAgeInfo;
                    }
                });
                break;
            }

            case R.id.button1:{//保存
                String name=mTextViewName.getText().toString();
                String content=mTextViewIntroduction.getText().toString();
                // Checks run in the order name, category, age; the first failure shows a toast and
                // returns before the book is changed.
                if(CMStringFormat.isEmpty(name)){
                    ToastUtil.show("请输入名称");
                    return;
                }

                if(mDiscoChoseList==null||mDiscoChoseList.size()==0){
                    ToastUtil.show("请选择分类");
                    return;
                }

                // showInfo fills this field from the stored age, so a save needs a stored age or
                // one picked in the dialog.
                if(mPointBookAgeInfo==null){
                    ToastUtil.show("请选择年龄");
                    return;
                }

                // The fields are written into the shared book before the request is sent, so they
                // stay changed even if the request fails or is never sent.
                mPointBookInfo.setPointBookName(name);
                mPointBookInfo.setPointBookContentDescription(content);
                mPointBookInfo.setPointBookOpenStatus(2);
                int pointBookOpenType=0;
                for (DiscoChoseInfo discoChoseInfo : mDiscoChoseList) {
                    // ORs the category bits, for example ids 1 and 4 give 5, which showInfo
                    // decodes again with a bitwise AND.
                    pointBookOpenType=pointBookOpenType|discoChoseInfo.discoChoseId;
                }
                mPointBookInfo.setPointBookOpenType(pointBookOpenType);
                mPointBookInfo.setPointBookAgeType(mPointBookAgeInfo.pointBookAgeType);
                // Value 3 contains bit 2, which showInfo reads back as a checked box; value 1 does
                // not.
                int actionType=mCheckBoxChose.isChecked()?3:1;
                mPointBookInfo.setPointBookActionType(actionType);
                // 1 when checked, else 2; showInfo reads this value back into the checkbox.
                int orientationType=mCheckBoxShuping.isChecked()?1:2;
                mPointBookInfo.setPointBookOrientationType(orientationType);
                updatePointBookInfo(2,mPointBookInfo);
                break;
            }
            case R.id.button2:{
                // Sends status 8 without validation and without copying the edited labels into the
                // book.
                mPointBookInfo.setPointBookOpenStatus(8);
                updatePointBookInfo(8,mPointBookInfo);
                break;
            }
            case R.id.button3:{//删除
                // Deletion runs only after the user confirms; it sends open status 16 through the
                // same update path.
                EaseDialogUtil.showConfirmDialog(getActivity(),"确定删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPointBookInfo.setPointBookOpenStatus(16);
                        updatePointBookInfo(16,mPointBookInfo);
                    }
                });

                break;
            }
            case R.id.button_go_shop:{//打开点读书城
                PointBookShopActivity.startActivity(getActivity(),3);
                break;
            }

        }
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.rl_name).setOnClickListener(this);
        view.findViewById(R.id.rl_introduction).setOnClickListener(this);
        view.findViewById(R.id.rl_type).setOnClickListener(this);
        view.findViewById(R.id.rl_age).setOnClickListener(this);
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        view.findViewById(R.id.button_go_shop).setOnClickListener(this);

        mTextViewName=view.findViewById(R.id.tv_name_content);
        mTextViewClass=view.findViewById(R.id.tv_class_content);
        mTextViewIntroduction=view.findViewById(R.id.tv_introduction_content);
        mTextViewAge=view.findViewById(R.id.tv_age_content);
        tv_open_status=view.findViewById(R.id.tv_open_status);

        mCheckBoxRead=view.findViewById(R.id.checkBox_read);
        mCheckBoxChose=view.findViewById(R.id.checkBox_chose);
        mCheckBoxShuping=view.findViewById(R.id.checkBox_shuping);

        // Must come after the view lookups and before showInfo, which reads this book into those
        // views.
        mPointBookInfo=PointBookManager.getInstance().getCurrentPointBookInfo();
        showInfo();
    }

    /**
     * Copies the book into the labels and checkboxes and resets the selection fields, so a save
     * right after loading passes the category check whenever the stored bitmask matches a
     * category.
     */
    public void showInfo(){
        mTextViewName.setText(mPointBookInfo.getPointBookName());
        mTextViewIntroduction.setText(mPointBookInfo.getPointBookContentDescription());

        StringBuilder sb=new StringBuilder();
        int pointBookOpenType = mPointBookInfo.getPointBookOpenType();
        List<PointBookShopInfo> allPointBookShopInfos = PointBookConstants.getAllPointBookShopInfos(false);
        mDiscoChoseList=new ArrayList<>();
        for (PointBookShopInfo pointBookShopInfo : allPointBookShopInfos) {
            // A category is selected when its type bit overlaps the stored bitmask; for example 5
            // selects the categories typed 1 and 4.
            if((pointBookShopInfo.getPointBookShopType()&pointBookOpenType)>0){
                DiscoChoseInfo discoChoseInfo=new DiscoChoseInfo();
                discoChoseInfo.discoChoseId=pointBookShopInfo.pointBookShopType;
                discoChoseInfo.discoChoseName=pointBookShopInfo.pointBookShopName;
                mDiscoChoseList.add(discoChoseInfo);
                sb.append(discoChoseInfo.discoChoseName+",");
            }
        }

        mTextViewClass.setText(sb.toString());
        // If no age type matches, the age label and mPointBookAgeInfo keep their previous values,
        // which are null on first load.
        for (PointBookConstants.PointBookAgeInfo pointBookAgeInfo : PointBookConstants.getAllPointBookAgeInfos()) {
            if(pointBookAgeInfo.pointBookAgeType==mPointBookInfo.getPointBookAgeType()){
                mTextViewAge.setText(pointBookAgeInfo.pointBookAgeName);
                mPointBookAgeInfo=pointBookAgeInfo;
                break;
            }
        }
        boolean isContinuous=(mPointBookInfo.getPointBookActionType()&2)>0;
        mCheckBoxChose.setChecked(isContinuous);
        // Only orientation 1 checks the box; any other stored value leaves it unchecked.
        mCheckBoxShuping.setChecked(mPointBookInfo.getPointBookOrientationType()==1);

        tv_open_status.setText(PointBookConstants.getOpenNameByOpenStatus(mPointBookInfo.getPointBookOpenStatus()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the labels keep their current text.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==REQUEST_CODE_GET_NAME){//获取点读本名称
                if(data.getExtras()!=null){
                    String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                    // An empty returned name is ignored; otherwise it is trimmed and the 《 》 marks
                    // are removed, so " 《Book》 " becomes "Book".
                    if(!TextUtils.isEmpty(content)){
                        content=content.trim().replace("《","").replace("》","");
                        mTextViewName.setText(content);
                    }
                }
            }else if(requestCode==REQUEST_CODE_GET_INTRODUCTION){//获取点读本简介
                // Unlike the name branch, the introduction is set as returned, even when empty,
                // and the extras are not null-checked.
                String content = data.getExtras().getString("PARAM_EDIT_CONTENT");
                mTextViewIntroduction.setText(content);
            }
        }
    }

    /**
     * 更新点读本状态，调用接口
     */
    private void updatePointBookInfo(int openStatus, PointBookInfo pointBookInfo) {
        // Without a network the method returns after a toast, but the caller has already changed
        // the book's fields.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager manager=OKHttpManager.getInstance();
        JSONObject paramsJson = manager.buildRequstParamJson();
        try {
            // The request carries the status and the whole book as JSON; a JSONException is only
            // printed and the request is still sent.
            paramsJson.put("pointBookOpenStatus",openStatus);
            paramsJson.put("pointBookInfo", FastJsonHelper.parserObjectToJson(pointBookInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加密数据
        JSONObject paramsJsonEn = RequRespUtil.encryptReqJson(paramsJson);
        // The encrypted parameters are posted as a form body to the review endpoint.
        Call<AppBean<AppData>> call = manager.getAppBusiness().reviewPointBookInfo(manager.buildRequestFormBody(paramsJsonEn
                .toString()));
        // When no call is created, nothing is sent and the user gets no feedback.
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // HTTP-level errors are only logged; the user sees no toast.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        return;
                    }
                    AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    // Only "0000" counts as success; a success with null data shows neither a
                    // toast nor a refresh.
                    if ("0000".equals(appBean.retCode)) {
                        if(appBean.data!=null){
                            AppDataDe appDataDe= RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            // The decrypted response's pointBookInfo replaces the local book, and
                            // showInfo then resyncs the views and selection fields with it.
                            mPointBookInfo= FastJsonHelper.parserJsonToObject(appDataDe.app_service_resp_de, PointBookInfo.class,"pointBookInfo");
                            showInfo();
                            ToastUtil.show("更新成功");
                        }
                    } else {
                        //返回错误信息
                        ToastUtil.show(appBean.retMsg);
                    }
                }

                // Transport failures show the network error toast.
                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    ToastUtil.showNetError();
                }
            });
        }
    }
}
