package callback;

import android.view.SurfaceView;

import entity.Request;

//请求回调
public interface P2PRequestCallback {
    //请求成功
    void onSuccess(Request request, SurfaceView surfaceView);

    //请求失败
    void onFailed(String msg, int code);

    //对方关闭
    void onClosed(Request request);
}
