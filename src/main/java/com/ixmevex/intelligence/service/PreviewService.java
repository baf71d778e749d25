/*
 * Runs a small draggable floating window, anchored at the bottom-right, that previews what is
 * being pushed as video or as audio only. onCreate builds the window hidden and wires its buttons;
 * clients bind to get a ControlBinder implementing PreviewControl. showSurface puts a SurfaceView
 * in the container with the fullscreen and flip controls, showAudioMode switches the controls to
 * audio, and stopPreview drops the surface, hides the window and stops all P2PSdk requests.
 * previewSurface is the shared state: both buttons act only while it is set, and the fullscreen
 * button hands it to an EventBus subscriber. Visibility is only changed by setOverlayState,
 * closePreview and removeSurface.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import sdk.P2PSdk;

public class PreviewService extends Service {
	private WindowManager wm;
	private View floatView;
	private WindowManager.LayoutParams lp;
	private ImageView statusIcon;
	private FrameLayout container;
	private TextView statusText;
	private ImageView audioIcon;
	private ImageView fullscreenButton;
	private ImageView flipCameraButton;
	/**
	 * Non-null while a video preview has been attached; closePreview clears it, removeSurface does
	 * not.
	 */
	private SurfaceView previewSurface;
	private int lastRawX, lastRawY;
	/**
	 * Alternates between 0 and 1 on each flip; starting at 1 means the first flip sends 0 to
	 * switchCamera.
	 */
	private int cameraFacing = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return new ControlBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (floatView != null) wm.removeView(floatView);
	}

	/**
	 * Unlike removeSurface, this drops the surface reference and stops every P2PSdk request.
	 */
	private void closePreview() {
		if (previewSurface != null) {
			container.removeView(previewSurface);
			previewSurface = null;
		}
		floatView.setVisibility(View.GONE);
		audioIcon.setVisibility(View.GONE);
		P2PSdk.getInstance().stopAllRequest();
	}

	/**
	 * The reference is kept so the fullscreen handler can still pass the removed surface on in its
	 * event.
	 */
	private void removeSurface() {
		if (previewSurface != null) {
			container.removeView(previewSurface);
		}
		floatView.setVisibility(View.GONE);
		audioIcon.setVisibility(View.GONE);
	}

	/**
	 * Hides the video-only controls and sets the audio status text; the window's visibility is not
	 * changed here.
	 */
	private void showAudioMode() {
		fullscreenButton.setVisibility(View.GONE);
		audioIcon.setVisibility(View.VISIBLE);
		flipCameraButton.setVisibility(View.GONE);
		statusText.setText("正在推送音频");
	}

	// 0 hides the overlay, 1 shows it, 2 and 3 switch the status icon
	private void setStatusIcon(int state) {
		// Values other than 0 to 3 are ignored.
		if (statusIcon != null) {
			switch (state) {
				case 2:
					statusIcon.setImageResource(2131230952);
					break;
				case 3:
					statusIcon.setImageResource(2131230953);
					break;
				case 1:
					floatView.setVisibility(View.VISIBLE);
					break;
				case 0:
					floatView.setVisibility(View.GONE);
					break;
			}
		}
	}

	private void initView() {
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The type and format given here are replaced by the assignments below.
        lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		lp.format = PixelFormat.TRANSLUCENT;
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With bottom-right gravity, x and y are distances from the right and bottom edges, which
		// is why the drag listener inverts its deltas.
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.y = 200;
		lp.x = 50;
		lp.windowAnimations = android.R.style.Animation_Translucent;

		floatView = View.inflate(this, 2131493008, null);
		wm.addView(floatView, lp);
		statusIcon = floatView.findViewById(R.id.status_icon);
		container = floatView.findViewById(R.id.common_container);
		statusText = floatView.findViewById(R.id.status_text);
		audioIcon = floatView.findViewById(R.id.audio_icon);
		fullscreenButton = floatView.findViewById(R.id.fullscreen_button);
		flipCameraButton = floatView.findViewById(R.id.flip_camera);
		container.setOnTouchListener(new DragTouchListener());
		// Tapping the status icon ends the preview entirely, including the P2P requests.
		statusIcon.setOnClickListener(v -> closePreview());
		flipCameraButton.setOnClickListener(v -> {
			if (previewSurface != null) {
				// For example, with cameraFacing at 1 a tap sets it to 0 and calls
				// switchCamera(0); the next tap sends 1.
				if (cameraFacing == 0)
					cameraFacing = 1;
				else
					cameraFacing = 0;

				P2PSdk.getInstance().switchCamera(cameraFacing);
			}
		});
		fullscreenButton.setOnClickListener(v -> {
			if (previewSurface != null) {
				// The surface is removed from the container before being posted, since a view that
				// still has a parent cannot be added to another one.
				EventBus.getDefault().post(new MessageEvent("switch_camera"));
				removeSurface();
				MessageEvent messageEvent = new MessageEvent("prvw_full");
				messageEvent.setSurfaceView(previewSurface);
				EventBus.getDefault().post(messageEvent);
			}
		});
		// previewSurface is still null here, so this only hides the window and the audio icon.
		removeSurface();
	}

	private class DragTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawX = (int) event.getRawX();
					lastRawY = (int) event.getRawY();
					break;
				// For example, a finger moving right from rawX 500 to 530 lowers lp.x by 30, which
				// moves the window right because x is measured from the right edge.
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX();
					int dy = (int) event.getRawY();
					// the window is anchored bottom-right, so offsets grow the opposite way
					lp.x += (lastRawX - dx);
					lp.y += (lastRawY - dy);
					wm.updateViewLayout(floatView, lp);
					lastRawX = dx;
					lastRawY = dy;
					break;
				default:
					break;
			}
			return true;
		}
	}


	/**
	 * Adds the surface and switches to video controls but does not make the window visible;
	 * setOverlayState(1) does that.
	 */
	public void showVideo(SurfaceView surfaceView) {
		audioIcon.setVisibility(View.GONE);
		fullscreenButton.setVisibility(View.VISIBLE);
		flipCameraButton.setVisibility(View.VISIBLE);
		previewSurface = surfaceView;
		// Keeps the screen on while this surface is shown.
		previewSurface.getHolder().setKeepScreenOn(true);
		statusText.setText("正在推送视音频");
		// Index 0 puts the video beneath the overlay's other children, and the two bringToFront
		// calls keep the status icon and fullscreen button above it.
		container.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		statusIcon.bringToFront();
		fullscreenButton.bringToFront();
	}

	private class ControlBinder extends Binder implements PreviewControl {

		@Override
		public void showSurface(SurfaceView surfaceView) {
			showVideo(surfaceView);
		}

		@Override
		public void showAudioMode() {
			PreviewService.this.showAudioMode();
		}

		@Override
		public void stopPreview() {
			closePreview();
		}

		@Override
		public void setOverlayState(int state) {
			PreviewService.this.setStatusIcon(state);
		}

	}
}
