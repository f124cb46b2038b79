/*
 * Tests ISampleOralPresenterCompl against seeded readings. Each answer is collected through an
 * AtomicReference that the inherited await helper waits on.
 */
package com.zaltadex.activity.oral;

import static org.junit.Assert.assertEquals;

import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralPresenterCompl;
import com.zaltadex.activity.oral.sampleoral.presenter.ISampleOralView;
import com.zaltadex.bean.OralUserInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The readings of one sample, newest first or best score first, with their readers.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleOralPresenterTest extends ServerStandInCase {

    @Test
    public void readingsAreListedByDateOrByScore() {
        // The readings name user 2 and the name Lin is expected with them, so the seeded user has
        // to take that id.
        seed("user", "userId", "userName", "Lin");
        seed("oral", "oralId", "oralSampleId", 5, "oralUserId", 2, "oralOverall", 90);
        seed("oral", "oralId", "oralSampleId", 5, "oralUserId", 2, "oralOverall", 60);
        // A higher-scored reading of sample 6 checks that only sample 5's readings come back.
        seed("oral", "oralId", "oralSampleId", 6, "oralUserId", 2, "oralOverall", 99);
        final AtomicReference<List<OralUserInfo>> result = new AtomicReference<>();
        ISampleOralPresenterCompl presenter = new ISampleOralPresenterCompl(new ISampleOralView() {
            @Override
            public void onGetResultSuccess(List<OralUserInfo> oralInfoList, int pageNum) {
                result.set(oralInfoList);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                // Any network error fails the test at once.
                throw new AssertionError(errorMsg);
            }
        });

        // Sample 5 and 0 are passed as they stand, and the last argument picks the order: with
        // true the later-seeded 60 comes first, with false the higher 90 does.
        presenter.doGetOralInfoList(5, 0, true);
        List<OralUserInfo> newest = await(result);
        assertEquals(2, newest.size());
        assertEquals(60, newest.get(0).getOralOverall());
        assertEquals("Lin", newest.get(0).getUserName());

        // Cleared so await waits for the second answer instead of returning the first.
        result.set(null);
        presenter.doGetOralInfoList(5, 0, false);
        assertEquals(90, await(result).get(0).getOralOverall());
    }
}
