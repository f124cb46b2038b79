/*
 * Shows the current OCR book as a swipeable pager of image pages and reads page text aloud from a
 * floating control window. On creation it builds one OrcImageFragment per non-null image of the
 * book that OrcBookManager reports as current, jumps to the last saved page, and shows the
 * floating window through EasyFloat. Reading goes through the PageReadManager singleton:
 * startReadPage runs recognition first when a page has no text yet, then hands the text over. The
 * PageReadListener callbacks then drive the seek bar, the play button and the automatic move to
 * the next page. The async upload and recognition flows share mProgressDialog, and the page index
 * is saved per book id in onDestroy.
 */
package com.zaltadex.activity.main.orcimage.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.orcimage.OrcBookManager;
import com.zaltadex.activity.main.orcimage.into.OrcBookInfo;
import com.zaltadex.activity.main.orcimage.into.OrcImageConstants;
import com.zaltadex.activity.main.orcimage.into.OrcImageInfo;
import com.zaltadex.activity.partner.ReadPartnerActivity;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.activity.readwd.dialog.WDPageNumGoDialog;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.activity.readwd.wd.WDReadSetActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.manager.net.BailianNetController;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.MusicButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler, as the popup listener for the image-to-text action, and as the
 * PageReadManager listener set in onCreate.
 */
public class OrcBookDetailActivity extends BaseActivity implements View.OnClickListener , HomePopWindow.HomePopWindowListener, PageReadManager.PageReadListener {
    private static final String TAG = "OrcBookDetailActivity";

    /**
     * Request code for TTSActivity; onActivityResult refreshes the role display whenever this code
     * comes back.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2;


    /**
     * No extras are put on the intent, so the book shown is whatever OrcBookManager holds as
     * current when onCreate runs.
     */
    public static void startActivityForResult(Activity activity ,int requestCode){
        Intent intent = new Intent(activity,OrcBookDetailActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    private TextView  tv_title ;

    /**
     * Also the adapter's backing list, so a fragment's position here is its ViewPager2 page index
     * and its size is the page count used by navigation and reading.
     */
    private List<OrcImageFragment> listfragment = new ArrayList<>();
    private TextView  mTextViewNum;
    private ViewPager2 mViewPager;
    /**
     * Assigned in onCreate before any read callback can arrive.
     */
    public IndicatorSeekBar mProgressBar;
    /**
     * These four views live in the floating window and are assigned only in tryShowReadButton's
     * invoke callback, which is why the read callbacks null-check them.
     */
    public CircularProgressView mCircularProgressView;
    public TextView mTextViewStart;
    public MusicButton mMusicButton;
    public TextView mTextViewName;

    /**
     * Set by showFragments; null when OrcBookManager has no current book, in which case no page is
     * restored or saved.
     */
    private OrcBookInfo mOrcBookInfo;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The caller that used startActivityForResult receives RESULT_OK when the user
                // leaves with the back button.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(this, ContactUsActivity.class);
                break;
            case R.id.tv_page_num: {
                int index = mViewPager.getCurrentItem();//从0开始
                int total = listfragment.size();
                // The dialog works with 1-based pages, so the 0-based pager index is shifted by
                // one.
                WDPageNumGoDialog.getInstance().showDialog(this, total, index + 1, new WDPageNumGoDialog.WDPageNumGoListener() {

                    @Override
                    public void onWDPageNumGoPageBeyond(boolean isUp) {

                    }

                    @Override
                    public void onWDPageNumGoPageChange(int total, int page) {
                        // Rejects pages outside 1..total; for a 5-page book, 0 and 6 only show a
                        // toast.
                        if (page <= 0 || page > total) {
                            ToastUtil.show("输入页码有错误");
                            return;
                        }

                        // Converts back to the 0-based pager index, and pauses reading because the
                        // text loaded in PageReadManager still belongs to the old page.
                        mViewPager.setCurrentItem(page - 1);
                        PageReadManager.getInstance().pauseReading();
                    }
                });
            }
            break;
            case R.id.button_page_go_next:
                int index = mViewPager.getCurrentItem();
                int total = listfragment.size();
                // Example: 5 pages with index 4 gives 5 < 5, false, so the last-page toast shows
                // instead of moving.
                if (index + 1 < total) {
                    // Pausing before the page changes keeps the old page's reading from running on
                    // under the new page.
                    PageReadManager.getInstance().pauseReading();
                    mViewPager.setCurrentItem(index + 1);
                } else {
                    ToastUtil.show("已到最后一页");
                }
                break;
            case R.id.button_set:
                ProxyActivityManager.getInstance().startActivity(this, WDReadSetActivity.class, true);
                break;
            case R.id.tv_title:
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orc_book_detail);
        // Keeps the screen on for as long as this window is shown, so it does not sleep during
        // reading.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(CMAndroidViewUtil.getString(R.string.text_hot_line));
        // Registered before the fragments exist so every later read callback reaches this
        // activity; onDestroy calls removePageWDReadListener.
        PageReadManager.getInstance().setPageWDReadListener(this);


        mProgressBar = findViewById(R.id.seekBar_read);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.button_set).setOnClickListener(this);
        findViewById(R.id.button_page_go_next).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        mTextViewNum = findViewById(R.id.tv_page_num);
        mTextViewNum.setOnClickListener(this);
        mViewPager = findViewById(R.id.viewpager2);
        mViewPager.registerOnPageChangeCallback(callback);
        // Keeps up to three pages on each side of the current one alive, so nearby image fragments
        // are not rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(3);
        // The track thickens to 10 while dragging and returns to 6 on release; only the release
        // calls executeSeek with the final progress, so dragging alone does not move reading.
        mProgressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                mProgressBar.setBackgroundTrackSize(10);
                mProgressBar.setProgressTrackSize(10);
                LogUtils.e(TAG, "onStartTrackingTouch() ");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.e(TAG, "onStopTrackingTouch() ");
                mProgressBar.setBackgroundTrackSize(6);
                mProgressBar.setProgressTrackSize(6);
                int progress = seekBar.getProgress();
                // The progress is passed on unchanged; its scale comes from the ticks
                // PageReadManager supplied through onPageReadLoad.
                PageReadManager.getInstance().executeSeek(progress);
            }
        });

        // Must run before the restore below, since it sets mOrcBookInfo and fills listfragment.
        showFragments();
        tryShowReadButton();

        // The key joins TAG, a fixed text and the book id, so each book keeps its own last page;
        // the same key is written in onDestroy.
        int index = mOrcBookInfo == null ? 0 : PersistTool.getInt(TAG+"last_page_num"+mOrcBookInfo.getOrcBookId(), 0);
        // Index 0 is skipped because the pager already starts there, and a saved index at or past
        // the page count is ignored, e.g. 7 for a book that now has 5 pages.
        if(index > 0 && index < listfragment.size()){
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the role shown is re-read from SpeechManager even
        // when TTSActivity was left without choosing.
        if (requestCode == REQUEST_CODE_GET_ONE_TTS_ROLE) {
            TtsRoleInfo roleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
            onShowTtsRoleInfo(roleInfo);
        }
    }


    /**
     * 显示fragment
     */
    private void showFragments() {
        // Clearing first matters because the list doubles as the adapter data.
        listfragment.clear();
        OrcBookInfo currentOrcBookInfo = OrcBookManager.getInstance().getCurrentOrcBookInfo();
        mOrcBookInfo = currentOrcBookInfo;
        if (mOrcBookInfo != null) {
            tv_title.setText(mOrcBookInfo.getOrcBookTitle());
            List<OrcImageInfo> orcImageItemInfoList = mOrcBookInfo.getOrcImageItemInfoList();
            if(orcImageItemInfoList != null && orcImageItemInfoList.size() > 0){
                for (int i = 0; i < orcImageItemInfoList.size(); i++) {
                    OrcImageInfo imageInfo = orcImageItemInfoList.get(i) ;
                    if(imageInfo != null){
                        OrcImageFragment orcImageFragment = new OrcImageFragment();
                        // The index and total come from the source list, nulls included: three
                        // images with a null middle one give two fragments with indices 0 and 2,
                        // each with total 3.
                        imageInfo.setOrcImageIndex(i);
                        imageInfo.setOrcImageTotal(orcImageItemInfoList.size());
                        orcImageFragment.setOrcImageInfo(imageInfo);
                        listfragment.add(orcImageFragment);
                    }
                }
            }
        }
        // A new adapter is built on every call over the same list instance.
        OrcBookPagerAdapter adapter = new OrcBookPagerAdapter(this, listfragment);
        mViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Always starts at page 1; the page change callback rewrites the label when onCreate
        // restores a later page. An empty book shows 1/0.
        mTextViewNum.setText("1/" + listfragment.size() + "页");
    }

    /**
     * The floating window is tagged with this instance plus TAG, so onDestroy dismisses only the
     * window belonging to this activity.
     */
    private void tryShowReadButton() {
        EasyFloat.Builder builder = EasyFloat.with(this)
                .setLayout(R.layout.float_window_read_partner, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        mMusicButton = view.findViewById(R.id.music_logo);
                        mTextViewStart = view.findViewById(R.id.tv_start);
                        mTextViewName = view.findViewById(R.id.tv_name);
                        mCircularProgressView = view.findViewById(R.id.progress_circular_web);
                        View layout_read = view.findViewById(R.id.layout_read);
                        layout_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The count is read under the key TAG+"readTextTimes"; a non-VIP
                                // user with a count above 6 is sent to OpenVipActivity and nothing
                                // is read.
                                int i = PersistManager.getNormalAdd1Times(TAG+"readTextTimes");
                                if(!AppAcountCache.isVip() && i > 6){
                                    OpenVipActivity.startActivity(OrcBookDetailActivity.this);
                                    ToastUtil.show("图片读取试用次数已经用完，请开通会员");
                                    return ;
                                }
                                // The start label's selected state tracks reading: onPageReadStart
                                // sets it and onPageReadPause clears it, so this click toggles
                                // between pause and start.
                                if(mTextViewStart.isSelected()){
                                    PageReadManager.getInstance().pauseReading();
                                }else{
                                    int pos = mViewPager.getCurrentItem();
                                    startReadPage(pos);
                                }
                            }
                        });
                        View layout_read_partner = view.findViewById(R.id.layout_read_partner);
                        layout_read_partner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OrcBookOther2 holds the file id saved after an earlier upload;
                                // when present, the PDF is not rebuilt and the id is reused.
                                if(!TextUtils.isEmpty(mOrcBookInfo.getOrcBookOther2())){
                                    ReadPartnerActivity.startActivityForResult(OrcBookDetailActivity.this, mOrcBookInfo.getOrcBookTitle(), mOrcBookInfo.getOrcBookOther2(), "",12 );
                                }else{
                                    mProgressDialog = EaseDialogUtil.showProgressDialog(OrcBookDetailActivity.this,"上传中",true);
                                    // The PDF name joins the book id, a fixed text, the image
                                    // count and the title.
                                    String title = mOrcBookInfo.getOrcBookId()+"朗读大师_"+mOrcBookInfo.getOrcBookImagesNum()+mOrcBookInfo.getOrcBookTitle()+".pdf";
                                    List<String> mPathList = new ArrayList<>();
                                    for(OrcImageInfo info: mOrcBookInfo.getOrcImageItemInfoList()){
                                        mPathList.add(info.getOrcImageFilePath());
                                    }
                                    // Chain: images to PDF, PDF to a remote file id, then the PDF
                                    // path and id are stored on the book, saved with
                                    // updateOrcBookById and ReadPartnerActivity opens with request
                                    // code 12. Each final success or error callback closes the
                                    // dialog.
                                    PdfManager.getInstance().executeImagesToPdf(title,mPathList, new PdfManager.ImagesToPdfListener() {
                                        @Override
                                        public void onImagesToPdfSuccess(String pdfPath) {
                                            BailianNetController.getInstance().executeGetBailianFileId(pdfPath, new BailianNetController.GetBailianFileIdNetListener() {
                                                @Override
                                                public void onGetBailianSuccess(String fileId) {
                                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                                    mOrcBookInfo.setOrcBookPDFPath(pdfPath);
                                                    mOrcBookInfo.setOrcBookOther2(fileId);
                                                    DBAllManager.getInstance().getOrcImageBookModel().updateOrcBookById(mOrcBookInfo);
                                                    ReadPartnerActivity.startActivityForResult(OrcBookDetailActivity.this, mOrcBookInfo.getOrcBookTitle(), mOrcBookInfo.getOrcBookOther2(), "",12 );

                                                }

                                                @Override
                                                public void onGetBailianError(String errMsg) {
                                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                                    ToastUtil.show("出错："+errMsg);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onImagesToPdfError(String msg) {
                                            EaseDialogUtil.destoryDialog(mProgressDialog);
                                            ToastUtil.show("出错："+msg);
                                        }
                                    } );
                                }
                            }
                        });
                        view.findViewById(R.id.tv_tts_set).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reading stops before leaving; the chosen role returns through
                                // onActivityResult with REQUEST_CODE_GET_ONE_TTS_ROLE.
                                PageReadManager.getInstance().pauseReading();
                                ProxyActivityManager.getInstance().startActivityForResult(OrcBookDetailActivity.this, TTSActivity.class, REQUEST_CODE_GET_ONE_TTS_ROLE);
                            }
                        });
                        // Shows the current role as soon as the window's views exist, since
                        // onShowTtsRoleInfo writes into them.
                        TtsRoleInfo roleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
                        onShowTtsRoleInfo(roleInfo);
                    }
                }).registerCallbacks(new OnFloatCallbacks() {

                    @Override
                    public void createdResult( boolean b,  String s,  View view) {

                    }

                    @Override
                    public void show( View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }

                    @Override
                    public void hide( View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }


                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void touchEvent( View view,  MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag( View view,  MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd( View view) {
                    }
                })
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(this + TAG);
        // 100 dp in pixels; the negative y offset lifts the window that far above the bottom-right
        // corner.
        int y =  CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(),100) ;
        builder.setGravity(Gravity.RIGHT|Gravity.BOTTOM, 0, -y);

        builder.show();
    }


    /**
     * Needs mMusicButton and mTextViewName already assigned by the floating window. A null role
     * leaves the display unchanged; otherwise the role is also set as SpeechManager's current
     * role.
     */
    private void onShowTtsRoleInfo(TtsRoleInfo roleInfo) {
        if (roleInfo != null) {
            GlideUtils.load(this, roleInfo.getRoleHeadUrl(), mMusicButton);
            mTextViewName.setText(roleInfo.getRoleName());
            SpeechManager.getInstance().setCurrentNormalRole(roleInfo);
        }
    }

    /**
     * Throws when index is outside listfragment. Callers move the pager to index before calling,
     * so the mViewPager.getCurrentItem() passed to executeStartRead matches the page whose text is
     * read.
     */
    public void startReadPage(int index){

        OrcImageInfo imageInfo = listfragment.get(index).getOrcImageInfo();
        if(imageInfo != null){
            // status 4: recognition already finished
            if (imageInfo.getOrcImageStatus() == OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_OCR_OK) {
                // Text is parsed into PageReadManager before reading starts, and the same text is
                // passed to executeStartRead.
                PageReadManager.getInstance().parserInitContent(imageInfo.getOrcImageContent());
                PageReadManager.getInstance().executeStartRead( listfragment.size(), mViewPager.getCurrentItem(),imageInfo.getOrcImageContent(),0);
            }else{
                mProgressDialog = EaseDialogUtil.showProgressDialog(this,"识别中",true);
                OrcBookManager.getInstance().executeStartOrcImage(imageInfo, new OrcBookManager.OrcImageListener() {
                    @Override
                    public void onOrcImageSuccess(OrcImageInfo orcImageInfo) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        // The whole image list is written back for the book, so the new recognized
                        // text and status persist and this page is not recognized again.
                        DBAllManager.getInstance().getOrcImageBookModel().updateOrcBookById(mOrcBookInfo.getOrcBookId(),mOrcBookInfo.getOrcImageItemInfoList(), null, null);
                        PageReadManager.getInstance().parserInitContent(orcImageInfo.getOrcImageContent());
                        PageReadManager.getInstance().executeStartRead( listfragment.size(), mViewPager.getCurrentItem(),orcImageInfo.getOrcImageContent(),0);
                    }

                    @Override
                    public void onOrcImageError(String msg) {
                        ToastUtil.show("出错:"+msg);
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                    }
                });
            }
        }
    }


    /**
     * Called from onPageReadFinish. Example: 5 pages, current 4, gives index 5 >= 5, so reading
     * pauses and the end dialog shows; the first button's handler is empty and the second jumps to
     * page 0 and reads it.
     */
    private void goNextPageRead() {
        int index = mViewPager.getCurrentItem();
        index += 1;
        if(index >= listfragment.size()){
            PageReadManager.getInstance().pauseReading();
            EaseDialogUtil.showConfirmDialog(this,"朗读已到结尾","停止","重读", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(0);
                    startReadPage(0);
                }
            },true);
            ToastUtil.show("朗读已到结尾");
        }else{
            // Moving the pager first keeps getCurrentItem equal to the page startReadPage reads.
            mViewPager.setCurrentItem(index);
            startReadPage(index);
        }
    }

    @Override
    public void onDestroy() {
        // The callback is removed only when onCreate got far enough to find the pager.
        if(mViewPager != null){
            mViewPager.unregisterOnPageChangeCallback(callback);
        }
        // Same tag as in tryShowReadButton, so this removes the floating window this instance
        // created.
        EasyFloat.dismiss(this + TAG);
        PageReadManager.getInstance().removePageWDReadListener(null);
        PageReadManager.getInstance().pauseReading();
        if (mOrcBookInfo != null) {
            // Saves the 0-based page under the key onCreate reads, before super.onDestroy.
            PersistTool.saveInt(TAG+"last_page_num"+mOrcBookInfo.getOrcBookId(),mViewPager.getCurrentItem());
        }
        super.onDestroy();
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onEditItemClick(View view, int popType, int action, String selectText, int listViewPosition) {


        // Only ACTION_IMAGE_TO_TEXT_CENTER is handled; other actions are ignored. This path shares
        // the trial counter key with the read button but stops non-VIP users once it is above 3.
        // It recognizes every image in order, saves the joined text to read-text history, opens
        // ReadTextActivity and finishes this activity.
        if (action == HomePopData.ACTION_IMAGE_TO_TEXT_CENTER) {
            int i = PersistManager.getNormalAdd1Times(TAG+"readTextTimes");
            if(!AppAcountCache.isVip() && i > 3){
                OpenVipActivity.startActivity(this);
                ToastUtil.show("图片读取试用次数已经用完，请开通会员");
                return ;
            }
            mProgressDialog = EaseDialogUtil.showProgressDialog(this,"全部识别中",true);
            List<OrcImageInfo> orcImageInfoList = mOrcBookInfo.getOrcImageItemInfoList();
            StringBuilder stringBuilder = new StringBuilder();
            // A View.OnClickListener serves as the completion callback and is invoked with a null
            // view after the last image.
            executeOrcImageInfoContent(stringBuilder,orcImageInfoList,0,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_LOCAL_ORC_BOOK, mOrcBookInfo.getOrcBookTitle(), stringBuilder.toString());
                    ReadTextActivity.startActivity(OrcBookDetailActivity.this);
                    finish();
                }
            });

        }
    }

    /**
     * Recognizes images one at a time in list order: each success appends the text and starts the
     * next index from inside the callback. Images already recognized report at once, so runs of
     * them recurse on the same stack. On an error the chain stops and the listener is not called;
     * for a null or empty list nothing runs and the listener is not called.
     */
    private void executeOrcImageInfoContent(StringBuilder stringBuilder, List<OrcImageInfo> orcImageInfoList, int i, View.OnClickListener listener) {
        if(orcImageInfoList != null && orcImageInfoList.size()>0) {
            executeImageContent(orcImageInfoList.get(i), new OrcBookManager.OrcImageListener() {
                @Override
                public void onOrcImageSuccess(OrcImageInfo orcImageInfo) {
                    // Texts are joined with no separator: pages "ab" and "cd" give "abcd".
                    stringBuilder.append(orcImageInfo.getOrcImageContent());
                    if(i+1 < orcImageInfoList.size()){
                        executeOrcImageInfoContent(stringBuilder,orcImageInfoList,i+1,listener);
                    }
                    else{
                        if(listener != null){
                            listener.onClick(null);
                        }
                    }
                }

                @Override
                public void onOrcImageError(String msg) {

                }
            });
        }
    }

    /**
     * An image already recognized (status 4) is reported at once, with no dialog and no database
     * write. Otherwise the dialog held in mProgressDialog is closed, and a new progress dialog is
     * shown and stored there.
     */
    private void executeImageContent(OrcImageInfo imageInfo, OrcBookManager.OrcImageListener orcImageListener) {
        // status 4: recognition already finished
        if (imageInfo.getOrcImageStatus() == OrcImageConstants.OrcImageStatus.ORC_IMAGE_STATUS_OCR_OK) {
            if(orcImageListener != null){
                orcImageListener.onOrcImageSuccess(imageInfo);
            }
        }else{
            // In the all-pages flow this replaces the dialog opened by onEditItemClick, so the
            // completion listener closes whichever dialog is current at the end.
            EaseDialogUtil.destoryDialog(mProgressDialog);
            mProgressDialog = EaseDialogUtil.showProgressDialog(this,"识别中",true);
            OrcBookManager.getInstance().executeStartOrcImage(imageInfo, new OrcBookManager.OrcImageListener() {
                @Override
                public void onOrcImageSuccess(OrcImageInfo orcImageInfo) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    // Saves the whole image list after each recognition, so pages recognized
                    // before a later error keep their text.
                    DBAllManager.getInstance().getOrcImageBookModel().updateOrcBookById(mOrcBookInfo.getOrcBookId(),mOrcBookInfo.getOrcImageItemInfoList(), null, null);
                    if(orcImageListener != null){
                        orcImageListener.onOrcImageSuccess(orcImageInfo);
                    }
                }

                @Override
                public void onOrcImageError(String msg) {
                    ToastUtil.show("出错:"+msg);
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    if(orcImageListener != null){
                        orcImageListener.onOrcImageError(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onPageReadLoad( int[] ticks) {
        if(mProgressBar != null){
            mProgressBar.setTickProvider(ticks);
        }
    }

    @Override
    public void onPageReadStart( int page,int tick) {
        if(mMusicButton != null){
            mMusicButton.playMusic();
        }
        if(mTextViewStart != null){
            mTextViewStart.setSelected(true);
        }
    }


    @Override
    public void onPageReadProgress(String text, int page, int totalPage, int index, PInfo pinfo) {
        // Progress reports whose page is outside 0..100 are dropped, since page is the fallback
        // seek value.
        if(page < 0 || page > 100){
            return ;
        }

        // Example with ticks {10, 40, 70}: index 0 gives 0, index 2 gives ticks[1] = 40, and index
        // 5 (past the ticks) or any negative index keeps page as the value.
        if(mProgressBar != null){
            int[] ticks = mProgressBar.getTickProvider();
            int pro = page;
            if(index == 0){
                pro = 0;
            }
            else if(index > 0 ){
                if( ticks != null){
                    if(ticks.length> index-1){
                        pro = ticks[index-1];
                    }
                }
            }
            mProgressBar.setProgress(pro);
        }
    }

    @Override
    public void onPageReadPause() {
        if(mMusicButton != null){
            mMusicButton.stopMusic();
        }
        if(mTextViewStart != null){
            mTextViewStart.setSelected(false);
        }
    }

    @Override
    public void onPageReadFinish() {

        // Each finished page advances automatically, so reading continues through the book until
        // goNextPageRead reaches the end.
        goNextPageRead();
    }


    @Override
    public void onPageReadError(String errorInfo) {

        // Only shows the message; the button and selected state are left as they are.
        ToastUtil.show(errorInfo);
    }

    ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Guards against a position beyond the fragment list before writing the 1-based label,
            // e.g. position 2 of 5 shows 3/5.
            if (listfragment.size() > position) {
                mTextViewNum.setText((position + 1) + "/" + listfragment.size() + "页");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * Hands back the prebuilt fragment instances from the shared list instead of creating new
     * ones; getItemCount reports 0 for a null list. mContext is set only by the activity
     * constructor.
     */
    class OrcBookPagerAdapter extends FragmentStateAdapter {
        private List<OrcImageFragment> mData;
        private Context mContext;

        public OrcBookPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<OrcImageFragment> list) {
            super(fragmentActivity);
            mContext = fragmentActivity;
            this.mData = list;
        }

        public OrcBookPagerAdapter(@NonNull Fragment fragment, List<OrcImageFragment> list) {
            super(fragment);
            this.mData = list;
        }

        @Override
        public Fragment createFragment(int position) {
            return mData.get(position);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

    }
}
