/*
 * Callbacks that hand a view a loaded page of users, a new follow status for a list position, or
 * an error message.
 */
package com.zaltadex.activity.main.my.followfans.presenter;

import com.zaltadex.bean.FansUserInfo;

import java.util.List;

public interface IFollowView {

    void onGetResultSuccess(List<FansUserInfo> fansUserList, int pageNum);

    void onUpdateStatusSuccess(int fansStatus, int position);

    void onNetworkError(String errorMsg);

}
