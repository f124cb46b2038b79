/*
 * Tests OralActivity against seeded sample and reading rows. The shown helper selects a tab, waits
 * until that page's list has rows, and maps each row to its text. A tab that stays empty therefore
 * never satisfies the wait.
 */
package com.zaltadex.activity.oral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.oral.sampleoral.SampleOralActivity;
import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Oral practice: each tab lists the published samples of its kind (words, sentences), "我的" the
 * user's own readings, and a sample opens its readings.
 */
@RunWith(RobolectricTestRunner.class)
public class OralActivityTest extends ServerStandInCase {

    private static List<String> shown(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        until(() -> page.getView() != null && !((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData().isEmpty());
        List<String> texts = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData()) {
            // Sample rows give their content and reading rows their reference text; any other row
            // type would fail the cast.
            texts.add(row instanceof SampleInfo ? ((SampleInfo) row).getSampleContent() : ((OralInfo) row).getOralRefText());
        }
        return texts;
    }

    @Test
    public void tabsListSamplesByKindAndTheUsersReadings() {
        JsonObject me = loginAs("userName", "Lin");
        // Samples differ by type and status: tab 0 shows type 1 and tab 1 shows type 2. The status
        // 1 row is left out although it is type 1, so tab 0 lists only 你好.
        seed("sample", "sampleId", "sampleType", 1, "sampleStatus", 2, "sampleContent", "你好");
        seed("sample", "sampleId", "sampleType", 1, "sampleStatus", 1, "sampleContent", "in review");
        seed("sample", "sampleId", "sampleType", 2, "sampleStatus", 2, "sampleContent", "今天天气很好");
        // Readings are filtered by user: tab 3 shows only the row owned by the logged-in user's
        // id, not the one owned by user 99.
        seed("oral", "oralId", "oralSampleType", 1, "oralUserId", me.get("userId").getAsInt(), "oralRefText", "你好");
        seed("oral", "oralId", "oralSampleType", 1, "oralUserId", 99, "oralRefText", "someone else's");

        OralActivity activity = Robolectric.buildActivity(OralActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        assertEquals("[你好]", shown(pager, 0).toString());
        assertEquals("[今天天气很好]", shown(pager, 1).toString());
        assertEquals("[你好]", shown(pager, 3).toString());

        Fragment words = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = words.getView().findViewById(R.id.recycler_view);
        // The first tab is selected again, and the test waits for its first row to be laid out
        // before clicking it, which starts SampleOralActivity.
        pager.setCurrentItem(0);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleOralActivity.class.getName(), started.getComponent().getClassName());
    }
}
