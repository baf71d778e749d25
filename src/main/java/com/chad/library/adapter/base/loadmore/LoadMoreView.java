/*
 * Holds the state of a load-more footer and, in convert, shows one of the loading, fail and end
 * views on a BaseViewHolder, or none of them, according to that state. Subclasses supply the
 * layout id and the three child view ids. An end view id of 0 means the layout has no end view;
 * that view is then skipped, and isLoadMoreEnabled reports true.
 */
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

public abstract class LoadMoreView {
    /**
     * Status codes read by convert; loadMoreStatus starts at STATUS_DEFAULT, which hides all three
     * views.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;
    private int loadMoreStatus = 1;
    private boolean loadMoreEnabled = false;

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    protected abstract int getLoadingViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadEndViewId();

    public final void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * Through setGone, true shows the view and false makes it GONE.
     */
    private void setLoadingVisible(com.chad.library.adapter.base.BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }

    private void setLoadFailVisible(com.chad.library.adapter.base.BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void setLoadEndVisible(com.chad.library.adapter.base.BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();
        // Id 0 means there is no end view, so no lookup is made.
        if (loadEndViewId != 0) {
            holder.setGone(loadEndViewId, visible);
        }
    }

    /**
     * The value is not checked; anything outside 1 to 4 makes convert change nothing.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public final boolean isLoadMoreEnabled()
    {
        // With no end view id the stored flag is ignored and the result is always true.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadMoreEnabled;
    }

    /**
     * Example: STATUS_FAIL (3) leaves only the fail view visible and sets the loading and end
     * views to GONE.
     */
    public void convert(com.chad.library.adapter.base.BaseViewHolder holder) {
        switch (loadMoreStatus) {
            case STATUS_DEFAULT:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case STATUS_LOADING:
                setLoadingVisible(holder, true);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, false);
                break;
            case STATUS_FAIL:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, true);
                setLoadEndVisible(holder, false);
                break;
            case STATUS_END:
                setLoadingVisible(holder, false);
                setLoadFailVisible(holder, false);
                setLoadEndVisible(holder, true);
        }
    }
}
