/*
 * Tests DictinonaryController's settings by type. A plain user is refused a write. An app manager
 * writes types 37, 41 and 52, writing type 37 twice. The settings are then read back for types 37
 * and 41 in one call. The first type-37 entry is turned back into JSON and parsed by
 * MainDataParser as the app's start-up code does, with the ad switches read from it.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltadex.app.maindata.MainDataInfo;
import com.zaltadex.app.maindata.MainDataParser;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start's main data: settings written by type (the admin screens) and read back by several
 * types at once, the ad switches then parsed as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public class DictinonaryControllerTest extends ServerStandInCase {

    /**
     * Writes one setting as the logged-in user and waits for the stored row; an error fails the
     * test.
     */
    private static DictionaryInfo put(int type, String content) {
        AtomicReference<DictionaryInfo> stored = new AtomicReference<>();
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(type, content, new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                stored.set(dictionaryInfo);
            }

            @Override
            public void onGetDictinonaryError(String error) {
                throw new AssertionError(error);
            }
        });
        return await(stored);
    }

    @Test
    public void onlyAnAppManagerWritesASetting() {
        // Logged in without userPermissions, so this user is not an app manager.
        loginAs("userName", "Lin");
        AtomicReference<String> result = new AtomicReference<>();
        DictinonaryController.getInstance().AddOrUpdateDictionaryContentByType(37, "{}", new DictinonaryController.DictinonaryAddListener() {
            @Override
            public void onGetDictinonaryOK(int dictionaryType, DictionaryInfo dictionaryInfo) {
                result.set("stored");
            }

            @Override
            public void onGetDictinonaryError(String error) {
                result.set(error);
            }
        });
        // The refusal arrives through the error callback with the server's message.
        assertEquals("not an app manager", await(result));
    }

    @Test
    public void settingsAreReadBackByTypeAndTheAdSwitchesParse() {
        loginAs("userName", "Admin", "userPermissions", 1);
        put(37, "{\"total_switch_ad\":true,\"total_ads_weight_value\":30,\"a_Official\":{\"channel_ad_is_on\":true}}");
        // Writing type 37 again replaces the first value, as only one type-37 entry is read back
        // below with the second write's values.
        put(37, "{\"total_switch_ad\":false,\"total_ads_weight_value\":70,\"a_Official\":{\"channel_ad_is_on\":false}}");
        // Stored as URL-encoded text, not as JSON.
        put(41, "%7B%22version_num%22%3A9%7D");
        // Type 52 is stored but not asked for below, so it must not come back.
        put(52, "{}");

        AtomicReference<List<DictionaryInfo>> read = new AtomicReference<>();
        // The 0 is the status argument; the types asked for follow it as varargs.
        DictinonaryController.getInstance().excuteGetDictionaryInfoOnes(new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int dictionaryStatus, int... dictionaryTypes) {
                read.set(dictionaryInfos);
            }

            @Override
            public void onGetDictinonaryError(String error) {
                throw new AssertionError(error);
            }
        }, 0, 37, 41);
        List<DictionaryInfo> list = await(read);
        // Two entries: one for type 37 despite its two writes, and one for 41; type 52 is left
        // out.
        assertEquals(2, list.size());
        assertEquals(37, list.get(0).getDictionaryType());
        // the update entry stays the (URL-encoded) text it was stored as
        assertEquals("%7B%22version_num%22%3A9%7D", list.get(1).getDictionaryContent().toString());

        // The content is turned back into a JSON string with Gson, and its "a_Official" section is
        // parsed as well.
        MainDataInfo ads = MainDataParser.parserMainDataInfo(new Gson().toJson(list.get(0).getDictionaryContent()), "a_Official");
        assertFalse(ads.total_switch_ad);
        // All three values come from the second write: the switch is off, the weight is 70 and the
        // channel ad is off.
        assertEquals(70, ads.total_ads_weight_value);
        assertFalse(ads.channel_ad_is_on);
        // total_switch_ad_fm was never written, yet it parses as true, so the parser's default for
        // a missing key is true.
        assertTrue(ads.total_switch_ad_fm);
    }
}
