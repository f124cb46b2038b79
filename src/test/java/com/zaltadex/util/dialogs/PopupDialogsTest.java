/*
 * Drives the app's popup menu and dialogs in a Robolectric activity and checks what they report
 * back and that they close after use. The listeners write to reported and reportedName, and the
 * assertions read them. JUnit makes a new instance for each test, so no test sees values left by
 * another.
 */
package com.zaltadex.util.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltadex.R;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogsTest {
    /**
     * Slots the listeners write into: popType, action and row in the menu test, and a row number
     * or a click count elsewhere.
     */
    private final int[] reported = new int[3];
    private String reportedName;

    @Test
    public void homePopMenuReportsActionAndRememberedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // The row is stored on the shared HomePopWindow before it is shown, and the listener is
        // expected to get it back unchanged as listViewPostion.
        HomePopWindow.getInstance().setListViewPostion(4);
        // Menu type 18 is expected to offer three entries, the third of which is delete.
        HomePopWindow.getInstance().showPopWindow(18, anchor, 10, 10, new HomePopWindow.HomePopWindowListener() {
            @Override
            public void onEditItemClick(View view, int popType, int action, String showName, int listViewPostion) {
                reported[0] = popType;
                reported[1] = action;
                reported[2] = listViewPostion;
                reportedName = showName;
            }
        });
        // The popup is found through the application's shadow, because showPopWindow returns
        // nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Clicking row 2, the third entry, must report the delete action with its label and close
        // the popup.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);

        assertEquals(18, reported[0]);
        assertEquals(HomePopData.ACTION_CHAT_ITEM_DELETE, reported[1]);
        assertEquals(4, reported[2]);
        assertEquals("删除", reportedName);
        assertFalse(popup.isShowing());
    }

    @Test
    public void singleChoiceDialogReportsRowAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingleDialogUtil.showListDialogToChose2(activity, new String[]{"男", "女"}, "修改性别",
                (parent, view, position, id) -> reported[0] = position + 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        // performItemClick still calls the listener with position 1 even though it is passed a
        // null view.
        list.performItemClick(null, 1, 1);

        assertEquals(2, reported[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCountDownCancelledByBackStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A back press cancels the countdown dialog, and running the looper 10 seconds ahead then
        // shows that the callback was never called.
        EaseDialogUtil.showCountDownDialog(activity, v -> reported[0]++, true);
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, reported[0]);

        // Left alone, the countdown is expected to finish within 10 seconds and call the callback
        // once, raising the count to 1.
        EaseDialogUtil.showCountDownDialog(activity, v -> reported[0]++, true);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, reported[0]);
    }
}
