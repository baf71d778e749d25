/*
 * Full-screen, undimmed, non-cancelable dialog that hosts a video SurfaceView supplied by the
 * caller and overlays back, stop and switch-camera buttons on it. The caller adds the surface with
 * addPreview; stop, back and removePreview each take it out of the container and dismiss, and stop
 * and back also report to the PreviewListener. The switch button drives the P2PSdk singleton
 * directly.
 */
package com.ixmevex.intelligence.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixmevex.intelligence.R;

import sdk.P2PSdk;

public class PreviewDialog extends Dialog {
    private FrameLayout container;
    private PreviewListener listener;

    private SurfaceView surfaceView;
    private Context context;
    private boolean showBackButton;
    private ImageView backButton;
    private ImageView stopButton;
    private ImageView switchButton;
    /**
     * Starts at 1, so the first switch press sends 0 and later presses alternate 1, 0, 1.
     */
    private int cameraIndex = 1;

    public PreviewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(context, R.layout.dialog_preview, null);
        setContentView(view);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0f;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        container = view.findViewById(R.id.preview_container);
        backButton = view.findViewById(R.id.close);
        stopButton = view.findViewById(R.id.stop);
        switchButton = view.findViewById(R.id.switch_camera);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until addPreview has supplied a surface. The view is removed before the
                // listener gets it, so onStop receives a detached SurfaceView.
                if (surfaceView != null) {
                    container.removeView(surfaceView);
                    dismiss();
                    if (listener != null) {
                        listener.onStop(surfaceView);
                    }
                }
            }
        });
        // showBackButton is read here, so the three-argument constructor must set it before
        // calling initView; the two-argument constructor leaves it false and the button hidden.
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(surfaceView);
                dismiss();
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraIndex == 1) {
                    cameraIndex = 0;
                } else {
                    cameraIndex = 1;
                }
                P2PSdk.getInstance().switchCamera(cameraIndex);
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back key press so the key cannot close the preview; with
                // setCancelable(false) the preview is left through the buttons or removePreview.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                    return true;
                }
                return false;
            }
        });
        setCancelable(false);

    }

    /**
     * May be set any time before a button press; with no listener the buttons still close the
     * dialog.
     */
    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Closes without calling the listener, and only once a surface has been added.
     */
    public void removePreview() {
        if (surfaceView != null) {
            container.removeView(surfaceView);
            dismiss();
        }
    }

    public PreviewDialog(@NonNull Context context, @StyleRes int themeResId, boolean showBackButton) {
        super(context, themeResId);
        this.context = context;
        this.showBackButton = showBackButton;
        initView();
    }

    public void addPreview(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // The buttons were inflated before the surface was added, so bringing them to the front
        // keeps them drawn above it.
        container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backButton.bringToFront();
        stopButton.bringToFront();
        switchButton.bringToFront();
    }

    public interface PreviewListener {
        void onBackClick();

        void onStop(SurfaceView surfaceView);
    }
}
