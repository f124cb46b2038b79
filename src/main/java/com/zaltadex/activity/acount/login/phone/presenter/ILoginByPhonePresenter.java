package com.zaltadex.activity.acount.login.phone.presenter;

public interface ILoginByPhonePresenter {

    /**
     * isBind: add the phone to the logged-in account instead of logging in by it.
     */
    void doLogin(boolean isBind, String phone, String code);

}
