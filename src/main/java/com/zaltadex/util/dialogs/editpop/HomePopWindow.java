package com.zaltadex.util.dialogs.editpop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltadex.R;

/**
 * The menu popup of the app's "more" and long-press actions. The items come from HomePopData by
 * pop type; a tap closes the popup and reports (view, pop type, action, item name, list row set
 * by setListViewPostion) to the listener.
 */
public class HomePopWindow {
    private static volatile HomePopWindow instance;
    private int mListViewPostion;

    public interface HomePopWindowListener {
        void onEditItemClick(View view, int popType, int action, String showName, int listViewPostion);
    }

    public static HomePopWindow getInstance() {
        if (instance == null) {
            synchronized (HomePopWindow.class) {
                if (instance == null) {
                    instance = new HomePopWindow();
                }
            }
        }
        return instance;
    }

    /** The list row the next menu acts on, kept until set again. */
    public void setListViewPostion(int position) {
        mListViewPostion = position;
    }

    public int getListviewPostion() {
        return mListViewPostion;
    }

    /** Opens the menu of popType with its corner at the screen point (x, y). */
    public void showPopWindow(final int popType, View anchorView, int x, int y, final HomePopWindowListener listener) {
        Context context = anchorView.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_edit, null);
        ListView listView = contentView.findViewById(R.id.list_view);
        final HomePopAdapter adapter = new HomePopAdapter();
        listView.setAdapter(adapter);
        adapter.notifyData(HomePopData.getPopEditInfoList(popType));

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                HomePopData.PopEditInfo item = adapter.getItem(position);
                if (item != null && listener != null) {
                    listener.onEditItemClick(view, popType, item.action, item.showName, mListViewPostion);
                }
            }
        });
        int[] offsets = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView, x, y);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, offsets[0], offsets[1]);
    }
}
