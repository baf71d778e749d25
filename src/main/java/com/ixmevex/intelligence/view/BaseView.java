/*
 * Loading show and hide callbacks that every view interface extending this one inherits.
 */
package com.ixmevex.intelligence.view;

/**
 * View层接口的父接口
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
