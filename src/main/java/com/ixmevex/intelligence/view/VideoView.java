/*
 * Extends BaseView with video callbacks for binding surfaces, device and text info, status,
 * quality, speed and index, and removing or stopping video.
 */
package com.ixmevex.intelligence.view;

import android.view.SurfaceView;

import com.ixmevex.intelligence.entity.DeviceDetail;
import com.ixmevex.intelligence.entity.Info;
import com.ixmevex.intelligence.entity.TextInfoPush;
import com.ixmevex.intelligence.http.HttpComResult;

public interface VideoView extends BaseView {
    /**
     * Attach and detach both take the SurfaceView, so the implementer is told which surface each
     * call concerns.
     */
    void attachVideo(SurfaceView surfaceView);
    void detachVideo(SurfaceView surfaceView);
    /**
     * Device info arrives as the raw HttpComResult together with a channel id string.
     */
    void showDeviceInfo(HttpComResult<Info<DeviceDetail>> result, String channelId);
    void showTextInfo(TextInfoPush textinfoPush);
    void showVideoStatus(int type);
    void removeDevice(String sRender);
    void setVideoQuality(int type);
    void setVideoSpeed(int index);
    void setVideoIndex(int index);
    void stopVideo();
}
