package com.ixmevex.intelligence.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmevex.intelligence.presenter.BasePresenter;

/**
 *
 * 带Presenter的Fragment基类，提供懒加载
 */
public abstract class LazyFragment<P extends BasePresenter> extends Fragment {

    protected P presenter;

    /**
     * Current view. onDestroyView clears it and the load state, so a recreated view runs the
     * first-visible block below.
     */
    private View rootView;
    private boolean firstLoad;
    private boolean userVisible;
    private boolean keepRootView;


    /**
     * Runs in both onCreate and onDestroy, so a reused instance starts over and calls lazyLoad
     * again.
     */
    private void resetState() {
        firstLoad = true;
        userVisible = false;
        rootView = null;
        keepRootView = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        firstLoad = true;
        userVisible = false;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A new presenter for each view; the previous one was detached in onDestroyView.
        presenter = createPresenter();

        initListener();
        initView();

        // Each newly created view gets here. setUserVisibleHint returned early while
        // rootView was null, so a page that is already visible is handled here.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    lazyLoad();
                    firstLoad = false;
                }
                onVisibleChanged(true);
                userVisible = true;
            }
        }

        // keepRootView is only ever set to true, so super always receives rootView, which is
        // the current view.
        super.onViewCreated(keepRootView ? rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            //view not created yet
            return;
        }
        if (firstLoad && isVisibleToUser) {
            lazyLoad();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            onVisibleChanged(true);
            userVisible = true;
        } else if (userVisible) {
            userVisible = false;
            onVisibleChanged(false);
        }
    }


    protected void onVisibleChanged(boolean isVisible) {
    }

    /**
     * Called at most once per view, on the first visible view.
     */
    protected void lazyLoad() {
    }

    /**
     * 获取Presenter对象
     */
    protected abstract P createPresenter();

    /**
     * 实现事件监听
     */
    protected abstract void initListener();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 指定Fragment的视图
     */
    protected abstract int getLayoutId();


}
