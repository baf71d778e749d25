/*
 * Lays playback controls over a video surface view that callers insert as the bottom child, and
 * turns taps, drags and list choices into calls on a FullScreenControlListener. A five-second
 * CountDownTimer is started on attach and restarted by each tap on the layout; when it runs out it
 * slides the top and bottom control bars away and closes the quality panel. Drags on the touch
 * overlay become ptzControl calls while a marker view follows the finger, and the marker is
 * removed on release. The quality list is built from the device code, either at init or when the
 * code is set later. Picking a new entry detaches the surface view, shows the loading animation
 * and reports the choice. Sensor views added at corner positions are tracked in sensorLayouts, so
 * the quality panel can switch their handler flag and a double tap can remove them.
 */
package com.ixmevex.intelligence.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.adapter.BaseListAdapter;
import com.ixmevex.intelligence.entity.Quality;
import com.ixmevex.intelligence.entity.SensorLayBean;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.DeviceCodeUtils;
import com.ixmevex.intelligence.utils.SpUtils;
import com.ixmevex.intelligence.utils.VideoParamStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Full screen layout with added control buttons.
 * this should contain surfaceview
 */

public class FullScreenFrameLayout extends FrameLayout {

    /**
     * Kept from the constructor and cast to Activity in setBrightness, so brightness changes need
     * an Activity context; it is also used for inflation and dp conversion.
     */
    private Context context;

    @BindView(R.id.iv_full_quality_show)
    FrameLayout mFlQuality;

    @BindView(R.id.tv_full_quality)
    TextView mTvQuality;

    @BindView(R.id.lv_full_quality)
    ListView mListViewQuality;

    /**
     * Touch overlay whose touch listener feeds the gesture detector; the video-mode button
     * switches its visibility.
     */
    @BindView(R.id.fl_touch_full)
    MapContainer mFlTouchFull;
    /**
     * Holds the last value passed to setRecording; the record button hands this current state to
     * onRecordToggled without changing it here.
     */
    private boolean recording = false;


    @BindView(R.id.iv_full_vedio_record)
    ImageView mIvFullVideoRecord;

    /**
     * Sensor views currently added; addSensorView, the double-tap removal and removeAllSensorViews
     * keep it in step with the children.
     */
    private List<SensorLayBean> sensorLayouts = new ArrayList<>();
    /**
     * Last view given to setSurfaceView; removeSurfaceView detaches it but keeps the reference so
     * it can be returned.
     */
    private SurfaceView surfaceView;

    @BindView(R.id.iv_full_push_voice)
    ImageView mIvPushVoice;

    @BindView(R.id.iv_full_push_pause)
    ImageView mIvPlayPause;

    @BindView(R.id.iv_full_push_play)
    ImageView mIvPlay;

    @BindView(R.id.rl_control_top)
    RelativeLayout mRlControlTop;

    @BindView(R.id.rl_control_bottom)
    RelativeLayout mRlControlBottom;

    @BindView(R.id.iv_full_loading)
    LottieAnimationView mProgressBar;

    @BindView(R.id.tv_name)
    TextView mTvName;

    /**
     * When true, the next video-mode click sets the overlay GONE, otherwise VISIBLE; each click
     * flips the flag, so starting from false the first click shows the overlay.
     */
    private boolean touchOverlayHidden = false;
    /**
     * Set true only when the open animation ends and false only when a close animation ends, so
     * during an animation it still holds the earlier state.
     */
    private boolean qualityPanelShown = false;

    private FullScreenControlListener clickListener;
    private FullScreenStateListener fullScreenListener;
    /**
     * Counts five seconds with one-second ticks that do nothing; only onFinish acts. The tap
     * handler cancels and then starts it, which resets the full five seconds.
     */
    private CountDownTimer hideControlsTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Slides the top bar up by 90 pixels over 500 ms and sets it GONE only at the end, so
            // while it is moving the tap handler's GONE check still treats it as shown.
            mRlControlTop.animate().yBy(-90)
                    .setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRlControlTop.setVisibility(GONE);
                }
            }).start();
            // The bottom bar moves down by the same 90 pixels; the tap handler reverses both
            // offsets by the same amounts when it shows the bars again.
            mRlControlBottom.animate().yBy(90).setDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRlControlBottom.setVisibility(GONE);
                }
            }).start();

            // Only while the quality panel is open: sensor handlers are switched back on, and the
            // panel fades out while sliding 150 dp right, undoing the leftward shift of the open
            // animation.
            if (qualityPanelShown) {
                for (SensorLayBean sensorLayBean : sensorLayouts) {
                    sensorLayBean.getMSensorDataLayout().setHandler(true);
                }
                mFlQuality.animate().alpha(0)
                        .xBy(DensityUtils.dpToPx(context.getApplicationContext(), 150))
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                qualityPanelShown = false;
                            }
                        })
                        .start();
            }
        }
    };

    private String deviceCode;

    /**
     * Clears every check flag so that only the entry the caller then checks is marked.
     */
    private void setAllFalse(List<Quality> list) {
        for (Quality quality : list) {
            quality.setCheck(false);
        }
    }

    /**
     * Each constructor stores the context before init because inflation and dp conversion need it;
     * this one leaves deviceCode null, so no quality list is built until setDeviceCode.
     */
    public FullScreenFrameLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hide countdown starts on each attach, so the controls slide away five seconds after
        // the view appears unless the layout is tapped.
        hideControlsTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach keeps onFinish from animating the bars once the view is off the
        // window, and the loading animation is stopped as well.
        hideControlsTimer.cancel();
        mProgressBar.cancelAnimation();
    }

    @OnClick({R.id.iv_full_push_voice, R.id.iv_full_handler_panel,
            R.id.iv_full_vedio_mode, R.id.iv_full_last,
            R.id.iv_full_push_pause, R.id.iv_full_match, R.id.tv_full_quality,
            R.id.iv_full_vedio_record, R.id.iv_full_push_play,})
    public void onViewClicked(View view) {
        // Routes each bound control; most cases only forward to clickListener when one is set.
        switch (view.getId()) {
            case R.id.iv_full_last:
                if (clickListener != null) {
                    clickListener.onPreviousClick();
                }
                break;
            case R.id.iv_full_handler_panel:
                if (clickListener != null) {
                    clickListener.onHandlerPanelClick();
                }
                break;
            // The button is disabled and switched to its cancel drawable only when a listener
            // exists; only enableVoice restores it, so the caller must call it when voice ends.
            case R.id.iv_full_push_voice:
                if (clickListener != null) {
                    mIvPushVoice.setImageResource(R.drawable.shape_voice_cancel);
                    mIvPushVoice.setClickable(false);
                    clickListener.onVoiceStart();
                }
                break;
            // The selected state tracks the mode: an unselected click sends mode 0 and shows the
            // separate play button, and a selected click sends mode 1 and hides it. Selection
            // flips after the branch, so the next click takes the other path.
            case R.id.iv_full_push_pause: {
                if (mIvPlayPause.isSelected()) {
                    mIvPlayPause.setImageResource(R.drawable.icon_play);
                    mIvPlay.setVisibility(GONE);
                    if (clickListener != null) {
                        clickListener.onPlayModeChanged(1);
                    }
                } else {
                    mIvPlayPause.setImageResource(R.drawable.icon_pause);
                    mIvPlay.setVisibility(VISIBLE);
                    mIvPlay.bringToFront();
                    if (clickListener != null) {
                        clickListener.onPlayModeChanged(0);
                    }
                }
                mIvPlayPause.setSelected(!mIvPlayPause.isSelected());
                break;
            }
            // In this class the play button is made visible only by the branch that leaves the
            // pause button selected, so flipping selection here returns the pause button to
            // unselected, matching the mode 1 just sent.
            case R.id.iv_full_push_play: {
                mIvPlayPause.setImageResource(R.drawable.icon_play);
                mIvPlay.setVisibility(GONE);
                if (clickListener != null) {
                    clickListener.onPlayModeChanged(1);
                }
                mIvPlayPause.setSelected(!mIvPlayPause.isSelected());
                break;
            }
            case R.id.iv_full_match:
                if (clickListener != null) {
                    clickListener.onSnapshot();
                }
                break;
            // Opens the panel only when it is closed: sensor handlers are switched off, then the
            // panel slides from translation 0 to 150 dp left while fading in, over 500 ms.
            case R.id.tv_full_quality:
                if (!qualityPanelShown) {
                    for (SensorLayBean sensorLayBean : sensorLayouts) {
                        sensorLayBean.getMSensorDataLayout().setHandler(false);
                    }
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFlQuality, "translationX", 0f, -DensityUtils.dpToPx(CommonUtils.getAppContext(), 150f));
                    ObjectAnimator animatorA = ObjectAnimator.ofFloat(mFlQuality, "alpha", 0f, 1.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(500L);
                    animatorSet.playTogether(animatorX, animatorA);
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            qualityPanelShown = true;
                        }
                    });
                }
                break;
            case R.id.iv_full_vedio_mode:
                // Shows or hides the drag overlay by the flag's current value before flipping it.
                if (touchOverlayHidden) {
                    mFlTouchFull.setVisibility(GONE);
                } else {
                    mFlTouchFull.setVisibility(VISIBLE);
                }
                touchOverlayHidden = !touchOverlayHidden;
                break;
            case R.id.iv_full_vedio_record:
                if (clickListener != null) {
                    // Passes the stored state, so the listener decides the toggle and should
                    // answer through setRecording.
                    clickListener.onRecordToggled(recording);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds progress/255 to the window brightness and clamps the result to 0.2..1. For example,
     * from 0.5, progress 51 gives 0.7, and progress -255 gives -0.5, which is clamped to 0.2.
     */
    public void setBrightness(float progress) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness += progress / 255.0f;
        if (layoutParams.screenBrightness > 1) {
            layoutParams.screenBrightness = 1;
        } else if (layoutParams.screenBrightness < 0.2) {
            layoutParams.screenBrightness = (float) 0.2;
        }
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    /**
     * Rebuilds the quality list and its item handler for the new code; an empty or null code
     * leaves the previous list in place.
     */
    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        setupQualities();
    }

    public void setFullScreenListener(FullScreenStateListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    public void setName(String name){
        mTvName.setText(name);
    }

    public void setOnFullClickLister(FullScreenControlListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTvQualityVisibility(boolean v) {
        mTvQuality.setVisibility(v ? VISIBLE : GONE);
    }

    /**
     * add this as first child
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        // Inserted at index 0 so the video lies beneath the controls that init inflated earlier.
        this.surfaceView = surfaceView;
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before binding, because ButterKnife.bind looks up the annotated
        // views among these new children.
        inflater.inflate(R.layout.view_full_screen_control, this);
        ButterKnife.bind(this);

        // A tap anywhere on the layout cancels the countdown, slides back any bar that is GONE by
        // reversing its hide offset, and restarts the five seconds.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideControlsTimer.cancel();
                if (mRlControlTop.getVisibility() == GONE) {
                    mRlControlTop.setVisibility(VISIBLE);
                    mRlControlTop.animate().yBy(90).setListener(null).setDuration(500).start();
                }
                if ((mRlControlBottom.getVisibility()) == GONE) {
                    mRlControlBottom.setVisibility(VISIBLE);
                    mRlControlBottom.animate().yBy(-90).setListener(null).setDuration(500).start();
                }
                hideControlsTimer.start();
            }
        });

        // This builds a list only when deviceCode came from the four-argument constructor;
        // otherwise setDeviceCode does it later.
        setupQualities();

        // One marker view is reused for every gesture, so it is removed before each add, since a
        // view can have only one parent.
        final View touchMarker = View.inflate(context, R.layout.view_full_screen_control_marker, null);

        final GestureDetectorCompat compat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                mFlTouchFull.removeView(touchMarker);
                float startPointX = e.getX();
                float startPointY = e.getY();

                // Centres an 80 dp marker on the touch point through its margins; with 40 dp at
                // 120 px, a touch at (300, 200) gives left 180 and top 80.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context.getApplicationContext(), 80f), DensityUtils.dpToPx(context.getApplicationContext(), 80f));
                layoutParams.topMargin = (int) startPointY - DensityUtils.dpToPx(context.getApplicationContext(), 40f);
                layoutParams.leftMargin = (int) startPointX - DensityUtils.dpToPx(context.getApplicationContext(), 40f);

                mFlTouchFull.addView(touchMarker, layoutParams);
                // This false is what the detector returns for the down event, and onTouch passes
                // it back unchanged.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // With no listener the drag is consumed, but no commands are sent and the marker
                // stays where it is.
                if (clickListener == null) {
                    return true;
                }
                // distanceX and distanceY are the previous position minus the current one, so
                // positive values mean the finger moved left or up. Only axes moving more than 2
                // px count: distanceX 5 with distanceY 1 sends action 4 with step 5, and both
                // under 2 sends nothing.
                if (Math.abs(distanceX) > 2 && Math.abs(distanceY) < 2) {
                    if (distanceX > 0) {
                        clickListener.ptzControl(4, 5);
                    } else {
                        clickListener.ptzControl(5, 5);
                    }
                }
                if (Math.abs(distanceX) < 2 && Math.abs(distanceY) > 2) {
                    if (distanceY > 0) {
                        clickListener.ptzControl(2, 5);
                    } else {
                        clickListener.ptzControl(7, 5);
                    }
                }
                // When both axes exceed 2 px, the two signs pick one of four actions; distanceX 3
                // with distanceY -4 sends 6.
                if (Math.abs(distanceX) > 2 && Math.abs(distanceY) > 2) {

                    if (distanceX > 0) {
                        if (distanceY > 0) {
                            clickListener.ptzControl(1, 5);
                        } else {
                            clickListener.ptzControl(6, 5);
                        }
                    } else {
                        if (distanceY > 0) {
                            clickListener.ptzControl(3, 5);
                        } else {
                            clickListener.ptzControl(8, 5);
                        }
                    }
                }

                float endPointX = e2.getX();
                float endPointY = e2.getY();
                // Calling layout directly moves the marker into an 80 dp box around the current
                // point without touching the margins set in onDown.
                touchMarker.layout((int) endPointX - DensityUtils.dpToPx(context.getApplicationContext(), 40f),
                        (int) endPointY - DensityUtils.dpToPx(context.getApplicationContext(), 40f),
                        (int) endPointX + DensityUtils.dpToPx(context.getApplicationContext(), 40f),
                        (int) endPointY + DensityUtils.dpToPx(context.getApplicationContext(), 40f));
                touchMarker.setVisibility(VISIBLE);

                return true;
            }
        });

        mFlTouchFull.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action is read before the event goes to the detector, so onTouch can tell a
                // release from other events after the detector has run.
                boolean isActionUP = event.getAction() == MotionEvent.ACTION_UP;
                boolean handled = compat.onTouchEvent(event);
                // A release the detector does not claim sends action 4 with step 0 and removes the
                // marker; any other event returns what the detector reported.
                if (!handled && isActionUP) {
                    if (clickListener != null) {
                        clickListener.ptzControl(4, 0);
                    }
                    mFlTouchFull.removeView(touchMarker);//on action up remove the touch marker
                    return true;
                } else {
                    return handled;
                }
            }
        });
    }

    /**
     * Builds the quality entries and their item handler from deviceCode, and does nothing when the
     * code is null or empty. The first five characters are skipped, so a non-empty code shorter
     * than five throws from substring.
     */
    private void setupQualities() {
        if (!TextUtils.isEmpty(deviceCode)) {
            final List<Quality> qualities = new ArrayList<>();
            String code = deviceCode.substring(5);
            // These two normalized codes get a two-entry list whose selection comes from the
            // stored matrixRate preference: "100" checks the first entry, and any other value,
            // including the default "101", checks the second.
            if (DeviceCodeUtils.normalizeCode(code).equals("0006") || DeviceCodeUtils.normalizeCode(code).equals("0003")) {
                String rateSp = SpUtils.getString(context, "matrixRate", "101");
                if ("100".equals(rateSp)) {
                    mTvQuality.setText("高清");
                    qualities.add(new Quality("高清", true, true));
                    qualities.add(new Quality("标清", false, true));
                } else {
                    mTvQuality.setText("标清");
                    qualities.add(new Quality("高清", false, true));
                    qualities.add(new Quality("标清", true, true));
                }

                QualityAdapter adapter = new QualityAdapter(qualities);
                mListViewQuality.setAdapter(adapter);
                mListViewQuality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closing here slides the panel 150 dp right without the fade that the
                        // timer's close applies.
                        mFlQuality.animate()
                                .xBy(DensityUtils.dpToPx(context.getApplicationContext(), 150))
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        qualityPanelShown = false;
                                    }
                                })
                                .start();

                        for (SensorLayBean sensorLayBean : sensorLayouts) {
                            sensorLayBean.getMSensorDataLayout().setHandler(true);
                        }

                        // Picking the entry that is already checked only closes the panel.
                        // Otherwise the check moves, the surface view is detached, loading is
                        // shown and the listener is told, so the caller must re-add a surface view
                        // and end loading.
                        Quality quality = qualities.get(position);
                        if (!quality.isCheck()) {
                            setAllFalse(qualities);
                            quality.setCheck(true);
                            adapter.notifyDataSetChanged();
                            removeSurfaceView();
                            setLoading(true);
                            if (clickListener != null) {
                                // When isMatrix is true, the listener gets one of two fixed labels
                                // chosen by the entry's name instead of the name itself.
                                if (!quality.isMatrix()) {
                                    clickListener.onQualitySelected(quality.getName());
                                } else {
                                    if (quality.getName().equals("标清")) {
                                        clickListener.onQualitySelected("子码流");
                                    } else {
                                        clickListener.onQualitySelected("主码流");
                                    }
                                }
                            }
                            // The button text is set after the listener call, so it shows the new
                            // choice even when no listener is set.
                            mTvQuality.setText(quality.getName());
                        }
                    }
                });
            } else {
                QualityAdapter adapter;
                // Index 1 of the stored monitor params picks which of four entries starts checked;
                // any other value leaves the list empty and the button text unchanged.
                String sp = VideoParamStore.loadMonitorParams(context)[1];

                switch (sp) {
                    case "2":
                        mTvQuality.setText("普清");
                        qualities.add(new Quality("普清", true));
                        qualities.add(new Quality("高清", false));
                        qualities.add(new Quality("超清", false));
                        qualities.add(new Quality("1080P", false));
                        break;
                    case "7":
                        mTvQuality.setText("高清");
                        qualities.add(new Quality("普清", false));
                        qualities.add(new Quality("高清", true));
                        qualities.add(new Quality("超清", false));
                        qualities.add(new Quality("1080P", false));
                        break;
                    case "10":
                        mTvQuality.setText("超清");
                        qualities.add(new Quality("普清", false));
                        qualities.add(new Quality("高清", false));
                        qualities.add(new Quality("超清", true));
                        qualities.add(new Quality("1080P", false));
                        break;
                    case "11":
                        mTvQuality.setText("1080P");
                        qualities.add(new Quality("普清", false));
                        qualities.add(new Quality("高清", false));
                        qualities.add(new Quality("超清", false));
                        qualities.add(new Quality("1080P", true));
                        break;
                    default:
                        break;
                }

                adapter = new QualityAdapter(qualities);

                mListViewQuality.setAdapter(adapter);
                mListViewQuality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mFlQuality.animate()
                                .xBy(DensityUtils.dpToPx(context.getApplicationContext(), 150))

                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        qualityPanelShown = false;
                                    }
                                })
                                .start();

                        for (SensorLayBean sensorLayBean : sensorLayouts) {
                            sensorLayBean.getMSensorDataLayout().setHandler(true);
                        }

                        // Same rule as the first branch: a repeated pick only closes the panel,
                        // while a new pick detaches the video, shows loading and reports the
                        // entry's own name.
                        Quality quality = qualities.get(position);
                        if (!quality.isCheck()) {
                            setAllFalse(qualities);
                            quality.setCheck(true);
                            adapter.notifyDataSetChanged();
                            removeSurfaceView();
                            setLoading(true);
                            if (clickListener != null) {
                                clickListener.onQualitySelected(quality.getName());
                            }
                            mTvQuality.setText(quality.getName());
                        }
                    }
                });
            }
        }
    }

    /**
     * The icon follows the given state, and the stored flag is what the record button later passes
     * to onRecordToggled.
     */
    public void setRecording(boolean recording) {
        if (recording) {
            mIvFullVideoRecord.setImageResource(R.drawable.ic_recording_full_screen);
        } else {
            mIvFullVideoRecord.setImageResource(R.drawable.ic_record_full_screen_but);
        }
        this.recording = recording;
    }

    /**
     * Undoes what a voice click does to the button: restores its normal drawable and makes it
     * clickable again.
     */
    public void enableVoice() {
        mIvPushVoice.setImageResource(R.drawable.shape_voice_but);
        mIvPushVoice.setClickable(true);
    }

    /**
     * Sizes the view at 300 by 400 pixels with fixed pixel margins and pins it to a corner by
     * position: 0 top right, 1 bottom right, 2 top left, 3 bottom left; other positions keep the
     * default gravity. A double tap removes it from the layout and the list, then reports it with
     * its position to fullScreenListener.
     */
    public void addSensorView(final SensorDataLayout sensorDataLayout, final int position) {
        final SensorLayBean bean = new SensorLayBean(sensorDataLayout, position);

        LayoutParams layoutParams = new LayoutParams(300, 400);
        layoutParams.leftMargin = 50;
        layoutParams.rightMargin = 50;
        layoutParams.topMargin = 120;
        layoutParams.bottomMargin = 50;
        switch (position) {
            case 0:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 1:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 2:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 3:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            default:
                break;
        }
        sensorDataLayout.setOnDoubleListener(new SensorDataLayout.OnDoubleTapListener() {
            @Override
            public void onDoubleTap2() {
                FullScreenFrameLayout.this.removeView(sensorDataLayout);
                sensorLayouts.remove(bean);
                if (fullScreenListener != null) {
                    fullScreenListener.onSensorRemoved(sensorDataLayout, position);
                }
            }
        });

        addView(sensorDataLayout, layoutParams);
        sensorLayouts.add(bean);
    }

    /**
     * Detaches the video view but keeps the reference and returns it, so the caller can add it
     * again through setSurfaceView.
     */
    public SurfaceView removeSurfaceView() {
        removeView(surfaceView);
        return surfaceView;
    }

    /**
     * Removes each tracked sensor view, then empties the list; views already removed by a double
     * tap are no longer in it.
     */
    public void removeAllSensorViews() {
        if (sensorLayouts.size() != 0) {
            for (SensorLayBean layBean :
                    sensorLayouts) {
                removeView(layBean.getMSensorDataLayout());
            }
        }
        sensorLayouts.clear();
    }

    /**
     * Either shows and plays or hides and stops the loader, and brings it to the front in both
     * cases so it stays above views added later, such as a new surface view at index 0.
     */
    public void setLoading(boolean b) {
        if (b) {
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.playAnimation();
        } else {
            mProgressBar.setVisibility(GONE);
            mProgressBar.cancelAnimation();
        }
        mProgressBar.bringToFront();
    }

    public FullScreenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FullScreenFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public FullScreenFrameLayout(@NonNull Context context, String deviceCode) {
        super(context);
        this.context = context;
        this.deviceCode = deviceCode;
        init();
    }

    public interface FullScreenControlListener {
        void onVoiceStart();

        void onHandlerPanelClick();

        void onRecordToggled(boolean isRecording);

        void onSnapshot();

        void onQualitySelected(String quality);

        void onPlayModeChanged(int mode);

        void onPreviousClick();

        void ptzControl(int action, int step);
    }

    /**
     * Row adapter over the quality entries; rows reuse a holder stored as their tag, and the
     * checked entry is drawn yellow while the others are white.
     */
    class QualityAdapter extends BaseListAdapter<Quality> {

        QualityAdapter(List<Quality> data) {
            super(data);
        }

        class ViewHolder {
            @BindView(R.id.tv_name)
            TextView mTvName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_quality and keeps its holder as the tag; a recycled row
            // takes its holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_quality, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Quality itemData = data.get(position);
            String name = itemData.getName();
            // An empty name leaves whatever text the recycled row already had.
            if (!TextUtils.isEmpty(name)) {
                holder.mTvName.setText(name);
            }
            if (itemData.isCheck()) {
                holder.mTvName.setTextColor(Color.YELLOW);
            } else {
                holder.mTvName.setTextColor(Color.WHITE);
            }
            return convertView;
        }
    }

    /**
     * Called after a double-tapped sensor view has been removed, with the position it was added
     * at.
     */
    public interface FullScreenStateListener {
        void onSensorRemoved(SensorDataLayout sensorDataLayout, int position);
    }
}
