/*
 * Builds a plain dialog with a title and one line per item, and closes it on a row tap before
 * handing the tap to the caller's listener.
 */
package com.zaltadex.util.dialogs.single;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltadex.R;

/**
 * 单选列表Dialog
 */
public class SingleDialogUtil {

    /**
     * Shows the items as a list under the title; a tap closes the dialog, then reports the row.
     */
    public static void showListDialogToChose2(Activity activity, String[] items, String title,
                                              final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        // This must come before setContentView, as the platform requires for window features; it
        // drops the default title bar so only the layout's own title shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_single_chose_list);
        TextView titleView = dialog.findViewById(R.id.textView_title);
        // A null or empty title leaves whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        ListView listView = dialog.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, so the listener runs with it already gone.
                dialog.dismiss();
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
