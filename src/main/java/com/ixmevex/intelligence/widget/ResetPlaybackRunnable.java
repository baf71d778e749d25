/*
 * Runs on the main thread after an audio request fails. It clears the audio state, shows the
 * placeholder only when video is idle too, and reports onSubVideoError when the callback was asked
 * to notify.
 */
package com.ixmevex.intelligence.widget;

import android.view.View;

class ResetPlaybackRunnable implements Runnable {
    final LiveCallback callback;

    ResetPlaybackRunnable(LiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.audioState = 0;
        callback.owner.audioRequest = null;
        if (callback.owner.videoState == 0) {
            callback.owner.loadingView.cancelAnimation();
            callback.owner.loadingView.setVisibility(View.GONE);
            callback.owner.placeholderImage.setVisibility(View.VISIBLE);
            callback.owner.placeholderImage.bringToFront();
        }
        if (callback.notifyCallback && callback.owner.playCallback != null) {
            callback.owner.playCallback.onSubVideoError();
        }
        // Deselects the toggle, stops its blink and re-enables the click that ToggleClickListener
        // disabled, so the user can retry.
        if (callback.owner.audioToggle != null) {
            callback.owner.audioToggle.setSelected(false);
            callback.owner.audioToggle.setClickable(true);
            if (callback.owner.blinkAnimation != null) callback.owner.blinkAnimation.cancel();
        }
    }
}
