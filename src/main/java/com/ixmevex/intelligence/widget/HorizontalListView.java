/*
 * Lays out adapter rows in a horizontal LinearLayout inside a scroll view, with no recycling.
 * setAdapter swaps which adapter the single observer listens to, and each change or invalidation
 * from that adapter rebuilds the whole row set.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every row of a ListAdapter side by side in one horizontally scrolling line. The rows are
 * rebuilt whenever the adapter reports a change.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * A single observer instance, so it can be unregistered from the old adapter by identity.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content width, so it can grow wider than the view and be
        // scrolled.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The old adapter is unregistered first, or its changes would keep rebuilding rows meant for
     * the new one. Passing null leaves the view empty.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRows();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Removes every child and inflates them all again. convertView is null, so no view is reused,
     * and getCount() is re-read on each pass.
     */
    private void fillRows() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }
}
