/*
 * Builds GET requests on the server address plus radio/<method>, runs each with OkHttp's blocking
 * execute on an RxJava io thread, and delivers the result to the HttpSubscriber on the Android
 * main thread. Each answer is parsed as a JSON object. An HTTP failure, a missing body or a
 * non-zero code becomes a RadioException; otherwise "data" is converted by Gson into the type each
 * method asks for. getToken sends no token; the other two calls pass it as a query parameter.
 */
package com.dorrolix.wlmusic.http.serviceapi;

import com.dorrolix.wlmusic.beans.WlLiveChannelBeanWl;
import com.dorrolix.wlmusic.beans.WlPlaceBeanWl;
import com.dorrolix.wlmusic.http.subscribers.HttpSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zaltadex.net.OKHttpManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The live radio service (reached under <app server>radio/): a token, the places that have live
 * channels, and a place's channels page by page (page from 1). Answers are {code, msg, data};
 * code 0 is done. Calls run on an io thread and answer on the main thread.
 */
public class RadioApi {
    /**
     * Created by getInstance on first use.
     */
    private static RadioApi mInstance;

    /** The service refused the call: its code and message. */
    public static class RadioException extends Exception {
        /**
         * The HTTP status when the request itself failed, otherwise the code from the answer.
         */
        public final int code;

        RadioException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static RadioApi getInstance() {
        if (mInstance == null) {
            synchronized (RadioApi.class) {
                if (mInstance == null) {
                    mInstance = new RadioApi();
                }
            }
        }
        return mInstance;
    }

    public void getToken(HttpSubscriber<String> subscriber) {
        // Gson converts data as a JSON string here, so a token sent in another form fails the
        // call.
        call(url("token"), String.class, subscriber);
    }

    public void getLivePlace(String token, HttpSubscriber<List<WlPlaceBeanWl>> subscriber) {
        call(url("places").addQueryParameter("token", token), new TypeToken<List<WlPlaceBeanWl>>() {
        }.getType(), subscriber);
    }

    /**
     * With placeId 3, pageSize 20 and page 2, the query becomes
     * token=…&placeId=3&pageSize=20&page=2.
     */
    public void getLiveByParam(String token, String placeId, int pageSize, int page, HttpSubscriber<List<WlLiveChannelBeanWl>> subscriber) {
        call(url("channels").addQueryParameter("token", token).addQueryParameter("placeId", placeId)
                .addQueryParameter("pageSize", String.valueOf(pageSize)).addQueryParameter("page", String.valueOf(page)),
                new TypeToken<List<WlLiveChannelBeanWl>>() {
                }.getType(), subscriber);
    }

    private static HttpUrl.Builder url(String method) {
        // The server address is joined directly with "radio/", so it must end with a slash. A
        // malformed result throws IllegalArgumentException here, on the caller's thread, before
        // any Rx work starts.
        return HttpUrl.get(OKHttpManager.getServerUrl() + "radio/" + method).newBuilder();
    }

    private <T> void call(final HttpUrl.Builder url, final Type type, HttpSubscriber<T> subscriber) {
        // The URL is built and fetched inside the callable, so the network work runs on the io
        // thread at subscribe time.
        Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                Request request = new Request.Builder().url(url.build()).build();
                // try-with-resources closes the response, and with it the body, on every path.
                try (Response response = OKHttpManager.getInstance().getOkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new RadioException(response.code(), "网络错误");
                    }
                    JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                    // An answer without "code" throws a NullPointerException here, and a body that
                    // is not JSON fails in Gson; HttpSubscriber reports both as code -1.
                    if (answer.get("code").getAsInt() != 0) {
                        throw new RadioException(answer.get("code").getAsInt(), answer.get("msg").getAsString());
                    }
                    // A missing or null "data" gives null, which RxJava 2's fromCallable turns
                    // into an error, reported as code -1.
                    return new Gson().fromJson(answer.get("data"), type);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
