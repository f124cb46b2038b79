/*
 * Drives a user's home page and then the follow list, from the logged-in reader's side. The page
 * loads the seeded writer by the id passed in its intent, and a click on the follow button records
 * a row in the server's fans table. The reader's follow list, opened from the page, then shows the
 * writer as its first item. Each load happens asynchronously, so every check on its outcome waits
 * through until.
 */
package com.zaltadex.activity.userhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.followfans.FollowFansActivity;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's home page shows the user from the server; following them there puts them on one's
 * follow list, and on their fans count.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserTest extends ServerStandInCase {

    @Test
    public void followingAUserFromTheirHomePage() {
        // The logged-in reader is the follower. The writer is the one followed, and the writer's
        // id opens the home page.
        JsonObject me = loginAs("userName", "reader");
        JsonObject writer = seed("user", "userId", "userName", "writer", "userHeadImage", "http://img/w");
        Intent home = new Intent(ApplicationProvider.getApplicationContext(), UserHomeActivity.class)
                .putExtra(UserHomeActivity.PARAM_USER_ID, writer.get("userId").getAsInt());
        UserHomeActivity page = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        TextView name = page.findViewById(R.id.tv_my_user_name);
        // The name appears only after the page's request finishes, so the check waits for it.
        until(() -> "writer".contentEquals(name.getText()));

        page.findViewById(R.id.tv_button1).performClick();
        // The button's label changes at once on the click, before the server has recorded
        // anything.
        assertEquals("已关注", ((TextView) page.findViewById(R.id.tv_button1)).getText().toString());
        // The follow reaches the server asynchronously and shows up as a row in the app's fans
        // table.
        until(() -> !server.table("app", "fans").isEmpty());

        // Passing 0 and the reader's own id opens the reader's follow list. The activity is then
        // built from the intent the page started.
        FollowFansActivity.startActivity(page, 0, me.get("userId").getAsInt());
        FollowFansActivity myFollows = Robolectric.buildActivity(FollowFansActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView list = myFollows.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("writer", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
