/*
 * Extends BaseView with playback control callbacks, from starting on a surface through snapshot,
 * record, pause, seek steps and release.
 */
package com.ixmevex.intelligence.view;

import android.view.SurfaceView;

import entity.Request;

public interface PlaybackView extends BaseView {
    /**
     * Request here is the top-level entity package class, and playback needs the SurfaceView to
     * draw on.
     */
    void startPlayback(Request request, SurfaceView surfaceView);
    void takeSnapshot();
    void recordPlayback();
    void pausePlayback();
    void resumePlayback();
    void rewindPlayback();
    void forwardPlayback();
    void releasePlayback();
}
