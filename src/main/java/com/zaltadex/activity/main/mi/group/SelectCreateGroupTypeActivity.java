/*
 * Collects a group avatar, name and description, validates them, and creates a chat group for the
 * members in GlobalConstants.JGApplication.selectedUser. The avatar comes back from
 * UpdateGetImageVideoActivity as an http URL, and the name and description come back from
 * InputTextToReadActivity. onActivityResult tells these results apart by request code. The create
 * button runs its checks in order and stops at the first failing one with a toast. It then maps
 * member ids to message accounts, shows a progress dialog and calls excuteCreateGroup, whose
 * callback clears the selection, opens the new chat, posts a welcome message and finishes.
 */
package com.zaltadex.activity.main.mi.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.image.UpdateGetImageVideoActivity;
import com.zaltadex.activity.main.chat.bean.ChatGroupInfo;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.app.GlobalConstants;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.AppDataDe;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.RequRespUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;
import com.zaltadex.util.glide.GlideUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCreateGroupTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIv_groupAvatar;
    private TextView tv_group_name_content;
    private TextView tv_group_describe_content;

    /**
     * Request codes that tell onActivityResult which of the three child screens is returning.
     */
    private static final int GET_GO_GROUP_NAME_CODE = 1;
    private static final int GET_GO_GROUP_DESCRIBE_CODE = 2;
    private static final int GET_GO_GROUP_IMAGE_CODE = 3;
    /**
     * Progress dialog shown just before the create request and dismissed in both callbacks.
     */
    private Dialog mDialog;
    /**
     * Set only from an image result that is a non-empty http URL; while it is empty, creation is
     * refused.
     */
    private String mPictureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_create_group_type);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("创建群");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_createGroup).setOnClickListener(this);
        findViewById(R.id.iv_groupAvatar).setOnClickListener(this);
        findViewById(R.id.rl_group_name).setOnClickListener(this);
        findViewById(R.id.rl_group_describe).setOnClickListener(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_createGroup:
                // These views are filled only by onActivityResult, so the text here is whatever
                // the editor last returned.
                String groupName = tv_group_name_content.getText().toString();
                String groupDescribe = tv_group_describe_content.getText().toString();

                // Checks run in this order and each failure breaks out of the switch without
                // sending anything: avatar, name present, name length, Chinese in the name,
                // description present, description length, then members.
                if (TextUtils.isEmpty(mPictureUrl)) {
                    ToastUtil.show("请设置群头像");
                    break;
                }

                if (TextUtils.isEmpty(groupName)) {
                    ToastUtil.show("请输入群名字");
                    break;
                }

                // Length counts UTF-16 chars: a two-character name with one Chinese character
                // passes both this check and the next.
                if (groupName.length() < 2) {
                    ToastUtil.show("你输入群名字太短");
                    break;
                }
                boolean isContainChinese = CMStringFormat.isContainChinese(groupName);
                if (!isContainChinese) {
                    ToastUtil.show("群名字必需有中文");
                    break;
                }

                if (TextUtils.isEmpty(groupDescribe)) {
                    ToastUtil.show("请输入群简介");
                    break;
                }

                // A four-character description is rejected; five or more passes.
                if (groupDescribe.length() < 5) {
                    ToastUtil.show("你输入群简介太短");
                    break;
                }

                JSONArray array = new JSONArray();
                if (GlobalConstants.JGApplication.selectedUser == null || GlobalConstants.JGApplication.selectedUser.size() <= 0) {
                    ToastUtil.show("选择的人不能为空");
                    break;
                }
                // Each selected Integer id is turned into a string and mapped to a message account
                // by MiChatManager, keeping the selection's order.
                for (Integer id : GlobalConstants.JGApplication.selectedUser) {
                    String msgAccount = MiChatManager.getInstance().getMsgAccountByUserId(id + "");
                    array.put(msgAccount);
                }
                mCurrentUserCount = GlobalConstants.JGApplication.selectedUser.size();
                // The dialog is shown before the request, and the callback dismisses it whichever
                // way the request ends.
                mDialog = EaseDialogUtil.showProgressDialog(this, "创建中", true);
                excuteCreateGroup(2, groupName, mPictureUrl, groupDescribe, array);
                break;
            case R.id.iv_groupAvatar:
                updateImage();
                break;
            case R.id.rl_group_name:
                // The current text is passed in so the editor opens with it; the result returns
                // under GET_GO_GROUP_NAME_CODE.
                InputTextToReadActivity.startActivityForGetContent(this, "编辑群名称", tv_group_name_content.getText().toString(), 16, GET_GO_GROUP_NAME_CODE);
                break;
            case R.id.rl_group_describe:
                InputTextToReadActivity.startActivityForGetContent(this, "编辑群简介", tv_group_describe_content.getText().toString(), 40, GET_GO_GROUP_DESCRIBE_CODE);
                break;
        }

    }

    private void initView() {
        mIv_groupAvatar = (ImageView) findViewById(R.id.iv_groupAvatar);
        tv_group_name_content = (TextView) findViewById(R.id.tv_group_name_content);
        tv_group_describe_content = (TextView) findViewById(R.id.tv_group_describe_content);
    }


    private void updateImage() {
        // Checks the network before opening the picker; if it is offline, only a network toast
        // appears.
        boolean connected = PhoneManager.getInstance().checkNetworkEnable();
        if (!connected) {
            ToastUtil.showNetError();
            return;
        }
        UpdateGetImageVideoActivity.startActivityForSquareImage(SelectCreateGroupTypeActivity.this, GET_GO_GROUP_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The avatar changes only if the result is OK, data is present, and the URL is non-empty
        // and starts as an http URL; otherwise the previous avatar and mPictureUrl stay.
        if (requestCode == GET_GO_GROUP_IMAGE_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String url = data.getStringExtra("PARAM_FILE_URL");
                if (!TextUtils.isEmpty(url) && UrlUtils.isHttpUrl(url)) {
                    mPictureUrl = url;
                    GlideUtils.loadRectangle(this, url, mIv_groupAvatar);
                    ToastUtil.show("设置头像成功");
                }
            }
        } else if (requestCode == GET_GO_GROUP_NAME_CODE && resultCode == RESULT_OK) {//群名字回传
            if (isFinishing()) return;

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String content = bundle.getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(content)) {
                    // Text made only of spaces passes isEmpty and is trimmed to "", which later
                    // makes the create button report a missing name.
                    tv_group_name_content.setText(content.trim());
                }
            }
        } else if (requestCode == GET_GO_GROUP_DESCRIBE_CODE && resultCode == RESULT_OK) {//群简介回传
            if (isFinishing()) return;

            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String content = bundle.getString("PARAM_EDIT_CONTENT");
                if (!TextUtils.isEmpty(content)) {
                    tv_group_describe_content.setText(content.trim());
                }
            }
        }

    }

    /*
     *创建群
     */
    private int mCurrentUserCount = 1;

    /**
     * Builds the create request with the name, type, avatar URL, member accounts and description,
     * passes it through RequRespUtil.encryptReqJson, and posts it through createMiChatGroup with
     * the callback below.
     */
    private void excuteCreateGroup(int chatGroupType, String groupName, String chatGroupAvatar, String chatGroupDesc, JSONArray chatGroupUsersName) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject parma = okHttpManager.buildRequstParamJson();
        try {
            parma.put("chatGroupName", groupName);
            parma.put("chatGroupType", chatGroupType);
            parma.put("chatGroupAvatar", chatGroupAvatar);
            // Members go as a JSON array of message account strings, not user ids.
            parma.put("chatGroupMembersUsername", chatGroupUsersName);
            parma.put("chatGroupDesc", chatGroupDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call,
                                   Response<AppBean<AppData>> response) {
                // The dialog is dismissed first, so every response path, including errors, removes
                // it.
                EaseDialogUtil.destoryDialog(mDialog);
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    ToastUtil.showNetError();
                    return;
                }

                AppBean<AppData> body = response.body();
                String retCode = body.retCode;
                LogUtils.e(TAG, "retCode=" + retCode);
                // "0000" means success; any other code shows the server's retMsg.
                if ("0000".equals(retCode)) {
                    if (body.data != null) {
                        AppData data = body.data;
                        AppDataDe result = RequRespUtil.excuteRepsAppBean(data, false);
                        String data_content = result.app_service_resp_de;
                        // Pulls the chatGroupInfo field out and parses it with FastJsonHelper. If
                        // parsing yields null, nothing else happens and the screen stays open.
                        String chatGroupInfoString = JsonParserManager.getContentFromJson(data_content, "chatGroupInfo");
                        LogUtils.e(TAG, "chatGroupInfoString=" + chatGroupInfoString);
                        ChatGroupInfo chatGroupInfo = FastJsonHelper.parserJsonToObject(chatGroupInfoString, ChatGroupInfo.class);

                        if (chatGroupInfo != null) {
                            // The selection is cleared only once a group was actually parsed, so a
                            // failed attempt keeps the chosen members for a retry.
                            GlobalConstants.JGApplication.selectedUser = null;//创建成功后将选中联系人消息重置
                            LogUtils.e(TAG, "getChatGroupGid=" + chatGroupInfo.getChatGroupGid() + "    name=" + chatGroupInfo.getChatGroupName());
                            MiChatInfo miChatInfo = new MiChatInfo(chatGroupInfo.getChatGroupGid(), chatGroupInfo.getChatGroupName(), chatGroupInfo.getChatGroupAvatar());
                            MiChatActivity.startActivity(SelectCreateGroupTypeActivity.this, miChatInfo);

                            // The welcome message goes to the new group after its chat screen has
                            // been launched, and then this screen closes.
                            MiChatManager.getInstance().sendsendGroupMsgAdd(chatGroupInfo.getChatGroupGid(), chatGroupInfo.getChatGroupName(), chatGroupInfo.getChatGroupAvatar(), "大家好，这是我新建立的一个群，欢迎大家的加入");
                            SelectCreateGroupTypeActivity.this.finish();
                        }

                    }
                } else {
                    ToastUtil.show(body.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call,
                                  Throwable t) {
                // The toast appends the throwable's text to the fixed message.
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mDialog);
            }
        };

        //加密
        JSONObject enJsonObject = RequRespUtil.encryptReqJson(parma);
        Call<AppBean<AppData>> call = okHttpManager.getAppBusiness().createMiChatGroup(okHttpManager.buildRequestFormBody(enJsonObject.toString()));
        if (call != null) call.enqueue(callback);
    }


}
