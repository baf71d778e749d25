/*
 * Base for a FrameLayout that plays one device's live video and audio through P2PSdk and lets the
 * user talk back to it. startPlayback issues video and/or audio requests according to streamMode.
 * Their callbacks set videoState and audioState and swap the loading view, placeholder, surface
 * and overlay buttons, so each callback checks the other stream's state before resetting the UI.
 * Talk-back fetches the device's audio outputs over HTTP, may ask the user to pick some through an
 * EventBus dialog round trip, then starts a PgLive session. Subclasses build the views and config
 * in initView, and release tears everything down, including on detach.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.FileSaveBean;
import com.ixmevex.intelligence.entity.Info;
import com.ixmevex.intelligence.entity.MessageEvent;
import com.ixmevex.intelligence.entity.VideoSensor;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.DeviceCodeUtils;
import com.ixmevex.intelligence.utils.FileUtils;
import com.ixmevex.intelligence.utils.SpUtils;
import com.ixmevex.intelligence.utils.VideoParamStore;

import callback.P2PRequestCallback;

import entity.DeviceBean;
import entity.DeviceInputBean;
import entity.LiveParam;
import entity.Request;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import briletor.PgLive;

import sdk.P2PException;
import sdk.P2PSdk;
import sdk.P2PUtils;

public abstract class BaseCommonWidget extends FrameLayout {
    protected Context context;
    /**
     * Audio and video connection states: 0 after close, failure or release, 1 while a request is
     * pending, 2 once the SDK reported success.
     */
    protected int audioState;
    protected int videoState;
    protected boolean recording = false;
    /**
     * Set by attachDevice; switches both request types to the alternate values used for an
     * already-attached device.
     */
    protected boolean deviceMode = false;
    protected StreamConfig config;
    protected Request audioRequest, videoRequest;
    protected Request.VideoParameter videoParameter;
    protected MarqueeView marqueeView;
    protected ImageView placeholderImage, playbackIcon, overlayImage;
    protected FrameLayout container;
    protected SurfaceView surfaceView;
    protected LottieAnimationView loadingView;
    protected List<VideoSensor> videoSensors;
    protected WidgetListener listener;
    protected FileSaveBean saveBean;
    ImageView audioToggle;
    AlphaAnimation blinkAnimation;
    PlayCallback playCallback;
    /**
     * 0 requests video and audio, 1 video only, 2 audio only; any other value makes startPlayback
     * request nothing.
     */
    private int streamMode = 0;
    /**
     * sessionKey is passed to every SDK request; choiceSessionId tags the pending output-choice
     * dialog so onMessageEvent accepts only its own reply.
     */
    private String sessionKey, choiceSessionId;
    /**
     * Outputs returned by the last getOutPutResource call; the dialog reply indexes into this
     * list.
     */
    private List<DeviceInputBean.InfoBean.VideoBean> audioChoices;
    private PgLive liveSession;
    private ImageView talkButton;

    public BaseCommonWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * initView runs inside the super constructor chain, before any subclass field initializers, so
     * a value it assigns to a subclass field that has an initializer is overwritten afterwards.
     */
    public BaseCommonWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Has to create container, loadingView, placeholderImage, playbackIcon, marqueeView and
     * config, which the rest of the class uses without null checks.
     */
    protected abstract void initView();

    /**
     * 语音对讲
     */
    final void addTalkButton() {
        // Adds the bottom-left talk button only once; while it is selected a talk session is
        // running.
        if (talkButton == null) {
            talkButton = new ImageView(CommonUtils.getAppContext());
            talkButton.setImageResource(R.drawable.im_button_start_talk);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(CommonUtils.getAppContext(),32),
                    DensityUtils.dp2px(CommonUtils.getAppContext(),32));
            params.bottomMargin = DensityUtils.dp2px(CommonUtils.getAppContext(),12);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = DensityUtils.dp2px(CommonUtils.getAppContext(),12);
            container.addView(talkButton, params);
            talkButton.setSelected(false);
            talkButton.bringToFront();
            talkButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSelected = talkButton.isSelected();
                    // Blocks repeat taps while a start is in flight; the start path makes it
                    // clickable again after an error toast, an empty selection or a started
                    // session.
                    talkButton.setClickable(false);
                    if (isSelected) { //right now is pressed
                        stopLiveSession();
                        talkButton.setClickable(true);
                        talkButton.setImageResource(R.drawable.im_button_start_talk);
                        talkButton.setSelected(false);


                    } else { //start a new talk
                        getOutPutResource();
                    }
                }
            });
        }
    }


    /**
     * Fetches the device's audio outputs and starts talking to the chosen ones.
     */
    private void getOutPutResource() {
        // The loading indicator shown here is hidden in onFinish of the request below.
        EventBus.getDefault().post(new MessageEvent("show_loading"));

        // Asks for outputs of type 3 for this device; after a token refresh the whole call is
        // repeated.
        HttpUtil.INSTANCE.getOutput(this, config.deviceId, 3, new JsonCall<HttpComResult<DeviceInputBean>>() {

            @Override
            public void getTokenSucceed(String newToken) {
                getOutPutResource();
            }

            @Override
            public void onSuccessComplete(HttpComResult<DeviceInputBean> result) {
                if (result != null && result.isStatus()) {
                    audioChoices = result.getData().getInfo().getAudio();
                    if (audioChoices == null || audioChoices.size() == 0) {
                        CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.netiveid_audioinput_null));
                        talkButton.setClickable(true);
                    } else {
                        // A single output starts talking right away; with several, their names go
                        // to a dialog through EventBus and the reply comes back in onMessageEvent.
                        if (audioChoices.size() == 1) {
                            startLiveWithAudio((ArrayList<DeviceInputBean.InfoBean.VideoBean>) audioChoices);
                        } else {
                            String[] sChoices = new String[audioChoices.size()];
                            for (int i = 0, size = audioChoices.size(); i < size; i++) {
                                sChoices[i] = audioChoices.get(i).getName();
                            }
                            MessageEvent e = new MessageEvent("dialogMoreChoice");
                            e.setStrings(sChoices);
                            // The current time in milliseconds serves as a per-dialog tag, so a
                            // reply meant for another widget's dialog is ignored.
                            choiceSessionId = "" + System.currentTimeMillis();
                            e.setsPeer(choiceSessionId);
                            EventBus.getDefault().post(e);
                        }
                    }
                } else {
                    CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.netiveid_audioinput_null));
                    talkButton.setClickable(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                EventBus.getDefault().post(new MessageEvent("hide_loading"));
            }

        });
    }

    /**
     * start choose to talk
     *
     */
    private void startLiveWithAudio(ArrayList<DeviceInputBean.InfoBean.VideoBean> audioChoiceList) {
        // Loads saved live parameters and opens a session with type 3; the invite goes to one
        // peer, this device, carrying only the chosen outputs.
        LiveParam param = VideoParamStore.loadLiveParam(CommonUtils.getAppContext());

        liveSession = P2PSdk.getInstance().startLive(param, CommonUtils.getAppContext(), 3, null);
        ArrayList<DeviceBean.InfoBean> peers = new ArrayList<>();
        DeviceBean.InfoBean peer = new DeviceBean.InfoBean();
        peer.setUuid(config.deviceId);
        peer.setAudioList(audioChoiceList);
        peers.add(peer);

        if (liveSession != null) {
            liveSession.setInviteList(peers, "喊话", P2PSdk.getInstance().getDeviceName());
        }
        // The button flips to its stop state after the invite, so the next tap takes the stop
        // branch.
        talkButton.setClickable(true);
        talkButton.setSelected(true);
        talkButton.setImageResource(R.drawable.im_button_stop_talk);
    }

    /**
     * stop live session
     */
    private void stopLiveSession() {
        // Tells the device to stop, then ends audio and the session; with no session it does
        // nothing, which lets release call it unconditionally.
        if (liveSession != null) {
           List<String>userIds=new ArrayList<>();
           userIds.add(config.deviceId);
            liveSession.sendStopMsg(userIds);
            //停止语音传输
            liveSession.AudioStop();
            //停止当前会话
            liveSession.Stop();
        }

    }

    /**
     * 是否设置录制
     *
     * @param recording 是否录制
     */
    private void setRecord(boolean recording) {
        this.recording = recording;
    }

    public StreamConfig getConfig() {
        return config;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public Request getVideoRequest() {
        return videoRequest;
    }

    public List<VideoSensor> getVideoSensors() {
        return videoSensors;
    }

    public void setVideoSensors(List<VideoSensor> videoSensors) {
        this.videoSensors = videoSensors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the attach/detach cycle, so a widget released while attached
        // (a closed stream, the close button) still gets the talk dialog's reply when it plays again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // release runs on every detach, so a widget removed from the window stops its streams and
        // its talk session.
        EventBus.getDefault().unregister(this);
        release();
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Accepts only the reply to this widget's own choice dialog; each check is an index string
        // into audioChoices, so checks "0" and "2" pick the first and third outputs.
        if (event.message.equals("morechoicecheck") && event.getsPeer().equals(choiceSessionId)) {
            ArrayList<String> checkList = event.getChecks();
            if (checkList != null && checkList.size() > 0) {
                ArrayList<DeviceInputBean.InfoBean.VideoBean> devices = new ArrayList<>();
                for (String check : checkList) {
                    devices.add(audioChoices.get(Integer.valueOf(check)));
                }
                startLiveWithAudio(devices);
            } else {
                // An empty selection only re-enables the talk button and starts nothing.
                talkButton.setClickable(true);

            }

        }

    }

    public void setClickListener(WidgetListener l) {
        this.listener = l;
    }

    public void setDragMove(boolean move) {
    }

    /**
     * Tells the listener first, then either shows and plays or hides and cancels the Lottie
     * loading view.
     */
    protected void setProgressVisible(boolean show) {
        if (listener != null) listener.onLoadingChanged(show);
        if (show) {
            loadingView.setVisibility(VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.setVisibility(GONE);
            loadingView.cancelAnimation();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isDeviceMode() {
        return deviceMode;
    }

    /**
     * Takes the surface out of the container but keeps it in the field, so showSurfaceView can add
     * it back.
     */
    public void removeSurfaceView() {
        container.removeView(surfaceView);
    }

    public void hideOverlay() {
        if (overlayImage != null) {
            overlayImage.setVisibility(GONE);
        }
    }

    /**
     * Re-adds the kept surface and lifts the audio toggle above it.
     */
    public void showSurfaceView() {
        if (surfaceView != null) {
            container.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (audioToggle != null) audioToggle.bringToFront();
    }

    public void hideTitleBar() {
        findViewById(R.id.tgm_live_title).setVisibility(GONE);
    }

    /**
     * Resets both states to 0, stops both requests, saves any pending recording record
     * asynchronously, and removes the audio toggle and talk button so the next successful stream
     * recreates them; it also runs from the video onClosed and from onDetachedFromWindow.
     */
    public void release() {
        removeSurfaceView();
        audioState = 0;
        videoState = 0;
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
        if (videoRequest != null) videoRequest.stop();
        if (audioRequest != null) audioRequest.stop();
        if (saveBean != null) {
            saveBean.saveAsync();
            saveBean = null;
        }

        loadingView.cancelAnimation();
        loadingView.setVisibility(GONE);
        container.removeView(audioToggle);
        audioToggle = null;
        stopLiveSession();
        if (talkButton != null) {
            container.removeView(talkButton);
            talkButton = null;
        }
    }

    /**
     * Stops video and audio recording and saves the record made by startRecording synchronously,
     * where release saves it asynchronously.
     */
    public void stopRecording() {
        videoRequest.stopRecording();
        if (audioRequest != null) audioRequest.stopRecording();
        if (saveBean != null) {
            saveBean.save();
            saveBean = null;
        }
        setRecord(false);
    }

    final void requestAudio(boolean shouldCallback) {
        // Marks audio pending; LiveCallback moves it to 2 on success or back to 0 on failure or
        // close.
        audioState = 1;
        Request.Device device = new Request.Device();
        // The SDK device id is the config device id with a "_DEV_" prefix, e.g. deviceId abc
        // becomes _DEV_abc.
        device.uuid = "_DEV_" + config.deviceId;
        device.input = config.input;
        device.channel = config.channel;
        int type = deviceMode ? 5 : Request.AUDIO;
        // shouldCallback goes both to LiveCallback, which decides whether playCallback hears the
        // outcome, and to the SDK; the timeout is 15000 ms.
        audioRequest = P2PSdk.getInstance().request(device, 15000L, null, type, sessionKey, new LiveCallback(this, shouldCallback), shouldCallback);
    }

    /**
     * Records video to path with type 1 when the audio request reports status 2 and 0 otherwise;
     * the save record is made only when video recording started, and audio records to the same
     * path only at status 2.
     */
    public boolean startRecording(String path) {
        int type = audioRequest != null && audioRequest.getStatus() == 2 ? 1 : 0;
        boolean result = videoRequest.startRecording(path, type);
        if (result) {
            saveBean = new FileSaveBean();
            FileUtils.fillFileSaveBean(saveBean, path, 0);
            setRecord(true);
        }
        if (audioRequest != null) {
            if (audioRequest.getStatus() == 2) {
                audioRequest.startRecording(path, type);
            }
        }
        return result;
    }

    /**
     * Takes effect on the next startPlayback; returns this for chaining.
     */
    public BaseCommonWidget setStreamMode(int mode) {
        streamMode = mode;
        return this;
    }

    /**
     * Fills config in place, so config must already exist; an empty sourceType keeps the old one,
     * an empty name leaves the marquee text unchanged, and the sensor list is fetched again for
     * the new channel.
     */
    public BaseCommonWidget setDevice(String deviceId, int ipt, int chl, String deviceName, String sourceType) {
        config.deviceId = deviceId;
        config.input = ipt;
        config.channel = chl;
        config.name = deviceName;
        if (!TextUtils.isEmpty(sourceType)) {
            config.sourceType = sourceType;
        }
        if (!TextUtils.isEmpty(deviceName)) {
            marqueeView.setContent(deviceName);
        }
        getSensorSetting();
        return this;
    }

    /**
     * Needs videoParameter from an earlier requestVideo. Each known label maps to a target mode
     * and code rate; an unknown label leaves targetMode null and changes nothing.
     */
    public void setQuality(String res, PlayCallback playCallback) {
        this.playCallback = playCallback;
        String mode = "" + videoParameter.mode;
        String targetMode = null;
        int codeRate = 3;
        if (!TextUtils.isEmpty(res)) {
            switch (res) {
                case "超清":
                    targetMode = "10";
                    codeRate = 4;
                    break;
                case "1080P":
                    targetMode = "11";
                    codeRate = 4;
                    break;
                case "高清":
                    targetMode = "7";
                    codeRate = 3;
                    break;
                case "普清":
                    targetMode = "2";
                    codeRate = 3;
                    break;
                case "主码流":
                    targetMode = "100";
                    codeRate = 3;
                    break;
                case "子码流":
                    targetMode = "101";
                    codeRate = 3;
                    break;

            }
            // Restarts only when the mode differs, compared as strings: with mode 2, "1080P" gives
            // 11, so both requests stop and playback restarts with mode 11 and code rate 4, while
            // a label that maps to 2 does nothing.
            if (targetMode != null && !targetMode.equals(mode)) {
                if (videoRequest != null) videoRequest.stop();
                if (audioRequest != null) audioRequest.stop();
                videoParameter.mode = Integer.valueOf(targetMode);
                videoParameter.codeRate = codeRate;
                // Passing true makes requestVideo keep the mode just set instead of reloading it
                // from saved params.
                startPlayback(true);
            }
        }
    }

    public void attachSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        container.addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Keeps the screen on while this surface is shown; the audio toggle is raised so it stays
        // above the video.
        this.surfaceView.getHolder().setKeepScreenOn(true);
        if (audioToggle != null) audioToggle.bringToFront();
    }

    /**
     * Adopts a video request opened elsewhere: sets deviceMode, stores the session key for later
     * requests and sets videoState to 2 without requesting video; the null sourceType keeps the
     * existing one.
     */
    public void attachDevice(Request request, DeviceBean.InfoBean devInfo, String sessionKey) {
        deviceMode = true;
        videoRequest = request;
        this.sessionKey = sessionKey;
        setDevice(devInfo.getUuid(), devInfo.getId(), devInfo.getChannel(), devInfo.getName(), null);
        setProgressVisible(false);
        placeholderImage.setVisibility(GONE);
        videoState = 2;
    }

    /**
     * Removes any old surface first, because the video onSuccess adds the returned surface and a
     * view that still has a parent cannot be added again.
     */
    public void startPlayback(boolean shouldNotifyCallback) {
        placeholderImage.setVisibility(GONE);
        setProgressVisible(true);
        removeSurfaceView();
        switch (streamMode) {
            case 0:
                requestVideo(shouldNotifyCallback);
                requestAudio(shouldNotifyCallback);
                break;
            case 1:
                requestVideo(shouldNotifyCallback);
                break;
            case 2:
                requestAudio(shouldNotifyCallback);
                break;
        }
    }

    public void sendPtzControl(int op, int args) {
        videoRequest.ptzControl(op, args);
    }

    public void requestVideo(boolean shouldNotifyCallback) {
        // Marks video pending; the callback below sets 2 on success and 0 on failure or close.
        videoState = 1;
        Request.Device device = new Request.Device();
        device.uuid = "_DEV_" + config.deviceId;
        device.input = config.input;
        device.channel = config.channel;
        // Saved monitor params: index 0 supplies the code, index 1 the default mode.
        String[] params = VideoParamStore.loadMonitorParams(CommonUtils.getAppContext());

        if (videoParameter == null) {
            videoParameter = new Request.VideoParameter();
        }
        String code = DeviceCodeUtils.normalizeCode(config.deviceId);
        // The mode is chosen only when shouldNotifyCallback is false; when it is true, as from
        // setQuality, the mode already in videoParameter is kept. Devices whose normalized code is
        // 0003 or 0006 take the saved mode when the source is LOCAL, otherwise the matrixRate
        // preference, default 101.
        if (!shouldNotifyCallback) {
            if (code.equals("0003") || code.equals("0006")) {
                if ("LOCAL".equals(config.sourceType)) {
                    videoParameter.mode = Integer.valueOf(params[1]);
                } else {
                    String format = SpUtils.getString(context.getApplicationContext(), "matrixRate", "101");
                    videoParameter.mode = Integer.valueOf(format);
                }
            } else {
                videoParameter.mode = Integer.valueOf(params[1]);
            }
        }
        videoParameter.code = Integer.valueOf(params[0]);
        try {
            // deviceMode switches the request type to 4; the 15000 ms timeout matches the audio
            // request.
            int type = deviceMode ? 4 : Request.VIDEO;

            videoRequest = P2PSdk.getInstance().request(
                    device, 15000L, videoParameter, type, sessionKey,
                    new P2PRequestCallback() {
                        @Override
                        public void onFailed(String msg, int code) {
                            // Posted to the container so the UI changes run on the main thread;
                            // the placeholder comes back only when audio is idle too.
                            container.post(() -> {
                                videoState = 0;
                                videoRequest = null;
                                if (audioState == 0) {
                                    loadingView.cancelAnimation();
                                    loadingView.setVisibility(GONE);
                                    placeholderImage.setVisibility(VISIBLE);
                                    placeholderImage.bringToFront();
                                }
                                if (shouldNotifyCallback && playCallback != null) {
                                    playCallback.onStreamError();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Request request, SurfaceView surfaceView) {
                            videoState = 2;
                            videoRequest = request;
                            P2PUtils.INSTANCE.setPGVideo(10, "2");
                            playbackIcon.setVisibility(GONE);
                            loadingView.cancelAnimation();
                            loadingView.setVisibility(GONE);
                            attachSurfaceView(surfaceView);
                            surfaceView.bringToFront();
                            // The talk button appears once video is up, and the audio toggle,
                            // hidden while only audio was connected, is shown now.
                            addTalkButton();
                            if (audioToggle != null) {
                                audioToggle.setVisibility(VISIBLE);
                                audioToggle.setSelected(true);
                                audioToggle.bringToFront();
                            }
                            if (shouldNotifyCallback && playCallback != null) {
                                playCallback.onVideoReady(surfaceView);
                            }
                        }

                        @Override
                        public void onClosed(Request request) {
                            videoState = 0;
                            videoRequest = null;
                            // When audio is idle as well, the widget is released and the
                            // placeholder shown with status 0; otherwise status 1 reports that
                            // only audio remains.
                            if (audioState == 0) {
                                if (listener != null) listener.onStatusChanged(0);
                                release();
                                removeSurfaceView();
                                loadingView.cancelAnimation();
                                loadingView.setVisibility(GONE);
                                placeholderImage.setVisibility(VISIBLE);
                                placeholderImage.bringToFront();
                            } else {
                                if (listener != null) listener.onStatusChanged(1);
                            }
                        }
                    }, shouldNotifyCallback);
        } catch (P2PException e) {
        }
    }

    /**
     * On success a file record with kind 1 is saved at once, where recordings use kind 0.
     */
    public boolean takeScreenshot(String path) {
        boolean result = videoRequest.screenshot(path);
        if (result) {
            FileSaveBean fs = new FileSaveBean();
            FileUtils.fillFileSaveBean(fs, path, 1);
            fs.save();
        }
        return result;
    }

    /**
     * The key joins device, input and channel with underscores, e.g. abc_1_0; the call repeats
     * itself after a token refresh, and a false status keeps the old list.
     */
    private void getSensorSetting() {
        HttpUtil.INSTANCE.getWords(this, config.deviceId + "_" + config.input + "_" + config.channel, new JsonCall<HttpComResult<Info<VideoSensor>>>() {
            @Override
            public void getTokenSucceed(String newToken) {
                getSensorSetting();
            }

            @Override
            public void onSuccessComplete(HttpComResult<Info<VideoSensor>> data) {
                if (data.isStatus()) {
                    videoSensors = data.getData().getInfo();
                }
            }
        });
    }

    /**
     * onStatusChanged gets 0 when both streams are closed, 1 when video closed with audio still
     * up, 2 when audio closed with video still up.
     */
    public interface WidgetListener {
        void onStatusChanged(int status);

        void onStreamReady(StreamConfig config, Request videoRequest, Request audioRequest);

        void onLoadingChanged(boolean isLoading);

        void remove();
    }

    /**
     * onVideoReady and onStreamError concern the video request; onSubVideoReady and
     * onSubVideoError concern the audio request.
     */
    public interface PlayCallback {
        void onVideoReady(SurfaceView surfaceView);

        void onSubVideoReady(SurfaceView surfaceView);

        void onSubVideoError();

        void onStreamError();
    }

    /**
     * Device id, input and channel build the SDK device and the sensor key; sourceType LOCAL
     * changes how requestVideo picks the mode.
     */
    public static class StreamConfig {
        public String deviceId;
        public int input, channel;
        public String name;
        public String sourceType;
    }
}
