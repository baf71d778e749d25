/*
 * Runs a draggable floating overlay window that can host one playback widget at a time. onCreate
 * builds and adds the window hidden, and clients bind to get a ControlBinder that implements
 * CommonViewControl on top of the service's state. showWidget releases any previous widget,
 * installs the new one, starts playback and registers callbacks that either tear the widget down
 * or hide the overlay and hand the widget off over EventBus. currentWidget is the shared state: it
 * is null exactly when no widget is held, which isIdle reports, and onDestroy removes the window
 * and releases it.
 */
package com.ixmevex.intelligence.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.MessageEvent;
import com.ixmevex.intelligence.widget.BaseCommonWidget;

import org.greenrobot.eventbus.EventBus;

import entity.Request;

public class CommonViewService extends Service {
	private WindowManager wm;
	private View floatView;
	private FrameLayout container;

	/**
	 * Shared with DragTouchListener, which moves the window by changing x and y and re-applying
	 * these params.
	 */
	private WindowManager.LayoutParams lp;

	/**
	 * Raw screen coordinates of the previous touch event, so each MOVE adds only the distance
	 * since the last one.
	 */
	private int lastRawX, lastRawY;

	/**
	 * Owned by the service: it is released when replaced, torn down, removed or when the service
	 * is destroyed.
	 */
	private BaseCommonWidget currentWidget;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but every binder works on this one service's window and
		// widget.
		return new ControlBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// wm is always set before floatView in initWindow, so a non-null floatView implies a
		// usable wm.
		if (floatView != null) wm.removeView(floatView);
		if (currentWidget != null) currentWidget.release();
		currentWidget = null;
	}

	private void hideView() {
		floatView.setVisibility(View.GONE);
	}

	// 0 hides the overlay, 1 shows it
	private void setViewState(int state) {
		// Any value other than 0 or 1 leaves the visibility unchanged.
		switch (state) {
			case 0:
				floatView.setVisibility(View.GONE);
				break;
			case 1:
				floatView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}


	private void initWindow() {
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The type and format given here are replaced by the assignments below.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.WRAP_CONTENT);
		// From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
		// use TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		lp.format = PixelFormat.TRANSLUCENT;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
		// FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// With top-left gravity, x and y grow rightward and downward, so drag deltas can be added
		// directly.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.y = 100;
		lp.x = 10;
		lp.windowAnimations = android.R.style.Animation_Translucent;

		floatView = View.inflate(this, 2131493007, null);
		wm.addView(floatView, lp);
		container = floatView.findViewById(R.id.common_container);
		// Drags are handled on the container, so touching a hosted widget moves the whole window.
		container.setOnTouchListener(new DragTouchListener());
		// The window exists from service creation but stays hidden until a widget or surface is
		// shown.
		hideView();
	}

	private class DragTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawX = (int) event.getRawX();
					lastRawY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX();
					int dy = (int) event.getRawY();
					// For example, with lp.x at 10 and the finger moving from rawX 200 to 230,
					// lp.x becomes 40 and the window follows the finger.
					lp.x += (dx - lastRawX);
					lp.y += (dy - lastRawY);
					wm.updateViewLayout(floatView, lp);
					lastRawX = dx;
					lastRawY = dy;
					break;
				default:
					break;
			}
			// Returning true claims the whole gesture, so the later MOVE events keep arriving
			// here.
			return true;
		}
	}

	private class ControlBinder extends Binder implements CommonViewControl {

		@Override
		public void setOverlayState(int state) {
			CommonViewService.this.setViewState(state);
		}

		@Override
		public void showWidget(final BaseCommonWidget widget) {
			// The old widget is released before its view is removed, so at most one widget is held
			// at once.
			if (currentWidget != null)
				currentWidget.release();
			container.removeAllViews();
			setOverlayState(1);
			container.addView(widget, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// currentWidget is set before playback starts; the listener is attached only after
			// startPlayback returns.
			currentWidget = widget;
			widget.startPlayback(false);
			widget.setClickListener(new BaseCommonWidget.WidgetListener() {
				@Override
				public void onStreamReady(BaseCommonWidget.StreamConfig streamConfig, Request liveRequest, Request audioRequest) {
					// The surface is detached and the overlay hidden, but currentWidget stays set,
					// so isIdle stays false while a subscriber takes over the widget through the
					// posted event.
					widget.removeSurfaceView();
					CommonViewService.this.setViewState(0);
					MessageEvent messageEvent = new MessageEvent("requestedOrientation");
					messageEvent.setOrientation(2);
					messageEvent.setCommonWidget(widget);
					EventBus.getDefault().post(messageEvent);
				}

				@Override
				public void onLoadingChanged(boolean isLoading) {

				}

				@Override
				public void onStatusChanged(int state) {
					// Only state 0 is acted on: it releases the widget, clears all views and hides
					// the overlay.
					switch (state) {
						case 0:
							if (currentWidget != null)
								currentWidget.release();
							currentWidget = null;
							container.removeAllViews();
							setOverlayState(0);
							break;
						default:
							break;
					}
				}

				@Override
				public void remove() {
					if (currentWidget != null)
						currentWidget.release();
					currentWidget = null;
					// Unlike status 0, this removes only this widget's view from the container.
					container.removeView(widget);
					setOverlayState(0);
				}
			});
		}

		@Override
		public void showSurface(SurfaceView surfaceView) {
			// The overlay is shown even with no widget; the surface is attached only when a widget
			// is current.
			setOverlayState(1);
			if (currentWidget != null)
				currentWidget.attachSurfaceView(surfaceView);
		}

		@Override
		public boolean isIdle() {
			// currentWidget is cleared when its widget is torn down or removed, so this is true
			// whenever no widget is shown.
			return currentWidget == null;
		}
	}

}
