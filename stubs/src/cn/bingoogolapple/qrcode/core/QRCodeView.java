package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for BGAQRCode-Android 1.2.x (cn.bingoogolapple.qrcode, not served). The camera is a
 * device: this view opens none and decodes nothing. What the camera "sees" comes in through
 * cameraSees(text), which hands the text, on the main thread, to the delegate of every view that
 * is spotting (between startSpot/startSpotAndShowRect and stopSpot), as a scan would.
 */
public abstract class QRCodeView extends FrameLayout {

    private static final Set<QRCodeView> SPOTTING = new CopyOnWriteArraySet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Delegate delegate;
    private int cameraId = -1;
    private boolean showRect;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The entry point through which a test or runner plays the scanner. */
    public static void cameraSees(final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<QRCodeView> views = new ArrayList<>(SPOTTING);
                for (QRCodeView view : views) {
                    if (view.delegate != null) view.delegate.onScanQRCodeSuccess(text);
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera(int cameraFacing) {
        this.cameraId = cameraFacing;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void startSpot() {
        SPOTTING.add(this);
    }

    public void startSpotAndShowRect() {
        showRect = true;
        startSpot();
    }

    public boolean isShowingRect() {
        return showRect;
    }

    public void stopSpot() {
        SPOTTING.remove(this);
    }

    public void stopCamera() {
        stopSpot();
        cameraId = -1;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        SPOTTING.remove(this);
        super.onDetachedFromWindow();
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
