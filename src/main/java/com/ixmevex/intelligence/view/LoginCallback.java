/*
 * Four login callbacks for start, message, data and done; unlike LoginView it does not extend
 * BaseView.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.LoginBean;

public interface LoginCallback {
    void onLoginStart();
    void onLoginMessage(String message);
    void onLoginData(LoginBean loginBean);
    void onLoginDone();
}
