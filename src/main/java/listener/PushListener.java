/*
 * Callbacks for a push: connected, failed with code and message, and audio or video closed.
 */
package listener;

import entity.Push;

//推送监听
public interface PushListener {
    void onConnected(Push push);

    void onFailed(int code, String msg);

    void onAudioClosed(Push push);

    void onVideoClosed(Push push);
}
