/*
 * Runs a live broadcast session for a VideoView. startBroadcast fills the request bean, creates
 * the video surface, starts watching through P2PSdk and registers a listener for broadcast close,
 * member changes and text notifications. joinBroadcast needs the pgLive from startBroadcast; it
 * starts the peer's audio and video by message type and can invite devices. A separate P2P
 * request, driven by toggleConnection, is tracked through requestState. Notes gathered in
 * historyNotes are uploaded by stopBroadcast, which also sends stop requests, stops the request,
 * audio, video and any recording.
 */
package com.ixmevex.intelligence.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.BroadcastInviteMsg;
import com.ixmevex.intelligence.entity.DeviceDetail;
import com.ixmevex.intelligence.entity.FileSaveBean;
import com.ixmevex.intelligence.entity.HistoryNote;
import com.ixmevex.intelligence.entity.Info;
import com.ixmevex.intelligence.entity.LoginBean;
import com.ixmevex.intelligence.entity.SocketMessage;
import com.ixmevex.intelligence.entity.TextInfoPush;
import com.ixmevex.intelligence.http.HttpComResult;
import com.ixmevex.intelligence.http.HttpUtil;
import com.ixmevex.intelligence.http.JsonCall;
import com.ixmevex.intelligence.view.VideoView;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.DeviceCodeUtils;
import com.ixmevex.intelligence.utils.FileUtils;
import com.ixmevex.intelligence.utils.LoginStorage;
import com.ixmevex.intelligence.utils.VideoParamStore;

import callback.P2PRequestCallback;

import entity.BroadParam;
import entity.DeviceBean;
import entity.LiveParam;
import entity.Request;
import entity.RequestBean;

import java.util.ArrayList;
import java.util.List;

import briletor.PgLive;
import briletor.pgLibJNINode;

import sdk.P2PSdk;
import sdk.P2PUtils;

public class LiveBroadcastPresenter extends BasePresenter<VideoView>{
    private Context context;
    /**
     * 0 means idle, 1 a request is pending, 2 a stream is connected; only requestDevice, its
     * callbacks and resumeLive change it.
     */
    private int requestState;   // 连接请求状态
    /**
     * Set by joinBroadcast from the invite message; stopBroadcast and uploadBroadHistory drop its
     * first five characters.
     */
    private String peerId;
    /**
     * Created in startBroadcast as a 320x240 window from a new node and attached to the view
     * there.
     */
    private SurfaceView surfaceView;
    /**
     * Starts true; toggleAudio flips it together with pgLive audio.
     */
    private boolean audioEnabled=true;
    private Request request;
    private boolean recording;
    private FileSaveBean saveFile;
    private final LoginBean loginBean;
    /**
     * Defaults to 1 and is replaced by the message type in joinBroadcast; 4 picks a different
     * toast when the watched peer leaves.
     */
    private int liveType=1;
    /**
     * Stays 0 until setInviteType runs; only the value 3 enables device lookups, member removal,
     * history notes and the history upload.
     */
    private int inviteType;
    private BroadcastInviteMsg inviteMsg;
    private PgLive pgLive;
    /**
     * Grows through addHistoryNote and is sent whole as JSON by uploadBroadHistory.
     */
    private List<HistoryNote> historyNotes=new ArrayList<>();

    public LiveBroadcastPresenter(VideoView view,Context context){
        attachView(view);
        // Login info is read once under the "UserInfo" key; its uuid, username and token are used
        // throughout.
        loginBean = (LoginBean) LoginStorage.loadLoginInfo(context, "UserInfo");
        this.context=context;
    }

    // 更新连接和视频显示
    private void requestDevice()
    {
        // The peer id must already be set by joinBroadcast, or the request goes out with a null
        // uuid.
        Request.Device device=new Request.Device();
        device.uuid=peerId;
        // State 1 makes toggleConnection ignore further taps until onSuccess or onClosed changes it.
        requestState=1;
        // Quality 2 is shown while pending, 1 once connected, 0 after failure or close.
        view.setVideoQuality(2);
        // 15-second timeout; failure and close both reset the state to 0 and drop the request, so
        // the next toggleConnection starts over.
        P2PSdk.getInstance().request(device, 15*1000, null, 8,
                null, new P2PRequestCallback() {
            @Override
            public void onFailed(String s, int i) {
                requestState=0;
                view.setVideoQuality(0);
                request=null;
            }

            @Override
            public void onSuccess(Request req, SurfaceView surfaceView) {
                requestState=2;
                view.setVideoQuality(1);///更新视频质量
                request=req;
            }

            @Override
            public void onClosed(Request r) {
                requestState=0;
                view.setVideoQuality(0);
                request=null;
            }
        }, false);
    }

    // 节点暂停接收视频
    private void releaseLive(){
        // Called by stopBroadcast only after a peer was joined; pgLive is stopped first, then the
        // surface is removed from the view.
        if(pgLive!=null){
            pgLive.Stop();
        }
        if(null!=surfaceView){
            view.detachVideo(surfaceView);
        }
    }

    /**
     * Stops the current request and returns requestState to 0 so the next toggle asks again;
     * restarting audio needs pgLive from startBroadcast.
     */
    private void resumeLive(){
        if (null != request) {
            request.stop();
        }
        requestState=0;
        pgLive.AudioStart();
        view.setVideoQuality(0);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    // 视频流的请求与关闭
    public void toggleConnection(){
        // State 0 starts a request, 1 ignores the tap while one is pending, 2 ends the connection
        // through resumeLive.
        switch (requestState) {
            case 0:
                requestDevice();// 发起请求
                break;
            case 1:
                break;

            case 2:
                resumeLive();
                break;
            default:
                break;

        }
    }

    // 是否关闭声音
    public void toggleAudio(){
        // The view gets 0 when muted and 1 when sound is on; pgLive must exist.
        if (audioEnabled){
            pgLive.AudioStop();
            audioEnabled=false;
            view.setVideoSpeed(0);
        }
        else {
            pgLive.AudioStart();
            audioEnabled=true;
            view.setVideoSpeed(1);
        }

    }

    // 是否开始录屏
    public void toggleRecording(){
        // Stopping saves the file record made at start; starting writes to a new file path.
        if (recording){
            pgLive.VideoRecordStop();
            view.showVideoStatus(0);
            recording=false;
            if (saveFile != null){
                saveFile.save();
            }
            saveFile=null;
        }
        else {
            boolean ok=false;
            String path= FileUtils.createVideoFilePath();
            // With the retry loop below, the same path is tried at most 51 times before the error
            // toast.
            ok=pgLive.VideoRecordStart(path);

            //录屏不成功，继续录屏
            for (int i=0;i<50&&!ok;i++){
                ok=pgLive.VideoRecordStart(path);
            }
            if (ok){
                recording=true;
                view.showVideoStatus(1);
                saveFile=new FileSaveBean();
                // The record uses type 0 and is saved only when recording stops here or in
                // stopBroadcast.
                FileUtils.fillFileSaveBean(saveFile,path,0);
            }
            else {
                CommonUtils.showToast(context.getString(R.string.start_record_video_error));
            }
        }
    }

    // 获取节点Id
    public String getPeerId() {
        return peerId;
    }

    /**
     * The command becomes part of the target object name; the payload carries the group name of
     * pgLive, so startBroadcast must have run.
     */
    public void sendDeviceCommand(String command){
        P2PSdk.getInstance().getDefault().ObjectRequest("_DEV_" + command, 36,
                "0202" + "@" + 0 + "@" + 100 + "@" + pgLive.getM_sGroupName(), "");
    }

    /**
     * pgLive must exist; notifications from others come back through notifyMessage.
     */
    public void sendNotify(String message){
        pgLive.NotifySend(message);
    }

    /**
     * The base method cancels tagged HTTP calls and drops the view; the context is cleared as
     * well.
     */
    @Override
    public void detachView() {
        super.detachView();
        context = null;
    }

    //获取邀请信息中的类型
    public void setInviteType(String type){
        // Null or empty maps to 1, "appoint1" to 3 and "appoint" to 2; any other value leaves
        // inviteType as it was.
        if(TextUtils.isEmpty(type)){
            inviteType = 1;
        }else if("appoint1".equals(type)){
            inviteType = 3;
        }else if("appoint".equals(type)){
            inviteType = 2;
        }
    }

    /**
     * inviteMsg is only replaced by a non-null message; joinBroadcast and inviteDevices rely on it
     * later.
     */
    public void startBroadcast(BroadcastInviteMsg msg, RequestBean requestBean){
        if(null!=msg){
            this.inviteMsg = msg;
        }
        BroadParam broadParam = new BroadParam();
        // Each name is cut at its first ':', so "live:abc" becomes "live"; null names are left
        // unset.
        if(msg.getLiveName()!=null)
            broadParam.setLiveName(msg.getLiveName().split(":")[0]);
        if(msg.getAudioName()!=null)
            broadParam.setAudioName(msg.getAudioName().split(":")[0]);
        if(msg.getGroupName()!=null)
            broadParam.setGroupName(msg.getGroupName().split(":")[0]);
        if(msg.getDataName()!=null)
            broadParam.setDataName(msg.getDataName().split(":")[0]);
        requestBean.setBroadParam(broadParam);

        // The fourth stored video parameter picks the bit rate: 2 gives 256, 3 gives 512, 4 gives
        // 1024, and anything else keeps 512.
        int rate = 512;
        int type = Integer.parseInt(VideoParamStore.loadVideoParams(context.getApplicationContext())[3]);
        switch(type){
            case 2:
                rate = 256;
                break;
            case 3:
                rate = 512;
                break;
            case 4:
                rate = 1024;
                break;
        }
        // The node and its 320x240 window must be in the request bean before startWatchLive is
        // called.
        pgLibJNINode node = new pgLibJNINode();
        LiveParam liveParam = VideoParamStore.loadLiveParam(CommonUtils.getAppContext());
        liveParam.setBitRate(rate);
        requestBean.setLiveParam(liveParam);
        surfaceView = (SurfaceView) node.WndNew(0, 0, 320, 240);
        requestBean.setNode(node);
        pgLive = P2PSdk.getInstance().startWatchLive(requestBean);

        P2PUtils.INSTANCE.setPGVideo(10,"1");
        // The listener is set before the surface is attached, so events during watching reach the
        // view.
        pgLive.setOnEventListener(new PgLive.OnEventListener() {
            @Override
            public void event(String s, String s1, String s2) {
                switch (s) {
                    // Only a close whose third argument matches the bean's object id stops the
                    // video; others are ignored.
                    case "BroadClose":
                        if(s2.equals(requestBean.getsObjec())) {
                            CommonUtils.showToast(context.getString(R.string.broad_end));
                            view.stopVideo();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void memberUpdate(int i, String s) {
                // For code 0, a non-empty member other than this user's own "_DEV_" id is looked
                // up when inviteType is 3. For code 1, the watched peer leaving stops the video
                // with a toast chosen by liveType, and other members are removed from the view
                // when inviteType is 3.
                switch(i){
                    case 0:
                        if(!TextUtils.isEmpty(s) && !s.equals("_DEV_"+loginBean.getInfo().getUuid())){
                            if (inviteType == 3){
                                fetchDeviceDetail(s);
                            }
                        }
                        break;
                    case 1:
                        if (s.equals(peerId)){
                            if (4 == liveType){
                                CommonUtils.showToast(context.getString(R.string.broad_end));
                            }else {
                                CommonUtils.showToast(context.getString(R.string.broad_end_video));
                            }
                            view.stopVideo();
                        }else{
                            if (inviteType == 3){
                                view.removeDevice(s);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void notifyMessage(String s, String s1) {
                // Expects "content@@@name": "hi@@@dev1" gives content "hi" and name "dev1"; extra
                // parts are ignored and messages with fewer than two parts are dropped.
                String[] strings=s.split("@@@");
                if (strings.length>=2){
                    TextInfoPush textInfoPush=new TextInfoPush();
                    textInfoPush.setContent(strings[0]);
                    textInfoPush.setName(strings[1]);
                    String data=textInfoPush.getName()+"发送了文字消息"+":"+textInfoPush.getContent();
                    // Text messages are stored with type 2; session events use type 1.
                    addHistoryNote(data,2);
                    view.showTextInfo(textInfoPush);
                }
            }
        });

        // The surface comes from the node created above.
        view.attachVideo(surfaceView);
    }

    /**
     * The time is kept in whole seconds, for example 1700000000123 ms becomes 1700000000.
     */
    public void addHistoryNote(String data, int type){
        HistoryNote historyNote=new HistoryNote();
        historyNote.setData(data);
        historyNote.setType(type);
        historyNote.setTime(System.currentTimeMillis()/1000);
        historyNotes.add(historyNote);
    }

    //加入广播
    public void joinBroadcast(BroadcastInviteMsg msg, ArrayList<DeviceBean.InfoBean> list) {
        // Does nothing until startBroadcast has created pgLive.
        if(null==pgLive){
            return;
        }
        // With an empty peer nothing is started, but the device list is still invited below.
        if(!TextUtils.isEmpty(msg.getPeer())){
            peerId=msg.getPeer();
            pgLive.Start(peerId);

            liveType=msg.getType();
            String s=null;
            // Types 1 and 4 start video and audio, 2 video only, 3 audio only; any other type
            // starts nothing and leaves the label null.
            switch(liveType){
                case 1:
                    pgLive.VideoStart(null);
                    pgLive.AudioStart();
                    s="视音频广播";
                    break;
                case 2:
                    pgLive.VideoStart(null);
                    s="视频广播";
                    break;
                case 3:
                    pgLive.AudioStart();
                    s="音频广播";
                    break;
                case 4:
                    pgLive.VideoStart(null);
                    pgLive.AudioStart();
                    s="视音频广播";
                    break;
            }

            view.setVideoIndex(liveType);
            if (inviteType == 3){
                // The group name must contain ':' here, because the part after the first ':' is
                // used in the note.
                String openNote = loginBean.getInfo().getUsername() + "的移动设备指定"+inviteMsg.getGroupName().split(":")[1] +"开启了" + s;
                addHistoryNote(openNote,1);
                String joinNote = loginBean.getInfo().getUsername() + "的移动设备进入了广播";
                addHistoryNote(joinNote,1);
            }

        }

        // A null or empty list skips the invitation.
        if (null != list && list.size() != 0){
            inviteDevices(list);
        }

    }

    //邀请加入广播
    public void inviteDevices(ArrayList<DeviceBean.InfoBean> list){
        // Needs inviteMsg from startBroadcast and a non-null list; one history note is added for
        // each invited device.
        if(null==inviteMsg||list.size()==0)
            return;
        pgLive.setInviteList(list,inviteMsg.getGroupName().split(":")[1],loginBean.getInfo().getUsername());
        for (DeviceBean.InfoBean infoBean : list) {
            String note = loginBean.getInfo().getUsername() + "的移动设备邀请了" + infoBean.getName() +"加入广播";
            addHistoryNote(note,1);
        }

    }


    public void stopBroadcast(int broadType, List<SocketMessage.Data> devices){
        boolean isStb ;
        // The first five characters of peerId are dropped, which is the length of the "_DEV_"
        // prefix. An empty peerId is not isStb. The peer counts as isStb when its normalized code is
        // "0003" or "0006".
        isStb=!TextUtils.isEmpty(peerId) && (DeviceCodeUtils.normalizeCode(peerId.substring(5)).equals("0003") || DeviceCodeUtils.normalizeCode(peerId.substring(5)).equals("0006"));
        // Only with inviteType 3 and an isStb peer: the close is logged, history uploaded, and the
        // request is sent to the peer and to every device in the list.
        if(inviteType == 3){
            if(isStb){
                addHistoryNote(loginBean.getInfo().getUsername() + "的移动设备关闭了广播",1);
                //广播历史上传
                uploadBroadHistory(broadType);
                P2PSdk.getInstance().getDefault().ObjectRequest(peerId, 36, "0202@0@100@"
                        + inviteMsg.getGroupName().split(":")[0], "");
                for (SocketMessage.Data info : devices) {
                    P2PSdk.getInstance().getDefault().ObjectRequest("_DEV_" + info.getUuid(), 36,
                            "0202" + "@" + 0 + "@" + 100 + "@" + pgLive.getM_sGroupName(), "");
                }

            }
        }

        // Otherwise the request goes to pgLive's capture id, with 101 in place of the 100 used
        // above.
        if(null != pgLive && !isStb){
            String command="0202" + "@" + 0 + "@" + 101 + "@" + pgLive.getM_sGroupName();
            P2PSdk.getInstance().getDefault().ObjectRequest(pgLive.getBsCapID(), 36, command, "");
        }

        //停止请求流
        if(null!=request){
            request.stop();
        }

        //释放节点
        if(!TextUtils.isEmpty(peerId)){
            pgLive.AudioStop();
            pgLive.VideoStop();
            releaseLive();
        }

        //停止录屏
        if(recording) {
            pgLive.VideoRecordStop();
            view.showVideoStatus(0);
            recording = false;
            if (saveFile != null) {
                saveFile.save();
            }
            saveFile = null;
        }
    }

    /**
     * Sends all notes as JSON along with the user uuid, the peer id without its first five
     * characters, liveType and broadType. A refreshed token resends the whole upload; a successful
     * reply is ignored.
     */
    private void uploadBroadHistory(final int broadType) {
        Gson gson=new Gson();
        String data=gson.toJson(historyNotes);
        HttpUtil.INSTANCE.uploadBroadHistory(this, loginBean.getInfo().getUuid(), peerId.substring(5), liveType+"", broadType+"", data, new JsonCall<HttpComResult<Void>>() {

            @Override
            public void onSuccessComplete(HttpComResult<Void> result) {
            }

            @Override
            public void getTokenSucceed(String newToken) {
                uploadBroadHistory(broadType);
            }
        });
    }
    /**
     * The first five characters of the member id are dropped before the lookup; a refreshed token
     * is stored and the same lookup retried. Details reach the view only when the status is true.
     */
    private void fetchDeviceDetail(final String uuid) {
        String devId = uuid.substring(5);//id
        HttpUtil.INSTANCE.getDeviceDetail(this, devId, new JsonCall<HttpComResult<Info<DeviceDetail>>>() {
            @Override
            public void onSuccessComplete(HttpComResult<Info<DeviceDetail>> result) {
                if (result != null && result.isStatus()) {
                    view.showDeviceInfo(result,uuid);
                }
            }

            @Override
            public void getTokenSucceed(String newToken) {
                loginBean.setToken(newToken);
                fetchDeviceDetail(uuid);
            }
        });

    }
}
