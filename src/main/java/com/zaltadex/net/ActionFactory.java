/*
 * Declares Retrofit service interfaces, held in one class, whose methods each map onto a server
 * path given by the annotation string. AppBusiness, LoginAccountApi and OtherAppBusiness take a
 * ready-made okhttp body and expect the AppBean envelope, typed by each method's generic return.
 * WeixinSDKAPI instead sends a GET with query parameters and returns the raw body. None of these
 * methods sends anything by itself: a caller gets an implementation from a Retrofit instance, then
 * executes or enqueues the returned Call.
 */
package com.zaltadex.net;

import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppData;
import com.zaltadex.bean.DictionaryInfoList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Retrofit interfaces of the app server (OKHttpManager gives their instances). Every call
 * posts the signed request JSON in a form body (OKHttpManager.buildRequestFormBody) to
 * <server>/<app>/<method name> and gets the AppBean envelope back.
 */
public class ActionFactory {

    /**
     * The app's own business calls (OKHttpManager.getAppBusiness()).
     */
    public interface AppBusiness {
        @POST("addInsertDataList")
        Call<AppBean<AppData>> addInsertDataList(@Body RequestBody body);
        /**
         * A Call returned here can be executed or enqueued only once, so a retry needs clone().
         * Retrofit parses a method's annotations on its first use unless eager validation is on,
         * so a broken declaration fails at run time when first called.
         */
        @POST("addOneAuth")
        Call<AppBean<AppData>> addOneAuth(@Body RequestBody body);
        @POST("addOneComment")
        Call<AppBean<AppData>> addOneComment(@Body RequestBody body);
        @POST("addOneOral")
        Call<AppBean<AppData>> addOneOral(@Body RequestBody body);
        @POST("addOnePointBookInfo")
        Call<AppBean<AppData>> addOnePointBookInfo(@Body RequestBody body);
        @POST("addOneProduct")
        Call<AppBean<AppData>> addOneProduct(@Body RequestBody body);
        @POST("addOneSample")
        Call<AppBean<AppData>> addOneSample(@Body RequestBody body);
        @POST("addOrUpdateDictionaryByType")
        Call<AppBean<AppData>> addOrUpdateDictionaryByType(@Body RequestBody body);
        @POST("addOrUpdateFansInfo")
        Call<AppBean<AppData>> addOrUpdateFansInfo(@Body RequestBody body);
        @POST("addPlayTimes")
        Call<AppBean<AppData>> addPlayTimes(@Body RequestBody body);
        @POST("addPointBookInfoHistoryByBookId")
        Call<AppBean<AppData>> addPointBookInfoHistoryByBookId(@Body RequestBody body);
        @POST("addReadTextInfo")
        Call<AppBean<AppData>> addReadTextInfo(@Body RequestBody body);
        @POST("addWebArticle")
        Call<AppBean<AppData>> addWebArticle(@Body RequestBody body);
        @POST("createAudio2TextTask")
        Call<AppBean<AppData>> createAudio2TextTask(@Body RequestBody body);
        @POST("createMiChatGroup")
        Call<AppBean<AppData>> createMiChatGroup(@Body RequestBody body);
        @POST("forceJoinGroup")
        Call<AppBean<AppData>> forceJoinGroup(@Body RequestBody body);
        /**
         * The path is sent exactly as spelled, so correcting the spelling here would call an
         * endpoint with a different name on the server.
         */
        @POST("getAlbumsByTpye")
        Call<AppBean<AppData>> getAlbumsByTpye(@Body RequestBody body);
        @POST("getAliBailianHostKey")
        Call<AppBean<AppData>> getAliBailianHostKey(@Body RequestBody body);
        @POST("getAliyunSpeechToken")
        Call<AppBean<AppData>> getAliyunSpeechToken(@Body RequestBody body);
        @POST("getAppAllUserCounts")
        Call<AppBean<AppData>> getAppAllUserCounts(@Body RequestBody body);
        @POST("getArticleInfoById")
        Call<AppBean<AppData>> getArticleInfoById(@Body RequestBody body);
        @POST("getAudio2TextTask")
        Call<AppBean<AppData>> getAudio2TextTask(@Body RequestBody body);
        @POST("getBaiduSpeechToken")
        Call<AppBean<AppData>> getBaiduSpeechToken(@Body RequestBody body);
        @POST("getComments")
        Call<AppBean<AppData>> getComments(@Body RequestBody body);
        /**
         * Uses the same path string as the method of this name in OtherAppBusiness, but here the
         * answer is read as AppBean<AppData>. The converter takes its target type from this
         * generic return, so changing the type changes how the JSON is bound.
         */
        @POST("getDictionaryListByTypeStatus")
        Call<AppBean<AppData>> getDictionaryListByTypeStatus(@Body RequestBody body);
        @POST("getFansUserInfos")
        Call<AppBean<AppData>> getFansUserInfos(@Body RequestBody body);
        @POST("getMediaToTextResult")
        Call<AppBean<AppData>> getMediaToTextResult(@Body RequestBody body);
        @POST("getMiChatGroups")
        Call<AppBean<AppData>> getMiChatGroups(@Body RequestBody body);
        @POST("getMiChatHistory")
        Call<AppBean<AppData>> getMiChatHistory(@Body RequestBody body);
        @POST("getMusicInfoById")
        Call<AppBean<AppData>> getMusicInfoById(@Body RequestBody body);
        @POST("getNewsInfoByUrl")
        Call<AppBean<AppData>> getNewsInfoByUrl(@Body RequestBody body);
        @POST("getNewsListByChannel")
        Call<AppBean<AppData>> getNewsListByChannel(@Body RequestBody body);
        @POST("getNewsListByHost")
        Call<AppBean<AppData>> getNewsListByHost(@Body RequestBody body);
        @POST("getOcrResult")
        Call<AppBean<AppData>> getOcrResult(@Body RequestBody body);
        @POST("getOpenWebInfo")
        Call<AppBean<AppData>> getOpenWebInfo(@Body RequestBody body);
        @POST("getOralByTaskId")
        Call<AppBean<AppData>> getOralByTaskId(@Body RequestBody body);
        @POST("getOralListByType")
        Call<AppBean<AppData>> getOralListByType(@Body RequestBody body);
        @POST("getOralListBySampleId")
        Call<AppBean<AppData>> getOralListBySampleId(@Body RequestBody body);
        @POST("getOrderInfoByUserId")
        Call<AppBean<AppData>> getOrderInfoByUserId(@Body RequestBody body);
        @POST("getPayUnifiedOrder")
        Call<AppBean<AppData>> getPayUnifiedOrder(@Body RequestBody body);
        /**
         * Sent as spelled, like every path in this interface; the Java name only mirrors it and
         * can be renamed without changing the request.
         */
        @POST("getPintBooksByUserId")
        Call<AppBean<AppData>> getPintBooksByUserId(@Body RequestBody body);
        @POST("getPointBookListByOpenType")
        Call<AppBean<AppData>> getPointBookListByOpenType(@Body RequestBody body);
        @POST("getPointPageInfo")
        Call<AppBean<AppData>> getPointPageInfo(@Body RequestBody body);
        @POST("getProductByType")
        Call<AppBean<AppData>> getProductByType(@Body RequestBody body);
        @POST("getProductInfoById")
        Call<AppBean<AppData>> getProductInfoById(@Body RequestBody body);
        @POST("getProductListByAlbumId")
        Call<AppBean<AppData>> getProductListByAlbumId(@Body RequestBody body);
        @POST("getPromoterCode")
        Call<AppBean<AppData>> getPromoterCode(@Body RequestBody body);
        @POST("getReadTextInfoById")
        Call<AppBean<AppData>> getReadTextInfoById(@Body RequestBody body);
        @POST("getReadTextInfosByType")
        Call<AppBean<AppData>> getReadTextInfosByType(@Body RequestBody body);
        @POST("getReviewProductLrcListByStatus")
        Call<AppBean<AppData>> getReviewProductLrcListByStatus(@Body RequestBody body);
        @POST("getSMSModes")
        Call<AppBean<AppData>> getSMSModes(@Body RequestBody body);
        @POST("getSampleInfoById")
        Call<AppBean<AppData>> getSampleInfoById(@Body RequestBody body);
        @POST("getSampleListByType")
        Call<AppBean<AppData>> getSampleListByType(@Body RequestBody body);
        @POST("getSearchInfoList")
        Call<AppBean<AppData>> getSearchInfoList(@Body RequestBody body);
        @POST("getTaobaoList")
        Call<AppBean<AppData>> getTaobaoList(@Body RequestBody body);
        @POST("getTopicInfoListByStatus")
        Call<AppBean<AppData>> getTopicInfoListByStatus(@Body RequestBody body);
        @POST("getUpdateInfoByType")
        Call<AppBean<AppData>> getUpdateInfoByType(@Body RequestBody body);
        @POST("getUsersOfNotVip")
        Call<AppBean<AppData>> getUsersOfNotVip(@Body RequestBody body);
        @POST("getWebSiteInfoListByKeyWord")
        Call<AppBean<AppData>> getWebSiteInfoListByKeyWord(@Body RequestBody body);
        @POST("getWebSiteInfoListByTypes")
        Call<AppBean<AppData>> getWebSiteInfoListByTypes(@Body RequestBody body);
        @POST("msgSecCheck")
        Call<AppBean<AppData>> msgSecCheck(@Body RequestBody body);
        @POST("pullMiChatMsgs")
        Call<AppBean<AppData>> pullMiChatMsgs(@Body RequestBody body);
        @POST("queryPayOrderStatus")
        Call<AppBean<AppData>> queryPayOrderStatus(@Body RequestBody body);
        @POST("reviewAddOrUpdateWebSite")
        Call<AppBean<AppData>> reviewAddOrUpdateWebSite(@Body RequestBody body);
        @POST("reviewChangeQiniuMusicToAli")
        Call<AppBean<AppData>> reviewChangeQiniuMusicToAli(@Body RequestBody body);
        @POST("reviewGetArticleListByStatus")
        Call<AppBean<AppData>> reviewGetArticleListByStatus(@Body RequestBody body);
        @POST("reviewGetCommissionList")
        Call<AppBean<AppData>> reviewGetCommissionList(@Body RequestBody body);
        @POST("reviewGetMusicListByStatus")
        Call<AppBean<AppData>> reviewGetMusicListByStatus(@Body RequestBody body);
        @POST("reviewGetOralListByStatus")
        Call<AppBean<AppData>> reviewGetOralListByStatus(@Body RequestBody body);
        @POST("reviewGetProductListByStatus")
        Call<AppBean<AppData>> reviewGetProductListByStatus(@Body RequestBody body);
        @POST("reviewGetSampleListByStatus")
        Call<AppBean<AppData>> reviewGetSampleListByStatus(@Body RequestBody body);
        @POST("reviewGetSettlementList")
        Call<AppBean<AppData>> reviewGetSettlementList(@Body RequestBody body);
        @POST("reviewGetWebHostList")
        Call<AppBean<AppData>> reviewGetWebHostList(@Body RequestBody body);
        @POST("reviewPointBookInfo")
        Call<AppBean<AppData>> reviewPointBookInfo(@Body RequestBody body);
        @POST("reviewUpdateMusicStatus")
        Call<AppBean<AppData>> reviewUpdateMusicStatus(@Body RequestBody body);
        @POST("reviewUpdateOralStatus")
        Call<AppBean<AppData>> reviewUpdateOralStatus(@Body RequestBody body);
        @POST("reviewUpdateSampleStatus")
        Call<AppBean<AppData>> reviewUpdateSampleStatus(@Body RequestBody body);
        @POST("reviewUpdateSettlementStatus")
        Call<AppBean<AppData>> reviewUpdateSettlementStatus(@Body RequestBody body);
        @POST("runOralById")
        Call<AppBean<AppData>> runOralById(@Body RequestBody body);
        @POST("searchChatGroupByKeyWord")
        Call<AppBean<AppData>> searchChatGroupByKeyWord(@Body RequestBody body);
        @POST("sendManySms")
        Call<AppBean<AppData>> sendManySms(@Body RequestBody body);
        @POST("sendMiChatMsg")
        Call<AppBean<AppData>> sendMiChatMsg(@Body RequestBody body);
        @POST("sendQuestionToAliBailian")
        Call<AppBean<AppData>> sendQuestionToAliBailian(@Body RequestBody body);
        @POST("testException")
        Call<AppBean<AppData>> testException(@Body RequestBody body);
        @POST("updateAlbumStatus")
        Call<AppBean<AppData>> updateAlbumStatus(@Body RequestBody body);
        @POST("updateArticleOrMusicStatus")
        Call<AppBean<AppData>> updateArticleOrMusicStatus(@Body RequestBody body);
        @POST("updateArticleStatus")
        Call<AppBean<AppData>> updateArticleStatus(@Body RequestBody body);
        @POST("updateAuthStatus")
        Call<AppBean<AppData>> updateAuthStatus(@Body RequestBody body);
        @POST("updateChatGroupInfo")
        Call<AppBean<AppData>> updateChatGroupInfo(@Body RequestBody body);
        @POST("updateChatGroupMembers")
        Call<AppBean<AppData>> updateChatGroupMembers(@Body RequestBody body);
        @POST("updateChatGroupStatus")
        Call<AppBean<AppData>> updateChatGroupStatus(@Body RequestBody body);
        @POST("updateHistoryCollection")
        Call<AppBean<AppData>> updateHistoryCollection(@Body RequestBody body);
        @POST("updateOneComment")
        Call<AppBean<AppData>> updateOneComment(@Body RequestBody body);
        @POST("updateOnePraise")
        Call<AppBean<AppData>> updateOnePraise(@Body RequestBody body);
        @POST("updatePointBookPageInfoById")
        Call<AppBean<AppData>> updatePointBookPageInfoById(@Body RequestBody body);
        @POST("updatePointBooksHistoryStatus")
        Call<AppBean<AppData>> updatePointBooksHistoryStatus(@Body RequestBody body);
        @POST("updateReadTextLastPosition")
        Call<AppBean<AppData>> updateReadTextLastPosition(@Body RequestBody body);
        @POST("updateReadTextStatus")
        Call<AppBean<AppData>> updateReadTextStatus(@Body RequestBody body);
        @POST("updateTopicStatus")
        Call<AppBean<AppData>> updateTopicStatus(@Body RequestBody body);
        @POST("updateUserArticleNum")
        Call<AppBean<AppData>> updateUserArticleNum(@Body RequestBody body);
        @POST("updateUserInfo")
        Call<AppBean<AppData>> updateUserInfo(@Body RequestBody body);
        @POST("updateUserStatus")
        Call<AppBean<AppData>> updateUserStatus(@Body RequestBody body);
        @POST("updateUserVipDate")
        Call<AppBean<AppData>> updateUserVipDate(@Body RequestBody body);
        /**
         * The only method here typed MultipartBody. The caller builds the parts and the boundary,
         * and Retrofit writes them unchanged with the multipart content type the body carries,
         * instead of the form body the other methods in this interface take.
         */
        @POST("imgSecCheck")
        Call<AppBean<AppData>> imgSecCheck(@Body MultipartBody body);
    }

    /**
     * Accounts: login, the user by id, logout (OKHttpManager.getLoginAccountApi()).
     */
    public interface LoginAccountApi {
        /**
         * Same pattern as AppBusiness: a ready-made body is posted to the annotated path and the
         * answer is read as AppBean<AppData>.
         */
        @POST("getUserById")
        Call<AppBean<AppData>> getUserById(@Body RequestBody body);
        /**
         * A POST with a ready-made body that returns the envelope, unlike the WeChat userinfo GET
         * below, which returns the raw body.
         */
        @POST("getWXToken")
        Call<AppBean<AppData>> getWXToken(@Body RequestBody body);
        @POST("loginByPassword")
        Call<AppBean<AppData>> loginByPassword(@Body RequestBody body);
        @POST("loginByPhone")
        Call<AppBean<AppData>> loginByPhone(@Body RequestBody body);
        @POST("loginByWX")
        Call<AppBean<AppData>> loginByWX(@Body RequestBody body);
        @POST("logout")
        Call<AppBean<AppData>> logout(@Body RequestBody body);
    }

    /**
     * The sister apps' calls the app makes (getAppBusinessLangsonghui(), getAppBusinessYuyinliaotian()).
     * Their dictionary look-up is sent unsigned and answers plain data.
     */
    public interface OtherAppBusiness {
        /**
         * Paths here resolve against the base URL of whichever Retrofit instance created the
         * interface, so the same declarations can serve more than one server.
         */
        @POST("getArticleByType")
        Call<AppBean<AppData>> getArticleByType(@Body RequestBody body);
        /**
         * The only method in these interfaces whose envelope is typed with DictionaryInfoList
         * rather than AppData, so its data arrives already bound to that type.
         */
        @POST("getDictionaryListByTypeStatus")
        Call<AppBean<DictionaryInfoList>> getDictionaryListByTypeStatus(@Body RequestBody body);
        /**
         * Same path string as AppBusiness.getProductByType; which server answers depends on the
         * instance it is called through.
         */
        @POST("getProductByType")
        Call<AppBean<AppData>> getProductByType(@Body RequestBody body);
    }

    /**
     * WeChat's sns API: the profile of a logged-in WeChat user.
     */
    public interface WeixinSDKAPI {
        @GET("userinfo")
        Call<ResponseBody> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openid);
    }
}
