/*
 * Holds the view between attach and detach; detaching cancels OkGo requests tagged with this
 * presenter.
 */
package com.ixmevex.intelligence.presenter;

import com.lzy.okgo.OkGo;

public class BasePresenter<V> {
    public V view;
    public void attachView(V view){
        this.view=view;
    }

    public void detachView() {
        OkGo.getInstance().cancelTag(this);
        this.view=null;
    }
}
