/*
 * Shows a text for reading practice and lets a logged-in user record themselves reading it. The
 * first tab plays the anchor pronunciation and the second lists user recordings. On creation the
 * text is registered on the server as a sample, which arrives asynchronously in mInputSampleInfo;
 * both recording and uploading need that sample. When a recording returns, the file is uploaded,
 * added as an oral entry of the sample, and a scoring task is started. mHandler then polls that
 * task every 3 seconds until it is scored or 30 seconds have passed since mStartRunTask.
 */
package com.zaltadex.activity.main.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.input.event.InputTextPublishEvent;
import com.zaltadex.activity.main.input.record.InputTextRecordActivity;
import com.zaltadex.activity.main.input.record.InputTextRecordInfo;
import com.zaltadex.activity.main.input.view.InputTextContentView;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.activity.main.product.album.detail.TabEntity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.manager.net.OralNetController;
import com.zaltadex.manager.net.SampleNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class InputTextReadActivity extends BaseActivity{
    /**
     * Matched in onActivityResult to recognise the result coming back from the recording screen.
     */
    private static final int REQUEST_INPUT_TEXT_RECORD = 0x01;

    /**
     * Passes the text to read as the "sampleContent" extra, which onCreate reads back into
     * mCurrentContent.
     */
    public static void startActivity(Activity activity,String sampleContent) {
        Intent intent = new Intent(activity, InputTextReadActivity.class);
        intent.putExtra("sampleContent",sampleContent);
        activity.startActivity(intent);
    }

    private SlidingScaleTabLayout mTablayout;
    private ViewPager mViewPager;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Stays null until the add-sample request succeeds. onClick and updateInputTextRecordFile
     * refuse to go on while it is null.
     */
    private SampleInfo mInputSampleInfo;
    private String mCurrentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text_read);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button_go).setOnClickListener(this);

        TextView tvExplain = (TextView) findViewById(R.id.tv_right_button);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setOnClickListener(this);
        tvExplain.setText("字典解释");

        mTablayout = findViewById(R.id.uc_tablayout);
        mViewPager = findViewById(R.id.uc_viewpager);

        final InputTextContentView inputTextContentView =findViewById(R.id.input_text_content);

        // The extra may be null or empty. In that case the visit is not stored in the local
        // read-text records.
        mCurrentContent = getIntent().getStringExtra("sampleContent");
        inputTextContentView.setHanzi(mCurrentContent);

        if (!TextUtils.isEmpty(mCurrentContent)) {
            DBAllManager.getInstance().getReadTextModel().visitReadTextByText("",mCurrentContent, ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT);
            // Texts longer than 5 characters hide the dictionary button, so a 6-character text
            // shows none. INVISIBLE keeps the button's space in the title bar.
            if (mCurrentContent.length()>5) {
                tvExplain.setVisibility(View.INVISIBLE);
            }
        }

        // initTab runs first so the user fragment exists when the sample arrives. The sampleInfo
        // it puts in that fragment's arguments is still null here, and the fragment later receives
        // it through getInputOralListBySampleId.
        initTab();
        getInputSampleInfo();
    }

    /**
     * Asks the server to add a sample for the current text, stores the result and hands it to the
     * user-recordings fragment. Errors are ignored and leave mInputSampleInfo null, so the next
     * tap on button_go retries this request.
     */
    private void getInputSampleInfo() {
        //获取样本信息
        SampleNetController.getInstance().excuteAddSample(mCurrentContent, new SampleNetController.SampleAddListener() {
            @Override
            public void onAddSampleSuccess(SampleInfo sampleInfo) {
                mInputSampleInfo = sampleInfo;
                if (mInputTextUserReadFragment!=null) {
                    mInputTextUserReadFragment.getInputOralListBySampleId(mInputSampleInfo);
                }
            }

            @Override
            public void onAddSampleError(String code, String msg) {

            }
        });
    }

    private void initTab() {
        List<Fragment> mFragments = new ArrayList<>();

        InputTextRoleFragment inputTextRoleFragment = new InputTextRoleFragment();
        Bundle roleBundle = new Bundle();
        roleBundle.putInt("PARAM_ROLE_TYPE",1024);
        roleBundle.putString("sampleContent",mCurrentContent);
        inputTextRoleFragment.setArguments(roleBundle);
        mFragments.add(inputTextRoleFragment);

        mInputTextUserReadFragment = new InputTextUserFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sampleInfo",mInputSampleInfo);
        bundle.putBoolean("PARAM_IS_NEW_RANK",false);
        mInputTextUserReadFragment.setArguments(bundle);
        mFragments.add(mInputTextUserReadFragment);

        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments, getNames());
        mViewPager.setAdapter(mAdapter);
        mTablayout.setViewPager(mViewPager, getNames());
    }

    /**
     * The title order matches the fragment order in initTab: index 0 is the anchor tab and index 1
     * is the user tab, which onActivityResult selects with setCurrentItem(1).
     */
    public String[] getNames() {
        String[] mTitles = {"主播发音","用户录制"};
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], String.valueOf(new Random().nextInt(200))));
        }
        return mTitles;
    }

    /**
     * Returns true only when the network is up and the user is logged in. With no network it shows
     * a toast; when logged out it opens the login screen. Both of those cases return false.
     */
    private boolean checkNetEnableLogined() {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
        } else {
            if (!AppAcountCache.getLoginIsLogined()) {
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
            }else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                if (checkNetEnableLogined()) {
                    // Without a sample the recording cannot later be attached to anything, so the
                    // user is asked to retry while the sample request is sent again.
                    if (mInputSampleInfo != null) {
                        InputTextRecordActivity.startActivityForResult(this,REQUEST_INPUT_TEXT_RECORD, mCurrentContent, InputTextRecordActivity.InputTextRecordType.RECORD_TYPE_TEXT);
                    }else{
                        ToastUtil.show("请检查网络，再次尝试");
                        getInputSampleInfo();
                    }
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right_button:
                // Opens a dictionary search page for the current text in the in-app web view.
                String url = String.format("https://hanyu.sogou.com/result?query=%s&pagetype=result",mCurrentContent);
                WebViewActivity.startActivity(this,url);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result carrying a non-null InputTextRecordInfo starts the upload. The
        // pager then switches to the user-recordings tab, where the new entry appears.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_INPUT_TEXT_RECORD:
                  if(data != null){
                      InputTextRecordInfo inputTextRecordInfo = data.getParcelableExtra("InputTextRecordInfo");
                      if (inputTextRecordInfo != null) {
                          updateInputTextRecordFile(inputTextRecordInfo);
                          mViewPager.setCurrentItem(1);
                      }
                  }
                    break;
                default:
                    break;
            }
        }
    }

    private InputTextUserFragment mInputTextUserReadFragment;

    /**
     * Chains three server calls: upload the audio file, add an oral entry from the sample's type,
     * id and content plus the file's remote URL, then start scoring that entry. Every failure
     * before scoring starts closes the progress dialog and shows the server message. A
     * scoring-start error only shows the message, because the dialog was already closed.
     */
    private void updateInputTextRecordFile(InputTextRecordInfo inputTextRecordInfo) {
        if (mInputSampleInfo == null) {
            ToastUtil.show("请再次尝试，或联系客服");
            return;
        }
        // The dialog is kept in mProgressDialog so that whichever callback ends the chain can
        // dismiss it.
        this.mProgressDialog =  EaseDialogUtil.showProgressDialog(InputTextReadActivity.this, "上传中…", true);
        UpdateFileManger.getInstance().excuteUpdateFile(3,inputTextRecordInfo.getRecordPath(), inputTextRecordInfo.getRecordDuration(), new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileSuccess(String fileName, String fileUrlRemote) {
                //录音文件上传完成
                OralNetController.getInstance().excuteAddOral(mInputSampleInfo.getSampleType(), mInputSampleInfo.getSampleId(), mInputSampleInfo.getSampleContent(), fileUrlRemote, new OralNetController.OralNetListener() {
                    @Override
                    public void onOralSuccess(final OralInfo oralInfo) {
                        // Posting InputTextPublishEvent lets subscribers refresh their lists with
                        // the new recording before it has a score.
                        EventBus.getDefault().post(new InputTextPublishEvent());
                        ToastUtil.show("上传成功");
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        //立即启动打分任务
                        OralNetController.getInstance().excuteRunOralById(oralInfo.getOralId(), new OralNetController.OralNetListener() {
                            @Override
                            public void onOralSuccess(OralInfo oralInfo) {
                                if (oralInfo != null && !TextUtils.isEmpty(oralInfo.getOralTaskId())) {
                                    if (oralInfo != null && !TextUtils.isEmpty(oralInfo.getOralTaskId())) {
                                        // Resets the 30-second polling window for this task. The
                                        // first poll is then scheduled 3 seconds later.
                                        mStartRunTask = System.currentTimeMillis();
                                        Message message = mHandler.obtainMessage();
                                        message.what = 1;
                                        message.obj = oralInfo;
                                        mHandler.sendMessageDelayed(message,3000);
                                    }
                                }
                            }

                            @Override
                            public void onOralError(String code, String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }

                    @Override
                    public void onOralError(String code, String msg) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        ToastUtil.show(msg);
                    }
                });
            }

            @Override
            public void onUpdateFileError(String code, String msg) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.show(msg);
            }

            @Override
            public void onUpdateFileProgress(long current, long totalcount, int progressRate, int nextRate) {

            }

            @Override
            public void onUpdateFileStart() {

            }
        });
    }

    /**
     * Start time of the current scoring poll, compared against the clock on each poll response.
     */
    private long mStartRunTask= 0;

    /**
     * Each message with what == 1 carries an OralInfo whose task id is queried. The response
     * either ends polling or queues the next message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    final OralInfo oralInfo = (OralInfo) msg.obj;
                            OralNetController.getInstance().excuteGetOralByTaskId(oralInfo.getOralTaskId(), new OralNetController.OralNetListener() {
                                @Override
                                public void onOralSuccess(OralInfo oralInfo) {
                                    // A status with the 8 bit set counts as scored. For example,
                                    // status 9 gives 9 & 8 = 8, which succeeds, while status 4
                                    // gives 0 and keeps polling.
                                    if ((oralInfo.getOralStatus() & 8) > 0) {
                                        ToastUtil.show("人工智能，打分成功");
                                        EventBus.getDefault().post(new InputTextPublishEvent());
                                    }else {
                                        // Compares elapsed time with 30000 ms on each response. A
                                        // task started at 0 ms that is still unscored when a
                                        // response arrives at 33000 ms stops with a failure toast;
                                        // any earlier response queues another poll 3 seconds
                                        // later.
                                        if ((System.currentTimeMillis()- mStartRunTask) > 30000) {
                                            ToastUtil.show("打分失败，请稍后再试");
                                        }else {
                                            Message message = mHandler.obtainMessage();
                                            message.what = 1;
                                            // The next poll reads the task id from the OralInfo
                                            // the server just returned, not from the first one.
                                            message.obj = oralInfo;
                                            mHandler.sendMessageDelayed(message,3000);
                                        }
                                    }
                                }

                                // Nothing is re-queued here, so a failed query ends polling
                                // without any message to the user.
                                @Override
                                public void onOralError(String code, String msg) {


                                }
                            });

                    break;
                default:
                    break;
            }
        }
    };
}
