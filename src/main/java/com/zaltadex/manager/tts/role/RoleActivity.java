/*
 * Shows a tabbed picker of reading voices and returns the chosen voice to the caller. onCreate
 * binds the title, the back button, the tab strip and the pager, then builds one RoleFragment per
 * voice category; each fragment learns its category through its arguments bundle. When a voice is
 * tapped, a fragment calls setResult(TtsRoleInfo), which packs the role into the result Intent and
 * closes the screen. Callers open the picker with the static startActivityForResult and read
 * PARAM_ROLE_INFO from the returned data.
 */
package com.zaltadex.manager.tts.role;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.tts.data.TtsRoleInfo;

import java.util.ArrayList;
import java.util.List;

public class RoleActivity extends BaseActivity implements View.OnClickListener {
    public static final String PARAM_ROLE_INFO = "PARAM_ROLE_INFO";
    public ViewPager mViewPager;
    public SlidingScaleTabLayout mSlidingScaleTabLayout;

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RoleActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_select);
        TextView textView = findViewById(R.id.tv_title);
        textView.setText("朗读主播");

        findViewById(R.id.tv_back).setOnClickListener(this);
        mSlidingScaleTabLayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        // initTab runs last because it uses both the pager and the tab layout found just above.
        initTab();
    }

    private void initTab() {
        // This array and roleTypeIntes are parallel: index i gives tab i its label and its
        // fragment its type, e.g. the second label pairs with 4. Both must keep the same length
        // and order, or a tab shows another category's list.
        String[] roleTypes = new String[]{"主流","甜美女声","磁性男声","中英双语","特色方言","英文","童声"};
        //与上面标签一一对应的角色类型
        int[] roleTypeIntes = new int[]{1, 4, 8, 16, 32, 64, 128};
        List<Fragment> fragments = getFragments(roleTypeIntes);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments, roleTypes);
        mViewPager.setAdapter(adapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, roleTypes);
    }

    /**
     * Creates one fragment per type, in array order, so fragment i matches tab label i; the type
     * travels under RoleFragment.PARAM_ROLE_TYPE.
     */
    public List<Fragment> getFragments(int[] types) {

        List<Fragment> fragments = new ArrayList<>();

        for (int type : types) {
            RoleFragment roleFragment = new RoleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RoleFragment.PARAM_ROLE_TYPE,type);
            roleFragment.setArguments(bundle);
            fragments.add(roleFragment);
        }
        return fragments;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    /**
     * Overloads Activity.setResult. RESULT_OK and the extra reach the caller's onActivityResult,
     * and finish() closes the picker at once.
     */
    public void setResult(TtsRoleInfo ttsRoleInfo) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_ROLE_INFO,ttsRoleInfo);
        this.setResult(RESULT_OK,intent);
        this.finish();
    }
}
