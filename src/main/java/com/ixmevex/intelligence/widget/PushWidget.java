/*
 * Builds the push-stream widget. It inflates its layout, stacks a placeholder image, an endlessly
 * looping Lottie loading animation and a playback icon in the container, and wires the
 * placeholder, transmission and close buttons to the inherited listener and state fields. Each
 * click handler reads those state fields at click time, so a button does nothing until its tested
 * values are reached.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.utils.DensityUtils;

/**
 * 推流通道
 */

public class PushWidget extends BaseCommonWidget {
    public PushWidget(@NonNull Context context) {
        // Delegates with no attributes and no default style.
        this(context, null, 0);
    }

    public PushWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {
        inflate(context, R.layout.widget_push_stream, this);

        container = findViewById(R.id.rl_container);
        marqueeView = findViewById(R.id.tv_name);

        ImageView transmissionBtn = findViewById(R.id.btn_transmission);
        ImageView closeBtn = findViewById(R.id.btn_close);

        // Each initView call makes a fresh config, the object later handed to onStreamReady.
        config = new StreamConfig();

        loadingView = new LottieAnimationView(context);
        loadingView.setAnimation("preloader.json");
        loadingView.setRepeatCount(LottieDrawable.INFINITE);

        placeholderImage = new ImageView(context);
        placeholderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        placeholderImage.setImageResource(R.drawable.ic_default_image_failed);

        playbackIcon = new ImageView(context);
        playbackIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playbackIcon.setImageResource(R.drawable.ic_default_failed);

        // The placeholder and the playback icon each get a 20 dp centred square; the loading
        // animation fills the container and is added between them.
        container.addView(placeholderImage, new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20), Gravity.CENTER));
        container.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        container.addView(playbackIcon, new FrameLayout.LayoutParams(new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 20), Gravity.CENTER)));

        setProgressVisible(false);
        // The playback icon starts gone, and nothing in this class shows it again.
        playbackIcon.setVisibility(GONE);

        placeholderImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback with false only when both videoState and audioState are 0; in
                // any other state the tap is ignored.
                if (videoState == 0 && audioState == 0) {
                    startPlayback(false);
                }
            }
        });

        transmissionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards config and both requests only when videoState is 2 and a listener is
                // set.
                if (videoState == 2) {
                    if (null != listener)
                        listener.onStreamReady(config, videoRequest, audioRequest);
                }
            }
        });

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.remove();
                }
            }
        });
    }
}
