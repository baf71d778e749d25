/*
 * Extends BaseView with a single toast message callback.
 */
package com.ixmevex.intelligence.view;

public interface ToastView extends BaseView {
    void showToast(String message);
}
