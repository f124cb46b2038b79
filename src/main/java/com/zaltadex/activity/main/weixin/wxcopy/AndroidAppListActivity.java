/*
 * Shows the installed apps that are not yet in AndroidAppManager's stored set and lets the user
 * add them. A background thread reads the installed packages and posts each one to the UI thread,
 * where already-added packages are skipped and the rest go into AndroidAppAdapter. Typing in the
 * search box swaps the adapter data for a filtered copy of mPackagesAllList, and clearing the box
 * restores that list. Tapping a row's button removes the app from both lists, stores its package
 * name through AndroidAppManager and posts an AndroidAppInfo on the default EventBus.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AndroidAppListActivity extends BaseProxyActivity implements View.OnClickListener {

    private EditText mEditText;
    private RecyclerView mRecyclerView;
    private View tv_delete;

    private AndroidAppAdapter mQuickAdapter;
    /**
     * Full set of loaded packages, used as the source for filtering; it stays null until
     * loadPhoneApps assigns it, and while it is null a non-empty search leaves the shown list
     * unchanged.
     */
    private List<PackageInfo> mPackagesAllList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_android_app_list);

        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_title.setText(CMAndroidViewUtil.getString(R.string.text_select_apps));

        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLineDivider(mRecyclerView, getActivity());

        PackageManager pk = getActivity().getPackageManager();

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        mEditText = findViewById(R.id.edit_key_store);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-sensitive substring test on the app label: with key "Ca", a
                // label "Camera" matches but "camera" does not, and apps with an empty label never
                // match.
                String key = s.toString();
                if (TextUtils.isEmpty(key)) {
                    mQuickAdapter.setNewData(mPackagesAllList);
                    tv_delete.setVisibility(View.GONE);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                    if (mPackagesAllList != null) {
                        List<PackageInfo> mPackageInfoList = new ArrayList<>();
                        for (int i = 0; i < mPackagesAllList.size(); i++) {
                            PackageInfo packageInfo = mPackagesAllList.get(i);
                            CharSequence title = pk.getApplicationLabel(packageInfo.applicationInfo);
                            if (TextUtils.isEmpty(title)) {
                                continue;
                            }
                            if (title.toString().contains(key)) {
                                mPackageInfoList.add(packageInfo);
                            }
                        }
                        mQuickAdapter.setNewData(mPackageInfoList);
                    }

                }
            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());

        mQuickAdapter = new AndroidAppAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PackageInfo packageInfo = mQuickAdapter.getItem(position);
                if (packageInfo == null) {
                    return;
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                PackageInfo packageInfo = mQuickAdapter.getItem(position);
                if (packageInfo == null) {
                    return true;
                }
                return true;
            }
        });
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PackageInfo packageInfo = mQuickAdapter.getItem(position);
                if (packageInfo == null) {
                    return;
                }
                // The row goes from the list on screen, which may be a filtered copy, and from the
                // full list as well, so clearing the search does not bring the added app back; the
                // contains check turns the second removal into a no-op when the entry is already
                // gone.
                mQuickAdapter.remove(position);
                if (mPackagesAllList != null && mPackagesAllList.size() > 0 && mPackagesAllList.contains(packageInfo)) {
                    mPackagesAllList.remove(packageInfo);
                }


                // Appends the package to the stored set, so loadPhoneApps leaves it out the next
                // time this screen opens.
                AndroidAppManager.getInstance().addAppPackageName(packageInfo.packageName);

                PackageManager pk = getActivity().getPackageManager();
                CharSequence title = pk.getApplicationLabel(packageInfo.applicationInfo);
                Drawable icon = pk.getApplicationIcon(packageInfo.applicationInfo);

                AndroidAppInfo info = new AndroidAppInfo();
                info.setAppName(title.toString());
                info.setAppIcon(icon);
                info.setAppPackageName(packageInfo.packageName);
                // Subscribers to AndroidAppInfo on the default bus receive the new app's name,
                // icon and package name.
                EventBus.getDefault().post(info);
            }
        });

        // Tells the adapter there is nothing more to page in; the whole list arrives through
        // loadPhoneApps.
        mQuickAdapter.loadMoreEnd();

        // Reading every installed package runs off the UI thread; loadPhoneApps posts the adapter
        // updates back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPhoneApps();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_delete) {
            // Clearing the text fires afterTextChanged with an empty key, which restores the full
            // list and hides this button.
            mEditText.setText(null);
        }
    }

    /*
    * 加载手机里面的APP
    * */
    private void loadPhoneApps() {
        // Runs on the background thread started in onCreate; flag 0 asks for basic package info,
        // and system packages are included.
        PackageManager packageManager = getActivity().getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // Each package is posted to the EditText's handler because adapter changes must happen
            // on the UI thread; the added-set check also runs there, against the stored set as it
            // is at that moment.
            mEditText.post(new Runnable() {
                @Override
                public void run() {

                    if (!AndroidAppManager.getInstance().checkAddedAppPackageName(packageInfo.packageName)) {
                        mQuickAdapter.addData(packageInfo);
                    }
                }
            });

        }
        // This line can run before the posted additions have executed; filtering and the
        // child-click removal treat the list it takes from the adapter as the full set of loaded
        // packages.
        mPackagesAllList = mQuickAdapter.getData();
    }
}
