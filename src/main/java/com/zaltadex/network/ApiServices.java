package com.zaltadex.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit interfaces of the plain file hosts the app reads (through ApiClientHolder).
 */
public class ApiServices {

    /**
     * The list of recommended apps, a JSON file under the host's base URL.
     */
    public interface AppsService {
        @GET("AppsList.json")
        Call<ResponseBody> getAppsList();
    }
}
