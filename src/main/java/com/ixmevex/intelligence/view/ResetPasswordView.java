/*
 * Extends BaseView with a single callback for a successful password reset.
 */
package com.ixmevex.intelligence.view;

public interface ResetPasswordView extends BaseView {
    void onResetSuccess();
}
