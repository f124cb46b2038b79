/*
 * Shows voices in a popup list built fresh on each call: a new layout is inflated, role names fill
 * a plain ArrayAdapter in list order, and a focusable PopupWindow opens near the given point. The
 * singleton holds no state; each popup lives only through its own click listener.
 */
package com.zaltadex.manager.tts.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltadex.R;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.util.dialogs.editpop.PopupWindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list of voices by name. A tap closes it and hands the voice to the listener, or calls
 * onClickGetMore for the "more voices" entry (TtsRoleData.getMoreRoleInfo).
 */
public class TtsRolePopWindow {
    private static TtsRolePopWindow mInstance;

    public interface TtsRolePopWindowLisenter {
        void onGetTtsRoleInfo(TtsRoleInfo ttsRoleInfo);

        void onClickGetMore();
    }

    public static TtsRolePopWindow getInstance() {
        if (mInstance == null) {
            synchronized (TtsRolePopWindow.class) {
                if (mInstance == null) {
                    mInstance = new TtsRolePopWindow();
                }
            }
        }
        return mInstance;
    }

    /** Opens the list with its corner at the screen point (x, y). */
    public void showPopWindow(final List<TtsRoleInfo> roles, View anchorView, int x, int y, final TtsRolePopWindowLisenter listener) {
        Context context = anchorView.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_home_edit, null);
        ListView listView = contentView.findViewById(R.id.list_view);
        // Names are added in the same order as roles, so a clicked position indexes straight back
        // into roles.
        List<String> names = new ArrayList<>();
        for (TtsRoleInfo role : roles) {
            names.add(role.getRoleName());
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // It is focusable and gets a background drawable, so a touch outside the popup or the back
        // key closes it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed before anything else, so the popup closes even when no listener is given.
            popupWindow.dismiss();
            TtsRoleInfo role = roles.get(position);
            if (listener == null) {
                return;
            }
            // The "more" entry is recognised by its role number, not by where it sits in the list.
            if (role.getRoleNO() == TtsRoleData.MORE_ROLE_NO) {
                listener.onClickGetMore();
            } else {
                listener.onGetTtsRoleInfo(role);
            }
        });
        // The offsets are applied from the window's bottom-right corner because of the gravity
        // passed below.
        int[] offsets = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView, x, y);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, offsets[0], offsets[1]);
    }
}
