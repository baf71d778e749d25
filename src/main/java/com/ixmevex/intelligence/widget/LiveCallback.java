/*
 * Callback for one audio request made by requestAudio, writing its results into the owner widget's
 * fields. Success stores the request, sets audioState to 2 and creates the top-left audio toggle,
 * hidden until video is connected. Failure hands the reset to ResetPlaybackRunnable on the main
 * thread, and close clears the audio state and resets the UI only when video is idle too.
 * notifyCallback decides whether the owner's playCallback is told.
 */
package com.ixmevex.intelligence.widget;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import log.core.print.DebugLog;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DensityUtils;

import callback.P2PRequestCallback;

import entity.Request;

class LiveCallback implements P2PRequestCallback {
    final BaseCommonWidget owner;
    final boolean notifyCallback;

    LiveCallback(BaseCommonWidget owner, boolean notifyCallback) {
        this.owner = owner;
        this.notifyCallback = notifyCallback;
    }

    @Override
    public void onFailed(String msg, int code) {
        String errorCode = "" + code;
        DebugLog.log(errorCode);
        // The error code is logged, and the reset is posted so it runs on the main thread.
        owner.container.post(new ResetPlaybackRunnable(this));
    }

    @Override
    public void onSuccess(Request request, SurfaceView surfaceView) {
        owner.audioState = 2;
        owner.audioRequest = request;
        // With no video connected, the playback icon replaces the loading view.
        if (owner.videoState != 2) {
            owner.loadingView.cancelAnimation();
            owner.loadingView.setVisibility(View.GONE);
            owner.playbackIcon.setVisibility(View.VISIBLE);
            owner.playbackIcon.bringToFront();
        }
        if (notifyCallback && owner.playCallback != null) {
            owner.playCallback.onSubVideoReady(surfaceView);
        }
        // Built at most once per widget; release removes it and nulls the field, so the next
        // success builds a new one 32 dp square with 12 dp top and left margins.
        if (owner.audioToggle == null) {
            owner.audioToggle = new ImageView(CommonUtils.getAppContext());
            owner.audioToggle.setImageResource(R.drawable.state_toggle_audioplay_button);
            owner.audioToggle.setClickable(true);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(CommonUtils.getAppContext(),32),
                    DensityUtils.dp2px(CommonUtils.getAppContext(),32));
            lp.topMargin = DensityUtils.dp2px(CommonUtils.getAppContext(),12);
            lp.leftMargin = DensityUtils.dp2px(CommonUtils.getAppContext(),12);
            owner.container.addView(owner.audioToggle, lp);
        }
        owner.audioToggle.setSelected(true);
        //闪烁动画
        if (owner.blinkAnimation != null) owner.blinkAnimation.cancel();
        // The toggle stays hidden while video isn't connected; the video onSuccess in requestVideo
        // shows it later.
        if (owner.videoState != 2) owner.audioToggle.setVisibility(View.GONE);

        owner.addTalkButton();
        owner.audioToggle.bringToFront();
        // A fresh listener is bound each time; its requestAudio call creates the next callback,
        // which sets its own listener on success.
        owner.audioToggle.setOnClickListener(new ToggleClickListener(this));
    }

    @Override
    public void onClosed(Request request) {
        owner.audioState = 0;
        owner.audioRequest = null;
        if (owner.videoState == 0) {
            if (owner.listener != null) owner.listener.onStatusChanged(0);
            if (owner.audioToggle != null) {
                if (owner.blinkAnimation != null) owner.blinkAnimation.cancel();
                owner.container.removeView(owner.audioToggle);
                owner.audioToggle = null;
            }

            owner.loadingView.cancelAnimation();
            owner.loadingView.setVisibility(View.GONE);
            owner.playbackIcon.setVisibility(View.GONE);
            owner.placeholderImage.setVisibility(View.VISIBLE);
            owner.placeholderImage.bringToFront();
        } else {
            if (owner.listener != null) owner.listener.onStatusChanged(2);
        }
    }
}
