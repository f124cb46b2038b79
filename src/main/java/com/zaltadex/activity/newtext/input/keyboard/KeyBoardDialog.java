/*
 * Shows a list of strings in a focusable popup placed relative to a given view, with the list
 * height capped at three rows, and dismisses it when a row is tapped. One instance is shared
 * through getInstance. Each show call builds a fresh adapter and PopupWindow and overwrites the
 * fields, so onItemClick acts on the most recent popup. The height is measured only after the data
 * is set, because the sizing reads rows back from the adapter.
 */
package com.zaltadex.activity.newtext.input.keyboard;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.dialogs.editpop.PopupWindowUtil;

import java.util.List;

public class KeyBoardDialog implements AdapterView.OnItemClickListener {

  private static final String TAG = "KeyBoardDialog";

  private static KeyBoardDialog mInstance = null;
  private PopupWindow mPopupWindow;
  private KeyBoardAdapter mKeyBoardAdapter;

  /**
   * Created on first call and reused afterwards.
   */
  public static KeyBoardDialog getInstance() {
    if (mInstance == null) {
      mInstance = new KeyBoardDialog();
    }
    return mInstance;
  }

  public void show(View relationView, int x, int y, List<String> data) {
    View view = LayoutInflater.from(SpeechApplication.getInstance()).inflate(R.layout.key_board_layout, null, false);
    ListView listView = (ListView) view.findViewById(R.id.listView);
    mKeyBoardAdapter = new KeyBoardAdapter();
    listView.setAdapter(mKeyBoardAdapter);
    listView.setOnItemClickListener(this);

    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // Focusable, so the popup takes key input such as back while it is open.
    mPopupWindow = new PopupWindow(view, width, height, true);
    mPopupWindow.setAnimationStyle(R.style.pop_style3);
    mPopupWindow.setTouchable(true);
    mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets every touch continue to the popup's normal handling.
        return false;
      }
    });

    // The anchor, content view and x, y yield two offsets, which are applied with BOTTOM|RIGHT
    // gravity.
    int[] offsets = PopupWindowUtil.calculatePopWindowPos(relationView, view, x, y);
    mPopupWindow.setBackgroundDrawable(SpeechApplication.getInstance().getResources().getDrawable(R.drawable.popup_bg));
    mPopupWindow.showAtLocation(relationView, Gravity.BOTTOM | Gravity.RIGHT, offsets[0], offsets[1]);

    mKeyBoardAdapter.notifyData(data);
    setListViewHeightBasedOnChildren(listView);
  }

  private void setListViewHeightBasedOnChildren(ListView listView) {
    int desiredHeight = 0;
    int itemCount = mKeyBoardAdapter.getCount();
    LogUtils.e(TAG, "itemCount=" + itemCount);
    if(itemCount > 3) {
      itemCount = 3;
    }
    for (int i = 0; i < itemCount; i++) {
      View itemView = mKeyBoardAdapter.getView(i, null, listView);
      // measure(0, 0) uses UNSPECIFIED in both directions, so each row reports its natural height.
      itemView.measure(0, 0);
      desiredHeight += itemView.getMeasuredHeight();

      if(i == 3) {
        desiredHeight += (itemView.getMeasuredHeight() / 2);
      }

    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Divider space counts every item, not only the measured ones. Five 40px rows with a 1px
    // divider give 3×40 + 4×1 = 124px, and a longer list scrolls inside that height.
    params.height = desiredHeight + (listView.getDividerHeight() * Math.max(0, mKeyBoardAdapter.getCount() - 1));
    listView.setLayoutParams(params);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (mPopupWindow != null) {
      // The popup closes on any tap; the tapped value goes nowhere beyond the adapter lookup.
      mPopupWindow.dismiss();
    }

    mKeyBoardAdapter.getItem(position);
  }

}
