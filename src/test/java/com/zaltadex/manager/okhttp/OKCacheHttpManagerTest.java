/*
 * Checks that OKCacheHttpManager serves a list page from its kept copy when asked cache-first and
 * refreshes it from the server otherwise. samples builds a request for status-2 sample rows of one
 * type, page 0 with twenty rows. It sends the request as method 41 on a channel code and returns
 * the sampleContent values from sampleList. The first test shows that a cache-first call misses a
 * newly seeded row until a network call refreshes the copy. The second shows that two requests on
 * channel 0 for different types keep separate copies.
 */
package com.zaltadex.manager.okhttp;

import static org.junit.Assert.assertEquals;

import com.zaltadex.bean.SampleInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.net.ServerStandInCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A list page comes from the server and is kept: asked cache-first it comes from the kept copy,
 * asked again from the network it shows what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class OKCacheHttpManagerTest extends ServerStandInCase {

    /**
     * Defaults to sample type 3 on channel 3.
     */
    private static List<String> samples(boolean cacheFirst) throws Exception {
        return samples(cacheFirst, 3, 3);
    }

    private static List<String> samples(boolean cacheFirst, int sampleType, int channelCode) throws Exception {
        JSONObject params = OKHttpManager.getInstance().buildRequstParamJson()
                .put("sampleType", sampleType).put("sampleStatus", 2).put("pageIndex", 0).put("pageSize", 20);
        AtomicReference<List<String>> page = new AtomicReference<>();
        OKCacheHttpManager.getInstance().executeGetFromCacheNet(cacheFirst, 41, params, channelCode, 0, new OKCacheHttpManager.OKCacheHttpNetControllerListener() {
            @Override
            public void onOKCacheHttpSuccess(int method, int pageIndex, String json) {
                List<String> contents = new ArrayList<>();
                List<SampleInfo> list = FastJsonHelper.parserJsonToList(json, SampleInfo.class, "sampleList");
                if (list != null) {
                    for (SampleInfo info : list) {
                        contents.add(info.getSampleContent());
                    }
                }
                page.set(contents);
            }

            @Override
            public void onOKCacheHttpError(String error) {
                throw new AssertionError(error);
            }
        });
        return await(page);
    }

    @Test
    public void aPageIsKeptAndRefreshedFromTheNetwork() throws Exception {
        seed("sample", "sampleId", "sampleType", 3, "sampleStatus", 2, "sampleContent", "first");
        seed("sample", "sampleId", "sampleType", 3, "sampleStatus", 1, "sampleContent", "in review");
        seed("sample", "sampleId", "sampleType", 4, "sampleStatus", 2, "sampleContent", "other type");
        // Only the row with type 3 and status 2 matches; the status-1 row and the type-4 row are
        // filtered out.
        assertEquals("[first]", samples(true).toString());

        seed("sample", "sampleId", "sampleType", 3, "sampleStatus", 2, "sampleContent", "second");
        // The cache-first call still returns the kept page without second. The network call
        // returns second first, and a cache-first call after it returns the refreshed copy.
        assertEquals("[first]", samples(true).toString());
        assertEquals("[second, first]", samples(false).toString());
        assertEquals("[second, first]", samples(true).toString());
    }

    @Test
    public void listsOfOneChannelThatAskForOtherRowsAreKeptApart() throws Exception {
        seed("sample", "sampleId", "sampleType", 1, "sampleStatus", 2, "sampleContent", "words");
        seed("sample", "sampleId", "sampleType", 2, "sampleStatus", 2, "sampleContent", "sentence");
        // Same channel 0, types 1 and 2. If only the channel keyed the kept copy, the second call
        // would return words from the first page.
        assertEquals("[words]", samples(true, 1, 0).toString());
        assertEquals("[sentence]", samples(true, 2, 0).toString());
    }
}
