/*
 * Base activity that builds its presenter through createPresenter after the AppCompat onCreate has
 * run. On destroy, it runs InputMethodLeakFix and then detaches that presenter.
 */
package com.ixmevex.intelligence.mvp.ui.activity.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixmevex.intelligence.presenter.BasePresenter;
import com.ixmevex.intelligence.utils.InputMethodLeakFix;

public abstract class ComMvpActivity<P extends BasePresenter> extends AppCompatActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        // InputMethodLeakFix runs before super.onDestroy. The presenter is detached only after
        // super.onDestroy has finished, and only when createPresenter returned non-null.
        InputMethodLeakFix.fixInputMethodLeak(this);
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
