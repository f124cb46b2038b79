/*
 * Shows the stored page images of one PDF in a four-column grid, renders any missing pages to JPEG
 * one at a time, and then zips the image folder for sharing. onCreate loads the existing page
 * records from the database and, for encrypted files, asks for a password. The OK button either
 * toggles the page-by-page render chain or, once every page has a record, builds and shares a zip.
 * checkPdf2ImageNum renders each page on a worker thread, posts the result back to the main thread
 * to be stored and shown, and then calls itself for the next page while mIsRunCheck stays true.
 * mIsRendering keeps a restart from launching a second chain while a page is still in flight.
 */
package com.zaltadex.activity.main.my.pdf2image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.utils.EmoticonsKeyboardUtils;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.pdf2image.Pdf2ImageInfo;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.ShareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PDF2ImageDetailActivity extends BaseActivity {
    
    private final static String TAG = "PDF2ImageDetailActivity";
    /**
     * Intent extra key under which the DiscoFileInfo parcel travels from startActivityForResult to
     * onCreate.
     */
    private static final String DISCO_FILE_INFO = "DiscoFileInfo";
    private DiscoFileInfo mDiscoFileInfo;
    
    private RecyclerView mRecyclerView;
    private TextView tv_button_ok;
    private TextView tv_tips;
    /**
     * True while the user wants conversion running. It is checked at the start of each page step,
     * so clearing it lets the page in flight finish and be stored but starts no further page.
     */
    private boolean mIsRunCheck = false;
    /**
     * Set on the main thread before a render thread starts and cleared when its callback reports
     * back. It is volatile because the error callback clears it directly, from whatever thread
     * PdfManager calls it on.
     */
    private volatile boolean mIsRendering = false;
    private PDF2ImageDetailAdapter mImageAdapter;
    /**
     * Main-looper handler that moves render and zip results from worker threads back onto the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Folder holding the rendered JPEGs, named from the file name plus the wd id. The zip is
     * written beside it, at the same path plus ".zip".
     */
    private File mImageFolder;
    
    /**
     * onDestroy sets RESULT_OK only after finishing, so a back press returns RESULT_CANCELED; the
     * caller reloads on any result.
     */
    public static void startActivityForResult(Activity activity, DiscoFileInfo discoFileInfo, int requestCode) {
        Intent intent = new Intent(activity, PDF2ImageDetailActivity.class);
        intent.putExtra(DISCO_FILE_INFO, discoFileInfo);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // While there are fewer records than pages, the button toggles conversion. For
                // example, 3 of 10 pages stored means a toggle, while 10 of 10 means share the
                // zip.
                if (mImageAdapter.getData().size() < mDiscoFileInfo.getWdPageTotal()) {
                    if (mIsRunCheck) {
                        mIsRunCheck = false;
                        tv_button_ok.setText("点击转换");
                    } else {
                        mIsRunCheck = true;
                        tv_button_ok.setText("转换中，点击停止");
                        // Starts at page 1 unless a page is still rendering, whose completion
                        // continues the chain. Pages already in the database are skipped, so
                        // stopping and restarting resumes where it left off.
                        if (!mIsRendering) {
                            checkPdf2ImageNum(0);
                        }
                    }
                    return;
                }
                String folderPath = mImageFolder.getAbsolutePath();
                // The zip sits next to the folder rather than inside it, so zipFolder never lists
                // its own output.
                String zipFilePath = mImageFolder.getAbsolutePath() + ".zip";
                File file = new File(zipFilePath);
                // A non-empty zip from an earlier tap is shared as it is and not rebuilt.
                if (file.exists() && file.length() > 0) {
                    ShareUtils.getInstance(this).shareFileToSystem(this, "application/zip", zipFilePath);
                } else {
                    // The dialog is assigned before the thread starts, so zipProgress and both
                    // result runnables find it set.
                    mProgressDialog = EaseDialogUtil.showProgressDialog(this, "zip包压缩中", true);
                    // Compression runs off the main thread, and its results come back through
                    // mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                zipFolder(folderPath, zipFilePath);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ShareUtils.getInstance(PDF2ImageDetailActivity.this).shareFileToSystem(PDF2ImageDetailActivity.this, "application/zip", zipFilePath);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A partial zip is removed, so the next tap rebuilds it instead of
                                // sharing it.
                                file.delete();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show("zip包压缩失败");
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
            case R.id.tv_right:
                // Opens the contact page through the proxy manager.
                ProxyActivityManager.getInstance();
                ProxyActivityManager.startActivity(this, ContactUsActivity.class);
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_to_image_detail);
        
        tv_tips = findViewById(R.id.tv_tips);
        tv_tips.setVisibility(View.VISIBLE);
        tv_button_ok = findViewById(R.id.tv_button_ok);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(CMAndroidViewUtil.getString(R.string.text_hot_line));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDiscoFileInfo = bundle.getParcelable(DISCO_FILE_INFO);
            // The folder name combines the file name and the wd id, so files that share a name but
            // differ in wd id get separate folders.
            mImageFolder = FileUtil.getSaveFilePdfPage(mDiscoFileInfo.getFileName() + mDiscoFileInfo.getWdId());
        }
        
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(mDiscoFileInfo.getFileName());
        mRecyclerView = findViewById(R.id.recycler_view);
        // Four thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(PDF2ImageDetailActivity.this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        SwipeRefreshLayout mRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh only shows a toast and stops the spinner; it does not reload the list.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mRefreshLayout.setRefreshing(false);
            }
        });
        mImageAdapter = new PDF2ImageDetailAdapter();
        mRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Paths are collected in adapter order, so the tapped position points to the same
                // page in the pager.
                ArrayList<String> listPath = new ArrayList<>();
                for (Pdf2ImageInfo pdf2ImageInfo : mImageAdapter.getData()) {
                    listPath.add(pdf2ImageInfo.getPdf2ImageFilePath());
                }
                ImageViewPagerActivity.startActivity(PDF2ImageDetailActivity.this, listPath, position);
            }
            
        });
        // These are the already-converted pages for this wd id; their count sets the button's
        // starting label.
        List<Pdf2ImageInfo> list = DBAllManager.getInstance().getPdf2ImageDatabase().getPdf2ImageInfosByWdId(mDiscoFileInfo.getWdId());
        if (mImageAdapter != null) {
            mImageAdapter.setNewData(list);
        }
        
        // With every page stored, the button starts in share mode; otherwise it keeps the text
        // from the layout until tapped.
        if (list.size() >= mDiscoFileInfo.getWdPageTotal()) {
            tv_button_ok.setText("分享所有图片压缩包");
        }
        
        // For an encrypted PDF the accepted password is handed to ReadPdfCatch.init, and rendering
        // later passes ReadPdfCatch's getFilePassword to PdfManager. The dialog stays open while
        // the password is wrong.
        if (ReadPdfCatch.getInstance().isEncrypted(mDiscoFileInfo.getFilePath())) {
            //输入密码
            EaseDialogUtil.showPasswordDialog(this, new EaseDialogUtil.PasswordDialogListener() {
                @Override
                public void onResult(String passWord, Dialog dialog, TextView textView) {
                    if (ReadPdfCatch.getInstance().isPasswordRight(mDiscoFileInfo.getFilePath(), passWord)) {
                        dialog.dismiss();
                        ReadPdfCatch.getInstance().init(mDiscoFileInfo.getFilePath(), passWord);
                        ToastUtil.show("密码正确，点击按钮可转换");
                    } else {
                        ToastUtil.show("密码错误，请修改");
                        textView.setText("密码错误，请重新输入");
                    }
                }
                
                @Override
                public void onShowDialog(EditText dialog_content) {
                    //当dialog展示之后打开软键盘
                    dialog_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EmoticonsKeyboardUtils.openSoftKeyboard(dialog_content);
                        }
                    }, 100);
                }
            });
        }
    }
    
    /**
     * 循环查找
     */
    private void checkPdf2ImageNum(final int pageNum) {
        // pageNum is the last page handled, counted from 1, or 0 to begin; each call examines page
        // pageNum + 1.
        if (!mIsRunCheck) return;
        final int total = mDiscoFileInfo.getWdPageTotal();
        final int currentNum = pageNum + 1;
        // Past the last page: with total 5 and pageNum 5, currentNum is 6, so the chain ends and
        // the button switches to share mode.
        if (currentNum > total) {
            tv_tips.setText("提示：PDF所有页面转换高清图片成功。可下载分享。");
            tv_button_ok.setText("分享所有图片压缩包");
            return;
        }
        // A page that is already recorded is skipped by recursing straight to the next one on the
        // same thread. For example, with pages 1 to 3 stored and page 4 missing, the calls for 1,
        // 2 and 3 fall through and rendering starts at 4.
        Pdf2ImageInfo mInfo = DBAllManager.getInstance().getPdf2ImageDatabase().getPdf2ImageInfoByWdIdNO(mDiscoFileInfo.getWdId(), currentNum);
        if (mInfo != null) {
            checkPdf2ImageNum(currentNum);
            return;
        }
        //转换下一张图片
        tv_tips.setText("提示：PDF正在转化高清图片页码：" + currentNum + "/" + total);
        // Set before the thread starts, so a stop-and-restart tap in between sees a page in flight
        // and waits for its callback instead of starting a parallel chain.
        mIsRendering = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name begins with the 1-based page number, so page 1 gives "1_" +
                // getFileIdName() + "readmaster.jpg". PdfManager takes the 0-based index
                // currentNum - 1.
                File pageImage = new File(mImageFolder, currentNum + "_" + FileUtil.getFileIdName() + "readmaster.jpg");
                PdfManager.getInstance().readImageOK(mDiscoFileInfo.getFilePath(), pageImage.getAbsolutePath(), currentNum - 1, false, ReadPdfCatch.getInstance().getFilePassword(), new PdfManager.ReadImageListener() {
                    @Override
                    public void onReadImageSuccess(int pageIndex, String filePath) {
                        // The record is built off the main thread. pageIndex is 0-based, so the
                        // stored page number is pageIndex + 1.
                        final Pdf2ImageInfo item = new Pdf2ImageInfo();
                        item.setPdf2ImagePdfName(mDiscoFileInfo.getFileName());
                        item.setPdf2ImageNo(pageIndex + 1);//从1开始
                        item.setPdf2ImageIndex(pageIndex);//从0开始
                        item.setPdf2ImageWdId(mDiscoFileInfo.getWdId());
                        item.setPdf2ImageFilePath(filePath);
                        item.setPdf2ImageVisitTimes(1L);
                        item.setPdf2ImageType(1);
                        item.setPdf2ImageStatus(2);
                        item.setPdf2ImageUpdateDate(System.currentTimeMillis());
                        item.setPdf2ImageCreateDate(System.currentTimeMillis());
                        // The database insert, the adapter update and the next step all run on the
                        // main thread, which keeps every adapter change and the chain's state on
                        // one thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The insert returns the stored record, and that record is what
                                // the grid shows.
                                Pdf2ImageInfo pdf2ImageInfo = DBAllManager.getInstance().getPdf2ImageDatabase().addPdf2ImageInfoIfNotExists(item);
                                mImageAdapter.addData(pdf2ImageInfo);
                                // The first page's image path becomes the file's wdOther1, which
                                // PDFToImageAdapter shows as the list thumbnail.
                                if (currentNum == 1) {//是第一页
                                    mDiscoFileInfo.setWdOther1(filePath);
                                    DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
                                }
                                // Cleared before continuing, so the flag set by the next step is
                                // not overwritten.
                                mIsRendering = false;
                                checkPdf2ImageNum(currentNum);
                                LogUtils.e(TAG, "checkPdf2ImageNum(ok) num=" + currentNum);
                                
                            }
                        });
                    }
                    
                    
                    @Override
                    public void onReadImageError(final String text) {
                        // An error clears the in-flight flag without scheduling another page, so
                        // the chain halts here while mIsRunCheck stays true. One tap then clears
                        // mIsRunCheck, and a second tap restarts from page 1, skipping the pages
                        // already stored.
                        mIsRendering = false;
                        ToastUtil.show("出错：" + text);
                    }
                });
            }
        }).start();
        
    }
    
    //壓縮方法(将folderToZip文件夹壓縮至filePath)
    private void zipFolder(String folderToZip, String filePath) throws IOException {
        // Writes a flat zip that holds only the regular files directly inside folderToZip, each
        // stored under its bare name; subfolders are skipped. Any IOException reaches the caller,
        // which deletes the partial zip.
        try (FileOutputStream fos = new FileOutputStream(filePath);
             ZipOutputStream zos = new ZipOutputStream(fos)) {
            File file = new File(folderToZip);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Progress is computed with integer division before each file is added, so 4 files
                // report 0, 25, 50 and 75; 100 is never posted.
                zipProgress(i * 100 / files.length);
                File subFile = files[i];
                if (subFile.isFile()) {
                    try (FileInputStream fis = new FileInputStream(subFile)) {
                        ZipEntry zipEntry = new ZipEntry(subFile.getName());
                        zos.putNextEntry(zipEntry);
                        // A 1 KB copy buffer; read returns -1 at the end of the stream, which ends
                        // the loop.
                        byte[] bytes = new byte[1024];
                        int length = 0;
                        while ((length = fis.read(bytes)) > 0) {
                            zos.write(bytes, 0, length);
                        }
                        zos.closeEntry();
                        fis.close();
                    }
                }
                
            }
            zos.close();
            fos.close();
        }
    }
    
    /**
     * Posts to the main thread because zipFolder calls it from the worker thread; it relies on
     * mProgressDialog having been set in onClick.
     */
    private void zipProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.showTips("zip包压缩中" + progress + "%");
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // With the flag cleared, a render callback that is still pending stores its page but
        // starts no next one.
        mIsRunCheck = false;//停止循环检测读书新的一页
        setResult(RESULT_OK);
        super.onDestroy();
    }
}
