/*
 * Contract for starting a login from WeChat user details.
 */
package com.zaltadex.activity.acount.login.weichat.presenter;

public interface ILoginByWXPresenter {

    void doLogin(String wxId, String userName, int userSex, String userWXHeadUrl, String unionId);

}
