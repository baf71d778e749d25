/*
 * Renders one device row in a broadcast list: a name, a button that opens or closes a small
 * preview window, a volume seek bar, a toggle for a map container and a remove button. setData
 * stores the device's uuid and name in a DeviceConfig that later feeds both the volume requests
 * and the PushWidget preview. Opening the preview shows it at once for two normalized device
 * codes; otherwise it first walks the device's resources through HTTP requests and selection
 * dialogs to fill in the source fields. setBroadMsg asks the P2P SDK for the channel's level and
 * moves the seek bar to it, and user drags send the new level back.
 */
package com.ixmevex.intelligence.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import callback.P2PRequestCallback;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.EquipmentListBean;
import com.ixmevex.intelligence.entity.SocketMessage;
import com.ixmevex.intelligence.entity.SourceBean;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DensityUtils;
import com.ixmevex.intelligence.utils.DeviceCodeUtils;
import com.ixmevex.intelligence.utils.DialogFactory;

import entity.BroadMsg;
import entity.Request;

import java.util.List;

import sdk.P2PSdk;

public class BroadcastItemLinearLayout extends LinearLayout {

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.btn_request)
    ImageView mBtnRequest;
    @BindView(R.id.fl_window)
    FrameLayout mFlWindow;
    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.mSeekBar2)
    SeekBar mMSeekBar;
    @BindView(R.id.mContainer)
    MapContainer mMContainer;
    @BindView(R.id.iv_remove)
    ImageView mIvRemove;

    /**
     * Set only by setData; the request button's handler dereferences it, so setData must run with
     * non-null data before that button is tapped.
     */
    private SocketMessage.Data data;
    private Context context;
    /**
     * Parent resource picked in the first dialog; the second-stage request's failure branch falls
     * back to it.
     */
    private SourceBean selectedSource;
    private BroadMsg broadMsg;
    private PushWidget pushWidget;
    private DeviceConfig config = new DeviceConfig();
    private OnRequestListener requestListener;

    public BroadcastItemLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BroadMsg getBroadMsg() {
        return broadMsg;
    }

    public void setBroadMsg(BroadMsg broadMsg) {
        this.broadMsg = broadMsg;
        if (this.broadMsg != null && this.broadMsg.getAudio() != null) {
            Request.Device device = new Request.Device();
            // config.uuid is filled by setData, so this peer id depends on setData having run
            // first; the seek bar uses the same "_DEV_" prefix.
            device.uuid = "_DEV_" + config.uuid;
            device.input = this.broadMsg.getAudio().Number;
            device.channel = this.broadMsg.getAudio().Channel;
            // On success the returned request's file name is parsed as an integer and set as the
            // seek bar progress; failure and close leave the bar unchanged.
            P2PSdk.getInstance().request(device, 15000, null, 9,
                    null, new P2PRequestCallback() {
                        @Override
                        public void onSuccess(Request request, SurfaceView view) {
                            mMSeekBar.setProgress(Integer.valueOf(request.getFileName()));
                        }

                        @Override
                        public void onFailed(String userId, int errorCode) {

                        }

                        @Override
                        public void onClosed(Request request) {

                        }
                    }, false);
        }
    }

    /**
     * Shared description of the device and its chosen source: uuid and deviceName come from
     * setData, while sourceId, subSourceId and sourceCategory come from the resource dialogs. All
     * five are passed to PushWidget.setDevice.
     */
    public static class DeviceConfig{
        public String uuid;
        public String deviceName;
        public int sourceId;
        public String sourceCategory;
        public int subSourceId;
    }

    public DeviceConfig getConfig() {
        return config;
    }

    public SocketMessage.Data getData() {
        return data;
    }

    public void setData(SocketMessage.Data data) {
        // Null data is ignored. An empty name leaves both the label and config.deviceName at their
        // previous values.
        if(data!=null) {
            this.data = data;
            config.uuid = this.data.getUuid();
            String name = this.data.getDeviceName();
            if(!TextUtils.isEmpty(name)) {
                mTvName.setText(name);
                config.deviceName = name;
            }
        }
    }

    public void setRequestListener(OnRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public BroadcastItemLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * True while the preview is open; it decides whether the next request-button tap closes or
     * opens it.
     */
    private boolean windowShown;
    public void initView(Context context) {
        inflate(context, R.layout.widget_video_item, this);
        ButterKnife.bind(this);

        mBtnRequest.setOnClickListener(v -> {
            // The listener is told on every tap, whether the tap opens or closes the preview.
            if(requestListener!=null){
                requestListener.onDeviceRequested(data.getDeviceName());
            }
            if (windowShown) {
                resetToIdle();
                windowShown = false;
                mFlWindow.setVisibility(GONE);
            } else {
                String uuid = data.getUuid();

                // Devices with these two normalized codes skip resource selection and open the
                // preview with whatever source fields config already holds.
                if (DeviceCodeUtils.normalizeCode(uuid).equals("0002")
                        || DeviceCodeUtils.normalizeCode(uuid).equals("0001")) {
                    showPushWidget(context);
                } else {
                    // Type "0" starts the walk at the top level of the device's resources.
                    fetchChildResources(uuid, "0");
                }
            }
        });
        mIvVoice.setOnClickListener(v -> {
            if (mMContainer.getVisibility() == GONE) {
                mMContainer.setVisibility(VISIBLE);
            } else {
                mMContainer.setVisibility(GONE);
            }
        });
        // Shows 100 until the level from setBroadMsg's request arrives.
        mMSeekBar.setProgress(100);
        mMSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The fromUser check keeps programmatic setProgress calls, such as the initial 100
                // and the P2P reply, from sending a request back. For example, progress 40 on
                // audio Number 3 and Channel 1 sends "0012@0@40@3@1".
                if (fromUser && broadMsg != null && broadMsg.getAudio() != null) {
                    BroadMsg.Audio audio = broadMsg.getAudio();
                    String requestParams = "0012@0@" + progress + "@" + audio.Number + "@" + audio.Channel;
                    P2PSdk.getInstance().getDefault().ObjectRequest(
                            "_DEV_" + config.uuid,
                            36, requestParams, "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });
        mIvRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row only hides itself; the listener gets the uuid and name so the owner can
                // drop the device.
                setVisibility(GONE);
                if(requestListener!=null){
                    requestListener.onDeviceRemoved(config.uuid, config.deviceName);
                }
            }
        });
    }

    public void releaseContext() {
        // fetchChildResources and showPushWidget pass this context on, so call this only once the
        // row is no longer used.
        context = null;
    }

    /**
     * Two-stage resource pick. With type "0", a dialog lists the top-level resources, and the
     * chosen id's second underscore-separated part becomes the next type: id "a_7" calls this
     * again with "7". In that second stage, choosing id "a_7_2" sets sourceId 7 and subSourceId 2,
     * then opens the preview.
     */
    private void fetchChildResources(String uuid, String type) {
        HttpUtil.INSTANCE.getChildResource(this, uuid, type, new JsonCall<HttpComResult<EquipmentListBean>>() {
            @Override
            public void getTokenSucceed(String accessToken) {
                // Reissues the same request when this callback brings an access token.
                fetchChildResources(uuid, type);
            }

            @Override
            public void onSuccessComplete(HttpComResult<EquipmentListBean> info) {
                // A null result does nothing, and no dialog or toast is shown.
                if (info != null) {
                    if (info.isStatus()) {
                        List<SourceBean> sourceBeans = info.getData().getInfo();
                        String[] nameArr = new String[sourceBeans.size()];
                        for (int i = 0; i < sourceBeans.size(); i++) {
                            nameArr[i] = sourceBeans.get(i).getName();
                        }
                        if ("0".equals(type)) {
                            // Casts the view's context, so this row must live in an Activity.
                            DialogFactory.createDialog(14, (Activity) context).setData(CommonUtils.getAppContext().getString
                                    (R.string.is_children_resource)).setData(nameArr).setListener((BaseDialog.IndexListener) index -> {
                                selectedSource = sourceBeans.get(index);
                                fetchChildResources(uuid, selectedSource.getId().split("_")[1]);
                            }).show();
                        } else {
                            DialogFactory.createDialog(14, (Activity) context)
                                    .setData(getContext().getString(R.string.please_choose_sub_resource))
                                    .setData(nameArr)
                                    .setListener((BaseDialog.IndexListener) index -> {
                                        SourceBean item = sourceBeans.get(index);
                                        config.sourceId = Integer.parseInt(item.getId().split("_")[1]);
                                        config.subSourceId = Integer.valueOf(item.getId().split("_")[2]);
                                        config.sourceCategory = item.getCat();
                                        showPushWidget(context);
                                    }).show();
                        }
                    } else {
                        // A failed top-level request shows a toast. A failed second-stage request
                        // uses the parent resource itself, keeping any subSourceId set earlier.
                        if ("0".equals(type)) {
                            CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.illegal_resource));
                        } else {
                            config.sourceId = Integer.parseInt(selectedSource.getId().split("_")[1]);
                            config.sourceCategory = selectedSource.getCat();
                            showPushWidget(context);
                        }
                    }
                }
            }
        }, null);
    }

    /**
     * One PushWidget is created lazily and reused. It is removed before being added because adding
     * a view that already has a parent throws, which matters when the preview is reopened.
     */
    private void showPushWidget(Context context) {
        if (pushWidget == null) {
            pushWidget = new PushWidget(context);
        }

        pushWidget.hideTitleBar();
        mFlWindow.setVisibility(VISIBLE);
        mFlWindow.removeView(pushWidget);
        // Fixed size of 182 by 135 dp, converted with the application context.
        mFlWindow.addView(pushWidget, new FrameLayout.LayoutParams(DensityUtils.dpToPx(CommonUtils.getAppContext(), 182), DensityUtils.dpToPx
                (CommonUtils.getAppContext(), 135)));
        pushWidget.setDevice(config.uuid, config.sourceId, config.subSourceId, config.deviceName, config.sourceCategory);
        pushWidget.startPlayback(false);
        windowShown = true;
        mBtnRequest.setImageResource(R.drawable.ic_cancel);
    }

    /**
     * Releases playback but keeps the PushWidget instance for showPushWidget to reuse, and
     * restores the request icon. The request-button handler hides the window itself after calling
     * this.
     */
    public void resetToIdle() {
        if (pushWidget != null) {
            pushWidget.release();
        }
        mFlWindow.setVisibility(VISIBLE);
        mBtnRequest.setImageResource(R.drawable.ic_request);
        windowShown = false;
    }


    /**
     * Lets the owner react to this row: onDeviceRequested fires on every request-button tap, and
     * onDeviceRemoved fires after the row hides itself.
     */
    public interface OnRequestListener{
        /**
         * 请求设备监控
         */
        void onDeviceRequested(String deviceName);
        /**
         * 移除设备监控
         */
        void onDeviceRemoved(String uuid, String deviceName);
    }


}
