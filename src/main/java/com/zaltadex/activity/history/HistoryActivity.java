/*
 * Lists the saved read-text records in an eight-tab pager, with one RecyclerView per tab, each
 * filled from DBAllManager's read-text model by a type value from TYPES. The launch extras set the
 * mode: PARAM_INDEX picks the first tab shown, and PARAM_FOR_RESULT turns a tap from reading aloud
 * into returning the record. Taps and long presses are wired per tab in newAdapter. Each tab's
 * rows come from one database call made when the pager builds that page.
 */
package com.zaltadex.activity.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.readtext.ReadTextConstants.ReadTextTypes;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.recycler.RecyclerViewUtil;

/**
 * The texts read on this device, one tab per kind (web pages, copied, typed, documents, articles,
 * photographed, translated, transcribed), newest first. A tap reads a text aloud, or, when a
 * screen asked for one, hands it back (ITEM_INFO_JSON, ITEM_INFO_CUSTOM_TYPE = its type); a long
 * press deletes it.
 */
public class HistoryActivity extends BaseActivity {
    private static final String PARAM_INDEX = "PARAM_INDEX";
    private static final String PARAM_FOR_RESULT = "PARAM_FOR_RESULT";
    /**
     * TITLES and TYPES are read by the same pager position, so both must keep eight entries in the
     * same order; adding a tab means adding to both.
     */
    private static final String[] TITLES = {"网页", "复制", "输入", "文档", "文章", "识字", "翻译", "转写"};
    /**
     * Some tabs OR several ReadTextTypes constants into one int, which newAdapter passes as a
     * single value to lastVisitedReadTextInfosByType.
     */
    private static final int[] TYPES = {
            ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_NEW,
            ReadTextTypes.READ_TEXT_TYPE_WX_COPY_READ,
            ReadTextTypes.READ_TEXT_TYPE_MAIN_INPUT,
            ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PDF | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOC | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_DOCX
                    | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_TXT | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EXCEL | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EXCELX
                    | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPT | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_PPTX | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_EPUB
                    | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_CHM | ReadTextTypes.READ_TEXT_TYPE_LOCAL_FILE_RTF,
            ReadTextTypes.READ_TEXT_TYPE_NEWS_MODE_OLD,
            ReadTextTypes.READ_TEXT_TYPE_CAMERA,
            ReadTextTypes.READ_TEXT_TYPE_FANYI | ReadTextTypes.READ_TEXT_TYPE_HANYU_WORD,
            ReadTextTypes.READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_IMAGE | ReadTextTypes.READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_AUDIO
                    | ReadTextTypes.READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_RECORD | ReadTextTypes.READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_VIDEO};
    /**
     * newAdapter asks once for rows from offset 0 with this size and never loads more, so a tab
     * shows at most the rows that single call returns.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Set once in onCreate from PARAM_FOR_RESULT and read by every tab's tap handler, so all tabs
     * share the mode.
     */
    private boolean isForResult;

    /**
     * index: the tab shown first (0 to 7).
     */
    public static void startActivity(Activity activity, int index) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra(PARAM_INDEX, index);
        activity.startActivity(intent);
    }

    /**
     * Sets only PARAM_FOR_RESULT, so the pager opens on tab 0; the chosen record arrives in the
     * caller's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        intent.putExtra(PARAM_FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Defaults to false, so a plain startActivity launch reads texts aloud instead of
        // returning them.
        isForResult = getIntent().getBooleanExtra(PARAM_FOR_RESULT, false);
        ((TextView) findViewById(R.id.tv_title)).setText(isForResult ? "选择记录" : "历史记录");
        findViewById(R.id.tv_back).setOnClickListener(this);
        ViewPager viewPager = findViewById(R.id.uc_viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the RecyclerView itself as the page key, so identity is
                // the whole match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page is built, and its database query run, each time the pager instantiates
                // it; a page the pager destroys is rebuilt and queried again when it comes back.
                RecyclerView recyclerView = new RecyclerView(HistoryActivity.this);
                RecyclerViewUtil.setLayoutManagerLineDivider(recyclerView, HistoryActivity.this);
                recyclerView.setAdapter(newAdapter(TYPES[position]));
                container.addView(recyclerView);
                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        ((SlidingScaleTabLayout) findViewById(R.id.uc_tablayout)).setViewPager(viewPager, TITLES);
        // Clamps the requested tab into 0..7: an index of 9 becomes min(7, 9) = 7, and -2 becomes
        // max(0, -2) = 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(TITLES.length - 1, getIntent().getIntExtra(PARAM_INDEX, 0))));
    }

    private BaseQuickAdapter<ReadTextInfo, BaseViewHolder> newAdapter(int types) {
        final BaseQuickAdapter<ReadTextInfo, BaseViewHolder> adapter = new BaseQuickAdapter<ReadTextInfo, BaseViewHolder>(R.layout.item_my_list,
                DBAllManager.getInstance().getReadTextModel().lastVisitedReadTextInfosByType(types, 0, PAGE_SIZE)) {
            @Override
            protected void convert(BaseViewHolder helper, ReadTextInfo item) {
                // A record without a title shows its content instead; if both are null the row
                // label is empty, and trim drops surrounding blanks.
                String title = TextUtils.isEmpty(item.getReadTextTitle()) ? item.getReadTextContent() : item.getReadTextTitle();
                helper.setText(R.id.tv_name, title == null ? "" : title.trim());
                helper.setText(R.id.tv_time, CMStringFormat.getShortTime(item.getReadTextUpdateDate()));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // getItem can give null for a position outside the list, which ends the tap with
                // no effect.
                ReadTextInfo info = adapter.getItem(position);
                if (info == null) {
                    return;
                }
                if (isForResult) {
                    Intent data = new Intent();
                    // The record goes back as a JSON string plus its type, and finish follows
                    // setResult so the caller gets RESULT_OK with this data.
                    data.putExtra("ITEM_INFO_JSON", FastJsonHelper.parserObjectToJson(info));
                    data.putExtra("ITEM_INFO_CUSTOM_TYPE", info.getReadTextType());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    SpeechManager.getInstance().speakNormal(info.getReadTextContent());
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                final ReadTextInfo info = adapter.getItem(position);
                if (info != null) {
                    // Nothing is deleted until the dialog's confirm listener runs; then the
                    // database row is deleted first and the adapter row after it.
                    EaseDialogUtil.showConfirmDialog(HistoryActivity.this, "确定要删除这条记录？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DBAllManager.getInstance().getReadTextModel().deleteHistoryById(info.getReadTextId());
                            adapter.remove(position);
                        }
                    });
                }
                // Consumes the long press in every case, including a null item.
                return true;
            }
        });
        return adapter;
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener here, so any other id is ignored.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
