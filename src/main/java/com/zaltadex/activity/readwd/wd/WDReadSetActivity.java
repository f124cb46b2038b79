/*
 * Provides the page settings screen for document reading. It shows and edits the per-book options
 * held by the ReadPdfCatch singleton: reverse reading order, forced OCR, column splitting,
 * header/footer removal, word replacement and text direction. It also manages a list of word
 * replacement pairs, stored as one JSON list under the "KEYS_WORDS_FOR_REPLACE" key through
 * PersistTool. onCreate applies the saved states to the switches before it attaches listeners,
 * then loads the stored pairs into WDReadSetWordAdapter. onClick, onCheckedChanged and the
 * adapter's delete handler then write each user change back to ReadPdfCatch or to the persisted
 * list.
 */
package com.zaltadex.activity.readwd.wd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.WDReadWordInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PersistTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity handles clicks for the back, add and direction views and listens to all five
 * switches, telling them apart by view id.
 */
public class WDReadSetActivity extends BaseProxyActivity implements View.OnClickListener,SwitchButton.OnCheckedChangeListener {

    private RecyclerView mRecyclerView;
    private WDReadSetWordAdapter mAdapter;
    private SwitchButton mCheckBox;
    private SwitchButton mCheckOrc;
    private SwitchButton mCheckHeadFeet;
    private SwitchButton mCheckColumns;
    private SwitchButton mCheckOrder;
    /**
     * Read from the intent boolean in onCreate; when true, the forced OCR row is hidden.
     */
    private boolean mIsFromOrcBook = false;
    private ImageView mImageViewDirection;
    private TextView mTextViewDirection;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:
                //添加词描述
                EaseDialogUtil.showReplaceDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The replace dialog hands the new pair back as the clicked view's tag,
                        // and any other tag is ignored.
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof WDReadWordInfo){
                            WDReadWordInfo wordInfo = (WDReadWordInfo)tag;

                            // The row is added to the adapter first. The stored list is then read,
                            // appended to and written back whole, so the rows and the JSON grow
                            // together; for example, stored [A] plus a new B saves [A, B].
                            mAdapter.addData(wordInfo);
                            List<WDReadWordInfo> listData = null;
                            String jsonString = PersistTool.getString("KEYS_WORDS_FOR_REPLACE", null);
                            if (jsonString != null){
                                listData = FastJsonHelper.parserJsonToList(jsonString,WDReadWordInfo.class);
                            }

                            // A missing key, or a parse that returns null, starts a new empty list
                            // instead of failing.
                            if (listData==null){
                                listData = new ArrayList<>();
                            }
                            listData.add(wordInfo);
                            jsonString = FastJsonHelper.parserObjectToJson(listData);
                            PersistTool.saveString("KEYS_WORDS_FOR_REPLACE",jsonString);

                        }
                    }
                },true);

                break;
            case R.id.image_text_direction:
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定要改变标明当前书页面方向？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each confirm moves the stored direction one step through the cycle 0 → 1
                        // → 2 → 4 → 0. These match the forward, left, upside-down and right labels
                        // in setCurrentTextDirection, and any other value is written back
                        // unchanged.
                        int oldTmpTextDirection = ReadPdfCatch.getInstance().getTextDirection();
                        int newTmpTextDirection = oldTmpTextDirection;
                        if (oldTmpTextDirection== 0){
                            //正向
                            newTmpTextDirection = 1;
                        }else if (oldTmpTextDirection== 1){
                            newTmpTextDirection = 2;
                        }else if (oldTmpTextDirection== 2){
                            newTmpTextDirection = 4;
                        }else if (oldTmpTextDirection== 4){
                            newTmpTextDirection = 0;
                        }
                        ReadPdfCatch.getInstance().setTextDirection(newTmpTextDirection);
                        // Refreshes the label and icon so they show the direction just stored.
                        setCurrentTextDirection();
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
        if (switchButton != null){
            // Turning reverse order or forced OCR on needs confirmation. "不是" (No) resets the
            // switch with setCheckedNoOn(false) and leaves ReadPdfCatch as it was, while "确定"
            // (Confirm) stores the new value. Turning either one off is stored at once.
            if (switchButton.getId() == R.id.checkBox_order){
                if (isChecked){
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定此文档页面是古书版面？", "不是", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCheckOrder.setCheckedNoOn(false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReadPdfCatch.getInstance().setPdfReadOrderReverse(isChecked);
                        }
                    },true);
                }else {
                    ReadPdfCatch.getInstance().setPdfReadOrderReverse(isChecked);
                }
            }else if (switchButton.getId() == R.id.checkBox_orc){
                if (isChecked){
                    EaseDialogUtil.showConfirmDialog(getActivity(), "确定此文档页面要强制识别，不再解析页面？", "不是", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCheckOrc.setCheckedNoOn(false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReadPdfCatch.getInstance().setIsForceOcr(isChecked);
                        }
                    },true);
                }else {
                    ReadPdfCatch.getInstance().setIsForceOcr(isChecked);
                }
            }else if (switchButton.getId() == R.id.checkBox_orc_columns){
                // Column splitting and header/footer removal are stored straight away, with no
                // confirmation.
                ReadPdfCatch.getInstance().setIsNeedColumns(isChecked);
            }else if (switchButton.getId() == R.id.checkBox_headfeet){
                ReadPdfCatch.getInstance().setIsHeadFeetDelete(isChecked);
            }else if (switchButton.getId() == R.id.checkBox_clock){
                // The replacement list, including its footer add button, shows only while word
                // replacement is on.
                mRecyclerView.setVisibility(isChecked?View.VISIBLE:View.GONE);

                ReadPdfCatch.getInstance().setWordsReplaceOn(isChecked);
            }
        }
    }


    /**
     * 设置当前文字方向
     */
    private void setCurrentTextDirection(){
        int textDirection = ReadPdfCatch.getInstance().getTextDirection();
        if (textDirection==0){
            mTextViewDirection.setText("标明本书当前文字方向：正向");
            mImageViewDirection.setImageResource(R.mipmap.wd_set_text_direction_0);
        }else if (textDirection==1){
            mTextViewDirection.setText("标明本书当前文字方向：左向");
            mImageViewDirection.setImageResource(R.mipmap.wd_set_text_direction_90);
        }else if (textDirection==2){
            mTextViewDirection.setText("标明本书当前文字方向：倒向");
            mImageViewDirection.setImageResource(R.mipmap.wd_set_text_direction_180);
        }else if (textDirection==4){
            mTextViewDirection.setText("标明本书当前文字方向：右向");
            mImageViewDirection.setImageResource(R.mipmap.wd_set_text_direction_270);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wd_read_set);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.image_text_direction).setOnClickListener(this);
        TextView textViewTitle = (TextView) findViewById(R.id.tv_title);
        textViewTitle.setText(CMAndroidViewUtil.getString(R.string.text_page_set));
        mIsFromOrcBook = ProxyActivityManager.getInstance().getIntentBoolean(getActivity());
        // Opened from an OCR book, so the force-OCR option row is hidden.
        if (mIsFromOrcBook){
            //OCR跳转
            findViewById(R.id.layout_force_ocr).setVisibility(View.GONE);
        }

        mImageViewDirection = (ImageView) findViewById(R.id.image_text_direction);
        mTextViewDirection = (TextView) findViewById(R.id.tv_text_direction_content);
        // This call must come after both direction views are looked up, because it writes to them.
        setCurrentTextDirection();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mCheckOrder = (SwitchButton) findViewById(R.id.checkBox_order);
        mCheckBox = (SwitchButton) findViewById(R.id.checkBox_clock);
        mCheckOrc = (SwitchButton) findViewById(R.id.checkBox_orc);
        mCheckHeadFeet = (SwitchButton) findViewById(R.id.checkBox_headfeet);
        mCheckColumns = (SwitchButton) findViewById(R.id.checkBox_orc_columns);
        boolean readWordReplaceOn = ReadPdfCatch.getInstance().isWordsReplaceOn();
        boolean readOrderOn = ReadPdfCatch.getInstance().isPdfReadOrderReverse();
        mCheckOrder.setChecked(readOrderOn);
        mCheckBox.setChecked(readWordReplaceOn);
        mCheckHeadFeet.setChecked(ReadPdfCatch.getInstance().isHeadFeetDelete());
        mCheckOrc.setChecked(ReadPdfCatch.getInstance().isForceOcr());
        mCheckColumns.setChecked(ReadPdfCatch.getInstance().isNeedColumns());
        // Listeners are attached only after the saved states are applied. Restoring the states
        // therefore cannot reach onCheckedChanged, so no confirmation dialogs appear and no values
        // are written back.
        mCheckBox.setOnCheckedChangeListener(this);
        mCheckOrder.setOnCheckedChangeListener(this);
        mCheckOrc.setOnCheckedChangeListener(this);
        mCheckHeadFeet.setOnCheckedChangeListener(this);
        mCheckColumns.setOnCheckedChangeListener(this);

        mRecyclerView.setVisibility(readWordReplaceOn?View.VISIBLE:View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new WDReadSetWordAdapter(getActivity()) ;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.image_delete){
                    //删除
                    WDReadWordInfo wordInfo = mAdapter.getItem(position);

                    String jsonString = PersistTool.getString("KEYS_WORDS_FOR_REPLACE", null);
                    // If nothing is stored or the row has no item, neither the store nor the
                    // adapter changes.
                    if (jsonString != null && wordInfo != null){
                        List<WDReadWordInfo> listData = null;
                        listData = FastJsonHelper.parserJsonToList(jsonString,WDReadWordInfo.class);
                        for (WDReadWordInfo info : listData) {
                            // A stored entry with an empty id matches only a clicked row whose id
                            // is also empty.
                            if (TextUtils.isEmpty(info.getReadWordId()) ? TextUtils.isEmpty(wordInfo.getReadWordId()) : info.getReadWordId().equals(wordInfo.getReadWordId())){
                                listData.remove(info);
                                jsonString = FastJsonHelper.parserObjectToJson(listData);
                                PersistTool.saveString("KEYS_WORDS_FOR_REPLACE",jsonString);
                                break;
                            }
                        }
                        // The row leaves the adapter even when no stored entry matched its id.
                        mAdapter.remove(position);
                    }
                }
            }
        });

        // The add button sits in the adapter footer, so it scrolls and hides with the list. Its
        // click goes to the tv_add case of this activity's onClick.
        View footAddView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_orc_book_adapter_item_add, null);
        footAddView.findViewById(R.id.tv_add).setOnClickListener(this);
        mAdapter.addFooterView(footAddView);

        //加载替换词组
        String jsonString = PersistTool.getString("KEYS_WORDS_FOR_REPLACE", null);
        // With nothing stored, the adapter keeps its empty starting data.
        if (jsonString != null){
            List<WDReadWordInfo> listData = null;
            listData = FastJsonHelper.parserJsonToList(jsonString,WDReadWordInfo.class);
            mAdapter.setNewData(listData);
        }
    }

}
