/*
 * Shared base for the app's activities: it listens on the EventBus only while resumed, turns
 * incoming peer requests into entries in one shared request dialog, and lays a full-screen video
 * layer over the content view. onResume registers the subscriber and onPause unregisters it, and
 * most onMessageEvent branches also check resumed, so prompts and navigation come from the
 * foreground activity. dispatchRequest routes a RequestBean by its type to call, video-push,
 * intercom or live handlers. Each handler queues a RequestMsg whose time stamp ties the dialog's
 * accept and refuse callbacks back to that request. handleOrientation, showFullScreen and
 * exitFullScreen move a widget's SurfaceView into and out of the full-screen layer, and sensor
 * overlays on it are saved and deleted over HTTP.
 */
package com.ixmevex.intelligence.mvp.ui.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.gson.Gson;

import listener.PushListener;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.app.IntelligenceApp;
import com.ixmevex.intelligence.entity.BroadcastInviteMsg;
import com.ixmevex.intelligence.entity.DeviceDetail;
import com.ixmevex.intelligence.entity.GetMapResult;
import com.ixmevex.intelligence.entity.Info;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.MessageEvent;
import com.ixmevex.intelligence.entity.MsgEventBean;
import com.ixmevex.intelligence.entity.RequestMsg;
import com.ixmevex.intelligence.entity.SocketMessage;
import com.ixmevex.intelligence.entity.VideoSensor;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.http.SocketFactory;
import com.ixmevex.intelligence.mvp.ui.activity.live.DoubleChatActivity;
import com.ixmevex.intelligence.mvp.ui.activity.live.PushActivity;
import com.ixmevex.intelligence.mvp.ui.activity.live.WatchActivity;
import com.ixmevex.intelligence.mvp.ui.activity.map.OnlineMapActivity;
import com.ixmevex.intelligence.mvp.ui.activity.user.LoginActivity;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.NetworkUtils;
import com.ixmevex.intelligence.utils.DialogFactory;
import com.ixmevex.intelligence.utils.DialogUtils;
import com.ixmevex.intelligence.utils.FileUtils;
import com.ixmevex.intelligence.utils.InputMethodLeakFix;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.SpUtils;
import com.ixmevex.intelligence.utils.StatusBar;
import com.ixmevex.intelligence.widget.AudioRequestDialog;
import com.ixmevex.intelligence.widget.BaseCommonWidget;
import com.ixmevex.intelligence.widget.BaseDialog;
import com.ixmevex.intelligence.widget.ComWidget;
import com.ixmevex.intelligence.widget.FullScreenFrameLayout;
import com.ixmevex.intelligence.widget.PreviewDialog;
import com.ixmevex.intelligence.widget.SensorDataLayout;
import com.lzy.okgo.model.Response;

import entity.DeviceBean;
import entity.Push;
import entity.RequestBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import sdk.P2PSdk;

/**
 * A subclass that overrides onResume or onPause must still reach these versions, because only they
 * flip resumed and register or unregister the EventBus subscriber.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first full-screen entry and reused after that, with only its device code
     * replaced. It is null until showFullScreen has run, and exitFullScreen and createSensorLayout
     * use it on that assumption.
     */
    private FullScreenFrameLayout fullScreenLayout;
    /**
     * The window's android.R.id.content frame, looked up in handleOrientation. Until then it is
     * null, which makes exitFullScreen return early, so back in landscape does nothing before full
     * screen has been entered once.
     */
    private ViewGroup contentView;
    /**
     * True between onResume and onPause. It gates most onMessageEvent branches so that dialogs,
     * logout and navigation are driven only by the visible activity.
     */
    private boolean resumed = false;
    /**
     * Holds the dialog created for the most recent prvw_full event. A later prvw_full replaces the
     * reference, and preview_close acts on whichever one is held.
     */
    private PreviewDialog previewDialog;
    /**
     * One dialog shared by every request kind. The first show method to run creates it, and later
     * requests add a RequestMsg and a listener to the same instance. The cancel listener in
     * dispatchRequest skips removal while it is still null.
     */
    protected AudioRequestDialog requestDialog;
    /**
     * Read from LoginStorage in onCreate and possibly null when nothing is stored. The sensor
     * panel and broadcast paths read its uuid and username, so they expect a logged-in user.
     */
    private LoginBean loginBean;
    //进度对话框
    protected ProgressDialog loadingDialog;
    //横屏时为true则直接返回，否则先退出全屏
    protected boolean backEnabled = false;
    //当前登录的uuid
    protected String userUuid;
    /**
     * Offline fallback dialog from showCommonWidget. The previous instance is dismissed before a
     * new one is created, so at most one of these is on screen.
     */
    private BaseDialog choiceDialog;

    /**
     * Uses the status bar colour builder with enabled set to false, the same settings
     * onConfigurationChanged applies for portrait. onCreate calls it so the first layout matches
     * portrait.
     */
    protected void applyPortraitMode() {
        StatusBar.ColorBuilder builder = StatusBar.color();
        builder.setEnabled(false);
        builder.build(this).apply();
    }

    /**
     * 注册事件总线
     */
    protected void registerEventBus() {
        // Called from onResume. EventBus throws when the same subscriber registers twice, and the
        // matching unregister in onPause keeps the calls paired.
        EventBus.getDefault().register(this);
    }

    /**
     * 处理视频请求(对方设备推送视频)
     *
     * @param bean 包含所有信息的注释体
     */
    protected void handleVideoRequest(RequestBean bean) {
        // Fields used: index 2 is the stream kind ("1" video and audio, "2" video, "3" audio), 4
        // and 5 become input and channel on accept, and 6 is an optional device name. An array
        // with fewer than six elements drops the request without a prompt.
        String[] infos = bean.getVideoStr();
        if (infos == null || infos.length < 6) {
            return;
        }
        String peer = bean.getPeer();
        String type = null;
        // Any other value leaves type null, and string concatenation then puts the word null into
        // the prompt text.
        switch (infos[2]) {
            case "1":
                type = "视音频";
                break;
            case "2":
                type = "视频";
                break;
            case "3":
                type = "音频";
                break;
        }
        final String requestType = type;
        // A one-element array lets the anonymous HTTP callback assign the name, which it could not
        // do to a plain local variable that must be effectively final.
        final String[] deviceName = new String[1];
        if (infos.length >= 7) {
            deviceName[0] = infos[6];
            showPushRequest(bean, peer, requestType, deviceName[0]);
        } else {
            // With no name in field 6, the name is looked up by device code. peer.substring(5)
            // removes the five-character prefix, e.g. _DEV_ab12 becomes ab12. The prompt appears
            // only when the lookup reaches onSuccessComplete.
            HttpUtil.INSTANCE.getDeviceDetail(this, peer.substring(5), new JsonCall<HttpComResult<Info<DeviceDetail>>>() {
                @Override
                public void getTokenSucceed(String token) {

                }

                @Override
                public void onSuccessComplete(HttpComResult<Info<DeviceDetail>> deviceDetailInfoHttpComResult) {
                    if (deviceDetailInfoHttpComResult.isStatus()) {
                        // Takes the name of the first entry in the returned info list. A false
                        // status falls back to the bare device code, so the prompt still shows
                        // something in the name position.
                        deviceName[0] = deviceDetailInfoHttpComResult.getData().getInfo().get(0).getName();
                    } else {
                        deviceName[0] = peer.substring(5);
                    }
                    showPushRequest(bean, peer, requestType, deviceName[0]);
                }

            });
        }

    }

    /**
     * 分发收到的请求
     */
    protected void dispatchRequest(RequestBean requestBean) {
        // Maps the request type to the message type it was queued under: 0-2 to 2
        // (showRequestDialog), 3 to 4 (showVideoInvite), 4-6 to 1 (showPushRequest), 7-12 to 3
        // (broadcast and watch).
        requestBean.setCancelListener(new RequestBean.CancelListener() {
            @Override
            public void cancel(RequestBean requestBean) {
                // Runs when the request is withdrawn. It removes the pending entry by the message
                // type it was queued under and by the peer's code without its prefix. Types
                // outside 0 to 12 match no case and leave the dialog unchanged.
                switch (requestBean.getType()) {
                    case 0:
                    case 1:
                    case 2:
                        if (requestDialog != null) {
                            requestDialog.removeRequestMsg(2, requestBean.getPeer().substring(5));
                        }
                        break;
                    case 3:
                        if (requestDialog != null) {
                            requestDialog.removeRequestMsg(4, requestBean.getPeer().substring(5));
                        }
                        break;
                    case 4:
                    case 5:
                    case 6:
                        if (requestDialog != null) {
                            requestDialog.removeRequestMsg(1, requestBean.getPeer().substring(5));
                        }
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        if (requestDialog != null) {
                            requestDialog.removeRequestMsg(3, requestBean.getPeer().substring(5));
                        }
                        break;
                }
            }
        });

        // Types 0, 1 and 2 are passed on as text kinds 1, 2 and 0. buildRequestText turns these
        // into video, audio and video-and-audio prompts respectively, so type 2 becomes the
        // video-and-audio prompt.
        switch (requestBean.getType()) {
            case 0:
                handleIncomingRequest(requestBean, 1);
                break;
            case 1:
                handleIncomingRequest(requestBean, 2);
                break;
            case 2:
                handleIncomingRequest(requestBean, 0);
                break;
            //被动对讲设备名在第12个元素
            case 3:
                String[] chatInfos = requestBean.getVideoStr();
                // An intercom request with fewer than twelve elements is dropped without a prompt
                // or an answer.
                if (chatInfos == null || chatInfos.length < 12) {
                    break;
                }
                String deviceName = chatInfos[11];
                // The auto_accept preference, false when unset, skips the prompt and opens the
                // passive chat at once. startPassiveChat then answers the request itself.
                boolean autoAccept = (boolean) SpUtils.get(getApplicationContext(), "auto_accept", false);
                if (autoAccept) {
                    startPassiveChat(requestBean);
                } else {
                    showVideoInvite(requestBean.getPeer(), deviceName, requestBean);
                }

                break;
            case 4:
            case 5:
            case 6:
                handleVideoRequest(requestBean);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                handleLiveRequest(requestBean);
                break;
        }
    }


    /**
     * 反注册事件总线
     */
    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * In landscape, back first leaves full screen unless backEnabled is set. exitFullScreen
     * requests portrait, so the next back press takes the normal path and finishes as usual.
     */
    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (backEnabled) {
                super.onBackPressed();
            } else {
                exitFullScreen(contentView);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // This is reached only when the activity handles orientation changes itself instead of
        // being recreated. It reads the current orientation after super has applied newConfig.
        // Portrait restores the disabled colour bar and landscape makes the bar translucent for
        // full-screen video. Any other value changes nothing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            StatusBar.ColorBuilder builder = StatusBar.color();
            builder.setEnabled(false);
            builder.build(this).apply();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            StatusBar.TranslucentBuilder builder = StatusBar.translucent();
            builder.setEnabled(true);
            builder.build(this).apply();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyPortraitMode();
        // Login info is stored under the key UserInfo. userUuid is set only when that info exists,
        // so it stays null for a logged-out start.
        loginBean = (LoginBean) LoginStorage.loadLoginInfo(getApplicationContext(), "UserInfo");
        if (loginBean != null) {
            userUuid = CommonUtils.addDevPrefix(loginBean.getInfo().getUuid());
        }
        // One loading dialog per activity. The show_loading and hide_loading events and the sensor
        // panel request open and close it.
        loadingDialog = DialogUtils.createProgressDialog(getString(R.string.loading), this);
    }

    @Override
    protected void onDestroy() {
        InputMethodLeakFix.fixInputMethodLeak(this);
        super.onDestroy();
    }

    /**
     * Clears the stored login, deletes all saved MsgEventBean rows, runs the app-wide logout and
     * then starts LoginActivity. This activity itself is not finished here.
     */
    private void logout() {
        LoginStorage.clearLoginBean(CommonUtils.getAppContext());
        LitePal.deleteAll(MsgEventBean.class);
        IntelligenceApp.logout();
        startActivity(new Intent(this, LoginActivity.class));
        CommonUtils.showToast(getString(R.string.logon_on_another_device));
    }

    /**
     * Delivered on the main thread, so the dialogs and view changes below touch the UI directly.
     * hide_loading and preview_close skip the resumed check, so those two always act when they
     * arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String message = event.message;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Messages not listed fall through untouched, because other subscribers share the bus and
        // its message names.
        switch (message) {
            //处理重复登录消息
            case "logout":
                if (resumed) {
                    logout();
                }
                break;
            //向全屏预览设置surfaceView
            case "prvw_full":
                // A new dialog is built on every prvw_full event. Its listener turns the dialog's
                // back button into a preview_close event. When the dialog stops, the listener
                // returns the SurfaceView in a start_prvw event so the sender can restart its
                // preview.
                previewDialog = new PreviewDialog(this, R.style.preview_dialog);
                previewDialog.addPreview(event.getSurfaceView());
                previewDialog.show();
                previewDialog.setListener(new PreviewDialog.PreviewListener() {
                    @Override
                    public void onBackClick() {
                        MessageEvent msg = new MessageEvent("preview_close");
                        EventBus.getDefault().post(msg);
                    }

                    @Override
                    public void onStop(SurfaceView surfaceView) {
                        MessageEvent me = new MessageEvent("start_prvw");
                        me.setSurfaceView(surfaceView);
                        EventBus.getDefault().post(me);
                    }
                });
                break;
            //预览界面关闭
            case "preview_close":
                if (previewDialog != null) {
                    previewDialog.removePreview();
                }
                break;
            case "noticeAlarm":
                if (resumed) {
                    // getsObj carries the alarm as JSON text, which showAlarmDialog parses into a
                    // SocketMessage.
                    showAlarmDialog(event.getsObj());
                }
                break;
            case "requestedOrientation":
                if (resumed) {
                    // Only a non-null widget enters full screen. A requestedOrientation event that
                    // carries no widget does nothing here.
                    BaseCommonWidget comWidget = event.getCommonWidget();
                    if (comWidget != null) {
                        handleOrientation(comWidget, event.getOrientation());
                    }
                }
                break;
            case "RequestBean":
                if (resumed) {
                    dispatchRequest(event.getRequestBean());
                }
                break;
            case "check_image":
                if (resumed) {
                    openImageFile(event.getsObj());
                }
                break;
            case "show_loading":
                if (resumed) {
                    // show_loading is honoured only while resumed, whereas hide_loading always
                    // dismisses.
                    loadingDialog.show();
                }
                break;
            case "hide_loading":
                loadingDialog.dismiss();
                break;
            case "dialogMoreChoice":
                if (resumed) {
                    // Items and peer come from the event. The user's picks go back through a
                    // morechoicecheck event built in showMultiChoice.
                    String[] items = event.getStrings();
                    String peer = event.getsPeer();
                    showMultiChoice(items, peer);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before unregistering, so nothing after this point treats the activity as the
        // foreground one.
        resumed = false;
        unregisterEventBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before registering, so an event delivered right after registration already sees
        // resumed as true.
        resumed = true;
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 供子类重写
     */
    protected void onLayoutReady() {

    }

    /**
     * 供子类重写
     */
    protected void onDataReady() {

    }

    /**
     * Opens DoubleChatActivity with action passive and then answers the request with code 0.
     * Elsewhere in this class 0 is the accept code and 1 the refuse code passed to bean.handler.
     */
    protected void startPassiveChat(RequestBean bean) {
        Intent intent = new Intent(this, DoubleChatActivity.class);
        intent.putExtra("action", "passive");
        startActivity(intent);
        bean.handler(0, bean);

    }

    /**
     * Nothing starts checked. checks stores indices as strings, so remove(which + "") calls
     * remove(Object) and drops the matching index value rather than a list position. For example,
     * ticking 0 and 2 and then unticking 0 leaves ["2"].
     */
    private void showMultiChoice(String[] items, final String peer) {
        final ArrayList<String> checks = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("多选");
        //    定义图标
        builder.setIcon(R.drawable.ic_launcher_foreground);
        //设置多选列表
        builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                if (isChecked) {
                    checks.add(which + "");
                } else {
                    checks.remove(which + "");
                }
            }
        });
        //设置按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closing the dialog with back or an outside touch posts nothing. Only the confirm
                // button reports the picks together with the peer.
                dialogInterface.dismiss();
                MessageEvent event = new MessageEvent("morechoicecheck");
                event.setChecks(checks);
                event.setsPeer(peer);
                EventBus.getDefault().post(event);
            }
        });
        //创建对话框
        builder.create().show();

    }

    /**
     * 处理横竖屏转化
     *
     * @param commonWidget 已经建立连接的组件，用于切换横竖屏事件
     * @param orientation  横竖屏的方向
     */
    private void handleOrientation(BaseCommonWidget commonWidget, int orientation) {
        // The content frame is looked up on every call so that the show and exit paths add the
        // layer to it and remove it from it. Portrait shows full screen without touching
        // orientation, landscape first requests sensor landscape, and any other value does
        // nothing.
        contentView = (ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showFullScreen(commonWidget);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            showFullScreen(commonWidget);
        }
    }

    /**
     * 显示全屏布局
     *
     * @param commonWidget 已经连接的组件
     */
    private void showFullScreen(final BaseCommonWidget commonWidget) {
        // When the layout is reused, only the device code changes. The listeners set further down
        // replace the ones from the previous entry.
        if (fullScreenLayout == null) {
            fullScreenLayout = new FullScreenFrameLayout(this, "_DEV_" + commonWidget.getConfig().deviceId);
        } else {
            fullScreenLayout.setDeviceCode("_DEV_" + commonWidget.getConfig().deviceId);
        }
        fullScreenLayout.setBackgroundColor(Color.BLACK);
        fullScreenLayout.setName(commonWidget.getConfig().name);
        // 不是设备模式的话， 显示质量按钮
        fullScreenLayout.setTvQualityVisibility(!commonWidget.isDeviceMode());
        // The widget's SurfaceView moves into the layer. exitFullScreen later takes it out again
        // and hands it back through a requestedOrientation event.
        fullScreenLayout.setSurfaceView(commonWidget.getSurfaceView());
        fullScreenLayout.setRecording(commonWidget.isRecording());
        //预设传感器解析
        List<VideoSensor> videoSensors = commonWidget.getVideoSensors();
        if (videoSensors != null && videoSensors.size() != 0) {
            for (VideoSensor videoSensor : videoSensors) {
                // Each saved sensor's sense string has the form uuid_input_channel, e.g. ab_3_1
                // gives uuid ab, id 3 and channel 1. The style becomes the overlay type and the
                // record id is kept, so that removing the overlay later can delete the matching
                // server record.
                String[] strs = videoSensor.getSense().split("_");
                DeviceBean.InfoBean infoBean = new DeviceBean.InfoBean();
                infoBean.setUuid(strs[0]);
                infoBean.setId(Integer.valueOf(strs[1]));
                infoBean.setChannel(Integer.valueOf(strs[2]));
                infoBean.setName(videoSensor.getName());
                createSensorLayout(infoBean, Integer.valueOf(videoSensor.getStyle()), videoSensor.getId());
            }
        }
        fullScreenLayout.setFullScreenListener(new FullScreenFrameLayout.FullScreenStateListener() {
            @Override
            public void onSensorRemoved(SensorDataLayout sensorDataLayout, int type) {
                deleteSensor(sensorDataLayout, commonWidget);
            }

        });
        // The layer is added at full size to the content frame and raised so it covers the
        // activity's own layout.
        contentView.addView(fullScreenLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenLayout.bringToFront();
        // Replaces the device-mode setting made above: the quality button ends up shown only when
        // the widget's video request has no file name.
        fullScreenLayout.setTvQualityVisibility(commonWidget.getVideoRequest().getFileName() == null);
        //对底层指令的封装
        fullScreenLayout.setOnFullClickLister(new FullScreenFrameLayout.FullScreenControlListener() {
            @Override
            public void onVoiceStart() {
                // Pushes to the device with type 3 and the value 10000. Failure and closed audio
                // both re-enable the layout's voice button, with the failure also showing its
                // message.
                P2PSdk.getInstance().push("_DEV_" + commonWidget.getConfig().deviceId, 3, 10000L, new PushListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        CommonUtils.showMessage(msg);
                        fullScreenLayout.enableVoice();
                    }

                    @Override
                    public void onConnected(Push push) {
                    }

                    @Override
                    public void onVideoClosed(Push push) {
                    }

                    @Override
                    public void onAudioClosed(Push push) {
                        fullScreenLayout.enableVoice();
                    }
                });
            }

            @Override
            public void onSnapshot() {
                // Each tap gets a fresh image path, and the toast appears only when takeScreenshot
                // reports success.
                String filePath = FileUtils.createImageFilePath();
                if (commonWidget.takeScreenshot(filePath)) {
                    CommonUtils.showToast(getString(R.string.screen_shot_save_to) + filePath);
                }
            }

            @Override
            public void onHandlerPanelClick() {
                // Dismissed when the request completes, fails or only refreshes the token.
                loadingDialog.show();
                // Fetches SENSE resources for the logged-in uuid. On success a picker lists them,
                // and a chosen device gets an overlay with id 0 until saveSensor stores the server
                // id. A token callback only closes the dialog here and does not retry, unlike
                // saveSensor and deleteSensor.
                HttpUtil.INSTANCE.getResourceByDevice(this, "SENSE", loginBean.getInfo().getUuid(), 1, null, 10000, new JsonCall<HttpComResult<DeviceBean>>() {
                    @Override
                    public void getTokenSucceed(String token) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<HttpComResult<DeviceBean>> response) {
                        super.onError(response);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccessComplete(HttpComResult<DeviceBean> deviceBeanHttpComResult) {
                        loadingDialog.dismiss();
                        if (deviceBeanHttpComResult.isStatus()) {
                            DeviceBean deviceBean = deviceBeanHttpComResult.getData();
                            BaseDialog baseDialog = DialogFactory.createDialog(3, BaseActivity.this).setData(deviceBean.getInfo());
                            baseDialog.setListener(new BaseDialog.DeviceInfoListener() {
                                @Override
                                public void onDeviceSelected(DeviceBean.InfoBean infoBean, int type) {
                                    SensorDataLayout layout = createSensorLayout(infoBean, type, 0);
                                    saveSensor(layout, type, commonWidget);
                                }
                            }).show();
                        } else {
                            // A false status shows a toast and opens no picker, so no overlay is
                            // added.
                            CommonUtils.showToast(BaseActivity.this.getString(R.string.get_device_failed));
                        }
                    }
                }, null, null, null);
            }

            @Override
            public void onPreviousClick() {
                // Takes the same exit path as the back key in landscape.
                exitFullScreen(contentView);
            }

            @Override
            public void ptzControl(int hor, int ver) {
                com.orhanobut.logger.Logger.d(hor + ":" + ver);
                // The horizontal and vertical values are logged and then handed to the widget
                // unchanged.
                commonWidget.sendPtzControl(hor, ver);
            }

            @Override
            public void onQualitySelected(final String quality) {
                // Both outcomes clear the layout's loading state. An error closes the layer. On
                // ready, the widget releases its old surface and the new SurfaceView is placed in
                // the layer.
                commonWidget.setQuality(quality, new BaseCommonWidget.PlayCallback() {
                    @Override
                    public void onStreamError() {
                        CommonUtils.showToast(getString(R.string.play_failed));
                        exitFullScreen(contentView);
                        fullScreenLayout.setLoading(false);
                    }

                    @Override
                    public void onVideoReady(SurfaceView surfaceView) {

                        commonWidget.removeSurfaceView();
                        fullScreenLayout.setSurfaceView(surfaceView);
                        fullScreenLayout.setLoading(false);
                    }

                    @Override
                    public void onSubVideoReady(SurfaceView surfaceView) {

                    }

                    @Override
                    public void onSubVideoError() {

                    }
                });
            }

            @Override
            public void onRecordToggled(boolean recording) {
                // recording is the layout's current state. true stops recording and clears the
                // flag. false starts recording to a new video path and sets the flag only if the
                // start succeeds.
                if (recording) {
                    commonWidget.stopRecording();
                    fullScreenLayout.setRecording(false);
                } else {
                    String filePath = FileUtils.createVideoFilePath();
                    if (commonWidget.startRecording(filePath)) {
                        fullScreenLayout.setRecording(true);
                        CommonUtils.showToast(getString(R.string.start_recording));
                    }
                }
            }

            @Override
            public void onPlayModeChanged(int seekId) {

            }
        });

    }

    /**
     * 删除传感器图像
     */
    private void deleteSensor(SensorDataLayout sensorDataLayout, BaseCommonWidget commonWidget) {
        // Deletes the server record using the overlay's id. On success, the matching VideoSensor
        // is dropped from the widget's list by id and the list is written back. A token callback
        // repeats the whole delete with the same arguments.
        HttpUtil.INSTANCE.deleteWords(this, sensorDataLayout.getId() + "", new JsonCall<HttpComResult<Void>>() {
            @Override
            public void onSuccessComplete(HttpComResult<Void> voidHttpComResult) {
                if (voidHttpComResult.isStatus()) {
                    List<VideoSensor> videoSensors = commonWidget.getVideoSensors();
                    if (videoSensors == null || videoSensors.size() == 0) {
                        return;
                    }
                    // Stops at the first match, so if ids repeat only one entry is removed. A null
                    // or empty list ends the callback early.
                    for (int i = 0; i < videoSensors.size(); i++) {
                        if (videoSensors.get(i).getId() == sensorDataLayout.getId()) {
                            videoSensors.remove(i);
                            commonWidget.setVideoSensors(videoSensors);
                            break;
                        }
                    }
                }
            }

            @Override
            public void getTokenSucceed(String token) {
                deleteSensor(sensorDataLayout, commonWidget);
            }
        });
    }

    /**
     * 存储传感器数据信息
     *
     * @param commonWidget 回话组件
     */
    private void saveSensor(SensorDataLayout layout, int type, BaseCommonWidget commonWidget) {
        // deviceInfo names the camera as deviceId_input_channel and sense names the sensor as
        // uuid_input_channel. This is the same form that showFullScreen splits when it restores
        // overlays.
        String deviceInfo = commonWidget.getConfig().deviceId + "_" + commonWidget.getConfig().input + "_" + commonWidget.getConfig().channel;
        String sense = layout.getMUuid() + "_" + layout.getInput() + "_" + layout.getChannel();
        HttpUtil.INSTANCE.saveWord(this, deviceInfo, layout.getName(), sense, type + "", new JsonCall<HttpComResult<Void>>() {
            @Override
            public void onSuccessComplete(HttpComResult<Void> voidHttpComResult) {
                if (voidHttpComResult.isStatus()) {
                    // The server returns the new record id in msg. It becomes the overlay's id so
                    // that a later delete targets this record.
                    int id = Integer.valueOf(voidHttpComResult.getMsg());
                    layout.setId(id);
                    VideoSensor videoSensor = new VideoSensor(id, sense, layout.getName(), deviceInfo, type + "");
                    List<VideoSensor> videoSensorList = commonWidget.getVideoSensors();
                    // A null list is replaced by a new one-element list. Otherwise the entry is
                    // appended and the same list is set back on the widget.
                    if (videoSensorList == null) {
                        List<VideoSensor> sensors = new ArrayList<>();
                        sensors.add(videoSensor);
                        commonWidget.setVideoSensors(sensors);
                    } else {
                        videoSensorList.add(videoSensor);
                        commonWidget.setVideoSensors(videoSensorList);
                    }
                }
            }

            @Override
            public void getTokenSucceed(String token) {
                // A token callback re-runs the save with the same layout, type and widget.
                saveSensor(layout, type, commonWidget);
            }
        });
    }


    /**
     * 创建传感器布局
     */
    private SensorDataLayout createSensorLayout(DeviceBean.InfoBean infoBean, int type, int id) {
        // Builds the overlay from the uuid, the id (used as input) and the channel, and adds it to
        // the full-screen layer under the given type. The id is set afterwards: 0 for a fresh
        // pick, or the stored record id when restoring. It needs fullScreenLayout, so only
        // full-screen paths call it.
        SensorDataLayout layout = new SensorDataLayout(this, infoBean.getUuid(), infoBean.getId(), infoBean.getChannel());
        layout.setGroupBackground();
        layout.setDeviceName(infoBean.getName());
        fullScreenLayout.addSensorView(layout, type);
        layout.setId(id);
        return layout;
    }

    /**
     * 退出全屏
     */
    private void exitFullScreen(ViewGroup contentView) {
        // A null content frame means full screen was never entered, so nothing happens.
        if (contentView == null) {
            return;
        }
        // Forces portrait, takes the surface and sensor overlays out of the layer and removes the
        // layer. It then posts requestedOrientation with orientation 0 and the freed SurfaceView
        // so the owning screen can take the surface back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SurfaceView surfaceView = fullScreenLayout.removeSurfaceView();
        fullScreenLayout.removeAllSensorViews();
        contentView.removeView(fullScreenLayout);
        MessageEvent me = new MessageEvent("requestedOrientation");
        me.setOrientation(0);
        me.setSurfaceView(surfaceView);
        EventBus.getDefault().post(me);

    }

    /**
     * 纯粹推送视频时对讲审请框
     */
    private void showPushRequest(final RequestBean bean, final String peer, String type, String deviceName) {
        // Characters 0 to deviceName.length() are coloured blue, so the name must lead the text.
        // The entry is queued as message type 1 and keyed by the device code without its
        // five-character prefix.
        String text = deviceName + "向你推送" + type;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(colorSpan, 0, deviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (requestDialog == null) {
            requestDialog = new AudioRequestDialog(this, R.style.preview_dialog);
        }
        final RequestMsg requestMsg = new RequestMsg();
        requestMsg.setTime(System.currentTimeMillis());
        requestMsg.setMsg(builder);
        requestMsg.setPerson(deviceName);
        requestMsg.setType(1);
        requestMsg.setUuid(peer.substring(5));
        requestDialog.addRequestMsg(requestMsg);
        // A new listener is added for each request. Each one compares the tapped message time with
        // its own RequestMsg, so only the listener of the matching request reacts.
        requestDialog.addBtnClickListener(new AudioRequestDialog.AudioActionListener() {
            @Override
            public void onReceive(long time) {
                if (time == requestMsg.getTime()) {
                    // Accepting answers with 0 and builds a widget from fields 4 and 5 as input
                    // and channel. The stream mode is field 2 minus 1, e.g. "2" for video gives
                    // mode 1. The widget is then passed on in a commonRequest event.
                    bean.handler(0, bean);
                    String[] strs = bean.getVideoStr();
                    String peer = bean.getPeer();
                    BaseCommonWidget commonWidget = new ComWidget(CommonUtils.getAppContext());
                    commonWidget.setDevice(peer.substring(5), Integer.valueOf(strs[4]), Integer.valueOf(strs[5]), bean.getDeviceName(), null);
                    commonWidget.setStreamMode(Integer.valueOf(strs[2]) - 1);
                    MessageEvent event = new MessageEvent("commonRequest");
                    event.setCommonWidget(commonWidget);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onRefuse(long time) {
                if (time == requestMsg.getTime()) {
                    // Refusing answers with 1 and opens nothing.
                    bean.handler(1, bean);
                }
            }
        });
        requestDialog.show();
    }

    /**
     * 处理直播广播请求
     */
    protected void handleLiveRequest(RequestBean bean) {
        // Fields used: 2 is group info split by colons, 3 is atData, 4 is audio, 6 is the device
        // name, and 7 is needed only for broadcasts. liveType 1, 2 and 3 mean video and audio,
        // video only, and audio only. When both 3 and 4 are empty, liveMsg stays null and the type
        // stays 0.
        String[] strs = bean.getLiveStr();
        if (strs == null || strs.length < 7) {
            return;
        }
        String peer = bean.getPeer();
        String deviceName = strs[6];
        String atData = strs[3];
        String audio = strs[4];
        String liveMsg = null;
        int liveType = 0;
        if (TextUtils.isEmpty(atData) && !TextUtils.isEmpty(audio)) {
            liveMsg = "音频";
            liveType = 3;
        } else if (!TextUtils.isEmpty(atData) && !TextUtils.isEmpty(audio)) {
            liveMsg = "视音频";
            liveType = 1;
        } else if (!TextUtils.isEmpty(atData) && TextUtils.isEmpty(audio)) {
            liveMsg = "视频";
            liveType = 2;
        }
        // A watch invite needs field 2 to split into at least three colon parts, because
        // showWatchInvite reads parts 1 and 2. A broadcast needs an eighth field for addBroad.
        boolean inviteComplete = strs[2] != null && strs[2].split(":").length >= 3;
        boolean broadcastComplete = strs.length >= 8;
        // A flag picks the path: position 1 of atData or position 2 of audio. "1" shows a watch
        // invite and "0" shows a broadcast request. atData is checked first, e.g. atData a:1 with
        // audio b:c:0 gives a watch invite. A request missing the fields it needs is dropped
        // without a prompt.
        if (!TextUtils.isEmpty(atData) && "1".equals(fieldAt(atData.split(":"), 1))) {
            if (inviteComplete) {
                showWatchInvite(strs, peer, deviceName, atData, bean);
            }
        } else if (!TextUtils.isEmpty(audio) && "1".equals(fieldAt(audio.split(":"), 2))) {
            if (inviteComplete) {
                showWatchInvite(strs, peer, deviceName, atData, bean);
            }
        } else if (!TextUtils.isEmpty(atData) && "0".equals(fieldAt(atData.split(":"), 1))) {
            if (broadcastComplete) {
                showBroadcastRequest(strs, peer, deviceName, atData, liveMsg, liveType);
            }

        } else if (!TextUtils.isEmpty(audio) && "0".equals(fieldAt(audio.split(":"), 2))) {
            if (broadcastComplete) {
                showBroadcastRequest(strs, peer, deviceName, atData, liveMsg, liveType);
            }
        }

    }

    /**
     * Checks the index against the array length, so a short descriptor yields null, which the
     * equals calls above treat as no match.
     */
    private static String fieldAt(String[] parts, int index) {
        return index < parts.length ? parts[index] : null;
    }

    /**
     * 显示广播审请内容
     */
    protected void showBroadcastRequest(final String[] strs, final String peer, final String deviceName, final String atData, final String liveMsg, final int liveType) {
        // Queued as message type 3, the same as watch invites, so the cancel listener's branch for
        // types 7 to 12 removes either. Accepting shows a progress dialog while addBroad registers
        // the broadcast.
        String text = deviceName + "请求你开启" + liveMsg + "广播，是否开启？";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置高亮文本内容
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(colorSpan, 0, deviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (requestDialog == null) {
            requestDialog = new AudioRequestDialog(this, R.style.preview_dialog);
        }
        final RequestMsg requestMsg = new RequestMsg();
        requestMsg.setMsg(builder);
        requestMsg.setPerson(deviceName);
        requestMsg.setTime(System.currentTimeMillis());
        requestMsg.setType(3);
        requestMsg.setUuid(peer.substring(5));

        requestDialog.addRequestMsg(requestMsg);
        requestDialog.addBtnClickListener(new AudioRequestDialog.AudioActionListener() {
            @Override
            public void onReceive(long time) {
                if (time == requestMsg.getTime()) {
                    final ProgressDialog dialog = DialogUtils.createProgressDialog(getString(R.string.notice_process), BaseActivity.this);
                    dialog.show();
                    // Sends the peer's code, the user's uuid, liveType as text and field 7. A
                    // server error or a false status sends a refuse_broadcast object request back
                    // to the peer, with the user's name in the payload.
                    HttpUtil.INSTANCE.addBroad(this, peer.substring(5), loginBean.getInfo().getUuid(), liveType + "", strs[7], new JsonCall<HttpComResult<Void>>() {
                        @Override
                        public void onError(Response<HttpComResult<Void>> response) {
                            super.onError(response);
                            dialog.dismiss();
                            CommonUtils.showToast("服务器错误");
                            P2PSdk.getInstance().getDefault().ObjectRequest(peer, 36, "0201@1@1@" + loginBean.getInfo().getUsername() + "的移动设备", "refuse_broadcast");
                        }

                        @Override
                        public void onSuccessComplete(HttpComResult<Void> voidHttpComResult) {
                            dialog.dismiss();
                            // A null result only closes the progress dialog and sends nothing to
                            // the peer.
                            if (voidHttpComResult != null) {
                                if (voidHttpComResult.isStatus()) {
                                    Intent intent = new Intent(BaseActivity.this, PushActivity.class);
                                    BroadcastInviteMsg msg = new BroadcastInviteMsg();
                                    msg.setGroupName(strs[2]);
                                    msg.setLiveName(atData);
                                    msg.setAudioName(strs[4]);
                                    msg.setDataName(strs[5]);
                                    msg.setDeviceName(deviceName);
                                    msg.setType(liveType);
                                    intent.putExtra("msg", msg);
                                    intent.putExtra("type", 1);
                                    // msg carries the broadcast code. It is parsed as an int for
                                    // PushActivity and also sent over the socket by
                                    // sendBroadingStatus.
                                    intent.putExtra("code", Integer.parseInt(voidHttpComResult.getMsg()));
                                    intent.putExtra("peer", peer);
                                    startActivity(intent);
                                    sendBroadingStatus(voidHttpComResult);
                                } else {
                                    P2PSdk.getInstance().getDefault().ObjectRequest(peer, 36, "0201@1@1@" + loginBean.getInfo().getUsername() + "的移动设备", "refuse_broadcast");
                                }
                            }
                        }

                        @Override
                        public void getTokenSucceed(String token) {
                            // A token callback repeats the whole request with this callback.
                            HttpUtil.INSTANCE.addBroad(this, peer.substring(5), loginBean.getInfo().getUuid(), liveType + "", strs[7], this);
                        }
                    });

                }
            }

            @Override
            public void onRefuse(long time) {
                if (time == requestMsg.getTime()) {
                    P2PSdk.getInstance().getDefault().ObjectRequest(peer, 36, "0201@1@1@" + loginBean.getInfo().getUsername() + "的移动设备", "refuse_broadcast");

                }
            }
        });
        requestDialog.show();


    }

    /**
     * Serialises a SocketMessage of type isBroading whose data carries the broadcast id taken from
     * msg, then sends the JSON through SocketFactory.
     */
    private void sendBroadingStatus(HttpComResult<Void> result) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType("isBroading");
        SocketMessage.Data data = new SocketMessage.Data<>();
        data.setBroadId(result.getMsg());
        socketMessage.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(socketMessage);
        SocketFactory.sendMsg(json);
    }

    /**
     * 显示观看邀请框
     */
    protected void showWatchInvite(final String[] strs, final String peer, final String deviceName, String atData, final RequestBean bean) {
        // Field 2 is colon-separated. Part 1 names the broadcast in the prompt and part 2 becomes
        // the peer given to WatchActivity.
        String text = deviceName + "邀请你观看" + strs[2].split(":")[1] + "的广播，是否参与？";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置高亮文本内容
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(colorSpan, 0, deviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (requestDialog == null) {
            requestDialog = new AudioRequestDialog(this, R.style.preview_dialog);
        }
        final RequestMsg requestMsg = new RequestMsg();
        requestMsg.setMsg(builder);
        requestMsg.setPerson(deviceName);
        requestMsg.setTime(System.currentTimeMillis());
        requestMsg.setType(3);
        requestMsg.setUuid(peer.substring(5));
        requestDialog.addRequestMsg(requestMsg);
        requestDialog.addBtnClickListener(new AudioRequestDialog.AudioActionListener() {
            @Override
            public void onReceive(long time) {
                if (time == requestMsg.getTime()) {
                    Intent intent = new Intent(BaseActivity.this, WatchActivity.class);
                    BroadcastInviteMsg msg = new BroadcastInviteMsg();
                    msg.setGroupName(strs[2]);
                    msg.setLiveName(atData);
                    msg.setAudioName(strs[4]);
                    msg.setDataName(strs[5]);
                    msg.setDeviceName(deviceName);
                    msg.setPeer(strs[2].split(":")[2]);
                    // The type is chosen as in handleLiveRequest: empty atData means audio only
                    // (3), empty field 4 means video only (2), and otherwise both (1).
                    if (TextUtils.isEmpty(atData) || atData == null) {
                        msg.setType(3);
                    } else if (TextUtils.isEmpty(strs[4]) || strs[4] == null) {
                        msg.setType(2);
                    } else {
                        msg.setType(1);
                    }
                    intent.putExtra("msg", msg);
                    // The RequestBean is passed on to WatchActivity. Accepting here does not call
                    // bean.handler.
                    intent.putExtra("requestBean", bean);
                    startActivity(intent);
                }
            }

            @Override
            public void onRefuse(long time) {
                if (time == requestMsg.getTime()) {
                    // Refusing both answers the request with 1 and sends refuse_broadcast to the
                    // peer.
                    bean.handler(1, bean);
                    P2PSdk.getInstance().getDefault().ObjectRequest(peer, 36, "0201@1@1@" + loginBean.getInfo().getUsername() + "的移动设备", "refuse_broadcast");
                }
            }
        });
        requestDialog.show();
    }

    /**
     * 只是处理对方发过来的通话请求
     */
    protected void handleIncomingRequest(final RequestBean bean, int type) {
        // With auto_accept on, the request is answered with 0 at once. A switch marker at index 2
        // of the video or audio array also accepts without a prompt. Only the remaining requests
        // reach a prompt, and the prompt needs a device name.
        String[] videoStr = bean.getVideoStr();
        String[] audioStr = bean.getAudioStr();
        String peer = bean.getPeer();
        boolean autoAccept = (boolean) SpUtils.get(getApplicationContext(), "auto_accept", false);
        if (autoAccept) {
            bean.handler(0, bean);
            return;
        }
        // Either array counts if it has at least three elements and contains switch at index 2.
        // For example, video [a, b, switch] accepts even when audio is null.
        if (videoStr == null || videoStr.length < 3 || !videoStr[2].contains("switch")) {
            if (audioStr == null || audioStr.length < 3 || !audioStr[2].contains("switch")) {
                final String[] deviceName = {null};
                // The device name is element 11 when there are at least twelve elements. Otherwise
                // it is looked up. When the lookup reports failure, the device code is used.
                if (videoStr != null && videoStr.length >= 12) {
                    // Uses the name carried in the request, so no HTTP lookup is needed.
                    deviceName[0] = videoStr[11];
                    buildRequestText(bean, type, null, deviceName[0]);
                } else {
                    HttpUtil.INSTANCE.getDeviceDetail(this, peer.substring(5), new JsonCall<HttpComResult<Info<DeviceDetail>>>() {
                        @Override
                        public void onSuccessComplete(HttpComResult<Info<DeviceDetail>> deviceDetailInfoHttpComResult) {
                            if (deviceDetailInfoHttpComResult.isStatus()) {
                                // Takes the name of the first returned entry, or the device code
                                // when the status is false. An empty token callback means no
                                // prompt appears for that attempt.
                                deviceName[0] = deviceDetailInfoHttpComResult.getData().getInfo().get(0).getName();
                            } else {
                                deviceName[0] = peer.substring(5);
                            }
                            buildRequestText(bean, type, null, deviceName[0]);
                        }

                        @Override
                        public void getTokenSucceed(String token) {

                        }

                    });
                }
            } else {
                bean.handler(0, bean);
            }
        } else {
            bean.handler(0, bean);
        }
    }

    /**
     * The text parameter is overwritten by the switch: type 0 gives a video-and-audio prompt, 1
     * video and 2 audio. Other values keep what the caller passed.
     */
    private void buildRequestText(final RequestBean bean, int type, String text, String deviceName) {
        switch (type) {
            case 0:
                text = deviceName + "请求你的视音频";
                break;
            case 1:
                text = deviceName + "请求你的视频";
                break;
            case 2:
                text = deviceName + "请求你的音频";
                break;
        }
        showRequestDialog(bean, text, deviceName);
    }

    /**
     * Queued as message type 2, which the cancel listener removes for request types 0 to 2. Accept
     * answers 0 and refuse answers 1, with no other action here.
     */
    private void showRequestDialog(final RequestBean bean, String text, String deviceName) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置高亮文本内容
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(colorSpan, 0, deviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (requestDialog == null) {
            requestDialog = new AudioRequestDialog(this, R.style.preview_dialog);
        }
        final RequestMsg requestMsg = new RequestMsg();
        requestMsg.setTime(System.currentTimeMillis());
        requestMsg.setPerson(deviceName);
        requestMsg.setMsg(builder);
        requestMsg.setType(2);
        requestMsg.setUuid(bean.getPeer().substring(5));
        requestDialog.addRequestMsg(requestMsg);
        requestDialog.addBtnClickListener(new AudioRequestDialog.AudioActionListener() {
            @Override
            public void onReceive(long time) {
                if (time == requestMsg.getTime()) {
                    bean.handler(0, bean);
                }
            }

            @Override
            public void onRefuse(long time) {
                if (time == requestMsg.getTime()) {
                    bean.handler(1, bean);
                }
            }
        });
        requestDialog.show();
    }

    /**
     * 显示视频对讲请求
     *
     * @param deviceName 对方设备名
     */
    protected void showVideoInvite(final String peer, String deviceName, final RequestBean bean) {
        // The dialog is created here if no earlier request has created it.
        if (requestDialog == null) {
            requestDialog = new AudioRequestDialog(this, R.style.preview_dialog);
        }
        String text = "收到来自" + deviceName + "的视频对讲请求，是否接受？";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置高亮文本内容
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        // The highlight starts at 4 because the name follows the four-character lead-in of the
        // text. For example, a name of length 6 colours characters 4 to 10.
        builder.setSpan(colorSpan, 4, 4 + deviceName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        final RequestMsg requestMsg = new RequestMsg();
        requestMsg.setTime(System.currentTimeMillis());
        requestMsg.setPerson(deviceName);
        requestMsg.setMsg(builder);
        // Queued as message type 4, matching request type 3 in the cancel listener. Accepting
        // opens the passive chat, which answers with 0 itself.
        requestMsg.setType(4);
        requestMsg.setUuid(peer.substring(5));
        requestDialog.addRequestMsg(requestMsg);
        requestDialog.addBtnClickListener(new AudioRequestDialog.AudioActionListener() {
            @Override
            public void onReceive(long time) {
                if (time == requestMsg.getTime()) {
                    startPassiveChat(bean);
                }
            }

            @Override
            public void onRefuse(long time) {
                if (time == requestMsg.getTime()) {
                    bean.handler(1, bean);
                }
            }
        });
        requestDialog.show();
    }

    /**
     * 打开通用组件
     *
     * @param uuid      设备编码，格式为uuid_输入_通道
     * @param videoName 设备名
     */
    protected void showCommonWidget(String uuid, String videoName, String dataName, int aType) {
        // uuid has the form code_input_channel. When online, a ComWidget is built with aType as
        // the stream mode and posted as commonRequest. When offline, dialog 18 receives the raw
        // uuid, the name and the type instead, replacing any earlier one.
        String[] code = uuid.split("_");
        boolean networkOpen = NetworkUtils.isNetworkConnected();
        if (networkOpen) {
            ComWidget commonWidget = (ComWidget) new ComWidget(CommonUtils.getAppContext())
                    .setDevice(code[0], Integer.valueOf(code[1]), Integer.valueOf(code[2]), videoName, dataName).setStreamMode(aType);
            MessageEvent event = new MessageEvent("commonRequest");
            event.setCommonWidget(commonWidget);
            EventBus.getDefault().post(event);
        } else {
            String[] infos = new String[]{uuid, videoName, aType + ""};
            if (choiceDialog != null) {
                choiceDialog.dismiss();
            }
            choiceDialog = DialogFactory.createDialog(18, this).setData(infos);
            choiceDialog.show();
        }
    }


    private void showAlarmDialog(String str) {

        // Parses the event text as a SocketMessage and shows dialog 15 with the device and the
        // event separated by two spaces. Its action opens OnlineMapActivity with a fixed map entry
        // (id 7, type 1) and passes the data's flag as the flag extra.
        Gson gson = new Gson();
        SocketMessage socketMessage = gson.fromJson(str, SocketMessage.class);
        final SocketMessage.Data data = socketMessage.getData();
        DialogFactory.createDialog(15, this)
                .setListener(new BaseDialog.ActionListener() {
                    @Override
                    public void onScreenStateChanged() {
                        String uuid = data.getFlag();
                        GetMapResult.InfoBean infoBean = new GetMapResult.InfoBean();
                        infoBean.setId(7);
                        infoBean.setMap_name(getString(R.string.curise_map));
                        infoBean.setMap_type(1);
                        Intent intent = new Intent(BaseActivity.this, OnlineMapActivity.class);
                        intent.putExtra("map", infoBean);
                        intent.putExtra("flag", uuid);
                        startActivity(intent);
                    }
                }).setData(data.getDevice() + "  " + data.getEvent()).show();

    }

    /**
     * 打开图片
     *
     * @param str 文件路径
     */
    private void openImageFile(String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 file URIs cannot be shared with other apps, so a FileProvider content
            // URI under the package name plus .provider is used, with read permission granted.
            // Older versions use the plain file URI.
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(str));
            //授予读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            uri = Uri.fromFile(new File(str));
        }
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);

    }

}
