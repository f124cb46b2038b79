/*
 * Screen that lets the user pick a local document from tabs, one per document category. Each tab
 * is a PickWDFragment that receives its category as a Serializable under the PARAM_CATEGORY
 * argument. Callers start it for a result with startActivityForWD. onCreate wires the back, search
 * and clear controls, then asks for storage permission. The tabs are built only once permission is
 * granted, and a denial finishes the screen. Keyword searches go only to mAllFragment, the first
 * tab. That fragment is never created in PDF-only mode, so search does nothing there.
 */
package com.zaltadex.activity.pickfile.wd;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.activity.pickfile.FileCategoryHelper;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择doc/ppt等文档
 */
public class PickWDActivity extends BaseActivity {

    /**
     * Intent extra key that carries the PDF-only flag from startActivityForWD to onCreate.
     */
    private static final String ONLY_PDF="onlyPdf";

    private ViewPager mViewPager;
    private SlidingScaleTabLayout mTablayout;

    /**
     * Read once in onCreate. It decides both the tab titles and the fragment list, which must
     * agree.
     */
    private boolean mIsOnlyPdf=false;
    /**
     * Assigned only in the non-PDF branch of getFragments, which runs after permission is granted.
     * Until then, and always in PDF-only mode, it is null, hence the null checks before each
     * search.
     */
    private PickWDFragment mAllFragment;


    /**
     * 监听返回
     *
     * @param activity
     * @param requestCode
     */
    public static void startActivityForWD(Activity activity, int requestCode) {
        // Shows every document category, not only PDF.
        startActivityForWD(activity,false,requestCode);
    }
    public static void startActivityForWD(Activity activity,boolean onlyPdf, int requestCode) {
        Intent mIntent = new Intent(activity, PickWDActivity.class);
        // onCreate reads this back with a default of false, so an intent without the extra shows
        // all categories.
        mIntent.putExtra(ONLY_PDF,onlyPdf);
        activity.startActivityForResult(mIntent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_wd);
        // The views below are still looked up with findViewById, so this bind does not supply
        // them.
        ButterKnife.bind(this);

        mIsOnlyPdf=getIntent().getBooleanExtra(ONLY_PDF,false);

        // The activity itself is the click listener, and onClick tells the views apart by id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("选择本地文档");

        mTablayout=findViewById(R.id.uc_tablayout);
        mViewPager=findViewById(R.id.vp_content);

        // The clear button starts hidden and is shown only while the search box holds text.
        tv_delete=findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        edit_key_store=findViewById(R.id.edit_key_store);
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key=s.toString();
                // Shows the clear button exactly when the box is non-empty, so it appears and
                // disappears as the user types and deletes.
                if(TextUtils.isEmpty(key)){
                    tv_delete.setVisibility(View.GONE);
                }else {
                    tv_delete.setVisibility(View.VISIBLE);
                }

                // Searching is otherwise triggered by the search button. Here only an emptied box
                // is passed on, sending an empty key to the all-documents fragment.
                if(TextUtils.isEmpty(key)){
                    if(mAllFragment!=null)
                    mAllFragment.doKeyWordSearch(key);
                }
            }
        });


        // Runs last so the views above exist before the permission callback calls initTab.
        requestPermission();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Not chained with else to the checks below, but the ids differ, so at most one branch
        // acts.
        if (id == R.id.tv_back) {
            finish();
        }if (id == R.id.tv_delete) {
            edit_key_store.setText(null);
        } else if (id == R.id.tv_search) {
            String key=edit_key_store.getText().toString();
            // An empty key is ignored. On a real key, the pager jumps to page 0 because
            // mAllFragment is the first tab and the only one searched.
            if(!TextUtils.isEmpty(key)){
                mViewPager.setCurrentItem(0);
                if(mAllFragment!=null)
                mAllFragment.doKeyWordSearch(key);
            }
        }
    }

    public void requestPermission() {
        List<PermissionExplainInfo> infoList = new ArrayList<>();
        // Above Android 10 (API 29), that is from API 30, this asks for MANAGE_EXTERNAL_STORAGE.
        // On older versions it asks for both the write and read external-storage permissions, each
        // with the same explanation text.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            PermissionExplainInfo info1 = new PermissionExplainInfo(Manifest.permission.MANAGE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机的文档文件");
            infoList.add(info1);
        }else {
            PermissionExplainInfo info2 = new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机的文档文件");
            PermissionExplainInfo info3 = new PermissionExplainInfo(Manifest.permission.READ_EXTERNAL_STORAGE, "使用存储权限说明", "用于读取本机的文档文件");
            infoList.add(info2);
            infoList.add(info3);
        }

        PermissionManager.getInstance().requestPermissions(this, infoList, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isSuccess, boolean isMustGo) {
                // The tabs are created only here, so without permission the pager never gets an
                // adapter and the screen closes after the toast.
                if (isSuccess) {
                    initTab();
                } else {
                    ToastUtil.show("拒绝权限，无法读取手机本地文件");
                    finish();
                }
            }
        });

    }

    /**
     * Assigned in onCreate before any listener that uses them can fire.
     */
    private View tv_delete;
    private EditText edit_key_store;

    private void initTab() {
        List<Fragment> fragmentList = getFragments();
        // Titles are matched to fragments by index, so this order must follow getFragments: nine
        // titles for nine fragments, the first being the all-documents tab.
        String[] mTitleList=new String[]{"全部","PDF","WORD","TXT","PPT","EPUB","Excel","CHM","RTF"};
        // PDF-only mode uses one title, to match the single PDF fragment built by getFragments.
        if(mIsOnlyPdf){
            mTitleList=new String[]{"PDF"};
        }
        MyFragmentPagerAdapter myFragmentPagerAdapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitleList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        // Gives the tab strip the same titles as the adapter, so tab i selects page i.
        mTablayout.setViewPager(mViewPager, mTitleList);

    }


    /**
     * Builds one PickWDFragment per category and passes the category as a Serializable under
     * PARAM_CATEGORY. The branch follows mIsOnlyPdf, so this must run after onCreate has read the
     * flag.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        if(mIsOnlyPdf){
            PickWDFragment pdfFragment = new PickWDFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.PDF);
            pdfFragment.setArguments(bundle);
            fragmentList.add(pdfFragment);

        }else {
            // The WD category fragment goes first and is kept in a field because keyword searches
            // are sent only to it.
            mAllFragment = new PickWDFragment();
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.WD);
            mAllFragment.setArguments(bundle0);
            fragmentList.add(mAllFragment);
            PickWDFragment pdfFragment = new PickWDFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.PDF);
            pdfFragment.setArguments(bundle1);
            fragmentList.add(pdfFragment);

            PickWDFragment wordFragment = new PickWDFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.WORD);
            wordFragment.setArguments(bundle2);
            fragmentList.add(wordFragment);


            PickWDFragment txtFragment = new PickWDFragment();
            Bundle bundle6 = new Bundle();
            bundle6.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.Txt);
            txtFragment.setArguments(bundle6);
            fragmentList.add(txtFragment);


            PickWDFragment pptFragment = new PickWDFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.PPT);
            pptFragment.setArguments(bundle4);
            fragmentList.add(pptFragment);

            PickWDFragment epubFragment = new PickWDFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.Epub);
            epubFragment.setArguments(bundle5);
            fragmentList.add(epubFragment);

            PickWDFragment excelFragment = new PickWDFragment();
            Bundle bundle7 = new Bundle();
            bundle7.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.EXCEL);
            excelFragment.setArguments(bundle7);
            fragmentList.add(excelFragment);

            PickWDFragment chmFragment = new PickWDFragment();
            Bundle bundle8 = new Bundle();
            bundle8.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.CHM);
            chmFragment.setArguments(bundle8);
            fragmentList.add(chmFragment);

            PickWDFragment rtfFragment = new PickWDFragment();
            Bundle bundle9 = new Bundle();
            bundle9.putSerializable("PARAM_CATEGORY", FileCategoryHelper.FileCategory.RTF);
            rtfFragment.setArguments(bundle9);
            fragmentList.add(rtfFragment);
        }

        return fragmentList;
    }


}
