/*
 * Opens the location page as the asking screen would, through
 * LocationActivity.startActivityForResult, and builds the NormalActivity from the intent that call
 * started. The device's fix comes from LocationClient's static setLocation. Each test either sets
 * it or leaves it null, and @After clears it. Rows are read straight from the list's
 * LocationAdapter.
 */
package com.zaltadex.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.zaltadex.R;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The places around the device's fix, after "no location", and the one picked going back
 * to the screen that asked; without a fix only "no location" is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends ServerStandInCase {

    @After
    public void noFix() {
        // The fix is static, so it is reset after each test to keep it from reaching the next one.
        LocationClient.setLocation(null);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static NormalActivity open(Activity chat) {
        LocationActivity.startActivityForResult(chat, 7);
        // The started intent is taken back from the asking activity's shadow and used to build the
        // screen, so the screen gets the same extras.
        Intent start = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(NormalActivity.class, start).setup().get();
    }

    private static List<LocationPoi> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return ((LocationAdapter) list.getAdapter()).getData();
    }

    @Test
    public void thePickedPlaceGoesBackToTheChat() {
        grantLocation();
        LocationClient.setLocation(new BDLocation("湖北省", "武汉市", "洪山区", "珞喻路1号", 30.5, 114.3,
                Arrays.asList(new Poi("光谷广场", "珞喻路766号"))));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        NormalActivity screen = open(chat);
        // One fix with one point of interest gives four rows: "no location" (type 1), the city,
        // the city plus district with the street address, and then the point itself.
        until(() -> rows(screen).size() == 4);
        assertEquals(1, rows(screen).get(0).getType());
        assertEquals("武汉市", rows(screen).get(1).getName());
        assertEquals("武汉市洪山区", rows(screen).get(2).getName());
        assertEquals("珞喻路1号", rows(screen).get(2).getAddress());

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list is given a size and a layout so that row 3 has a view to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getLayoutManager().findViewByPosition(3).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LocationPoi picked = shadowOf(screen).getResultIntent().getParcelableExtra(LocationActivity.LOCATION_POI_INFO);
        assertEquals("光谷广场", picked.getName());
        assertEquals("珞喻路766号", picked.getAddress());
        // The point of interest was given no coordinates, so its value is the fix's latitude and
        // longitude joined by a comma.
        assertEquals("30.5,114.3", picked.getLocationValue());
    }

    @Test
    public void withoutAFixOnlyNoLocationIsOffered() {
        grantLocation();
        NormalActivity screen = open(Robolectric.buildActivity(Activity.class).setup().get());
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // Waiting for the refresh to stop makes sure the lookup has ended before the single row is
        // checked.
        until(() -> !refresh.isRefreshing());
        assertEquals(1, rows(screen).size());
        assertEquals(1, rows(screen).get(0).getType());
    }
}
