/*
 * Extends BaseView with page hint, message, reset, hide and refresh callbacks.
 */
package com.ixmevex.intelligence.view;

public interface PageView extends BaseView {
    void showPageHint(String hint);
    void showPageMessage(String message);
    void resetPage();
    void hidePage();
    void refreshPage();
}
