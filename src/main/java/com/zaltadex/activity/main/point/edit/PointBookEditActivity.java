/*
 * Lets the user edit the reading boxes on one page of a point-reading picture book. onCreate takes
 * the current page from PointBookManager, and showPageViews turns its stored x/y/w/h rectangles
 * into BoxEditInfo items drawn on the PhotoEditView. Click handlers and the view's box callbacks
 * then add, merge, reorder, delete and retext boxes in the view's list. Confirming turns the boxes
 * back into JSON, caches the page and posts it on EventBus. mCurrentReadingIndex (the selected
 * box), mIsAllChange (unsaved edits) and mIsMergeButton (what the add button does) are shared
 * across every callback.
 */
package com.zaltadex.activity.main.point.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.photoeditview.BoxEditInfo;
import com.luck.picture.lib.photoeditview.OnBoxEditListener;
import com.luck.picture.lib.photoeditview.PhotoEditView;
import com.zaltadex.R;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.box.PageBoxInfo;
import com.zaltadex.activity.main.point.box.PageBoxRectangle;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：点读绘本编辑
 */
public class PointBookEditActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_button_back;
    private TextView tv_button_forward;
    private TextView tv_button_add;
    private TextView tv_right;

    private EditText edit_input;

    private PhotoEditView mPhotoView;

    /**
     * Page being edited, read from the manager in onCreate; saving writes the new box JSON into
     * this same object before caching and posting it.
     */
    private PointPageInfo mPointPageInfo;
    /**
     * Position of the selected box in the view's list; showPageViews sets it to the last box, and
     * a confirmed delete sets it to -1 so the text watcher writes to no box.
     */
    private int mCurrentReadingIndex = 0;
    //是否改变全场了
    private boolean mIsAllChange = false;
    //是否向上合并按钮
    private boolean mIsMergeButton;
    //删除计量
    private int mDeleteBoxCount = 0;

    /**
     * Each click is dispatched by view id; the back, forward and add buttons act on
     * mCurrentReadingIndex, so they depend on the box callbacks having set it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                checkShowDialogConfirmFixed();
                break;
            case R.id.tv_right:
                EaseDialogUtil.showConfirmDialog(PointBookEditActivity.this, "确定修改并返回？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving happens only when the view holds at least one box; with none,
                        // confirming the dialog leaves the page unchanged and the activity open.
                        List<BoxEditInfo> boxesInfo = mPhotoView.getBoxesInfo();
                        if (boxesInfo != null && boxesInfo.size() > 0) {
                            List<PageBoxInfo> pageBoxInfoList = new ArrayList<>();
                            for (BoxEditInfo boxEditInfo : boxesInfo) {
                                PageBoxInfo pageBoxInfo = new PageBoxInfo();
                                pageBoxInfo.setPageBoxId(boxEditInfo.boxId);
                                pageBoxInfo.setPageBoxContentText(boxEditInfo.boxText);
                                PageBoxRectangle pageBoxRectangle = new PageBoxRectangle();
                                // Corner coordinates become x, y, width, height, each truncated to
                                // int: left 10.7 and right 50.2 give x 10 and w (int) 39.5 = 39.
                                pageBoxRectangle.setX((int) boxEditInfo.rect.left);
                                pageBoxRectangle.setY((int) boxEditInfo.rect.top);
                                pageBoxRectangle.setH((int) (boxEditInfo.rect.bottom - boxEditInfo.rect.top));
                                pageBoxRectangle.setW((int) (boxEditInfo.rect.right - boxEditInfo.rect.left));
                                pageBoxInfo.setPageBoxRectangle(pageBoxRectangle);
                                pageBoxInfoList.add(pageBoxInfo);
                            }
                            //框信息
                            String jsonBoxContent = FastJsonHelper.parserObjectToJson(pageBoxInfoList);
                            mPointPageInfo.setPointPageContentBoxs(jsonBoxContent);
                            // The page is cached first and then posted on EventBus so subscribers
                            // get the updated boxes; mIsAllChange is cleared before finishing.
                            PointBookManager.getInstance().savePointPageInfoToCatch(mPointPageInfo);
                            EventBus.getDefault().post(mPointPageInfo);
                            mIsAllChange = false;
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_button_add:
                // In merge mode the add button joins every box flagged as merged into one box
                // instead of adding a new one.
                if (mIsMergeButton) {
                    List<BoxEditInfo> boxesInfoOfMerge = mPhotoView.getBoxesInfoOfMerge();
                    if (boxesInfoOfMerge != null && boxesInfoOfMerge.size() > 0) {
                        BoxEditInfo addBoxEditInfo = new BoxEditInfo();
                        BoxEditInfo boxEditInfo = boxesInfoOfMerge.get(0);
                        // The union starts from the first flagged box and grows to cover every
                        // flagged box: (10,10,50,30) and (40,20,90,60) give (10,10,90,60).
                        RectF rectF = new RectF(boxEditInfo.rect.left,
                                boxEditInfo.rect.top, boxEditInfo.rect.right, boxEditInfo.rect.bottom);
                        for (int i = 0; i < boxesInfoOfMerge.size(); i++) {
                            BoxEditInfo boxEditInfoxFor = boxesInfoOfMerge.get(i);
                            if (rectF.left > boxEditInfoxFor.rect.left) {
                                rectF.left = boxEditInfoxFor.rect.left;
                            }
                            if (rectF.top > boxEditInfoxFor.rect.top) {
                                rectF.top = boxEditInfoxFor.rect.top;
                            }
                            if (rectF.right < boxEditInfoxFor.rect.right) {
                                rectF.right = boxEditInfoxFor.rect.right;
                            }
                            if (rectF.bottom < boxEditInfoxFor.rect.bottom) {
                                rectF.bottom = boxEditInfoxFor.rect.bottom;
                            }
                            // Texts are joined in list order with no separator, so "A" and "B"
                            // become "AB"; while the running text is still null, the next box's
                            // text replaces it.
                            addBoxEditInfo.boxText = (addBoxEditInfo.boxText == null) ? boxEditInfoxFor.boxText : addBoxEditInfo.boxText + boxEditInfoxFor.boxText;
                        }
                        // The flagged boxes are removed before the merged box is inserted at the
                        // first flagged box's index, and the button label goes back to add mode.
                        mPhotoView.deleteBoxs(boxesInfoOfMerge);
                        addBoxEditInfo.rect = rectF;
                        addBoxEditInfo.setIndex(boxEditInfo.getIndex());
                        mPhotoView.addBox(boxEditInfo.getIndex(), addBoxEditInfo);
                        mIsMergeButton = false;
                        tv_button_add.setText("添加");
                        mIsAllChange = true;
                    }
                } else {
                    // The second argument is the current box count plus 100 (4 boxes give 104), or
                    // 101 when the view returns no list; the first is the slot after the selected
                    // box.
                    int addCount = 1;
                    if (mPhotoView.getBoxesInfo() != null) {
                        addCount = mPhotoView.getBoxesInfo().size();
                    }
                    addCount += 100;
                    mPhotoView.addCenterBox(mCurrentReadingIndex + 1, addCount, "");
                    mIsAllChange = true;
                }
                break;
            //移动到后面
            case R.id.tv_button_back:
                // Moves the selected box one place later; the first check stops at the last
                // position with a toast.
                List<BoxEditInfo> boxesInfo = mPhotoView.getBoxesInfo();
                if ((mCurrentReadingIndex + 1) >= boxesInfo.size()) {
                    ToastUtil.show("已经是最后一个序号");
                    return;
                }
                if (boxesInfo != null && mCurrentReadingIndex >= 0 && boxesInfo.size() > mCurrentReadingIndex) {
                    // Removing and reinserting one slot later swaps it with its neighbour: [A,B,C]
                    // at index 0 becomes [B,A,C], and the selection follows to index 1.
                    BoxEditInfo boxEditInfoInsert = boxesInfo.remove(mCurrentReadingIndex);
                    int newIndex = ++mCurrentReadingIndex;
                    boxesInfo.add(newIndex, boxEditInfoInsert);
                    mIsAllChange = true;
                }
                // Every box is renumbered to its new position and only the moved box stays
                // selected, then the view is redrawn to show the new order.
                for (int i = 0; i < boxesInfo.size(); i++) {
                    BoxEditInfo boxEditInfo = boxesInfo.get(i);
                    boxEditInfo.setIndex(i);
                    boxEditInfo.setSelected(i == mCurrentReadingIndex);
                }
                mPhotoView.invalidate();
                break;
            //移动到前面
            case R.id.tv_button_forward:
                // Moves the selected box one place earlier, refusing at index 0; the same
                // remove-and-reinsert swap is used, e.g. [A,B,C] at index 2 becomes [A,C,B] at
                // index 1.
                if (mCurrentReadingIndex <= 0) {
                    ToastUtil.show("已经是第一个序号");
                    return;
                }
                List<BoxEditInfo> boxesInfo2 = mPhotoView.getBoxesInfo();
                if (boxesInfo2 != null && boxesInfo2.size() > mCurrentReadingIndex) {
                    BoxEditInfo boxEditInfoInsert = boxesInfo2.remove(mCurrentReadingIndex);
                    boxesInfo2.add(--mCurrentReadingIndex, boxEditInfoInsert);
                    mIsAllChange = true;
                }
                for (int i = 0; i < boxesInfo2.size(); i++) {
                    BoxEditInfo boxEditInfo = boxesInfo2.get(i);
                    boxEditInfo.setIndex(i);
                    boxEditInfo.setSelected(i == mCurrentReadingIndex);
                }
                mPhotoView.invalidate();
                break;
        }
    }

    /**
     * Finishes at once when nothing changed; otherwise the user must confirm discarding the edits.
     */
    private void checkShowDialogConfirmFixed() {
        if (mIsAllChange) {
            EaseDialogUtil.showConfirmDialog(PointBookEditActivity.this, "确定放弃修改？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_book_edit);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("点读编辑");

        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_button_add = findViewById(R.id.tv_button_add);
        tv_button_forward = findViewById(R.id.tv_button_forward);
        tv_button_back = findViewById(R.id.tv_button_back);
        edit_input = findViewById(R.id.edit_input);
        tv_button_add.setOnClickListener(this);
        tv_button_forward.setOnClickListener(this);
        tv_button_back.setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("确定修改");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setSelected(false);
        tv_right.setOnClickListener(this);
        // The photo view is looked up by the id tv_all_bg and carries both the page image and the
        // editable boxes.
        mPhotoView = (PhotoEditView) findViewById(R.id.tv_all_bg);
        edit_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing goes straight into the selected box's text. Because setText in
                // onBoxSelected fires this watcher too, selecting a box whose text is non-null
                // also sets mIsAllChange.
                if (editable != null && mCurrentReadingIndex > -1) {
                    String contentText = editable.toString();
                    BoxEditInfo boxEditInfo = mPhotoView.getBoxEditInfo(mCurrentReadingIndex);
                    if (boxEditInfo != null) {
                        boxEditInfo.boxText = contentText;
                        mIsAllChange = true;
                    }
                }
            }
        });
        //事件回调
        mPhotoView.setOnBoxEditListener(new OnBoxEditListener() {
            @Override
            public void onBoxDeleted(int index) {
                // The prompt shows the box as a 1-based number, so index 0 reads as 1; deletion
                // happens only after confirmation.
                EaseDialogUtil.showConfirmDialog(PointBookEditActivity.this, "你确定要删除：" + (index + 1) + "?", false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is reset before clearing the input, so the setText(null)
                        // below does not write empty text into whichever box now sits at the old
                        // index.
                        mCurrentReadingIndex = -1;
                        mPhotoView.deleteBox(index);
                        edit_input.setText(null);
                        mIsAllChange = true;
                        // The count is not reset anywhere here, so only the fifth confirmed single
                        // delete offers to delete every remaining box.
                        mDeleteBoxCount++;
                        if (mDeleteBoxCount == 5) {
                            EaseDialogUtil.showConfirmDialog(PointBookEditActivity.this, "注意：你确定要全部删除？？？", false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mPhotoView.deleteBoxAll();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onBoxNO(int index, BoxEditInfo boxEditInfo) {
                LogUtils.d(TAG, "onBoxNO() index=" + index);
                // Toggles the box's reorder flag: turning it on shows the forward and back buttons
                // for this box, turning it off hides them.
                mCurrentReadingIndex = index;
                if (boxEditInfo.isSelectedNO()) {
                    tv_button_forward.setVisibility(View.GONE);
                    tv_button_back.setVisibility(View.GONE);
                    boxEditInfo.setSelectedNO(false);
                } else {
                    tv_button_forward.setVisibility(View.VISIBLE);
                    tv_button_back.setVisibility(View.VISIBLE);
                    boxEditInfo.setSelectedNO(true);
                }
                mPhotoView.invalidate();
            }

            @Override
            public void onBoxSelected(int index, BoxEditInfo boxEditInfo) {
                LogUtils.d(TAG, "onBoxSelected() index=" + index);
                // Plain selection hides the reorder buttons and loads the box text into the input;
                // the add label shows the 1-based number a new box would get, e.g. index 2 gives
                // "框4".
                mCurrentReadingIndex = index;
                tv_button_forward.setVisibility(View.GONE);
                tv_button_back.setVisibility(View.GONE);
                if (boxEditInfo != null && boxEditInfo.boxText != null) {
                    edit_input.setText(boxEditInfo.boxText);
                    edit_input.setSelection(boxEditInfo.boxText.length());
                }
                tv_button_add.setText("添加\n框" + (mCurrentReadingIndex + 2));
            }

            @Override
            public void onBoxMoved(int index, BoxEditInfo boxEditInfo) {
            }

            @Override
            public void onBoxResized(int index, BoxEditInfo boxEditInfo) {
            }

            @Override
            public void onBoxMerged(int index, BoxEditInfo boxEditInfo) {
                //合并
                boxEditInfo.setMerged(!boxEditInfo.isMerged());
                List<BoxEditInfo> boxesInfoOfMerge = mPhotoView.getBoxesInfoOfMerge();
                if (boxesInfoOfMerge != null && boxesInfoOfMerge.size() > 0) {
                    mIsMergeButton = true;
                    StringBuilder builder = new StringBuilder();
                    builder.append("(");
                    for (int i = 0; i < boxesInfoOfMerge.size(); i++) {
                        builder.append(boxesInfoOfMerge.get(i).getIndex() + 1);
                        if ((i + 1) < boxesInfoOfMerge.size()) {
                            builder.append(",");
                        }
                    }
                    builder.append(")\n合并");
                    tv_button_add.setText(builder.toString());
                } else {
                    mIsMergeButton = false;
                    tv_button_add.setText("添加");
                }
            }
        });

        // showPageViews checks for a null page, so the screen still opens with no image and no
        // boxes when the manager has no current page.
        mPointPageInfo = PointBookManager.getInstance().getCurrentPointPageInfo();
        showPageViews();
    }

    //监听返回键键
    @Override
    public void onBackPressed() {
        // The system back key follows the same discard check as the title bar back button.
        checkShowDialogConfirmFixed();
    }

    //布局初始化后显示页加载视图
    public void showPageViews() {
        // Loads the page image and, only if the page has stored boxes, builds the box list, styles
        // the view and loads the four button icons.
        LogUtils.d(TAG,"showPageViews(1)");
        if (mPointPageInfo != null && mPhotoView != null) {
            String pointPageFileUrl = mPointPageInfo.getPointPageFileUrl();
            GlideUtils.loadSize(this, pointPageFileUrl, mPhotoView);
        }
        // With no stored boxes, none of the styling, icons or boxes below are set up.
        if (mPointPageInfo != null && mPointPageInfo.getPointPageContentBoxList() != null
                && mPointPageInfo.getPointPageContentBoxList().size() > 0) {
            List<BoxEditInfo> boxes = new ArrayList<>();
            int index = 0;
            for (PageBoxInfo pageBoxInfo : mPointPageInfo.getPointPageContentBoxList()) {

                PageBoxRectangle pageBoxRectangle = pageBoxInfo.getPageBoxRectangle();
                if (pageBoxRectangle != null) {
                    // Stored x, y, w, h become left, top, right, bottom: x 10, y 20, w 30, h 40
                    // give (10,20,40,60). Entries without a rectangle are skipped and do not
                    // consume an index.
                    RectF rectangle = new RectF(
                            pageBoxRectangle.getX(),
                            pageBoxRectangle.getY(),
                            pageBoxRectangle.getX() + pageBoxRectangle.getW(),
                            pageBoxRectangle.getY() + pageBoxRectangle.getH()
                    );
                    BoxEditInfo boxEditInfo = new BoxEditInfo(pageBoxInfo.getPageBoxId(), pageBoxInfo.getPageBoxContentText(), rectangle);
                    boxEditInfo.setIndex(index);
                    boxes.add(boxEditInfo);
                    index++;
                }
            }
            // The selection starts on the last kept box, or -1 if every entry lacked a rectangle.
            mCurrentReadingIndex = boxes.size() - 1;
            // Stroke widths scale with screen density: at density 3 they are 3.9 px and 4.8 px,
            // and the corner radius is 6 px.
            float scale = getResources().getDisplayMetrics().density;
            mPhotoView.setBoxColorWidth(Color.parseColor("#D9F08080"), Color.parseColor("#08dC08"), scale * 1.3F, scale * 1.6F);
            mPhotoView.setBoxStrokeWidthRadius(scale * 1.3F, 2F * scale);
            // Each icon loads asynchronously and is handed to the view in its own callback; a
            // failed load leaves that button image unset.
            GlideUtils.loadBitmap(PointBookEditActivity.this, R.mipmap.point_book_page_box_merge_delete_icon, new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    mPhotoView.setButtonMergeReduce(bitmap);
                }

                @Override
                public void loadError(String error) {
                }
            });
            GlideUtils.loadBitmap(PointBookEditActivity.this, R.mipmap.point_book_page_box_merge_add_icon, new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    mPhotoView.setButtonMergeAdd(bitmap);
                }

                @Override
                public void loadError(String error) {
                }
            });
            GlideUtils.loadBitmap(PointBookEditActivity.this, R.mipmap.point_book_page_box_delete_icon, new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    mPhotoView.setButtonDelete(bitmap);
                }

                @Override
                public void loadError(String error) {
                }
            });
            // 最后一个图标加载完成后再放入所有框
            GlideUtils.loadBitmap(PointBookEditActivity.this, R.mipmap.point_book_page_box_edit_icon, new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    mPhotoView.setButtonEdit(bitmap);
                    mPhotoView.clearBoxes();
                    mPhotoView.addBoxes(boxes);
                }

                @Override
                public void loadError(String error) {
                }
            });
        }
        LogUtils.d(TAG,"showPageContent(3)");
    }

}
