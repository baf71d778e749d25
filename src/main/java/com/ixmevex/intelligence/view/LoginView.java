/*
 * Extends BaseView with success and failure callbacks, both given the full HttpComResult of a
 * LoginBean.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.http.HttpComResult;

public interface LoginView extends BaseView {
    void onLogin(HttpComResult<LoginBean> result);
    void onLoginFailure(HttpComResult<LoginBean> result);
}
