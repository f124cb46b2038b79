/*
 * Shows a bottom-aligned comment input dialog with an emoji panel and @ and topic buttons, and
 * hands the typed text to a SendCommentListener. Callers set the content view and the listener,
 * then call showDialog, which stores the reply target, parent ID and father flag as arguments.
 * onCreateView reads those arguments, finds the views, builds the EmotionKeyboard, fills the emoji
 * tabs and raises the keyboard with a hint naming the reply target. The listener's return value
 * decides whether the dialog closes after a send, and the topic button inserts a TopicTag returned
 * by the topic search screen.
 */
package com.zaltadex.activity.play.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mentions.edit.MentionEditText;
import com.mentions.edit.listener.InsertData;
import com.zaltadex.R;
import com.zaltadex.activity.play.SharedPreferencedUtils;
import com.zaltadex.activity.search.topic.TopicSearchActivity;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.bean.UserCommentInfo;
import com.zaltadex.manager.richtext.tag.TopicTag;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.view.emotionkeyboard.GlobalOnItemClickManagerUtils;
import com.zaltadex.view.emotionkeyboard.adapter.HorizontalRecyclerviewAdapter;
import com.zaltadex.view.emotionkeyboard.adapter.NoHorizontalScrollerVPAdapter;
import com.zaltadex.view.emotionkeyboard.emotionkeyboardview.EmotionKeyboard;
import com.zaltadex.view.emotionkeyboard.emotionkeyboardview.NoHorizontalScrollerViewPager;
import com.zaltadex.view.emotionkeyboard.fragment.EmotiomComplateFragment;
import com.zaltadex.view.emotionkeyboard.model.ImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 包含表情键盘的评论输入窗口
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private EmotionKeyboard mEmotionKeyboard;
    /**
     * Holds the pages of the emoji ViewPager; replaceFragment rebuilds it, and initDatas creates
     * the tab list by walking it.
     */
    List<Fragment> fragments = new ArrayList<>();
    private RecyclerView recyclerview_horizontal;
    private NoHorizontalScrollerViewPager viewPager;
    private MentionEditText commentEditText;
    private Button bar_btn_send;
    private ImageView bar_image_add_btn;
    private LinearLayout rl_editbar_bg;
    private ViewGroup dialogView = null;
    private View include_emotion_view;
    /**
     * This is the view the EmotionKeyboard binds as content. It must be set through setContentView
     * before the dialog creates its view, because it is read only once, when the keyboard is
     * built.
     */
    private View contentView;
    private UserCommentInfo mUserCommentInfo;
    /**
     * Passed to the listener unchanged; it is 0 when the arguments never carried one.
     */
    private int fatherId;
    /**
     * When true and a reply target exists, the target is serialized to JSON for the listener.
     */
    private boolean isNeadAddFather;

    /**
     * Arguments are the plain text, the formatted text from the MentionEditText, fatherId, the
     * reply target as JSON twice (or null twice), and the inserted mention data keyed by span.
     */
    public interface SendCommentListener {
        //返回true时关闭输入窗口
        boolean onSendComment(String content, String richcontent, int fatherId, String userCommentInfo, String needFatherInfo, Map<ForegroundColorSpan, InsertData> mInsertDataList);
    }

    private SendCommentListener mSendCommentListener;

    public void setSendCommentListener(SendCommentListener listener) {
        mSendCommentListener = listener;
    }


    /**
     * @param userCommentInfo 当前的评论人信息 或者评论回复的评论人信息 本次评论需要添加的对象信息
     * @param fatherId        评论的父id
     */
    public void showDialog(FragmentManager manager, int fatherId, UserCommentInfo userCommentInfo, boolean isNeadAddFather) {
        // These arguments are read back in onCreateView, so they must be set before show.
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserCommentInfo", userCommentInfo);
        bundle.putInt("fatherId", fatherId);
        bundle.putBoolean("isNeadAddFather", isNeadAddFather);
        setArguments(bundle);
        //对频繁调用show 与remove的处理
        if (isAdded()) {
            //isAdded在remove后返回false
            manager.beginTransaction().remove(this).commit();
        }
        // The removal above keeps an instance that is already added from being added a second time
        // under this tag.
        this.show(manager, "CommentDialogFragment");
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Comment_Dialog);
    }

    /**
     * 在start方法中设置弹出window的大小
     */
    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度为屏宽
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        // ADJUST_RESIZE shrinks the window above the soft keyboard. STATE_HIDDEN stops the system
        // from opening the keyboard on its own; showSoftInput opens it instead.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = (ViewGroup) inflater.inflate(R.layout.fragment_main_emotion, container, false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Gravity.BOTTOM pins the dialog to the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM;
        // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        getDialog().setCanceledOnTouchOutside(true);
        //获取评论人的头部信息 用于添加评论到一级回复的时候使用
        //获取本次需要@的人信息
        if (getArguments() != null) {
            mUserCommentInfo = getArguments().getParcelable("UserCommentInfo");
            fatherId = getArguments().getInt("fatherId");
            //是否需要添加 需要添加 就是回复的第一个评论的人
            isNeadAddFather = getArguments().getBoolean("isNeadAddFather", false);
        } else {
            // fatherId is not reset here, so it keeps its earlier value, or 0 on a new instance.
            mUserCommentInfo = null;
            isNeadAddFather = false;
        }
        // initView must run first, because the keyboard builder, initDatas and showSoftInput all
        // use views it finds.
        initView(dialogView);
        //初始化表情键盘 开始适配 切换按钮和隐藏 打开功能的显示
        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(dialogView.findViewById(R.id.ll_emotion_layout))//绑定表情面板
                .bindToContent(contentView)//绑定内容view
                .bindToEditText(dialogView.findViewById(R.id.bar_edit_text))//编辑框
                .bindToEmotionButton(dialogView.findViewById(R.id.emotion_button))//表情按钮
                .build();

        initDatas();
        // The hint names the reply target when the arguments carried one, and shows the general
        // prompt otherwise.
        showSoftInput(mUserCommentInfo != null ? mUserCommentInfo.getUserName() : null);
        //点击显示切换
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
        // Connects the shared emoji item-click handling to this comment box.
        globalOnItemClickManager.attachToEditText(commentEditText);
        return dialogView;
    }

    protected void initView(View view) {
        include_emotion_view = view.findViewById(R.id.include_emotion_view);
        viewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.vp_emotionview_layout);
        recyclerview_horizontal = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        commentEditText = (MentionEditText) view.findViewById(R.id.bar_edit_text);
        bar_image_add_btn = (ImageView) view.findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) view.findViewById(R.id.bar_btn_send);
        rl_editbar_bg = (LinearLayout) view.findViewById(R.id.rl_editbar_bg);
        // Overrides the shared layout for comment input: the edit box and send button are shown
        // and the add button is hidden.
        commentEditText.setVisibility(View.VISIBLE);
        bar_image_add_btn.setVisibility(View.GONE);
        bar_btn_send.setVisibility(View.VISIBLE);
        rl_editbar_bg.setBackgroundResource(R.drawable.shape_bg_reply_edittext);
        view.findViewById(R.id.bar_btn_send).setOnClickListener(this);
        view.findViewById(R.id.emotion_at).setOnClickListener(this);
        view.findViewById(R.id.emotion_topic).setOnClickListener(this);
    }

    /**
     * 弹出输入框
     */
    public void showSoftInput(String userName) {
        if (commentEditText != null) {
            commentEditText.setFocusable(true);
            commentEditText.setFocusableInTouchMode(true);
            commentEditText.requestFocus();
            // With a name the hint reads "回复 " followed by the name; without one it is "请输入评论".
            commentEditText.setHint(userName == null ? "请输入评论" : "回复 " + userName);
            InputMethodManager inputManager = (InputMethodManager) commentEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state, so the keyboard opens only if it
            // is hidden at this point.
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 填充数据
     */
    protected void initDatas() {
        replaceFragment();
        List<ImageModel> datas = new ArrayList<>();
        // replaceFragment adds exactly one page, so this loop produces a single tab, which starts
        // selected.
        for (int i = 0; i < fragments.size(); i++) {
            if (i == 0) {
                //经典笑脸
                ImageModel imageModel = new ImageModel();
                imageModel.icon = getActivity().getResources().getDrawable(R.drawable.ic_emotion);
                imageModel.flag = "经典笑脸";
                imageModel.isSelected = true;
                datas.add(imageModel);
            }
        }
        final HorizontalRecyclerviewAdapter horizontalRecyclerviewAdapter = new HorizontalRecyclerviewAdapter(getActivity(), datas);
        recyclerview_horizontal.setHasFixedSize(true);
        recyclerview_horizontal.setAdapter(horizontalRecyclerviewAdapter);
        //这个是一进入表情后的默认小表情点中的选择背景
        recyclerview_horizontal.setLayoutManager(new GridLayoutManager(getActivity(), 1, LinearLayoutManager.HORIZONTAL, false));
        horizontalRecyclerviewAdapter
                .setOnClickItemListener(new HorizontalRecyclerviewAdapter.OnClickItemListener() {
                    @Override
                    public void onItemClick(View view, int position, List<ImageModel> datas) {
                        //表情点击
                        int beforePosition = SharedPreferencedUtils.getInteger(getActivity(), "经典笑脸", 0);
                        datas.get(beforePosition).isSelected = false;
                        horizontalRecyclerviewAdapter.notifyItemChanged(beforePosition);
                        datas.get(position).isSelected = true;
                        horizontalRecyclerviewAdapter.notifyItemChanged(position);
                        // Passing false switches pages without the scroll animation.
                        viewPager.setCurrentItem(position, false);
                    }

                    @Override
                    public void onItemLongClick(View view, int position, List<ImageModel> datas) {
                    }
                });
    }

    /**
     * 替换填充表情布局
     */
    private void replaceFragment() {
        //这里可以根据项目需求填充不同表情
        fragments.clear();
        // The list is cleared first, so repeated calls do not stack duplicate pages.
        EmotiomComplateFragment emotiomComplateFragment0 = new EmotiomComplateFragment();//经典表情
        fragments.add(emotiomComplateFragment0);
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        // viewPager is null before initView runs, and in that case the adapter is not attached.
        if (viewPager != null) {//绑定数据
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn_send:
                String content = commentEditText.getText().toString();
                String richContent = commentEditText.getFormatCharSequence().toString();
                // Empty input shows a toast, sends nothing and keeps the dialog open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入评论内容");
                } else {
                    if (mSendCommentListener != null) {
                        // Both JSON arguments get the same value. For example, a reply with
                        // isNeadAddFather false passes null for both, even when a reply target
                        // exists.
                        if (mSendCommentListener.onSendComment(content, richContent,
                                fatherId,
                                mUserCommentInfo != null && isNeadAddFather ? new Gson().toJson(mUserCommentInfo) : null,
                                //需要添加父评论时附带一级评论信息
                                mUserCommentInfo != null && isNeadAddFather ? new Gson().toJson(mUserCommentInfo) : null, commentEditText.getInsertData())) {
                            // The dialog closes only when the listener returns true.
                            dismiss();
                        }
                    }
                    // Cleared after any non-empty send, whether or not a listener is set or
                    // accepts the text.
                    commentEditText.setText(null);
                }
                break;
            case R.id.emotion_at:
                Toast.makeText(getActivity(), "emotion_at", Toast.LENGTH_SHORT).show();
                break;
            case R.id.emotion_topic://选择话题后插入到输入框
                // Opens topic search with request code 4; the result comes back through the
                // listener below, not through onActivityResult.
                TopicSearchActivity.startActivityForResult(getActivity(), 4, new TopicSearchActivity.TopicSearchGetListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                TopicInfo info = data.getParcelableExtra("topicInfo");
                                if (info != null) {
                                    // The tag is built from the topic's keyword, ID and type, and
                                    // is inserted into the comment box; a cancelled search or
                                    // missing extra inserts nothing.
                                    TopicTag topicTag = new TopicTag(info.getTopicKeyWord(), info.getTopicId(), info.getTopicType());
                                    commentEditText.insert(topicTag);
                                }
                            }
                        }
                    }
                });
                break;
        }
    }
}
