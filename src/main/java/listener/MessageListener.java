/*
 * Callbacks for a session: a text with its peer, requests opened and closed, local preview start
 * and stop, and remote video.
 */
package listener;

import android.view.SurfaceView;

import entity.RequestBean;

//消息监听器
public interface MessageListener {
    void onMessage(String msg, String peer);

    //对方请求
    void onRequest(RequestBean bean);

    //对方关闭请求
    void onRequestClosed(RequestBean bean);

    void onPreviewStart(SurfaceView surfaceView);

    void onPreviewStop(SurfaceView surfaceView);

    //对讲的对方视频
    void onRemoteVideo(SurfaceView surfaceView, RequestBean bean);
}
