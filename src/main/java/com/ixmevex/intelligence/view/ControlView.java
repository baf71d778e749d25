/*
 * Stop, retry and source selection callbacks, plus its own hideLoading, without extending
 * BaseView.
 */
package com.ixmevex.intelligence.view;

public interface ControlView {
    void hideLoading();
    void onStop2();
    void onRetry();
    void onSelect(String source);
}
