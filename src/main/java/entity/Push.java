/*
 * Per-stream state bag for a push: an identifier, status, type and time, the video and audio
 * string arrays with a flag for each, a countdown timer and a listener. Stopping is delegated, so
 * stop only forwards to whichever ControlListen was last set. Nothing here starts, cancels or
 * reads the timer.
 */
package entity;

import android.os.CountDownTimer;

import listener.PushListener;

public class Push {
    private String uuid;
    private int status;
    private ControlListen mControlListen;
    private String[] videoStr;
    private String[] audioStr;
    private boolean isVideoPush;
    private boolean isAudioPush;
    private int type;
    /**
     * Stored and returned as given; no unit or meaning is applied inside this class.
     */
    private long time;
    private CountDownTimer mTimer;
    private PushListener mListener;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ControlListen getControlListen() {
        return mControlListen;
    }

    public void setControlListen(ControlListen controlListen) {
        mControlListen = controlListen;
    }

    public boolean isVideoPush() {
        return isVideoPush;
    }

    public void setVideoPush(boolean videoPush) {
        isVideoPush = videoPush;
    }

    public boolean isAudioPush() {
        return isAudioPush;
    }

    public void setAudioPush(boolean audioPush) {
        isAudioPush = audioPush;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getVideoStr() {
        return videoStr;
    }

    public void setVideoStr(String[] videoStr) {
        this.videoStr = videoStr;
    }

    public String[] getAudioStr() {
        return audioStr;
    }

    public void setAudioStr(String[] audioStr) {
        this.audioStr = audioStr;
    }

    public CountDownTimer getTimer() {
        return mTimer;
    }

    public void setTimer(CountDownTimer timer) {
        mTimer = timer;
    }

    public PushListener getListener() {
        return mListener;
    }

    public void setListener(PushListener listener) {
        mListener = listener;
    }

    /**
     * Callback that receives the push to stop; the owner supplies it through setControlListen.
     */
    public interface ControlListen {
        void stop(Push push);
    }

    /**
     * Calls are silently ignored when no ControlListen is set. The argument is passed through as
     * given, so it need not be this instance.
     */
    public void stop(Push push) {
        if (mControlListen != null) {
            mControlListen.stop(push);
        }
    }
}
