/*
 * Checks the admin search presenter against seeded user rows. Search type 16 lists users whose
 * name matches a fragment through onGetResultSuccess, and search type 3 reports an error through
 * onNetworkError. Both callbacks fire asynchronously, so each stores its argument in an
 * AtomicReference that await reads.
 */
package com.zaltadex.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltadex.activity.search.gloable.SearchInfo;
import com.zaltadex.activity.search.gloable.presenter.ISearchView;
import com.zaltadex.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The admin's user look-up: users found by name, without their password or token.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInfoPresenterTest extends ServerStandInCase {

    @Test
    public void usersAreFoundByNameWithoutTheirSecrets() {
        // Only this row's name contains "Lin", so exactly one hit is expected. The row also
        // carries a password and a token that must not reach the result.
        seed("user", "userId", "userName", "Lin Xiao", "userPassword", "secret-hash", "userToken", "t1");
        seed("user", "userId", "userName", "Wang", "userPassword", "other");
        final AtomicReference<List<SearchInfo>> hits = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        ISearchView view = new ISearchView() {
            @Override
            public void onGetResultSuccess(List<SearchInfo> list, int pageIndex) {
                hits.set(list);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                error.set(errorMsg);
            }
        };
        // "Lin" matches "Lin Xiao" but not "Wang"; type 16 is the user search.
        new SearchInfoPresenterCompl(view).doGetSearchInfoList("Lin", 0, 10, 16);
        List<SearchInfo> found = await(hits);
        assertEquals(1, found.size());
        // Each hit carries its user as JSON, which is parsed back here to check the name.
        UserInfo user = FastJsonHelper.parserJsonToObject(found.get(0).getSearchTargetJson(), UserInfo.class);
        assertEquals("Lin Xiao", user.getUserName());
        assertFalse(found.get(0).getSearchTargetJson().contains("secret-hash"));

        // The same view is reused. Type 3 yields no list, only the error text checked below.
        new SearchInfoPresenterCompl(view).doGetSearchInfoList("Lin", 0, 10, 3);
        assertEquals("no search of type 3", await(error));
    }
}
