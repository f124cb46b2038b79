/*
 * Screen that lists the groups the current account belongs to. onCreate registers for events,
 * shows a progress dialog and asks MiChatManager to query the groups. The answer arrives as a
 * MiChatMiGroupInfoListEvent on the main thread, which closes the dialog and installs a fresh
 * GroupListAdapter. The right title button opens SearchForAddGroupActivity, and onDestroy
 * unregisters from EventBus.
 */
package com.zaltadex.activity.main.mi.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.main.mi.event.MiChatMiGroupInfoListEvent;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupActivity extends BaseActivity {

    private ListView mGroupList;
    private String mAppKey;
    private String mAvatarPath;
    private String mUserName;
    protected int mWidth;
    private GroupListAdapter mGroupListAdapter;

    private Context mContext;
    private boolean isFromForward = false;
    private boolean isBusinessCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_group);
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when it is not already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("群组");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The display width in pixels is stored in the protected mWidth field.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mGroupList = (ListView) findViewById(R.id.group_list);
        // These extras are null when the starting Intent does not supply them.
        mUserName = getIntent().getStringExtra("userName");
        mAppKey = getIntent().getStringExtra("appKey");
        mAvatarPath = getIntent().getStringExtra("avatar");
        TextView addGroup = (TextView) findViewById(R.id.tv_right);
        CMAndroidViewUtil.setTextViewLeftDrawable(addGroup,R.mipmap.btn_tool_add);
        addGroup.setVisibility(View.VISIBLE);
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GroupActivity.this, SearchForAddGroupActivity.class));
            }
        });
        // The dialog is shown before the query starts so that the event handler has something to
        // dismiss when the result arrives.
        mProgressDialog = EaseDialogUtil.showProgressDialog(GroupActivity.this,"加载中",true);
        // The query returns nothing here. Its result comes back later through the
        // MiChatMiGroupInfoListEvent subscriber.
        MiChatManager.getInstance().queryGroupsOfAccount();
        LogUtils.e(TAG,"queryGroupsOfAccount() ");
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which is required for calling
     * setAdapter on the ListView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMiGroupInfoListThread(MiChatMiGroupInfoListEvent event) {
        // The dialog is closed even when the event is null, so the spinner does not stay up.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        if (event != null) {
            // Each event builds a new adapter, so the latest list fully replaces any earlier one.
            // A null list shows zero rows.
            GroupListAdapter groupListAdapter = new GroupListAdapter(this, event.getList());
            mGroupListAdapter = groupListAdapter;
            mGroupList.setAdapter(mGroupListAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
