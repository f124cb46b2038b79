/*
 * Actions a follow/fans screen asks for: load a page of users, change a follow status, and check
 * whether a load is running.
 */
package com.zaltadex.activity.main.my.followfans.presenter;

public interface IFollowPresenter {

    void doGetFollowList(int loginUserId, int fansType, int pageIndex);

    void doUpdateFollowStatus(int fansStatus, int fromUserId, int toUserId, int position);

    boolean isGettingData();
}
