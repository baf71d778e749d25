/*
 * Variant on BaseActivity that asks the subclass for its presenter before the parent onCreate
 * runs, and detaches it after the parent onDestroy.
 */
package com.ixmevex.intelligence.mvp.ui.activity.base;

import android.os.Bundle;

import com.ixmevex.intelligence.presenter.BasePresenter;

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Because this runs first, the work in BaseActivity.onCreate can already use presenter,
        // but createPresenter cannot use what that onCreate sets up.
        this.presenter = this.createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
