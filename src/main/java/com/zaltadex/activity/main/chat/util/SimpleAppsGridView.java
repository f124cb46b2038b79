package com.zaltadex.activity.main.chat.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.entity.ImageEvent;
import com.zaltadex.app.GlobalConstants.JGApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The function panel of a chat input bar: a grid of actions, each posted as an ImageEvent (its
 * flag, its title as the content) to the chat screen. A chat with a person sends pictures, videos,
 * files, cards and the user's works; a chat with the robot offers ready questions and the user's
 * location.
 */
public class SimpleAppsGridView extends GridView {
    private static final int[] FLAGS_USER = {JGApplication.IMAGE_MESSAGE, JGApplication.TAKE_PHOTO_MESSAGE,
            JGApplication.FILE_MESSAGE, JGApplication.BUSINESS_CARD, JGApplication.MY_PRODUCT};
    private static final String[] TITLES_USER = {"图片", "视频", "文件", "名片", "我的作品"};
    private static final int[] FLAGS_ROBOT = {JGApplication.ROBOT_TELL_JOKES, JGApplication.ROBOT_TELL_STORY,
            JGApplication.ROBOT_BEIJING_TIME, JGApplication.ROBOT_ANCIENT_POETRY, JGApplication.ROBOT_GET_MY_LOCATION,
            JGApplication.ROBOT_XINLI_TEST};
    private static final String[] TITLES_ROBOT = {"讲个笑话", "讲个故事", "北京时间", "诗词歌赋", "我的位置", "心理测试"};

    public SimpleAppsGridView(Context context, boolean isRobot) {
        super(context);
        final int[] flags = isRobot ? FLAGS_ROBOT : FLAGS_USER;
        final String[] titles = isRobot ? TITLES_ROBOT : TITLES_USER;
        setNumColumns(4);
        setAdapter(new ArrayAdapter<>(context, R.layout.item_chat_app, titles));
        setOnItemClickListener((parent, view, position, id) ->
                EventBus.getDefault().post(new ImageEvent(flags[position], titles[position])));
    }
}
