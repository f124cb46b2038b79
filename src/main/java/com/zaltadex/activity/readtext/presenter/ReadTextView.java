/*
 * Results the presenter delivers to the reading screen after each asynchronous request; error
 * holds the server's retMsg, a failure message or null, and a refused list load arrives as a null
 * list.
 */
package com.zaltadex.activity.readtext.presenter;

import com.zaltadex.bean.UserCommentInfo;

import java.util.List;

public interface ReadTextView {
    public void onAddOneCommentInfo(boolean isSuccess,String error, UserCommentInfo commentInfo);

    void onUpdateOnePraise(boolean isSuccess, int praiseType, boolean prasieStatus, int praiseTimes,String error);

    void onGetUserCommentListInfo(int pageIndex,List<UserCommentInfo> userCommentInfo);

    void onGetNewsPraiseCommenTimes(int newsPraiseTimes, int newsCommenTimes, int newsId, int isPraised);
}
