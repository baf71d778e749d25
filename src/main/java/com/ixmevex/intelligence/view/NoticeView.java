/*
 * Extends BaseView with callbacks to show a notice with a status and to dismiss it.
 */
package com.ixmevex.intelligence.view;

public interface NoticeView extends BaseView {
    void showNotice(String status);
    void dismissNotice();
}
