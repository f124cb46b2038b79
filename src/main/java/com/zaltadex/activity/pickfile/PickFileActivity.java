/*
 * Lists local documents, audio or text files and returns the one the user taps to the caller. The
 * static start helpers put a category into the launching intent; onCreate asks for storage
 * permissions and, once granted, handleIntentData loads files through MediaStoreHelper for Txt or
 * through a FileCategoryHelper cursor for other categories, keeping the full list in
 * mFileInfoListAll. The keyword box filters that full list into the adapter, and a row tap
 * finishes with the chosen FileInfo under PARAM_FILE_INFO. The cursor stays open until onDestroy
 * closes it.
 */
package com.zaltadex.activity.pickfile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zaltadex.R;
import com.zaltadex.activity.pickfile.manpin.MediaStoreHelper;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 文件选择器
 */
public class PickFileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PickFileActivity";
    /**
     * Kept open after handleIntentData reads it and closed only in onDestroy.
     */
    private Cursor mCursor;
    private FileCategoryHelper mFileCagetoryHelper;
    private FileListBaseAdapter mAdapter;
    private EditText edit_key_store;

    private static final String PARAM_CATEGORY = "PARAM_CATEGORY";
    /**
     * Result key under which the picked FileInfo is returned to the caller.
     */
    public static final String PARAM_FILE_INFO = "PARAM_FILE_INFO";
    private ScannerReceiver mScannerReceiver;
    /**
     * Unfiltered result set: searches filter from it and an empty query restores it, so the
     * adapter may be showing only a subset.
     */
    private List<FileInfo> mFileInfoListAll;//配合查询
    private View tv_delete;

    public static void startActivityForAudio(Activity activity,int requestCode){
        startActivityForResult(activity, FileCategoryHelper.FileCategory.Music,requestCode);
    }

    public static  void startActivityForDoc(Activity activity,int requestCode){
        startActivityForResult(activity, FileCategoryHelper.FileCategory.Doc,requestCode);
    }

    public static  void startActivityForTxt(Activity activity,int requestCode){
        startActivityForResult(activity, FileCategoryHelper.FileCategory.Txt,requestCode);
    }

    /**
     * The category enum travels as a Serializable extra, which handleIntentData reads back with
     * getSerializable.
     */
    private static void startActivityForResult(Activity activity, FileCategoryHelper.FileCategory filecagory,int requestCode) {
        Intent localIntent = new Intent(activity, PickFileActivity.class);
        localIntent.putExtra(PARAM_CATEGORY, filecagory);
        activity.startActivityForResult(localIntent, requestCode);
    }

    public static  void startActivityForDoc(Fragment fragment,int requestCode){
        startActivityForResult(fragment, FileCategoryHelper.FileCategory.Doc,requestCode);
    }

    private static void startActivityForResult(Fragment fragment, FileCategoryHelper.FileCategory filecagory,int requestCode) {
        // The intent is built from the host activity but started through the fragment, so the
        // result is delivered to the fragment's onActivityResult.
        Intent localIntent = new Intent(fragment.getActivity(), PickFileActivity.class);
        localIntent.putExtra(PARAM_CATEGORY, filecagory);
        fragment.startActivityForResult(localIntent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_file);
        ButterKnife.bind(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_title)).setText("本地文件");
        // Loading waits for the permission outcome; the extras carry the category chosen by the
        // start helpers.
        requestPermisson(getIntent().getExtras());

        tv_delete = findViewById(R.id.tv_delete);
        // The clear button starts hidden and the watcher below shows it whenever the box has text.
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        edit_key_store = (EditText)findViewById(R.id.edit_key_store) ;
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if(TextUtils.isEmpty(text)){
                    tv_delete.setVisibility(View.GONE);
                }else{
                    tv_delete.setVisibility(View.VISIBLE);
                }
                // Only an emptied box re-runs the search here, which restores the full list;
                // non-empty text waits for the search button.
                if(TextUtils.isEmpty(text)){
                    doKeyWordSearch(text);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Clearing the text fires the watcher, which hides this button and restores the
                // full list.
                edit_key_store.setText(null);
                break;
            case R.id.tv_search:
                doKeyWordSearch(edit_key_store.getText().toString());
                break;
        }
    }


    private void doKeyWordSearch(String text){
        LogUtils.e(TAG,"doKeyWordSearch() ");
        // Matching is a case-sensitive substring test on the name: "Report" matches "MyReport.doc"
        // but not "myreport.doc". If no files were loaded, a non-empty query leaves the adapter
        // unchanged.
        if(!TextUtils.isEmpty(text)){
            if(mFileInfoListAll!=null && mFileInfoListAll.size()>0){
                List<FileInfo> fileInfoList = new ArrayList<>();
                for(FileInfo info : mFileInfoListAll){
                    if(info.fileName.contains(text)){
                        fileInfoList.add(info);
                    }
                }
                LogUtils.e(TAG,"doKeyWordSearch() size="+fileInfoList.size());
                mAdapter.setNewData(fileInfoList);
            }
        }else if(mAdapter!=null){
            mAdapter.setNewData(mFileInfoListAll);
        }
    }

    public void requestPermisson(final Bundle bundle) {
        final String permissions[] = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        // A refusal finishes the activity, so no files are read without access.
        PermisstionManager.getInstance().requestPermissions(this, permissions, "需要获得文件读取权限，请确定允许",
                new PermisstionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isOk, boolean never) {
                        if(isOk){
                            handleIntentData(bundle);
                        }else{
                            ToastUtil.show("拒绝权限，无法读取本地文件");
                            finish();
                        }
                    }
                });
    }

    private void handleIntentData(Bundle localBundle) {
        if (localBundle != null) {
            // A missing category extra gives null, which is not Txt and so takes the cursor
            // branch.
            FileCategoryHelper.FileCategory localFilecagory = (FileCategoryHelper.FileCategory) localBundle.getSerializable(PARAM_CATEGORY);
            if(localFilecagory == FileCategoryHelper.FileCategory.Txt){//读书txt书籍，就显示全路径的文本文档
                MediaStoreHelper.getAllBookFile(PickFileActivity.this, new MediaStoreHelper.MediaResultCallback() {
                    @Override
                    public void onResultCallback(List<File> files) {
                        // A null list is treated as empty and shows the no-data layout instead of
                        // the list; the title stays as set in onCreate on this path.
                        int num = files==null ? 0:files.size();
                        if(num == 0){
                            findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                            findViewById(R.id.file_path_list).setVisibility(View.GONE);
                        }else{
                            mFileInfoListAll = new ArrayList<>();
                            for(File file : files){
                                // Every file is given the text/plain MIME type whatever its
                                // extension.
                                FileInfo fileInfo = Util.GetFileInfo(file.getAbsolutePath(),"text/plain");
                                mFileInfoListAll.add(fileInfo);
                            }

                            // Doc is passed rather than Txt because the adapter picks the text
                            // icon only for Doc.
                            mAdapter = new FileListBaseAdapter(PickFileActivity.this,mFileInfoListAll, FileCategoryHelper.FileCategory.Doc );
                            ListView list_view = (ListView)findViewById(R.id.file_path_list);
                            list_view.setAdapter(mAdapter);
                            list_view.setOnItemClickListener(PickFileActivity.this);
                        }
                    }
                });
            }else{
                mFileCagetoryHelper = new FileCategoryHelper(this);
                mFileCagetoryHelper.setCurCategory(localFilecagory);
                FileCategoryHelper.FileCategory currentFilecagory = mFileCagetoryHelper.getCurCategory();
                // Results are requested sorted by name; the cursor is kept in a field so onDestroy
                // can close it.
                mCursor = mFileCagetoryHelper.query(currentFilecagory, FileSortHelper.SortMethod.name);
                // The count below reflects files left after filtering, not raw cursor rows.
                List<FileInfo> listData = getFilterFileInfoList(mCursor);
                int num = listData==null ? 0:listData.size();
                // Only Doc and Music titles show the count, for example 7 files give 本地文档(7);
                // other categories keep the title set in onCreate.
                if (localFilecagory == FileCategoryHelper.FileCategory.Doc) {
                    ((TextView) findViewById(R.id.tv_title)).setText("本地文档("+num+")");
                } else if (localFilecagory == FileCategoryHelper.FileCategory.Music) {
                    ((TextView) findViewById(R.id.tv_title)).setText("音频文件("+num+")");
                }

                if(num == 0){
                    findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.file_path_list).setVisibility(View.GONE);
                }else{
                    mFileInfoListAll = listData;
                    mAdapter = new FileListBaseAdapter(PickFileActivity.this,listData, currentFilecagory );
                    ListView list_view = (ListView)findViewById(R.id.file_path_list);
                    list_view.setAdapter(mAdapter);
                    list_view.setOnItemClickListener(this);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads from the adapter's current list, so the index refers to the filtered results while
        // a search is active.
        FileInfo info = mAdapter.getItem(i);
        if(info!=null){
            Intent data = new Intent();
            data.putExtra(PARAM_FILE_INFO,info );
            // A result is set only for a non-null item; otherwise the tap is ignored and the
            // screen stays open.
            setResult(Activity.RESULT_OK,data);
            finish();
        }
    }

    protected void onDestroy() {
        // The cursor is null when the Txt path or a denied permission skipped the query.
        if ((mCursor != null) && (!mCursor.isClosed())) {
            mCursor.close();
        }
        super.onDestroy();
    }

    private void registerScannerReceiver() {
        mScannerReceiver = new ScannerReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        localIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        localIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry file: data URIs, and a filter without this scheme would not
        // match intents that have data.
        localIntentFilter.addDataScheme("file");
        registerReceiver(this.mScannerReceiver, localIntentFilter);
    }

    private List<FileInfo> getFilterFileInfoList(Cursor cursor){
        List<FileInfo> list = new ArrayList<>();
        Collection<FileInfo> files = getAllFiles(cursor);
        for(FileInfo info : files){
            // Drops null entries, hidden files and any path containing Read_Manager, such as
            // /sdcard/Read_Manager/a.txt.
            if(info!=null && !info.filePath.contains("Read_Manager") && !info.isHidden){
                list.add(info);
            }
        }
        return list;
    }

    private Collection<FileInfo> getAllFiles(Cursor cursor) {
        // Keyed by row position so each row adds at most one entry; rows for which getFileInfo
        // returns null are skipped, and an empty cursor gives an empty collection.
        HashMap<Integer, FileInfo> fileInfoMap = new HashMap<Integer, FileInfo>();

        // The scan leaves the cursor positioned after its last row.
        if (cursor.moveToFirst())
            do {
                Integer positionKey = Integer.valueOf(cursor.getPosition());
                FileInfo localFileInfo;
                if (!fileInfoMap.containsKey(positionKey)) {
                    localFileInfo = getFileInfo(cursor);
                    if (localFileInfo != null)
                        fileInfoMap.put(positionKey, localFileInfo);
                }
            } while (cursor.moveToNext());

        return fileInfoMap.values();
    }

    private FileInfo getFileInfo(Cursor cursor) {
        if ((cursor == null) || (cursor.getCount() == 0)) {
            return null;
        }
        // Column 1 holds the path and column 4 the MIME type.
        return Util.GetFileInfo(cursor.getString(1),cursor.getString(4));
    }


    private class ScannerReceiver extends BroadcastReceiver {
        public void onReceive(Context c, Intent i) {
            String action = i.getAction();
            Log.v(TAG, "received broadcast: " + action.toString());

            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                    || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            }
        }
    }
}
