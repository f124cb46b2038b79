/*
 * Progress, error and network-callback hooks a login screen exposes to its presenters.
 */
package com.zaltadex.activity.acount.login;

import retrofit2.Callback;

public interface ILoginView {
    void onTryLoginStart(int mode);
    void onTryLoginError(String message);
    Callback getCallBack();

}
