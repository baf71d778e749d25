/*
 * Click handler for the audio toggle, where selected means audio is on. A click on a selected
 * toggle marks audio idle, stops the request and deselects it; otherwise it requests audio again
 * with callbacks and blocks clicks until LiveCallback or ResetPlaybackRunnable settles the
 * outcome.
 */
package com.ixmevex.intelligence.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ToggleClickListener implements View.OnClickListener {
    final LiveCallback callback;

    ToggleClickListener(LiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback.owner.audioToggle.isSelected()) {
            callback.owner.audioState = 0;
            if (callback.owner.audioRequest != null) callback.owner.audioRequest.stop();
            callback.owner.audioToggle.setSelected(false);
        } else {
            callback.owner.requestAudio(true);
            callback.owner.audioToggle.setClickable(false);
            // The blink fades alpha from 1 to 0 over 500 ms and back, repeating until LiveCallback
            // or ResetPlaybackRunnable cancels it.
            callback.owner.blinkAnimation = new AlphaAnimation(1, 0);
            callback.owner.blinkAnimation.setDuration(500);
            callback.owner.blinkAnimation.setRepeatCount(Animation.INFINITE);
            callback.owner.blinkAnimation.setRepeatMode(Animation.REVERSE);
            callback.owner.audioToggle.startAnimation(callback.owner.blinkAnimation);
        }
    }
}
