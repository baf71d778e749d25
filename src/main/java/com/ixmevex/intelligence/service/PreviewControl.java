/*
 * Contract for controlling the floating preview overlay and its video or audio mode.
 */
package com.ixmevex.intelligence.service;

import android.view.SurfaceView;

public interface PreviewControl {

	void showSurface(SurfaceView surfaceView);

	void showAudioMode();

	void stopPreview();

	void setOverlayState(int state);
}
