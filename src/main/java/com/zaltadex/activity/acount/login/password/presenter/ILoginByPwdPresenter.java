/*
 * Starts a login with a phone number and a password.
 */
package com.zaltadex.activity.acount.login.password.presenter;

public interface ILoginByPwdPresenter {

    void doLogin(String phone, String password);

}
