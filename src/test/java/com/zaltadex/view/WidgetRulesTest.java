/*
 * Checks three custom views in a Robolectric activity. NumAddReduceView keeps its value inside the
 * range it is given, CheckSwitchButton can be set without calling its listener, and TagFlowLayout
 * builds one child per adapter item and reports taps by position. Every listener appends to the
 * shared changes list, and the assertions compare that list with the exact calls expected.
 */
package com.zaltadex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltadex.view.flowlayout.FlowLayout;
import com.zaltadex.view.flowlayout.TagAdapter;
import com.zaltadex.view.flowlayout.TagFlowLayout;
import com.zaltadex.view.switchbutton.CheckSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Integer> changes = new ArrayList<>();

    @Test
    public void numberPickerKeepsToItsRange() {
        NumAddReduceView view = new NumAddReduceView(activity);
        view.setNumAddReduceViewListener((v, value) -> changes.add(value));
        // The default 30 is set before the range 1 to 20, and the range call is expected to pull
        // it down to 20.
        view.setDefaultMum(30);
        view.setMaxMinMumUnitName(1, 20, "页");
        assertEquals(20, view.getCurrentNum());

        ViewGroup group = view;
        // The add button is taken to be the last child and the reduce button the first.
        View add = group.getChildAt(group.getChildCount() - 1);
        View reduce = group.getChildAt(0);
        // At 20 the maximum refuses the add click, which reports nothing; the reduce click then
        // gives 19, the only value in changes.
        add.performClick();
        reduce.performClick();
        assertEquals(19, view.getCurrentNum());
        assertEquals(Arrays.asList(19), changes);
    }

    @Test
    public void switchSetFromDataDoesNotCallTheListener() {
        CheckSwitchButton button = new CheckSwitchButton(activity);
        button.setOnCheckedChangeListener((b, checked) -> changes.add(checked ? 1 : 0));
        // setCheckedNoOn changes the state without calling the listener, while setChecked(false)
        // does call it, which is recorded as 0.
        button.setCheckedNoOn(true);
        assertTrue(button.isChecked());
        assertTrue(changes.isEmpty());
        button.setChecked(false);
        assertEquals(Arrays.asList(0), changes);
    }

    @Test
    public void tagsFollowTheirAdapterAndReportTaps() {
        TagFlowLayout layout = new TagFlowLayout(activity);
        layout.setAdapter(new TagAdapter<String>(new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(activity);
                tv.setText(s);
                return tv;
            }
        });
        layout.setOnTagClickListener((view, position, parent) -> changes.add(position));
        assertEquals(2, layout.getChildCount());
        // Tapping the second tag reports position 1.
        layout.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), changes);

        // Clearing the adapter's data is expected to remove every tag view, leaving no children.
        layout.getAdapter().clearData();
        assertEquals(0, layout.getChildCount());
    }
}
