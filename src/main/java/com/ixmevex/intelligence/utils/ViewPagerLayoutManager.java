package com.ixmevex.intelligence.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager that snaps page by page like a ViewPager
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
	private PagerSnapHelper snapHelper;
	private LiveStateListener listener;
	private RecyclerView recyclerView;
	private int scrollDelta;

	public ViewPagerLayoutManager(Context context, int orientation) {
		super(context, orientation, false);
		initSnapHelper();
	}

	private void initSnapHelper() {
		snapHelper = new PagerSnapHelper();
	}

	/**
	 * The snap helper is attached here because it needs the RecyclerView, which the constructor
	 * does not have.
	 */
	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		snapHelper.attachToRecyclerView(view);
		if (this.recyclerView != null)
			this.recyclerView.removeOnChildAttachStateChangeListener(attachListener);
		this.recyclerView = view;
		this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
	}

	@Override
	public void onLayoutCompleted(RecyclerView.State state) {
		super.onLayoutCompleted(state);
		if (listener != null)
			listener.onReady();
	}

	@Override
	public void onScrollStateChanged(int state) {
		switch (state) {
			case RecyclerView.SCROLL_STATE_IDLE:
				View snapView = snapHelper.findSnapView(this);
				/* snapView maybe NULL when not set adapter */
				if (snapView == null)
					break;
				final int position = getPosition(snapView);
				// The snapped page is reported only when at most three children are laid out. The
				// flag is true on the last item.
				if (listener != null && getChildCount() <= 3) {
					listener.onStatusChanged(position, position == getItemCount() - 1);
				}
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				snapView = snapHelper.findSnapView(this);
				if (snapView != null)
					getPosition(snapView);
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				snapView = snapHelper.findSnapView(this);
				if (snapView != null)
					getPosition(snapView);
			default:
				break;
		}
	}

	/**
	 * Records the last scroll delta so the detach callback can tell the direction.
	 */
	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		scrollDelta = dx;
		return super.scrollHorizontallyBy(dx, recycler, state);
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		scrollDelta = dy;
		return super.scrollVerticallyBy(dy, recycler, state);
	}

	/**
	 * Reports pages as they enter and leave the RecyclerView.
	 */
	private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
		/**
		 * Called when a view is attached to the RecyclerView.
		 *
		 * @param view The View which is attached to the RecyclerView
		 */
		@Override
		public void onChildViewAttachedToWindow(View view) {
			// Fires onClosed when an attach leaves exactly one child laid out.
			if (listener != null && getChildCount() == 1)
				listener.onClosed();
		}

		/**
		 * Called when a view is detached from RecyclerView.
		 *
		 * @param view The View which is being detached from the RecyclerView
		 */
		@Override
		public void onChildViewDetachedFromWindow(View view) {
			// the sign of the last scroll delta tells the direction
			if (scrollDelta >= 0) {
				// A delta of 0 or more counts as forward, and the position is that of the page
				// that just left.
				if (listener != null) listener.onStatusChanged(true, getPosition(view));
			} else {
				if (listener != null) listener.onStatusChanged(false, getPosition(view));
			}
		}
	};

	//设置监听
	public void setPageListener(LiveStateListener listener) {
		this.listener = listener;
	}

}
