/*
 * Shows a list of recommended apps fetched from a remote service and opens any entry in an
 * app-market chooser. onCreate wires the list's click and long-click handlers, starts the network
 * fetch, and then at once renders whatever result an earlier successful fetch stored in Prefs
 * under my_apps_list_data. A cached list can therefore appear before the network answers. When the
 * asynchronous call succeeds, the body is stored under the same key and passed to showAppList,
 * which replaces both the items field and the adapter. The click handlers read that same items
 * field by position.
 */
package com.zaltadex.app.ui.activity.more.recommend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.ui.base.BaseActivity;
import com.zaltadex.network.ApiClientHolder;
import com.zaltadex.network.ApiServices;
import com.zaltadex.util.Logger;
import com.zaltadex.util.Prefs;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendAppsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    /**
     * Parsed entries backing the adapter. Replaced on every showAppList call, and the click
     * handlers index into it by list position, so it must stay in step with the adapter.
     */
    private List<AppInfo> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_app);
        ((TextView) findViewById(R.id.tv_title)).setText("推荐软件");
        findViewById(R.id.tv_back).setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.xListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo item = items.get(position);
                openInMarket(item.packageName, item.appName);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo item = items.get(position);
                openInMarket(item.packageName, item.appName);
                return true;
            }
        });
        // The fetch is enqueued before the cached data is shown. Its callback arrives later, so
        // the cached list normally appears first and the fresh result then replaces it.
        fetchAppList();

        String lastResult = Prefs.getString("my_apps_list_data", "");
        // Skipped when no earlier result was stored; the list then stays empty until the fetch
        // succeeds.
        if (!TextUtils.isEmpty(lastResult)) {
            showAppList(lastResult);
        }
    }

    /**
     * Builds a market details URI from the package name and wraps it in a chooser titled with the
     * app name, so the user picks which store handles it. Both intents carry NEW_TASK.
     */
    public void openInMarket(String packageName, String appName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent i = Intent.createChooser(goMarket, "请下载：" + appName);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Parses the raw text together with this app's package name, then builds a fresh adapter over
     * the new list. Used for both cached and fetched data.
     */
    public void showAppList(String result) {
        items = AppListParser.parse(result, getPackageName());
        Logger.log("ExpressRecordListActivity", "onGetMyAppListData size=" + items.size());
        AppListAdapter appListAdapter = new AppListAdapter(items);
        listView.setAdapter(appListAdapter);
    }

    private void fetchAppList() {
        Logger.log("ExpressRecordListActivity", "excuteMyAppsListFromNet()");
        final Call<ResponseBody> call = ApiClientHolder.get().createService(ApiServices.AppsService.class, "https://files.example/AppsJson/master/0_AppCommon/").getAppsList();
        Logger.log("ExpressRecordListActivity", "excuteMyAppsListFromNet() url=" + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-success HTTP responses are ignored, leaving whatever cached list is already
                // showing.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String result = null;
                    try {
                        result = body.string();
                        Logger.log("ExpressRecordListActivity", "resultData=" + result);
                        // Stored before rendering so the next onCreate can show this result
                        // immediately.
                        Prefs.putString("my_apps_list_data", result);
                        showAppList(result);
                    } catch (IOException e) {
                        com.b.a.a.a.a.a.a_2.a(e);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.log("ExpressRecordListActivity", "onFailure=");
            }
        });
    }
}
