/*
 * Seeds two users, only one of whose names contains the search key. It runs the search from
 * SearchActivity and waits for the results. It then lays out the list so that the first row has a
 * view, checks that row's name, and clicks it to open UserHomeActivity.
 */
package com.zaltadex.activity.search;

import static com.zaltadex.net.ServerStandInCase.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.search.gloable.SearchActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab's search: people found by name, and a found one's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerStandInCase {

    @Test
    public void findsPeopleByNameAndOpensTheirPage() {
        seed("user", "userId", "userName", "Lin Xiao", "userIntroduce", "爱朗读");
        seed("user", "userId", "userName", "Wang");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_key_store)).setText("Lin");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Results come from the server, so the list is only read once the adapter holds items.
        until(() -> list.getAdapter().getItemCount() > 0);
        // Rows that arrived after the screen's first layout have no views yet; an explicit 480×800
        // measure and layout binds them, so findViewByPosition(0) has a row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Lin Xiao", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // Clicking the found person's row starts their home page.
        assertEquals(UserHomeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
