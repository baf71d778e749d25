/*
 * Contract a client uses to drive the floating widget overlay: show or hide it, host a widget,
 * attach surfaces, check idleness.
 */
package com.ixmevex.intelligence.service;

import android.view.SurfaceView;

import com.ixmevex.intelligence.widget.BaseCommonWidget;

public interface CommonViewControl {

	void showSurface(SurfaceView surfaceView);

	void setOverlayState(int visibility);

	void showWidget(BaseCommonWidget commonPlayer);

	boolean isIdle();
}
