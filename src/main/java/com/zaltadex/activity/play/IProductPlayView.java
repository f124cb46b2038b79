package com.zaltadex.activity.play;

import com.zaltadex.bean.ProductPlayInfo;

import java.util.List;

/**
 * Results of the play screen's comment and praise requests, on the main thread. On failure the
 * item or list is null and the message is the server's.
 */
public interface IProductPlayView {
    void onGetUserCommentListInfo(int pageIndex, List<ProductPlayInfo> list);

    void onAddOneCommentInfo(boolean success, String message, ProductPlayInfo info);

    void onGetProductPraiseCollectionTimes(int praiseTimes, int collectionTimes);

    void onUpdateOnePraise(boolean isPraise, String errorMsg);
}
