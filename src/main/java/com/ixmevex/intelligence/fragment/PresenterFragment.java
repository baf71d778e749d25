/*
 * Ties a presenter to the fragment's view rather than to the fragment: a new one is built whenever
 * a view is created, and it is detached when that view is destroyed.
 */
package com.ixmevex.intelligence.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixmevex.intelligence.presenter.BasePresenter;

/**
 * 带有Presenter的Fragment基类
 */
public abstract class PresenterFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super, so each recreated view gets a fresh presenter, and the previous
        // one was already detached in onDestroyView.
        presenter = createPresenter();
    }

    /**
     * 获取Presenter对象
     */
    protected abstract P createPresenter();
}
