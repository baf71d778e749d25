/*
 * Wraps one RecyclerView item view and offers chained setters that find child views by id and set
 * their text, images, colors, visibility, checked state or adapter, each returning the holder
 * itself. Child views are looked up once through getView and kept in a SparseArray that every
 * setter shares. addOnClickListener sends clicks to the owning BaseQuickAdapter's child-click
 * listener, so setBaseAdapter has to have been called before such a click fires. The position it
 * reports has the adapter's header count taken off.
 */
package com.chad.library.adapter.base;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    /* 根据viewID和view值的类型去存储的 */
    private final SparseArray<View> views = new SparseArray();
    /**
     * Ids registered through addOnClickListener, kept in insertion order; an id added twice is
     * stored once.
     */
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet();
    /**
     * Owning adapter, set through setBaseAdapter and read on child clicks and by getRealPosition.
     */
    private BaseQuickAdapter adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        new LinkedHashSet<Integer>();
        new HashSet<Integer>();
    }


    /**
     * Returns the cached view for viewId, or searches itemView and stores what it finds. The cast
     * to T is unchecked, so asking for the wrong view type fails with a ClassCastException where
     * the caller assigns the result.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = (View)this.views.get(viewId);
        if(view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T)view;
    }


    public BaseViewHolder setText(@IdRes int viewId, CharSequence value) {
        TextView view = this.getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId) {
        ImageView view = (ImageView)this.getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = this.getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = this.getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = this.getView(viewId);
        view.setTypeface(typeface);
        return this;
    }

    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView view = this.getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * True makes the view VISIBLE and false makes it GONE, so it takes no layout space; setVisible
     * below uses INVISIBLE instead, which keeps the space.
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible?View.VISIBLE:View.GONE);
        return this;
    }

    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        View view = this.getView(viewId);
        view.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        return this;
    }


    @Deprecated
    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // A view holds one click listener, so calling this on an id also passed to
        // addOnClickListener replaces that handler.
        View view = this.getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /* 对外提供了简单的添加子View的点击事件 */
    public BaseViewHolder addOnClickListener(@IdRes final int viewId) {
        // The id is recorded before the lookup, so it stays in the set even when no view with that
        // id exists.
        this.childClickViewIds.add(Integer.valueOf(viewId));
        final View view = this.getView(viewId);
        if(view != null) {
            if(!view.isClickable()) {
                view.setClickable(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set on the adapter after binding
                    // still receives clicks.
                    if(BaseViewHolder.this.adapter.getOnItemChildClickListener() != null) {
                        BaseViewHolder.this.adapter.getOnItemChildClickListener().onItemChildClick(BaseViewHolder.this.adapter, v, BaseViewHolder.this.getRealPosition());
                    }

                }
            });
        }
        return this;
    }

    public BaseViewHolder setChecked(@IdRes int viewId, boolean checked) {
        View view = this.getView(viewId);
        // A view that is not Checkable is left unchanged, with no error.
        if(view instanceof Checkable) {
            ((Checkable)view).setChecked(checked);
        }

        return this;
    }

    public BaseViewHolder setAdapter(@IdRes int viewId, Adapter adapter) {
        AdapterView view = this.getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * Turns the layout position into a data position by removing the headers. With 1 header,
     * layout position 3 gives 2, and the header itself at position 0 gives 0.
     */
    private int getRealPosition() {
        return this.getLayoutPosition() >= this.adapter.getHeaderLayoutCount()?this.getLayoutPosition() - this.adapter.getHeaderLayoutCount():0;
    }

    /**
     * Called by the adapter so that the click handlers and getRealPosition can reach it.
     */
    protected BaseViewHolder setBaseAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }
}
