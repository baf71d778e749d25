/*
 * Builds a closable monitoring-video tile on BaseCommonWidget, filling its inherited fields in
 * initView much like ComWidget: placeholder, looping loading animation and play icon are stacked
 * in the container, and the play icon and progress start hidden. A close icon releases the streams
 * and returns the tile to its placeholder state, after which a placeholder tap can start playback
 * again, since both states must be 0. The overlay passes the config and requests to the listener
 * only while videoState is 2. The remove icon releases first only when setAllowRemove left removal
 * allowed, and notifies the listener either way.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.LoginStorage;

/**
 * 通用监控视频视图
 */
public class CommonWidget extends BaseCommonWidget {

    public CommonWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * Defaults to true. When false, a remove tap still notifies the listener but leaves the
     * streams running.
     */
    private boolean allowRemove=true;

    public void setAllowRemove(boolean isAllow){
        allowRemove = isAllow;
    }

    public CommonWidget(@NonNull Context context,
                        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.activity_video_common, this);
        container = findViewById(R.id.container);
        marqueeView = findViewById(R.id.tv_name);
        ImageView closeView = findViewById(R.id.iv_close);
        // Kept only in this local variable; unlike ComWidget, the inherited overlayImage field is
        // not assigned here.
        ImageView overlayImage = findViewById(R.id.transparentOverlay);

        ImageView removeView = findViewById(R.id.iv_remove);
        RelativeLayout infoContainer = findViewById(R.id.l2);

        config = new StreamConfig();

        LoginBean loginBean = (LoginBean) LoginStorage.loadLoginInfo(context.getApplicationContext(), "UserInfo");

        loadingView = new LottieAnimationView(context);
        loadingView.setAnimation("preloader.json");
        loadingView.setRepeatCount(-1);
        placeholderImage = new ImageView(context);
        placeholderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        placeholderImage.setImageResource(R.mipmap.framelayout_audiosource);
        playbackIcon = new ImageView(context);
        playbackIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playbackIcon.setImageResource(R.drawable.ic_play);

        //添加占位图和播放按钮
        container.addView(placeholderImage, new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 50), Gravity.CENTER));
        container.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.addView(playbackIcon, new FrameLayout.LayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context,
                50), Gravity.CENTER)));

        // Only the placeholder is visible until playback starts.
        setProgressVisible(false);
        playbackIcon.setVisibility(GONE);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the streams before resetting the visuals, so the placeholder's state-0
                // check can pass on the next tap.
                release();
                placeholderImage.setVisibility(VISIBLE);
                // Besides hiding the play icon, this returns it to clickable and unselected so a
                // later session starts from the same look.
                if (playbackIcon != null) {
                    playbackIcon.setVisibility(GONE);
                    playbackIcon.setClickable(true);
                    playbackIcon.setSelected(false);
                }
                // Moves the placeholder above the loading view and play icon so it is both visible
                // and the view that receives taps.
                placeholderImage.bringToFront();
            }
        });
        placeholderImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Playback restarts only when both streams are back in state 0, so taps during an
				// active session are ignored.
				if(videoState ==0&& audioState ==0) {
                    startPlayback(false);
                }
            }
        });
        overlayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other video states make the overlay tap a no-op.
                if ( videoState != 2) {
                    return;
                }
                if (listener != null) {
                    listener.onStreamReady(config, videoRequest, audioRequest);
                }
            }
        });
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Release is skipped when removal was disallowed, but the listener is still called
                // below so the owner can decide what removing means.
                if(allowRemove) {
                    release();
                }
                if (listener != null) {
                    listener.remove();
                }

            }
        });

    }
}
