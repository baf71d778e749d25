/*
 * Wraps a single native peer node in a process-wide singleton. It logs into a named server,
 * exchanges "@"-separated text messages with device peers, and opens, accepts, tracks and closes
 * audio, video, recording-playback and live sessions. Sessions this side starts are kept in
 * requestList, pushes this side offers in mPushList, and offers received from peers in
 * requestBeans; public calls, timer threads and the node callbacks OnExtRequest and OnReply all
 * change these lists, and the callbacks dispatch incoming messages on their first two fields. The
 * expected order is init, then login; OnReply acknowledges the login by setting loginResult to 0
 * and running start, and most public calls give up while loginResult is still 1. When login gets a
 * version ending in "_1", every tracked item is also filed per peer in mConnectList, and the group
 * joined for that peer is deleted once its last item is gone.
 */
package sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;

import com.briletor.plugin.android.pgDevAudioIn;
import com.briletor.tunnel.android.pgJniTunnel;

import listener.BroadcastListener;
import listener.LoginListener;
import listener.MessageListener;
import listener.PushListener;
import callback.P2PRequestCallback;
import listener.TunnelCallback;

import entity.BroadMsg;
import entity.BroadParam;
import android.os.CountDownTimer;
import android.os.Looper;
import entity.LiveParam;
import entity.Push;
import entity.Request;
import entity.RequestBean;
import entity.SerialNumberUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import briletor.PgLive;
import briletor.pgLibJNINode;
import briletor.pgLibJNINodeProc;

/**
 * Receives the node's callbacks through the proc listener interface. init registers this object
 * with the proc object and initPGlibJNINode hands that proc to the node, so callbacks arrive only
 * after both have run.
 */
public class P2PSdk implements pgLibJNINodeProc.OnMJNINodeProcListener {
    /**
     * Window of the shared node, created in init at 320 by 240. It is passed to msgListener
     * whenever local preview starts or stops and whenever a received video starts on a raw
     * channel.
     */
    public SurfaceView mSurfaceView;
    private Context mContext;//上下文
    private BroadcastListener broadListener;
    private LoginListener loginListener;
    /**
     * Set by login from its name argument and appended as the trailing field of replies, cancels,
     * push offers and live answers.
     */
    private String mDeviceName;//设备名
    /**
     * Set by login and used as this side's own name in PgLive initialisation, in the self group's
     * peer list, in heartbeats and in talk-back refusals.
     */
    private String mUserName;//用户名
    /**
     * Joined with mPort as "address:port" for every PgLive initialisation; initPGlibJNINode
     * receives the same pair through its arguments.
     */
    private String mAddress;//ip
    private String mPort;//端口号
    /**
     * Created lazily by getDefault. Only p2pLogout clears it, and after that the next getDefault
     * call builds a fresh node that has none of the settings initPGlibJNINode applies.
     */
    private pgLibJNINode sPgLibJNINode;
    /**
     * Created in init and assigned to the node as NodeProc during login, which routes node events
     * to OnExtRequest and OnReply.
     */
    private pgLibJNINodeProc mNodeProc;
    /**
     * Sessions started from this side by request, inquireRecording and requestBroadcast. An entry
     * is removed on failure, on timeout, on a close event, on a finished query or through
     * Control.stop.
     */
    private ArrayList<Request> requestList = new ArrayList<>();
    /**
     * Offers received from peers, built by the handlers of messages whose second field is "0" and
     * shown to msgListener.onRequest. An entry is removed on refusal, on cancel or when all of its
     * media objects have closed.
     */
    private ArrayList<RequestBean> requestBeans = new ArrayList<>();
    /**
     * 1 means not logged in. Only OnReply sets it to 0, when the server acknowledges the request
     * tagged "pgLogin"; both logout calls set it back to 1.
     */
    private int loginResult = 1;
    /**
     * Pushes offered by push. A push has status 1 while its offer is unanswered and status 2 once
     * the peer accepts, after which its media offers are matched in passiveAudio and passiveVideo.
     */
    private ArrayList<Push> mPushList = new ArrayList<>();
    /**
     * Code that closePush passes to PushListener.onFailed when a push is still unanswered at the
     * end of its timer; REQUEST_REFUSE below is passed when the peer answers with a non-zero
     * result.
     */
    private int TIME_OUT = 88;//请求超时
    private int REQUEST_REFUSE = 89;//请求拒绝

    /**
     * Last orientation reported by the sensor listener, rounded to 0, 90, 180 or 270 degrees; a
     * new rotation is announced only when the rounded value changes.
     */
    private int mOrientation = 0;//方向
    /**
     * Chooses between the two rotation tables in the orientation listener; it keeps its initial
     * value "1" in this class.
     */
    private String cameraNo = "1";
    public MessageListener msgListener;//消息监听器


    /**
     * Creates a temporary audio object, sends it an Item/Value setting with request code 2 and
     * deletes it again; for example setPGAudio(2, 8000) sends "(Item){2}(Value){8000}". If the
     * object cannot be added, nothing is sent. Because the object is deleted before returning,
     * changeMode can reuse the same "_vTemp" name for its video setting.
     */
    public void setPGAudio(int item, int value) {
        if (getDefault().ObjectAdd("_vTemp", "PG_CLASS_Audio", "", 0) == false)
            return;

        String sData = "";
        sData += "(Item){" + item + "}(Value){" + value + "}";
        getDefault().ObjectRequest("_vTemp", 2, sData, "");
        getDefault().ObjectDelete("_vTemp");
    }


    /**
     * Same temporary-object pattern as setPGAudio under the name "_aTemp", with the fixed pair
     * Item 4 and Value 1; startInExternal calls it after PgLive.Start and before VideoStart.
     */
    private void SetAudioInExter() {
        pgLibJNINode pPGNode = getDefault();
        if (pPGNode == null)
            return;

        if (pPGNode.ObjectAdd("_aTemp", "PG_CLASS_Audio", "", 0) == false)
            return;

        pPGNode.ObjectRequest("_aTemp", 2, "(Item){4}(Value){1}", "");
        pPGNode.ObjectDelete("_aTemp");
    }

    /**
     * Handles a video offer ("0003@0@...", more than nine fields) addressed to this user.
     * Talk-back offers become type 3 beans that wait for the user's decision; any other offer goes
     * to passiveVideo. It returns 0 in both cases, which OnExtRequest returns unchanged.
     */
    private int re0031(String classVideo,String peer, String[] videoStr) {
        // The "_Talking_Video" suffix is what startRequest puts into the object name of a
        // talk-back request, so this check separates talk-back from plain video offers.
        if (videoStr[2].contains("_Talking_Video")){
            RequestBean bean = new RequestBean();
            bean.setType(3);
            bean.setVideoStr(videoStr);
            bean.setPeer(peer);
            bean.setVideoName(videoStr[2]);
            // classVideo is the message target, which OnExtRequest passes here only when it equals
            // msSuser; acceptChatVideo sends it back as the answering user field.
            bean.setsObjec(classVideo);
            // In the offer layout that startRequest builds, field 11 is the name appended last;
            // shorter offers leave the device name unset.
            if (videoStr.length >= 12) {
                bean.setDeviceName(videoStr[11]);
            }
            // The control listener is installed before the bean is stored or shown, so the user's
            // accept or refuse decision always finds a handler.
            setRequestBeanListener(bean,peer);
            requestBeans.add(bean);

            if (isNewVersion) {
                setConnectBean(peer,bean);
            }

            if (msgListener!=null){
                msgListener.onRequest(bean);
            }
        }else {
            passiveVideo(peer, videoStr);
        }

        return 0;
    }

    /**
     * Accepts a talk-back offer. It adds a video object under the offered name bound to the peer,
     * adds the paired audio object, and answers the peer. If the video object cannot be added, no
     * answer is sent and the peer's own timeout has to end the request.
     */
    private void acceptChatVideo(RequestBean bean) {
        String videoName = bean.getVideoStr()[2];
        String code = bean.getVideoStr()[0];
        String code1 = bean.getVideoStr()[7];
        String code2 = bean.getVideoStr()[8];
        String code3 = bean.getVideoStr()[9];
        //初始化开启视频连接
        if (!getDefault().ObjectAdd(videoName, "PG_CLASS_Video", bean.getPeer(), 65584)) {
            return;
        }

        // The audio object name comes from the offered video name with "Video" replaced by
        // "Audio", for example "X_Talking_Video12" becomes "X_Talking_Audio12"; OnExtRequest later
        // starts it on the channel the peer opens.
        acceptChatAudio(bean.getVideoStr(), bean.getPeer());

        StringBuilder videoBuilder = new StringBuilder();
        // The answer has the layout the peer's reVideo expects. For offer fields 7 to 9 "3", "7",
        // "40" and object "X_Talking_Video12" the answer is
        // "0003@1@0@3@7@40@<sObjec>@X_Talking_Video12", putting code, mode and rate in fields 3 to
        // 5 and the object name in field 7.
        videoBuilder.append(code).append("@1@0@").append(code1).append("@").append(code2).append("@").append(code3)
                .append("@").append(bean.getsObjec()).append("@").append(videoName);
        getDefault().ObjectRequest(bean.getPeer(), 36, videoBuilder.toString(), "");
    }

    /**
     * Builds the same accept answer as acceptChatVideo from a raw field array, with the answering
     * user passed in and the paired audio object added through acceptAudioDouble.
     */
    private void acceptVideo(String[] videoStr, String sPeer, String userName) {
        String videoName = videoStr[2];
        String code = videoStr[0];
        String code1 = videoStr[7];
        String code2 = videoStr[8];
        String code3 = videoStr[9];
        if (!getDefault().ObjectAdd(videoName, "PG_CLASS_Video", sPeer, 65584)) {
            return;
        }

        acceptAudioDouble(videoStr, sPeer);

        String videoData = code + "@1@0@" + code1 + "@" + code2 + "@" + code3 + "@" + userName + "@" + videoName;
        getDefault().ObjectRequest(sPeer, 36, videoData, "");
    }

    /**
     * Handles a push offer ("0007@0@type@...") from a peer. A non-numeric type field drops the
     * message silently.
     */
    private void re00070(String peer, String[] videoStr) {
        int type;
        try {
            type = Integer.parseInt(videoStr[2]);
        } catch (NumberFormatException e) {
            return;
        }

        RequestBean bean = new RequestBean();
        // Shifts the pushed type by three so that incoming pushes do not collide with the 0 to 3
        // bean types: push type 1 becomes bean type 4, 2 becomes 5 and 3 becomes 6. The accept and
        // refuse handlers in setRequestBeanListener use these shifted values.
        bean.setType(type + 3);
        bean.setPeer(peer);
        bean.setVideoStr(videoStr);
        bean.setTime(System.currentTimeMillis());

        // In the offer that push builds, "0007@0@type@0@0@0@deviceName", field 6 is the sender's
        // device name.
        if (videoStr.length >= 7){
            bean.setDeviceName(videoStr[6]);
        }

        setRequestBeanListener(bean,peer);
        requestBeans.add(bean);

        if (msgListener!=null){
            msgListener.onRequest(bean);
        }
    }

    //发送音频选项
    private void passiveAudio(final String peer, final String[] audioStr) {
        for (Push push : mPushList) {
            if (push.getUuid().equals(peer) && push.getStatus() == 2 && (push.getType() == 1 || push.getType() == 3)) {
                int onAcceptRequest = acceptAudio(audioStr, peer);
                // A positive native result means the accept failed; the code is passed on as the
                // failure type and the push is closed.
                if (onAcceptRequest > 0) {
                    //对方拒绝
                    closePush(push, onAcceptRequest, "拒绝音频推送");
                } else {
                    push.setAudioStr(audioStr);
                    push.setAudioPush(true);

                    // A type 1 push carries audio and video, so it reports connected only when the
                    // video side has also arrived; a type 3 push is audio only and reports at
                    // once.
                    switch (push.getType()) {
                        case 1:{
                            if (push.isVideoPush() && push.getListener() != null) {
                                push.getListener().onConnected(push);
                            }
                            break;
                        }

                        case 3:{
                            if (push.getListener() != null){
                                push.getListener().onConnected(push);
                            }
                            break;
                        }
                    }
                }
                // Only the first matching push is handled, even if several pushes to the same peer
                // exist.
                return;
            }
        }

        // The bean's timestamp is what passiveVideo compares against to decide whether a following
        // video offer belongs to this audio offer.
        RequestBean bean = new RequestBean();
        bean.setPeer(peer);
        bean.setAudioStr(audioStr);
        bean.setTime(System.currentTimeMillis());
        setRequestBeanListener(bean,peer);
        requestBeans.add(bean);

        if (isNewVersion) {
            setConnectBean(peer,bean);
        }

        // After 1.5 s the offer is shown as audio only (type 1), unless passiveVideo has attached
        // a video offer in the meantime; in that case passiveVideo has already shown it as type 2
        // and this task stays silent.
        TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                if (bean.getVideoStr()==null){
                    bean.setType(1);
                    if (msgListener!=null){
                        msgListener.onRequest(bean);
                    }
                }
            }
        };
        // 要延迟执行的方法
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // A new single-thread executor is made for every offer. shutdown right after schedule
        // still lets the delayed task run, because a scheduled executor keeps delayed tasks by
        // default, and the thread ends after it.
        scheduledExecutorService.schedule(task1, 1500, TimeUnit.MILLISECONDS);
        scheduledExecutorService.shutdown();
    }

    //发送视频选项
    private void passiveVideo(final String peer, final String[] videoStr) {
        for (Push push : mPushList) {
            if (push.getUuid().equals(peer) && push.getStatus() == 2 && (push.getType() == 1 || push.getType() == 2)) {
                // Answers with the native accept; msSuser is sent as the answering user name.
                int onAcceptRequest = onAcceptRequest(videoStr, peer, msSuser);
                if (onAcceptRequest > 0) {
                    //对方拒绝
                    closePush(push, onAcceptRequest, "通讯失败");
                } else {
                    push.setVideoStr(videoStr);
                    push.setVideoPush(true);

                    switch (push.getType()) {
                        case 1:{
                            // Type 1 pushes need both media before reporting connected; type 2
                            // pushes are video only.
                            if (push.isAudioPush() && push.getListener() != null) {
                                push.getListener().onConnected(push);
                            }
                            break;
                        }

                        case 2:{
                            if (push.getListener() != null){
                                push.getListener().onConnected(push);
                            }
                            break;
                        }
                    }
                }
                return;
            }
        }

        TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                // Takes the same monitor as OnExtRequest, so the lists are not changed by an
                // incoming message while this check runs.
                synchronized (P2PSdk.this) {
                boolean match = false;
                for (RequestBean bean : requestBeans) {
                    // Joins audio and video sent close together. For example, audio arriving at 0
                    // ms creates a bean stamped 0; video at 200 ms is checked at 700 ms, 700 − 0 ≤
                    // 1000 matches, and the bean becomes type 2. Video at 800 ms is checked at
                    // 1300 ms, does not match, and both offers are shown separately.
                    if (peer.equals(bean.getPeer()) && System.currentTimeMillis() - bean.getTime() <= 1000) {
                        match = true;
                        bean.setVideoStr(videoStr);
                        bean.setType(2);
                        if (msgListener!=null){
                            msgListener.onRequest(bean);
                        }
                        break;
                    }
                }

                // Without a recent bean from the peer, the video is shown alone as type 0 and gets
                // its own control listener and connect-list entry.
                if (!match) {
                    RequestBean bean = new RequestBean();
                    bean.setPeer(peer);
                    bean.setVideoStr(videoStr);
                    bean.setTime(System.currentTimeMillis());
                    bean.setType(0);
                    setRequestBeanListener(bean,peer);
                    requestBeans.add(bean);

                    if (isNewVersion) {
                        setConnectBean(peer,bean);
                    }

                    if (msgListener!=null){
                        msgListener.onRequest(bean);
                    }
                }
                }
            }
        };
        // 要延迟执行的方法
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.schedule(task1, 500, TimeUnit.MILLISECONDS);
        scheduledExecutorService.shutdown();
    }
    
    //合并被动音频接受类型函数
    private void audio00021(String[] audioStr, String peer, RequestBean bean) {
        int onAcceptRequest = acceptAudio(audioStr, peer);
        if (onAcceptRequest > 0) {
            deleteObj(audioStr[2]);
            for (int i = 0; i < requestBeans.size(); i++) {
                RequestBean bean1 = requestBeans.get(i);
                if (Arrays.equals(audioStr, bean1.getAudioStr())) {
                    requestBeans.remove(bean1);
                    checkAndCloseGroup(peer, bean1);
                    break;
                }
            }
        } else {
            bean.setAudioStatus(3);
        }
    }

    /**
     * Name this node logged in with. OnExtRequest parses only type 36 messages targeted at this
     * name, and accept answers, rotation notices and live watching send it as this side's
     * identity.
     */
    private String msSuser;

    /**
     * 被动音频请求
     *
     * @param sPeer     对等体名称
     * @param audioStr 发送音频选项
     */
    private void acceptAudioDouble(String[] audioStr, String sPeer) {
        String videoName = audioStr[2].replace("Video", "Audio");
        getDefault().ObjectAdd(videoName, "PG_CLASS_Audio", sPeer, 16);
        setPGAudio(2, 8000);
    }

    /**
     * Same pairing as acceptAudioDouble, but the audio setting goes through P2PUtils instead of
     * this class's setPGAudio.
     */
    private void acceptChatAudio(String[] audioStr, String sPeer) {
        String videoName = audioStr[2].replace("Video", "Audio");
        getDefault().ObjectAdd(videoName, "PG_CLASS_Audio", sPeer, 16);
        P2PUtils.INSTANCE.setPGAudio(2, 8000);
    }

    private String peerId;
    /**
     * Server peer name. It is used as the login target, in the node's Server setting and as the
     * only sender OnReply reacts to.
     */
    private String S_S_SERVER = "pgConnectSvr";//流转服务器名字
    /**
     * Defaults to "PGOL" followed by the server name. login with a version ending in "_1" replaces
     * it with the user name, minus a leading "_DEV_". start creates the group and both logout
     * calls delete it.
     */
    private String selfGroupName = "PGOL" + S_S_SERVER;

    /**
     * Acts only in new-version mode and only for groups that addNewGroupAndPeer recorded. The name
     * is removed from the list before the objects are deleted, so a second call for the same group
     * does nothing.
     */
    public void deleteGroup(final String groupName) {
        if (mJoinGroups.contains(groupName) && isNewVersion) {
            mJoinGroups.remove(groupName);
            deleteObj("_DEV_" + groupName);
            deleteObj(groupName);
        }
    }

    /**
     * Files a Request, RequestBean or Push under its peer so checkAndCloseGroup can tell when the
     * peer has nothing left. The first item creates the peer's list. Outside new-version mode
     * nothing is recorded.
     */
    private void setConnectBean(String peer, Object bean) {
        if (isNewVersion) {
            ArrayList<Object> connectBeans = mConnectList.get(peer);
            if (connectBeans == null) {
                connectBeans = new ArrayList<>();
                connectBeans.add(bean);
                mConnectList.put(peer, connectBeans);
            } else {
                connectBeans.add(bean);
            }
        }
    }

    /**
     * Set only by login, when the version string ends in "_1". It switches on per-peer groups, the
     * connect list and the group join before each send.
     */
    private boolean isNewVersion = false;

    /**
     * Joins the group for a device peer before talking to it. It returns false when the group was
     * already joined or both objects were added, and true when adding failed. Callers treat true
     * as a communication failure.
     */
    public boolean addNewGroupAndPeer(String peer) {
        // Expects a "_DEV_" prefixed name: "_DEV_ABC" is looked up as group "ABC". A name shorter
        // than five characters makes substring throw.
        String substring = peer.substring(5, peer.length());
        if (mJoinGroups.contains(substring)) {
            return false;
        }

        boolean ObjectAdd1 = getDefault().ObjectAdd(peer, "PG_CLASS_Peer", "", 65536);
        if (ObjectAdd1) {
            if (peer.contains("_DEV_")) {
                peer = peer.substring(5, peer.length());
            }

            // Creates the group under the bare id with the prefixed peer as its member, for
            // example group "ABC" with member "_DEV_ABC", and records the bare id so deleteGroup
            // and logout can remove it.
            boolean peer1 = getDefault().ObjectAdd(peer, "PG_CLASS_Group", "_DEV_" + peer, 21);
            if (peer1) {
                mJoinGroups.add(peer);
                return false;
            } else {
                //分组添加失败
                getDefault().ObjectDelete(peer);
            }
        }

        return true;
    }

    /**
     * Bare group names joined through addNewGroupAndPeer; logout and p2pLogout delete each one and
     * clear the list.
     */
    private ArrayList<String> mJoinGroups = new ArrayList<>();//分组

    private boolean isShowLog = false;

    public void setShowLog(boolean showLog) {
        isShowLog = showLog;
    }

    /**
     * Starts the video of an accepted request. It reads code, mode and rate from fields 3 to 5 of
     * the peer's "0003@1@0@..." answer and the window of the request's own node, and sends them to
     * the object named in field 7. For "0003@1@0@3@7@40@u@N" it sends
     * "(Code){3}(Mode){7}(Rate){40}(Wnd){...}" to N. Callers treat a positive result as failure.
     */
    private int onAcceptVideo(String[] videoStr, pgLibJNINode nodeVideo) {
        StringBuilder mssData = new StringBuilder();
        mssData.append("(Code){").append(videoStr[3]).append("}")
                .append("(Mode){").append(videoStr[4]).append("}")
                .append("(Rate){").append(videoStr[5]).append("}")
                .append("(Wnd){").append(nodeVideo.utilGetWndRect()).append("}");

        // 开始VideoStart，开启视频线程
        return getDefault().ObjectRequest(videoStr[7], 32, mssData.toString(), "VideoStart");
    }

    /**
     * Starts playback of a recording from a "0101" or "0102" answer, where code, mode and rate sit
     * in fields 5 to 7 and the object name in field 4. With fewer than eight fields it returns 50,
     * the same local failure code used when an object cannot be added.
     */
    private int onAcceptRecordVideo(String[] videoStr, pgLibJNINode nodeVideo) {
        if (videoStr.length < 8) {
            return 50;
        }

        StringBuilder mssData = new StringBuilder();
        mssData.append("(Code){").append(videoStr[5]).append("}")
                .append("(Mode){").append(videoStr[6]).append("}")
                .append("(Rate){").append(videoStr[7]).append("}")
                .append("(Wnd){").append(nodeVideo.utilGetWndRect()).append("}");

        // 开始VideoStart，开启视频线程
        return getDefault().ObjectRequest(videoStr[4], 32, mssData.toString(), "VideoStart");
    }

    /**
     * Feeds a local file to the audio-in plugin in chunks from its own looper thread. The
     * constructor opens the file and sizes the chunk; run drives the reads with a CountDownTimer
     * and ends the thread when the timer finishes.
     */
    public class ReadThread extends Thread {
        private int mDuration;
        private FileInputStream mInputStream;
        private byte[] mBytes;

        ReadThread(String url, int duration) {
            File file = new File(url);
            this.mDuration = duration;
            try {
                mInputStream = new FileInputStream(file);
                // The chunk is the available byte count divided by duration × 100. For a
                // 480000-byte file and duration 20 that is 480000 / 2000 = 240 bytes. A zero
                // duration throws ArithmeticException here, which is not caught, and a missing
                // file leaves both the stream and the buffer null.
                mBytes = new byte[mInputStream.available() / (duration * 100)];
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            // CountDownTimer posts its ticks through the current thread's Looper, so the thread
            // needs one prepared before the timer is created and a loop running after it starts.
            Looper.prepare();
            final CountDownTimer countDownTimer = new CountDownTimer(mDuration, 100) {
                @Override
                public void onTick(long l) {
                    try {
                        int len = mInputStream.read(mBytes, 0, mBytes.length);
                        if (len > 0) {
                            // Handle 1234 is the same value the audio-in Open callback in
                            // startInExternal returns, so the plugin attributes these bytes to
                            // that capture; the length passed is fixed at 240 whatever the chunk
                            // size.
                            pgDevAudioIn.RecordProc(1234, mBytes, 0, 240);//传送数据
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // Quitting the looper ends Looper.loop in run, so the thread finishes after
                    // the stream is closed.
                    Looper.myLooper().quit();
                    if (mInputStream == null) {
                        return;
                    }

                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            countDownTimer.start();
            Looper.loop();
        }
    }

    /**
     * Shared between the thread started by the audio-in Open callback, which creates them, and the
     * Close callback, which closes and releases them.
     */
    private AudioTrack track;
    private DataInputStream dis;

    /**
     * Starts a broadcast fed from a local file instead of the microphone. It returns null when not
     * logged in. The audio-in callbacks are registered before Start, so the plugin's Open is
     * served by a thread that plays the file and also passes each block to the plugin.
     */
    public PgLive startInExternal(BroadParam bp, int type, String localPath) {
        if (getDefault() == null) {
            return null;
        }

        if (loginResult == 1) {
            return null;
        }

        PgLive pgLive = new PgLive(1);
        //广播模式
        String params = "(Code){3}(Mode){3}(Rate){66}(BitRate){500}(CameraNo){" + 1 + "}";
        pgLive.Initialize(1, mUserName, "", mAddress + ":" + mPort, "", 6, params, mContext,
                getDefault(), null, bp.getLiveName(), bp.getAudioName(), bp.getGroupName(), bp.getDataName(),
                false);

        pgDevAudioIn.SetCallback(new pgDevAudioIn.OnCallback() {
            @Override
            public void Close(int hHandle) {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (track != null) {
                    track.stop();
                    track.release();
                }
            }

            @Override
            public int Open(int Code, int Mode, int Channel, int Duration, int nType) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filename = localPath;
                        File file = new File(filename);
                        // 11025Hz，单声道，16位 PCM
                        int bufSize = AudioTrack.getMinBufferSize(11025, 2, 2);
                        byte[] buffer = new byte[bufSize];
                        try {
                            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                            // The track buffer is ten times the minimum size reported for the same
                            // rate, channel and encoding.
                            track = new AudioTrack(3, 11025, 2, 2, bufSize * 10, 1);
                            track.play();
                            // Fills the buffer byte by byte until it is full or the file ends,
                            // then writes the whole buffer length to the track and forwards it;
                            // the loop stops when the stream reports nothing available.
                            while (dis.available() > 0) {
                                int i = 0;
                                while (dis.available() > 0 && i < buffer.length) {
                                    buffer[i] = dis.readByte();
                                    i++;
                                }
                                track.write(buffer, 0, buffer.length);
                                pgDevAudioIn.RecordProc(1234, buffer, 0, 240);//传送数据
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return 1234;
            }
        });

        // Start runs before the audio input is switched and the video is started from the same
        // local path.
        pgLive.Start(mUserName);

        SetAudioInExter();
        pgLive.VideoStart(localPath);

        return pgLive;
    }

    //被动视频请求
    private int onAcceptRequest(String[] videoStr, String sPeer, String userName) {
        //初始化开启视频连接支持收发模式
        boolean ObjectAdd = getDefault().ObjectAdd(videoStr[2], "PG_CLASS_Video", sPeer, 65572);
        int code = 512;
        // Field 8 of the offer is the requested mode. Modes "10" and "11" get 1024 and all others
        // 512, so an offer with mode "10" produces "(BitRate){1024}(FrmRate){40}(KeyFrmRate){3000}
        // (LossAllow){0}".
        if (videoStr[8].equals("10") || videoStr[8].equals("11")) {
            code = 1024;
        }
        // 设置视频码流
        String mssData = "(BitRate){" + code + "}(FrmRate){40}(KeyFrmRate){3000} (LossAllow){0}";
        P2PUtils.INSTANCE.setPGVideo(5, getDefault().omlEncode(mssData));
        if (ObjectAdd) {
            StringBuilder videoBuilder = new StringBuilder();
            // The answer always starts with "0003" and result 0, with the offer's code, mode and
            // rate, the answering user and the object name in field 7, which is where the peer's
            // re00031 looks.
            videoBuilder.append("0003").append("@1@0@").append(videoStr[7]).append("@").append(videoStr[8]).append("@").append(videoStr[9])
                    .append("@").append(userName).append("@").append(videoStr[2]);
            return getDefault().ObjectRequest(sPeer, 36, videoBuilder.toString(), "");
        } else {
            return 50;
        }
    }

    //被动视频类型
    private void onAcceptRequestVideo(String[] videoStr, String peer) {
        int onAcceptRequest = onAcceptRequest(videoStr, peer, msSuser);
        if (onAcceptRequest > 0) {
            deleteObj(videoStr[2]);
            for (int i = 0; i < requestBeans.size(); i++) {
                RequestBean bean1 = requestBeans.get(i);
                if (Arrays.equals(videoStr, bean1.getVideoStr())) {
                    requestBeans.remove(bean1);
                    checkAndCloseGroup(peer, bean1);
                    return;
                }
            }
        }
    }

    //被动音频请求
    private int acceptAudio(String[] audioStr, String sPeer) {
        boolean audioAdd;
        // Names containing "connect" come from startRequest's type 8 suffix "watch_connect_audio"
        // and get flag 16; every other audio object gets flag 4.
        if (audioStr[2].contains("connect")) {
            audioAdd = getDefault().ObjectAdd(audioStr[2], "PG_CLASS_Audio", sPeer, 16);
        } else {
            audioAdd = getDefault().ObjectAdd(audioStr[2], "PG_CLASS_Audio", sPeer, 4);
        }

        if (audioAdd) {
            StringBuilder mssData = new StringBuilder();
            // Fields 8 and 9 of the offer are the audio code and format from startRequest's
            // layout. They return in fields 3 and 4, and the object name in field 6, which is
            // where the peer's reAudio reads them.
            mssData.append("0002").append("@1@").append("0").append("@").append(audioStr[8]).append("@")
                    .append(audioStr[9]).append("@").append(msSuser).append("@").append(audioStr[2]);

            return getDefault().ObjectRequest(sPeer, 36, mssData.toString(), "");
        } else {
            return 50;
        }
    }

    /**
     * Per-peer lists of open items in new-version mode, filled by setConnectBean. An emptied list
     * stays in the map and is reused by the next item for that peer.
     */
    private HashMap<String, ArrayList<Object>> mConnectList = new HashMap<String, ArrayList<Object>>();

    /**
     * Removes one item from its peer's list. When the list is then empty, or no list exists, it
     * deletes the peer's group. Outside new-version mode it does nothing.
     */
    private void checkAndCloseGroup(String uuid, Object request) {
        if (isNewVersion) {
            ArrayList<Object> connectList = mConnectList.get(uuid);
            if (connectList != null && connectList.size() != 0) {
                connectList.remove(request);
                if (connectList.size() == 0) {
                    // The group name is the peer id minus its first five characters, so "_DEV_A"
                    // gives "A". Ids of five characters or fewer are skipped, and deleteGroup acts
                    // only on groups it recorded.
                    if (uuid.length() >= 6) {
                        deleteGroup(uuid.substring(5));
                    }
                }
            } else {
                if (uuid.length() >= 6) {
                    deleteGroup(uuid.substring(5));
                }
            }
        }
    }

    //被动视频事件处理
    private boolean re00031(String[] videoStr) {
        for (Request request : requestList) {
            if (request.getVideoClassName().equals(videoStr[7])) {
                reVideo(videoStr, request);
                return true;
            }
        }
        return false;
    }

    //视频事件处理
    private void reVideo(String[] videoStr, Request request) {
        switch (videoStr[2]) {
            case "0": {
                int onAcceptRequestInTurn = onAcceptVideo(videoStr, request.getPgLibJNINode());
                if (onAcceptRequestInTurn > 0) {
                    // A failed local start reports code 99, not the peer's result.
                    requestFailedHandler(request, "请求失败", videoStr[7], "99");
                } else {
                    P2PUtils.INSTANCE.setPGVideo(10, "1");
                    request.setStatus(2);
                    if (request.getTimer() != null) {
                        request.getTimer().cancel();
                    }
                    request.setTimer(null);
                    if (request.getListener() != null) {
                        request.getListener().onSuccess(request, request.getSurfaceView());
                    }
                    // A talk-back request also shows the local preview and starts the paired audio
                    // object named with "Video" replaced by "Audio", which startRequest added when
                    // the request was sent.
                    if (request.getType() == 3) {
                        if (msgListener!=null){
                            P2PUtils.INSTANCE.setPGVideo(2, "90");
                            msgListener.onPreviewStart(mSurfaceView);
                        }

                        String replace = request.getVideoClassName().replace("Video", "Audio");
                        getDefault().ObjectRequest(replace, 32, "(Code){0}(Mode){0}", "AudioStart");
                        setPGAudio(2, 8000);
                    }
                }
                break;
            }

            case "1": {
                requestFailedHandler(request, "接收处理失败", videoStr[7], videoStr[2]);
                break;
            }

            case "2": {
                requestFailedHandler(request, "连接输入源失败", videoStr[7], videoStr[2]);
                break;
            }

            case "3": {
                requestFailedHandler(request, "建立视频节点失败", videoStr[7], videoStr[2]);
                break;
            }

            case "4": {
                requestFailedHandler(request, "码流超出解码", videoStr[7], videoStr[2]);
                break;
            }

            case "5": {
                requestFailedHandler(request, "对方正忙", videoStr[7], videoStr[2]);
                break;
            }

            case "6": {
                requestFailedHandler(request, "拒绝接收视频请求", videoStr[7], videoStr[2]);
                break;
            }

            case "7": {
                requestFailedHandler(request, "分辨率协议未对接", videoStr[7], videoStr[2]);
                break;
            }

            case "8": {
                requestFailedHandler(request, "超出转发能力", videoStr[7], videoStr[2]);
                break;
            }
        }
    }

    /**
     * Sends the login request to the server with the user name and empty password and parameter
     * fields. The "pgLogin" tag is what OnReply matches to mark the login done.
     */
    private void p2pLogin(final String userName, Long time) {
        String mssData = "(User){" + userName + "}" + "(Pass){" + "" + "}" + "(Param){" + "" + "}";
        getDefault().ObjectRequest(S_S_SERVER, 32, mssData, "pgLogin");

        // 检测登录状态超时
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long l) {
                if (loginResult == 0) {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (loginResult == 1) {
                    if (loginListener != null) {
                        loginListener.onFailed("登录超时");
                    }
                }
            }
        };

        countDownTimer.start();
    }
    
    //发送音频选项、对端完成操作
    private boolean re00071(String peer, String[] syso) {
        for (Push push : mPushList) {
            if (push.getUuid().equals(peer)) {
                reRespond(push, syso);
                return true;
            }
        }
        return false;
    }

    /**
     * Fails a request. It deletes the object named s2, reports the message with channel parsed as
     * the code (empty means 0, non-numeric throws), sets status 0, stops the timeout, removes the
     * request and checks the peer's group. The listener runs while the request is still in the
     * list.
     */
    private void requestFailedHandler(final Request request, String obj, final String s2, final String channel) {
        deleteObj(s2);

        if (request.getListener() != null) {
            request.getListener().onFailed(obj, TextUtils.isEmpty(channel) ? 0 : Integer.valueOf(channel));
        }
        
        request.setStatus(0);
        if (request.getTimer() != null) {
            request.getTimer().cancel();
            request.setTimer(null);
        }

        requestList.remove(request);
        checkAndCloseGroup(request.getUuid(), request);
    }

    /**
     * Acts only on pushes still waiting (status 1), so late or repeated answers are ignored.
     */
    private void reRespond(Push push, String[] respond) {
        if (push.getStatus() != 1) {
            return;
        }
        
        switch (respond[2]) {
            case "0":
                // Acceptance only changes the status; the peer's media offers that follow are
                // matched to this push in passiveAudio and passiveVideo.
                push.setStatus(2);
                break;

            case "1":
                // Each refusal closes the push with REQUEST_REFUSE and its message; unknown result
                // codes close it the same way.
                closePush(push, REQUEST_REFUSE, "没有用户登录矩阵");
                break;

            case "2":
                //拒绝推送
                closePush(push, REQUEST_REFUSE, "拒绝推送");
                break;

            case "3":
                closePush(push, REQUEST_REFUSE, "当前设备没有视频输出");
                break;

            default:
                closePush(push, REQUEST_REFUSE, "未知错误");
                break;
        }
    }

    /**
     * Ends a push and tells its listener: it stops the timer, reports the failure, sets status 0,
     * removes the push and checks the peer's group.
     */
    private void closePush(Push push, int type, String message) {
        if (push.getTimer() != null) {
            push.getTimer().cancel();
        }
        
        if (push.getListener() != null) {
            push.getListener().onFailed(type, message);
        }
        
        push.setStatus(0);
        mPushList.remove(push);
        checkAndCloseGroup(push.getUuid(), push);
    }

    /**
     * Silent variant used by the push's own cancel control; it ends the push the same way but
     * calls no listener.
     */
    private void closePush(Push push) {
        if (push.getTimer() != null) {
            push.getTimer().cancel();
        }

        push.setStatus(0);
        mPushList.remove(push);
        checkAndCloseGroup(push.getUuid(), push);
    }
    
    /**
     * Routes recording-playback answers to the first request of the given type whose object name
     * is in field 4. OnExtRequest uses type 4 for "0101" answers and type 5 for "0102" answers.
     */
    private boolean re0101(String[] syso, int request) {
        for (Request bean : requestList) {
            if (bean.getType() == request && bean.getVideoClassName().equals(syso[4])) {
                returnRecordData(bean, syso);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on the result in field 1. "0" starts playback, "1" and "2" fail with codes 1 and 2, and
     * other values are ignored until the timeout.
     */
    private void returnRecordData(final Request request, String[] syso) {
        switch (syso[1]) {
            case "0":
                //返回无错误（成功）
                request.setSurfaceView((SurfaceView) request.getPgLibJNINode().WndNew(0, 0, 320, 180));
                if (onAcceptRecordVideo(syso, request.getPgLibJNINode()) > 0) {
                    requestFailedHandler(request, "请求失败", syso[4], "99");
                } else {
                    P2PUtils.INSTANCE.setPGVideo(10, "1");
                    request.setStatus(2);
                    if (request.getTimer() != null) {
                        request.getTimer().cancel();
                    }
                    request.setTimer(null);
                    if (request.getListener() != null) {
                        request.getListener().onSuccess(request, request.getSurfaceView());
                    }
                }
                break;
            case "1":
                //返回错误：播放失败
                requestFailedHandler(request, "播放失败", syso[4], "1");
                break;

            case "2":
                //返回错误：文件不存在
                requestFailedHandler(request, "录像文件不存在", syso[4], "2");
                break;
        }
    }

    //录像文件检索的返回
    private boolean re0100(String peer, String[] request) {
        for (Request bean : requestList) {
            if (bean.getType() == 4 && bean.getUuid().equals(peer)) {
                recordResultHandler(bean, request);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on the result in field 1. "0" delivers the file list and ends the query, "1" and "2"
     * report no recordings, and "3" reports an unsupported version. Other values are ignored until
     * the timeout.
     */
    private void recordResultHandler(Request request, String[] filedata) {
        switch (filedata[1]) {
            case "0": {
                //返回无错误 返回数据：文件名称列表
                String[] fileNames = filedata.length > 3 ? filedata[3].split(",") : new String[0];
                request.setRecordingData(fileNames);
                request.setStatus(2);
                if (request.getListener() != null) {
                    request.getListener().onSuccess(request, null);
                }

                if (request.getTimer() != null) {
                    request.getTimer().cancel();
                }
                request.setTimer(null);
                // A finished query is removed right after success, unlike video requests, which
                // stay until a close event.
                requestList.remove(request);
                checkAndCloseGroup(request.getUuid(), request);
                break;
            }

            case "1":
            case "2":
                recordResultFailedHandler("没有录像文件", request, filedata[1]);
                break;

            case "3":
                recordResultFailedHandler("矩阵系统版本不支持该录像回放", request, filedata[1]);
                break;
        }
    }

    /**
     * Ends a recording query with an error. The third argument is the result code string and is
     * parsed into the failure code.
     */
    private void recordResultFailedHandler(String error, Request request, String requestTime) {
        request.setStatus(0);
        if (request.getListener() != null) {
            request.getListener().onFailed(error, Integer.valueOf(requestTime));
        }
        if (request.getTimer() != null) {
            request.getTimer().cancel();
        }
        request.setTimer(null);
        requestList.remove(request);
        checkAndCloseGroup(request.getUuid(), request);
    }

    //发送超时、音频选项处理
    private boolean re00072(String peer) {
        for (int i1 = 0; i1 < requestBeans.size(); i1++) {
            RequestBean bean = requestBeans.get(i1);
            if (bean.getPeer().equals(peer)) {
                bean.cancel();
                requestBeans.remove(bean);
                checkAndCloseGroup(peer, bean);
                return true;
            }
        }
        return false;
    }

    //被动音频
    private boolean re00021(String[] audioStr) {
        if (audioStr.length >= 7) {
            for (Request request : requestList) {
                if (request.getVideoClassName().equals(audioStr[6])) {
                    reAudio(audioStr, request);
                    return true;
                }
            }
        }
        return false;
    }

    //音频事件处理
    private void reAudio(String[] audioStr, Request request) {
        switch (audioStr[2]) {
            case "0": {
                StringBuilder param = new StringBuilder();
                param.append("(Code){").append(audioStr[3]).append("}(Mode){").append(audioStr[4]).append("}");
                int onAcceptRequest = getDefault().ObjectRequest(audioStr[6], 32, param.toString(), "AudioStart");

                if (onAcceptRequest > 0) {
                    // A failed start reports field 2, which is "0" here, as the code.
                    requestFailedHandler(request, "请求失败", audioStr[6], audioStr[2]);
                } else {
                    request.setStatus(2);
                    if (request.getListener() != null) {
                        request.getListener().onSuccess(request, null);
                    }
                }
            }
            break;

            case "1":
                requestFailedHandler(request, "服务器接受处理失败", audioStr[6], audioStr[2]);
                break;

            case "2":
                requestFailedHandler(request, "该设备无音频输出", audioStr[6], audioStr[2]);
                break;

            case "6":
                requestFailedHandler(request, "对方拒绝了音频请求", audioStr[6], audioStr[2]);
                break;
        }
    }

    //发送音频请求
    private int requestAudio(String className, String peer, String mssData) {
        if (getDefault().ObjectAdd(className, "PG_CLASS_Audio", peer, 8)) {
            int sysoType = getDefault().ObjectRequest(peer, 36, mssData, "sendMes");
            Log.e("TAG", "视频播放cName:" + className + "  sData:" + mssData + " sysoType" + sysoType + "  sPeer=$sPeer");
            return sysoType;
        } else {
            return 50;
        }
    }

    /**
     * Attaches the user-facing controls of an offer. handler takes decision 0 to accept, 1 to
     * refuse or 3 to close. Live types return the PgLive from starting or watching the live
     * stream; every other case returns null.
     */
    private void setRequestBeanListener(final RequestBean bean, final String peer) {
        bean.setControlListen(new RequestBean.ControlListen() {
            @Override
            public Object handler(int type, RequestBean bean) {
                switch (type) {
                    //同意
                    case 0:
                        // Accept dispatch on bean type: 0 video, 1 audio, 2 audio then video, 3
                        // talk-back, 4 push with audio and video, 7 to 9 watch a live stream, 10
                        // to 12 start one. Types 5 and 6 have no accept case here.
                        switch (bean.getType()) {
                            case 0: {
                                // 视频
                                onAcceptRequestVideo(bean.getVideoStr(), peer);
                                break;
                            }

                            case 1: {
                                // 音频
                                audio00021(bean.getAudioStr(), peer, bean);

                                break;
                            }

                            case 2: {
                                // 音频
                                audio00021(bean.getAudioStr(), peer, bean);

                                // 视频
                                onAcceptRequestVideo(bean.getVideoStr(), peer);
                                break;
                            }

                            case 3:
                                acceptChatVideo(bean);
                                break;

                            case 4:
                                // "0007@1@0" tells the pushing peer's reRespond that the push was
                                // accepted.
                                getDefault().ObjectRequest(peer, 36, "0007@1@0", "recevieAudio");
                                break;

                            case 7:
                            case 8:
                            case 9:
                                return startWatchLive(bean);

                            case 10:
                            case 11:
                            case 12:
                                return startLive(bean);
                        }
                        break;

                    //拒绝
                    case 1:
                        // Refusals carry result 6 for media, which the peer's reVideo and reAudio
                        // map to their refusal messages. Push refusals carry "0007@1@2" for the
                        // peer's reRespond, and live refusals "0201@1@1" for the peer's re02011.
                        switch (bean.getType()) {
                            // Field 7 of the refusal is the offered object name, which is where
                            // the peer's re00031 matches its request; the device name goes last.
                            case 0: {
                                //视频
                                String returnVideo = "0003@1@6@" + bean.getVideoStr()[7] + "@" + bean.getVideoStr()[8] + "@" + bean.getVideoStr()[9]
                                        + "@" + peer + "@" + bean.getVideoStr()[2] + "@" + mDeviceName;
                                getDefault().ObjectRequest(peer, 36, returnVideo, "");
                                break;
                            }

                            case 1: {
                                //音频
                                String audioReturnVideo = "0002@1@6@" + bean.getAudioStr()[8] + "@" + bean.getAudioStr()[9] + "@" + peer
                                        + "@" + bean.getAudioStr()[2] + "@" + mDeviceName;
                                getDefault().ObjectRequest(peer, 36, audioReturnVideo, "");
                                break;
                            }

                            // Combined offers refuse each half that actually arrived, so an
                            // audio-only remainder of type 2 does not read missing video fields.
                            case 2: {
                                //音频
                                if (bean.getAudioStr() != null) {
                                    String audioAndReturnVideo = "0002@1@6@" + bean.getAudioStr()[8] + "@" + bean.getAudioStr()[9] + "@" + peer
                                            + "@" + bean.getAudioStr()[2] + "@" + mDeviceName;
                                    getDefault().ObjectRequest(peer, 36, audioAndReturnVideo, "");
                                }

                                //视频
                                if (bean.getVideoStr() != null) {
                                    String audioReturnAndVideo = "0003@1@6@" + bean.getVideoStr()[7] + "@" + bean.getVideoStr()[8] + "@" + bean.getVideoStr()[9]
                                            + "@" + peer + "@" + bean.getVideoStr()[2] + "@" + mDeviceName;
                                    getDefault().ObjectRequest(peer, 36, audioReturnAndVideo, "");
                                }
                                break;
                            }

                            // A talk-back refusal sends this side's user name, not the peer id, in
                            // field 6.
                            case 3: {
                                //视频对讲
                                String[] talkBackArray = bean.getVideoStr();
                                String backReturnTalkBack = "0003@1@6@" + talkBackArray[7] + "@" + talkBackArray[8] + "@" + talkBackArray[9]
                                        + "@" + mUserName + "@" + talkBackArray[2];
                                getDefault().ObjectRequest(peer, 36, backReturnTalkBack, "");
                                break;
                            }

                            case 4:
                            case 5:
                            case 6: {
                                getDefault().ObjectRequest(peer, 36, "0007@1@2", "recevieAudio");
                                break;
                            }

                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                getDefault().ObjectRequest(peer, 36, "0201@1@1" + "@" + mDeviceName, "refuse_broadcast");
                                break;
                        }
                        break;

                    // 关闭
                    case 3: {
                        // Closing stops the local preview first, then deletes the offered video
                        // object, its "Audio" counterpart and any separate audio object. Arrays
                        // shorter than three fields are skipped.
                        getDefault().ObjectRequest("Prvw", 33, "", "pgChat.PrvwStart");

                        if (bean.getVideoStr() != null) {
                            if (bean.getVideoStr().length >= 3) {
                                deleteObj(bean.getVideoStr()[2]);
                                deleteObj(bean.getVideoStr()[2].replace("Video", "Audio"));
                            }
                        }

                        if (bean.getAudioStr() != null) {
                            if (bean.getAudioStr().length >= 3) {
                                deleteObj(bean.getAudioStr()[2]);
                            }
                        }
                    }
                    break;
                }

                return null;
            }

            // Sends a camera control for video offers of types 0, 2, 5 and 6 that are playing
            // (video status 3). Field 6 of the offer holds "input:channel:...", so field 6 "1:2:0"
            // with pan 3 and tilt 4 sends "...@1,2,3,4,0". With fewer than two parts nothing is
            // sent.
            @Override
            public void ptzControl(int pan, int tilt) {
                if (bean.getVideoStatus() != 3) {
                    Log.i("P2PSdk", "视频未开始播放，无法录像");
                    return;
                }

                if (bean.getType() == 0 || bean.getType() == 2 || bean.getType() == 5 || bean.getType() == 6) {
                    String[] codeInfo = bean.getVideoStr()[6].split(":");
                    if (codeInfo.length < 2) {
                        return;
                    }
                    String code = codeInfo[0] + "," + codeInfo[1] + "," + pan + "," + tilt + ",0";
                    String mssData = "0005@0@0500@向上@" + code;
                    getDefault().ObjectRequest(peer, 36, mssData, "control_up");
                } else {
                    Log.i("P2PSdk", "音频类型，无法录像");
                }
            }

            // Asks the offered video object to save a frame to path with request code 37. While
            // the node returns a positive result the request is repeated, up to 100 more times.
            // True means the last result was zero or less.
            @Override
            public boolean screenshot(String path) {
                if (bean.getVideoStatus() != 3) {
                    Log.i("P2PSdk", "视频未开始播放，无法截图");
                    return false;
                }

                if (bean.getType() == 0 || bean.getType() == 2 || bean.getType() == 5 || bean.getType() == 6) {
                    StringBuilder sData = new StringBuilder();
                    sData.append("(Peer){").append(bean.getPeer()).append("}")
                            .append("(Path){").append(path).append("}");
                    int row = getDefault().ObjectRequest(bean.getVideoStr()[2], 37, sData.toString(), "screenshot");

                    int index = 0;
                    while (row > 0 && index < 100) {
                        row = getDefault().ObjectRequest(bean.getVideoStr()[2], 37, sData.toString(), "screenshot");
                        index++;
                    }
                    return row <= 0;
                } else {
                    Log.i("P2PSdk", "音频类型，无法截图");
                    return false;
                }
            }

            // Starts recording the offered video with request code 38 and the same retry rule as
            // screenshot. Unlike screenshot it does not check the bean type.
            @Override
            public boolean startRecording(String path) {
                if (bean.getVideoStatus() != 3) {
                    Log.i("P2PSdk", "视频未开始播放，无法录像");
                    return false;
                }

                StringBuilder sData = new StringBuilder();
                sData.append("(Peer){").append(bean.getPeer()).append("}")
                        .append("(Path){").append(path).append("}");
                int row = getDefault().ObjectRequest(bean.getVideoStr()[2], 38, sData.toString(), "RecordVideo");
                int index = 0;
                while (row > 0 && index < 100) {
                    row = getDefault().ObjectRequest(bean.getVideoStr()[2], 38, sData.toString(), "RecordVideo");
                    index++;
                }

                return row <= 0;
            }

            // Sends the stop form of the recording request with an empty path, retrying the same
            // way. It returns nothing, so a stop that keeps failing is not reported.
            @Override
            public void stopRecording() {
                if (!bean.isRecording()) {
                    Log.i("P2PSdk", "未开始录像");
                    return;
                }

                StringBuilder sData = new StringBuilder();
                sData.append("(Peer){").append(bean.getPeer()).append("}")
                        .append("(Path){").append("").append("}");
                String result = sData.toString();
                int row = getDefault().ObjectRequest(bean.getVideoStr()[2], 38, result, "RecordVideoStop");

                int index = 0;
                while (row > 0 && index < 100) {
                    row = getDefault().ObjectRequest(bean.getVideoStr()[2], 38, result, "RecordVideoStop");
                    index++;
                }
            }
        });
    }

    /**
     * Runs once the server accepts the login. It sets up the own group, the local preview object,
     * the capture modes and the encoder settings, then requests the input and output volume. If
     * the preview object cannot be added, everything after it is skipped.
     */
    private void start() {
        if (getDefault() != null) {
            // In new-version mode the own group is created alone and then told, with request 32,
            // to add this user as a peer. Otherwise the group is created with the server as its
            // member.
            if (isNewVersion) {
                getDefault().ObjectAdd(selfGroupName, "PG_CLASS_Group", "", 21);
                getDefault().ObjectRequest(selfGroupName, 32, "(Action){1}(PeerList){(" + mUserName + "){}}", "");
                Log.e("flag--", "start(P2PSdk.java:1669)-->>"+mUserName);
            } else {
                // 创建流转分组
                getDefault().ObjectAdd(selfGroupName, "PG_CLASS_Group", S_S_SERVER, 1);
            }

            /**
             * 视频本地预览
             */
            boolean isSucess = getDefault().ObjectAdd("Prvw", "PG_CLASS_Video", "", 34);
            if (isSucess == false)
                return;

            // 开始本地视频播放
            getDefault().ObjectRequest("Prvw", 32, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "");

            // 停止本地视频播放
            getDefault().ObjectRequest("Prvw", 33, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "");

            // 修改模式
            changeMode(9, 1280, 960);
            // changeMode takes mode, width and height, so mode 9 is set to 1280 by 960 and mode 12
            // to 512 by 288.
            changeMode(12, 512, 288);

            // Modes 10 and 11 get bit rates 1024 and 2048; these are the two modes for which
            // onAcceptRequest also raises its own bit rate to 1024.
            String videoInfo = getDefault().omlEncode("(Code){3}(Mode){10}(BitRate){1024}(FrmRate){40}(KeyFrmRate){30000}(LossAllow){0}");
            P2PUtils.INSTANCE.setPGVideo(6, videoInfo);

            videoInfo = getDefault().omlEncode("(Code){3}(Mode){11}(BitRate){2048}(FrmRate){40}(KeyFrmRate){30000}(LossAllow){0}");
            P2PUtils.INSTANCE.setPGVideo(6, videoInfo);

            //音频输入
            audioGetVolume(0);
            //音频输出
            audioGetVolume(1);
        }
    }

    private AlbumOrientationEventListener mAlbumOrientationEventListener;

    /**
     * Rounds the device orientation to a quarter turn and tells each peer with an open offer, and
     * each push with running video, the rotation to apply. OnExtRequest creates it on the first
     * video start event.
     */
    private class AlbumOrientationEventListener extends OrientationEventListener {
        AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == -1) {
                // 手机平放时，检测不到有效的角度值
                return;
            }
            //只检测是否有四个角度的改变
            int newOrientation = (orientation + 45) / 90 * 90;
            // Rounds to the nearest multiple of 90: 44 gives (44 + 45) / 90 × 90 = 0, 46 gives 90,
            // and 350 gives 360, which the modulo turns into 0.
            newOrientation = newOrientation % 360; //取值0,90,180,270
            // 方向没有改变
            if (newOrientation == mOrientation) {
                return;
            } else {
                mOrientation = newOrientation;
                // Maps the rounded angle to a rotation: 0 gives 270 when cameraNo is "1" and 90
                // otherwise, 90 gives 180, 180 gives 90 or 270 the other way round, and 270 gives
                // 0.
                int rotate;
                switch (mOrientation) {
                    case 0:
                        if ("1".equals(cameraNo)) {
                            rotate = 270;
                        } else {
                            rotate = 90;
                        }
                        break;
                    case 90:
                        rotate = 180;
                        break;
                    case 180:
                        if ("1".equals(cameraNo)) {
                            rotate = 90;
                        } else {
                            rotate = 270;
                        }
                        break;
                    default:
                        rotate = 0;
                        break;
                }

                // Every offer gets the notice, whether or not its video is running; only pushes
                // are filtered by status and video.
                if (requestBeans != null && requestBeans.size() != 0) {
                    for (RequestBean bean : requestBeans) {
                        String mssData = "0008@0@" + msSuser + "@" + rotate;
                        if (getDefault() != null) {
                            getDefault().ObjectRequest(bean.getPeer(), 36, mssData, "");
                        }
                    }
                }

                if (mPushList.size() != 0) {
                    for (Push push : mPushList) {
                        if (push.getStatus() == 2 && push.isVideoPush()) {
                            String mssData = "0008@0@" + msSuser + "@" + rotate;
                            if (getDefault() != null) {
                                getDefault().ObjectRequest(push.getUuid(), 36, mssData, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a video object with flag 40 bound to the peer and sends the request. It returns the
     * native send result, 50 when the object cannot be added, or 99 without a node, which
     * getDefault never returns.
     */
    private int videoRequest(String className, String peer, String mssData) {
        if (getDefault() == null)
            return 99;

        if (getDefault().ObjectAdd(className, "PG_CLASS_Video", peer, 40)) {
            int sysoType = getDefault().ObjectRequest(peer, 36, mssData, "sendMes");
            Log.e("TAG", "视频播放cName:" + className + "  sData:" + mssData + " sysoType" + sysoType + "  sPeer=" + peer);
            return sysoType;
        } else {
            return 50;
        }
    }

    /**
     * Dispatches every event the node reports for an object or a peer. Messages of type 36 to this
     * user are split on "@" and routed by code and direction: "0" is a new offer, "1" an answer
     * and "2" a cancel. Type 33 closes media, and type 32 answers a channel the peer opened, with
     * length used as the channel handle. Every path returns 0.
     */
    @Override
    public int OnExtRequest(String mssg, int type, String syso, int length, String peer) {
        // Holds the object's monitor for the whole dispatch; the timer tasks in passiveVideo,
        // inquireRecording and requestSetting take the same monitor before touching the lists.
        synchronized (this) {
            // Rotation notices and types 35 and 39 are kept out of the log; every other event is
            // logged.
            if (!mssg.contains("0008") && type != 35 && type != 39 && type != 39) {
                Log.i("onExtRequest", "接收数据：" + mssg + "=" + type + "=" + syso + "=" + length + "=" + peer);
            }

            //请求连接
            if (mssg.equals(msSuser) && type == 36 && syso.contains("@")) {
                // Field counts are checked before each handler, because the handlers index fields
                // directly.
                String[] sysoData = syso.split("@");
                int sysoLength = sysoData.length;
                if (sysoLength > 0) {
                    switch (sysoData[0]) {
                        // Video: an answer needs more than seven fields, an offer more than nine,
                        // and a cancel is passed to re00032 by peer alone.
                        case "0003":
                            if (sysoLength > 1) {
                                if ("1".equals(sysoData[1])) {
                                    if (sysoLength > 7 && re00031(sysoData)) {
                                        return 0;
                                    }
                                    break;
                                }
                                if ("0".equals(sysoData[1])) {
                                    if (sysoLength > 9) {
                                        return re0031(mssg, peer, sysoData);//被动视频请求
                                    }
                                    break;
                                }
                                if ("2".equals(sysoData[1]) && re00032(peer)) {
                                    return 0;
                                }
                            }
                            break;

                        case "0002":
                            if (sysoLength > 1) {
                                if ("1".equals(sysoData[1])) {
                                    if (re00021(sysoData)) {
                                        return 0;
                                    }
                                    break;
                                }
                                if ("0".equals(sysoData[1])) {
                                    if (sysoLength > 9) {
                                        passiveAudio(peer, sysoData);
                                    }
                                    // An audio offer always returns here; one with nine or fewer
                                    // fields is dropped without reaching passiveAudio.
                                    return 0;
                                }
                            }
                            break;

                        // Push: an answer goes to re00071, an offer of more than two fields to
                        // re00070, and a cancel to re00072.
                        case "0007":
                            if (sysoLength > 1) {
                                if ("1".equals(sysoData[1])) {
                                    if (sysoLength > 2 && re00071(peer, sysoData)) {
                                        return 0;
                                    }
                                    break;
                                }
                                if ("0".equals(sysoData[1])) {
                                    if (sysoLength > 2) {
                                        re00070(peer, sysoData);
                                    }
                                    return 0;
                                }
                                if ("2".equals(sysoData[1]) && re00072(peer)) {
                                    return 0;
                                }
                            }
                            break;

                        // "0202@0@100" is the live-cancel form sent by Control.cancel, which ends
                        // a matching live offer. "0202@1" messages are passed to msgListener raw.
                        case "0202":
                            if (sysoLength > 2 && "0".equals(sysoData[1]) && "100".equals(sysoData[2])) {
                                if (re02020100(peer)) {
                                    return 0;
                                }
                                break;
                            }
                            if (sysoLength > 1 && "1".equals(sysoData[1])) {
                                if (msgListener!=null){
                                    msgListener.onMessage(syso, peer);
                                }
                                return 0;
                            }
                            break;

                        // A live invite needs more than six fields. An answer to this side's
                        // broadcast invite is reported raw to msgListener and then matched to the
                        // request; if no request matches, the switch falls through to the final
                        // return.
                        case "0201":
                            if (sysoLength > 6 && "0".equals(sysoData[1])) {
                                return re02010(peer, sysoData);
                            }
                            if (sysoLength > 2 && "1".equals(sysoData[1])) {
                                Integer integer = re02011(syso, peer, sysoData);
                                if (integer != null) {
                                    return integer;
                                }
                            }
                            break;

                        case "0100":
                            //录像文件检索的返回
                            if (sysoLength > 1 && re0100(peer, sysoData)) {
                                return 0;
                            }
                            break;

                        // Voice-check result: only answers ("1") with more than five fields are
                        // routed.
                        case "0013":
                            if (sysoLength > 5 && "1".equals(sysoData[1]) && re00131(peer, sysoData)) {
                                return 0;
                            }
                            break;

                        // Recording playback answers: "0101" belongs to type 4 requests and "0102"
                        // to type 5 requests.
                        case "0101":
                            //录像开始播放的返回
                            if (sysoLength > 4 && re0101(sysoData, 4)) {
                                return 0;
                            }
                            break;

                        case "0102":
                            if (sysoLength > 4 && re0101(sysoData, 5)) {
                                return 0;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            //视频关闭
            if (type == 33) {
                // A closed object is looked up first among requests, then pushes, then offers, and
                // only the first match is handled, so names must be unique across the three lists.
                for (int i = 0; i < requestList.size(); i++) {
                    Request request = requestList.get(i);
                    if (mssg.equals(request.getVideoClassName())) {
                        if (request.getListener() != null) {
                            request.getListener().onClosed(request);
                        }

                        deleteObj(request.getVideoClassName());

                        // Talk-back requests also own the audio object with "Video" replaced by
                        // "Audio", which startRequest added.
                        if (request.getType() == 3) {
                            String replace = request.getVideoClassName().replace("Video", "Audio");
                            deleteObj(replace);
                        }

                        if (request.getTimer() != null) {
                            request.getTimer().cancel();
                        }

                        request.setTimer(null);
                        requestList.remove(request);
                        checkAndCloseGroup(peer, request);
                        checkReCount();
                        return 0;
                    }
                }

                // For pushes, a closed audio object ends a type 1 push only once its video is also
                // closed, and ends a type 3 push at once; video does the same for types 1 and 2.
                for (int i = 0; i < mPushList.size(); i++) {
                    Push push = mPushList.get(i);
                    if (push.getAudioStr() != null && mssg.equals(push.getAudioStr()[2])) {
                        push.setAudioPush(false);
                        deleteObj(push.getAudioStr()[2]);
                        if (push.getListener() != null) {
                            push.getListener().onAudioClosed(push);
                        }

                        if (push.getType() == 1 && !push.isVideoPush()) {
                            if (push.getTimer() != null) {
                                push.getTimer().cancel();
                            }

                            mPushList.remove(push);
                            checkAndCloseGroup(peer, push);
                            checkReCount();
                            return 0;
                        }

                        if (push.getType() == 3) {
                            if (push.getTimer() != null) {
                                push.getTimer().cancel();
                            }

                            mPushList.remove(push);
                            checkAndCloseGroup(peer, push);
                            checkReCount();
                            return 0;
                        }
                    }

                    if (push.getVideoStr() != null && mssg.equals(push.getVideoStr()[2])) {
                        push.setVideoPush(false);
                        deleteObj(push.getVideoStr()[2]);

                        if (push.getListener() != null) {
                            push.getListener().onVideoClosed(push);
                        }

                        if (push.getType() == 1 && !push.isAudioPush()) {
                            if (push.getTimer() != null) {
                                push.getTimer().cancel();
                            }
                            mPushList.remove(push);
                            checkAndCloseGroup(peer, push);
                            checkReCount();
                            return 0;
                        }

                        if (push.getType() == 2) {
                            if (push.getTimer() != null) {
                                push.getTimer().cancel();
                            }

                            mPushList.remove(push);
                            checkAndCloseGroup(peer, push);
                            checkReCount();
                            return 0;
                        }
                    }
                }

                for (int i = 0; i < requestBeans.size(); i++) {
                    RequestBean bean = requestBeans.get(i);
                    if (bean.getVideoStr() != null && mssg.equals(bean.getVideoStr()[2])) {
                        if (msgListener!=null){
                            msgListener.onRequestClosed(bean);
                        }

                        bean.setVideoStatus(0);
                        // An offer stays listed until both halves are closed; the listener hears
                        // about each half.
                        if (bean.getAudioStatus() == 0) {
                            requestBeans.remove(bean);
                            checkAndCloseGroup(peer, bean);
                            checkReCount();
                        }

                        return 0;
                    }

                    if (bean.getAudioStr() != null && mssg.equals(bean.getAudioStr()[2])) {
                        if (msgListener!=null){
                            msgListener.onRequestClosed(bean);
                        }

                        bean.setAudioStatus(0);
                        if (bean.getVideoStatus() == 0) {
                            requestBeans.remove(bean);
                            checkAndCloseGroup(peer, bean);
                            checkReCount();
                        }

                        return 0;
                    }
                }
            }

            // A peer opened a media channel. The orientation listener is started, then the owning
            // item is found and answered on that channel.
            if (type == 32) {
                //视频
                if (mAlbumOrientationEventListener == null) {
                    // The listener is created once with sensor rate 3 and reused; logout and
                    // p2pLogout disable it and drop it.
                    mAlbumOrientationEventListener = new AlbumOrientationEventListener(mContext, 3);
                }
                if (mAlbumOrientationEventListener.canDetectOrientation()) {
                    mAlbumOrientationEventListener.enable();
                }

                // Requests match on their own name or the "Audio" form of it, which covers
                // talk-back audio.
                for (Request bean : requestList) {
                    if (mssg.equals(bean.getVideoClassName())) {
                        reChannelVideo(length, bean);
                        return 0;
                    } else if (mssg.equals(bean.getVideoClassName().replace("Video", "Audio"))) {
                        reChannelAudio(length, bean);
                        return 0;
                    }
                }

                for (Push push : mPushList) {
                    if (push.getAudioStr() != null && mssg.equals(push.getAudioStr()[2])) {
                        reChannelAudio(length, push);
                        return 0;
                    } else if (push.getVideoStr() != null && mssg.equals(push.getVideoStr()[2])) {
                        reChannelVideo(length, push);
                        return 0;
                    }
                }

                for (RequestBean bean : requestBeans) {
                    if (bean.getAudioStr() != null && mssg.equals(bean.getAudioStr()[2])) {
                        reChannelAudio(length, bean);
                        return 0;
                    } else if (bean.getVideoStr() != null) {
                        if (mssg.equals(bean.getVideoStr()[2])) {
                            // Talk-back offers get a separate node and window for the remote
                            // picture; other video offers use the shared window.
                            if (bean.getType() == 3) {
                                reChannelVideoDouble(bean.getVideoStr(), length, bean);
                            } else {
                                reChannelVideo(length, bean);
                            }
                            return 0;
                        } else if (mssg.equals(bean.getVideoStr()[2].replace("Video", "Audio"))) {
                            reChannelAudio(length, mssg);
                            return 0;
                        }
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Handles a video cancel ("0003@2") from a peer. It cancels and removes the first offer from
     * that peer, whatever its type, and checks the group.
     */
    private boolean re00032(String peer) {
        for (int i1 = 0; i1 < requestBeans.size(); i1++) {
            RequestBean bean = requestBeans.get(i1);
            if (peer.equals(bean.getPeer())) {
                bean.cancel();
                requestBeans.remove(bean);
                checkAndCloseGroup(peer, bean);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches a voice-check answer "0013@1@result@input@channel@fileName" to the type 9 request of
     * the same peer, input and channel; startRequest sent it as "0013@0@input@channel".
     * Non-numeric fields return false.
     */
    private boolean re00131(String peer, String[] syso) {
        int input;
        int channel;
        int result;
        try {
            input = Integer.parseInt(syso[3]);
            channel = Integer.parseInt(syso[4]);
            result = Integer.parseInt(syso[2]);
        } catch (NumberFormatException e) {
            return false;
        }

        int size = requestList.size();
        for (int i = 0; i < size; i++) {
            Request request = requestList.get(i);
            if (request.getType() == 9 && request.getUuid().equals(peer)
                    && request.getInput() == input
                    && request.getChannel() == channel) {
                // Result "0" reports success. Any other result reports failure with the parsed
                // result. The file name from field 5 is stored in both cases, but only when a
                // listener is set.
                if ("0".equals(syso[2])) {
                    if (request.getListener() != null) {
                        request.setFileName(syso[5]);
                        request.getListener().onSuccess(request, null);
                    }
                } else if (request.getListener() != null) {
                    request.setFileName(syso[5]);
                    request.getListener().onFailed("失败", result);
                }

                if (request.getTimer() != null) {
                    request.getTimer().cancel();
                    request.setTimer(null);
                }

                // Removing by index and returning at once keeps the counted loop from reading past
                // the shortened list.
                requestList.remove(i);
                checkAndCloseGroup(peer, request);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a live cancel from a peer. It cancels and removes the first offer of types 10 to 12
     * from that peer.
     */
    private boolean re02020100(String peer) {
        for (int i = 0; i < requestBeans.size(); i++) {
            RequestBean bean = requestBeans.get(i);
            if ((bean.getType() == 10 || bean.getType() == 11 || bean.getType() == 12) && bean.getPeer().equals(peer)) {
                bean.cancel();
                requestBeans.remove(bean);
                checkAndCloseGroup(peer, bean);
                return true;
            }
        }
        return false;
    }

    /**
     * 音频重连
     *
     * @param channel 直连通道对象
     * @param bean    视频对象
     */
    private void reChannelAudio(int channel, Request bean) {
        // Answers the peer's audio channel for a request and then starts the audio object; both
        // use the name with "Video" replaced by "Audio", which leaves "_Audio_main" names
        // unchanged. For type 2 the listener is told the preview started, with no view.
        getDefault().ObjectExtReply(bean.getVideoClassName().replace("Video", "Audio"), 0, "(Code){0}(Mode){0}", channel);
        getDefault().ObjectRequest(bean.getVideoClassName().replace("Video", "Audio"), 32, "(Code){0}(Mode){0}", "");

        if (bean.getType() == 2){
            if (msgListener!=null){
                msgListener.onPreviewStart((SurfaceView) null);
            }
        }
    }

    /**
     * Answers and starts an audio object known only by name, the talk-back audio of an incoming
     * offer.
     */
    private void reChannelAudio(int channel, String className) {
        getDefault().ObjectExtReply(className, 0, "(Code){0}(Mode){0}", channel);
        getDefault().ObjectRequest(className, 32, "(Code){0}(Mode){0}", "");
    }

    /**
     * Answers the audio channel of an incoming offer; for audio-only offers (type 1) the listener
     * is told the preview started, with no view.
     */
    private void reChannelAudio(int channel, RequestBean bean) {
        getDefault().ObjectExtReply(bean.getAudioStr()[2], 0, "(Code){0}(Mode){0}", channel);
        getDefault().ObjectRequest(bean.getAudioStr()[2], 32, "(Code){0}(Mode){0}", "");

        if (bean.getType() == 1){
            if (msgListener!=null){
                msgListener.onPreviewStart((SurfaceView) null);
            }
        }
    }

    /**
     * 视频重连
     *
     * @param channel 直连通道对象
     * @param bean    视频对象
     */
    private void reChannelVideo(int channel, RequestBean bean) {
        // Answers the video channel of an incoming offer. The listener gets the shared view and
        // the local preview is started before the channel is answered.
        if (msgListener!=null){
            msgListener.onPreviewStart(mSurfaceView);
        }

        getDefault().ObjectRequest("Prvw", 32, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "pgChat.PrvwStart");

        // Uses code, mode and rate from fields 7 to 9 of the peer's offer and the shared node's
        // window.
        String param = "(Code){" + bean.getVideoStr()[7] + "}(Mode){" + bean.getVideoStr()[8] + "}(Rate){" + bean.getVideoStr()[9] + "}(Wnd){"
                + getDefault().utilGetWndRect() + "}";
        getDefault().ObjectExtReply(bean.getVideoStr()[2], 0, param, channel);
        P2PUtils.INSTANCE.setPGVideo(10, "1");
    }

    /**
     * 视频对讲重连
     *
     * @param channel 直连通道对象
     * @param bean    视频对象
     */
    private void reChannelVideoDouble(String[] audioStr, int channel, RequestBean bean) {
        // Answers a talk-back video channel. A new node and 320 by 240 window per bean receive the
        // remote picture, with code, mode and rate from fields 7 to 9 of the offer. The local
        // preview is started and the video setting 4 gets the offered rate.
        int width = 320;
        int height = 240;
        String code = audioStr[7];
        String mode = audioStr[8];
        String rate = audioStr[9];

        bean.setNode(new pgLibJNINode());
        SurfaceView surfaceView;
        surfaceView = (SurfaceView) bean.getNode().WndNew(0, 0, width, height);//设置大小

        String param = "(Code){" + code + "}(Mode){" + mode + "}(Rate){" + rate + "}(Wnd){" +
                bean.getNode().utilGetWndRect() + "}";//设置宽高
        Log.e("flag--", "(:)-->>" + param);
        int count = getDefault().ObjectExtReply(audioStr[2], 0, param, channel);
        getDefault().ObjectRequest("Prvw", 32, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "pgChat.PrvwStart");
        P2PUtils.INSTANCE.setPGVideo(10, "1");
        P2PUtils.INSTANCE.setPGVideo(4, rate);
        Log.e("flag--", "reChannelVideoDouble(P2PSdk.java:1543)-->>" + count);
        // The listener gets the local and remote views only when the channel answer returned zero
        // or less.
        if (count <= 0) {
            if (msgListener!=null){
                msgListener.onPreviewStart(mSurfaceView);
                msgListener.onRemoteVideo(surfaceView, bean);
            }
        }
    }

    /**
     * 音频重连
     *
     * @param channel 直连通道对象
     * @param bean    推送对象
     */
    private void reChannelAudio(int channel, Push bean) {
        // Answers a push's audio channel with fixed code and mode 0 and starts it; audio-only
        // pushes (type 3) tell the listener the preview started, with no view.
        getDefault().ObjectExtReply(bean.getAudioStr()[2], 0, "(Code){0}(Mode){0}", channel);
        getDefault().ObjectRequest(bean.getAudioStr()[2], 32, "(Code){0}(Mode){0}", "");

        if (bean.getType() == 3){
            if (msgListener!=null){
                msgListener.onPreviewStart((SurfaceView) null);
            }
        }
    }

    /**
     * 视频重连
     *
     * @param channel 直连通道对象
     * @param bean    推送对象
     */
    private void reChannelVideo(int channel, Push bean) {
        // Answers a push's video channel with code, mode and rate from the peer's offer, after
        // starting the local preview.
        if (msgListener!=null){
            msgListener.onPreviewStart(mSurfaceView);
        }

        getDefault().ObjectRequest("Prvw", 32, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "pgChat.PrvwStart");

        String param = "(Code){" + bean.getVideoStr()[7] + "}(Mode){" + bean.getVideoStr()[8] + "}(Rate){" + bean.getVideoStr()[9] + "}(Wnd){"
                + getDefault().utilGetWndRect() + "}";
        getDefault().ObjectExtReply(bean.getVideoStr()[2], 0, param, channel);
        P2PUtils.INSTANCE.setPGVideo(10, "1");
    }

    /**
     * 视频重连
     *
     * @param channel 直连通道对象
     * @param bean    请求对象
     */
    private void reChannelVideo(int channel, Request bean) {
        // Answers a request's video channel with fixed code 3, mode 7 and rate 40 and the
        // request's own window, after starting the local preview with the same values.
        String videoInfo = bean.getPgLibJNINode().utilGetWndRect();
        // 开始本地视频播放
        getDefault().ObjectRequest("Prvw", 32, "(Code){3}(Mode){7}(Rate){40}(Wnd){}", "pgChat.PrvwStart");
        String mssData = "(Code){" + 3 + "}"
                + "(Mode){" + 7 + "}"
                + "(Rate){" + 40 + "}"
                + "(Wnd){" + videoInfo + "}";
        getDefault().ObjectExtReply(bean.getVideoClassName(), 0, mssData, channel);
        P2PUtils.INSTANCE.setPGVideo(10, "1");
    }

    /**
     * Handles replies to requests this node sent. Only replies from the server are consumed, with
     * return 1; all others return 0.
     */
    @Override
    public int OnReply(String sysoForm, int type, String reply, String sysoTo) {
        if (sysoForm.equals(S_S_SERVER)) {
            // A non-zero reply type leaves loginResult at 1, so the timer in p2pLogin later
            // reports the timeout.
            if (type != 0) {
                return 1;
            }

            // start runs before onSuccess, so the group and preview are prepared when the listener
            // is told.
            if ("pgLogin".equals(sysoTo)) {
                loginResult = 0;
                start();
                //登录
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Stops the local preview and the orientation listener once nothing media-related is left.
     * Offers and pushes count one each, and outgoing requests count only as a single flag when any
     * talk-back (type 3) request remains.
     */
    private void checkReCount() {
        boolean access = false;
        for (Request request : requestList) {
            if (request.getType() == 3) {
                access = true;
                break;
            }
        }

        // Example: one offer, no pushes and two plain video requests give 1 + 0 + 0 = 1, so the
        // preview keeps running; closing that offer gives 0 and stops it.
        if (requestBeans.size() + mPushList.size() + (access ? 1 : 0) == 0) {
            if (msgListener!=null){
                msgListener.onPreviewStop(mSurfaceView);
            }

            if (mAlbumOrientationEventListener!=null){
                mAlbumOrientationEventListener.disable();
            }
        }
    }

    /**
     * Asks a device for its recordings between two times within one day. Times use "yyyy-MM-dd
     * HH:mm:ss"; a time that cannot be parsed counts as not the same day. The request joins
     * requestList only when the send succeeds.
     */
    public void inquireRecording(final String timeEnd, String timeStart, final String uuid, final int input, final int channel
            , P2PRequestCallback callback) {
        final Request request = new Request();
        request.setListener(callback);
        Date date1 = strToDateLong(timeStart);
        Date date2 = strToDateLong(timeEnd);

        if (isSameDate(date1, date2)) {
            request.setUuid(uuid);
            request.setStatus(1);
            request.setType(4);
            request.setRequestTime(System.currentTimeMillis());
            request.setTimer(new Timer());

            // After 10 s a request that has not reached status 2 is removed and reported with code
            // 1. When the send failed, the request never entered the list, so the only report is
            // this timeout.
            request.getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (P2PSdk.this) {
                    if (request.getStatus() != 2) {
                        //请求超时
                        this.cancel();
                        requestList.remove(request);
                        checkAndCloseGroup(request.getUuid(), request);
                        if (request.getListener() != null) {
                            request.getListener().onFailed("查询录像超时", 1);
                        }
                    }

                    if (request.getTimer() != null) {
                        request.getTimer().cancel();
                    }
                    request.setTimer(null);
                    }
                }
            }, 10000);

            // Spaces become "T", so a start of "yyyy-MM-dd HH:mm:ss" is sent as
            // "yyyy-MM-ddTHH:mm:ss". The fixed 8 sits between channel and start time.
            String requestData = "0100@" + input + "," + channel + "," + 8 + "," + timeStart.replace(" ", "T") + "," + timeEnd.replace(" ", "T");
            //设备录像查询
            if (isNewVersion && addNewGroupAndPeer(uuid)) {
                // Without the group the query is abandoned with code 99, and its timer is
                // cancelled so no timeout follows.
                request.getTimer().cancel();
                request.setTimer(null);
                if (callback != null) {
                    callback.onFailed("通讯失败", 99);
                }
                return;
            }

            // The request time is used as the request tag.
            int sysoType = getDefault().ObjectRequest(uuid, 36, requestData, request.getRequestTime() + "");
            if (sysoType <= 0) {
                requestList.add(request);
                setConnectBean(uuid, request);
            }
        } else {
            // Times on different days, or unparsable times, fail at once with code 98 and send
            // nothing.
            if (request.getListener() != null) {
                request.getListener().onFailed("录像起始时间必须为同一天内", 98);
            }
        }
    }

    //请求设备信息
    public Request request(Request.Device device, long timeout, Request.VideoParameter parameter, int requestType, String lastTime, P2PRequestCallback callback,
                           boolean isSwitch) {
        // Starts an outgoing session of requestType with the given device and parameters. It fails
        // with code 99 when not logged in. The returned Request exposes the controls installed by
        // requestSetting.
        if (getDefault() == null) {
            if (callback != null) {
                callback.onFailed("请求失败", 99);
            }

            return null;
        }

        if (loginResult == 1) {
            if (callback != null) {
                callback.onFailed("请求失败", 99);
            }
            return null;
        }

        Request request = new Request();
        request.setUserName(mDeviceName);
        request.setUuid(device.uuid);
        request.setInput(device.input);
        request.setChannel(device.channel);
        request.setListener(callback);
        request.setType(requestType);
        request.setRequestTime(System.currentTimeMillis());

        // A null parameter falls back to a default VideoParameter, because startRequest reads its
        // fields for every media type.
        if (parameter == null) {
            request.setParameter(new Request.VideoParameter());
        } else {
            request.setParameter(parameter);
        }

        request.setPgLibJNINode(new pgLibJNINode());
        // lastTime is kept as the file name; startRequest reads a time from it for playback types
        // 4 and 5.
        request.setFileName(lastTime);
        request.setSurfaceView((SurfaceView) request.getPgLibJNINode().WndNew(0, 0, 320, 180));

        // requestSetting must run first: it adds the request to the list and starts its timeout,
        // so that the failure paths in startRequest can remove it.
        requestSetting(request, timeout);
        startRequest(request, isSwitch);
        return request;
    }

    //推送
    public Push push(String uuid,int type,long timeout,PushListener pushListener){
        // Offers this side's media to a device and returns the tracking Push, or null when not
        // logged in, when the group join fails (code 101) or when the send returns a positive
        // code.
        if (getDefault() == null){
            return null;
        }

        if (loginResult == 1){
            return null;
        }

        // The offer "0007@0@type@0@0@0@deviceName" becomes a bean of type type + 3 in the peer's
        // re00070.
        String data1 = ("0007@0@" + type + "@0@0@0@" + mDeviceName);
        if (isNewVersion) {
            //设备连接
            if (addNewGroupAndPeer(uuid)) {
                if (pushListener != null) {
                    pushListener.onFailed(101, "通讯失败");
                }

                return null;
            }
        }

        //设备不在线
        int ObjectRequest = getDefault().ObjectRequest(uuid, 36, data1, "");
        if (ObjectRequest > 0) {
            if (pushListener != null) {
                pushListener.onFailed(ObjectRequest, "设备不在线");
            }

            return null;
        }

        final Push push = new Push();
        push.setStatus(1);
        push.setTime(System.currentTimeMillis());
        push.setUuid(uuid);
        push.setListener(pushListener);
        push.setType(type);

        // While the push is still unanswered (status 1) at the end of the timer, it closes with
        // TIME_OUT. A tick that sees status 3 cancels the timer. As a CountDownTimer it needs a
        // thread with a Looper.
        push.setTimer(new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (push.getStatus() == 3 && push.getTimer() != null) {
                    push.getTimer().cancel();
                }
            }

            @Override
            public void onFinish() {
                if (push.getStatus() == 1) {
                    closePush(push, TIME_OUT, "请求超时");
                }
            }
        });

        // The cancel control sends "0007@2@..." while the offer is unanswered, which the peer's
        // re00072 treats as a cancel. Once media is flowing it deletes the push's media objects
        // instead; both paths close silently.
        push.setControlListen(pushItem -> {
            switch (pushItem.getStatus()) {
                case 1: {
                    //连接中
                    String mssData5 = "0007@2@" + pushItem.getType() + "@0@0@0@0" + "@" + mDeviceName;
                    getDefault().ObjectRequest(pushItem.getUuid(), 36, mssData5, "");
                    closePush(pushItem);
                }
                break;

                case 2:
                case 3: {
                    // 数据传输中
                    if (pushItem.getVideoStr() != null) {
                        if (pushItem.getVideoStr().length >= 3) {
                            deleteObj(pushItem.getVideoStr()[2]);
                        }
                    }

                    if (pushItem.getAudioStr() != null) {
                        if (pushItem.getAudioStr().length >= 3) {
                            deleteObj(pushItem.getAudioStr()[2]);
                        }
                    }

                    closePush(pushItem);
                }
                break;
            }
        });

        mPushList.add(push);
        setConnectBean(uuid,push);

        return push;
    }

    //请求连接设备
    private void startRequest(final Request request, boolean isSwitch) {
        // Names the session object after the peer, a type suffix and the current millisecond
        // count, then sends the type's message. A positive send result fails the request at once;
        // otherwise it stays at status 1 until an answer or its timeout.
        String suffix = "_Video_main";
        switch (request.getType()) {
            case 2:
                // 音频
                suffix = "_Audio_main";
                break;

            case 3:
                suffix = "_Talking_Video";
                break;

            case 4:
                suffix = "_recoding_Video";
                break;

            case 5:
                suffix = "_recoding_Audio";
                break;

            case 8:
                suffix = "watch_connect_audio";
                break;
        }

        // Switching adds "_switch" after the type suffix, so the name differs from the session it
        // replaces on the same channel.
        if (isSwitch) {
            //切换通道
            suffix = suffix+"_switch";
        }

        // Example: peer "_DEV_A" with type 3 gives "_DEV_A_Talking_Video" followed by the
        // millisecond count; replacing "Video" with "Audio" in that name gives the paired audio
        // object.
        request.setVideoClassName(request.getUuid()+suffix + System.currentTimeMillis());
        final Request.VideoParameter parameter = request.getParameter();

        boolean notValidName = false;
        if (isNewVersion) {
            notValidName = addNewGroupAndPeer(request.getUuid());
            // In new-version mode a failed group join fails the request with code 101, stops its
            // timer and removes it before anything is sent.
            if (notValidName) {
                Log.e("flag--", "startRequest(P2PSdk.java:2118)-->>" + notValidName);
                if (request.getListener() != null) {
                    request.getListener().onFailed("通讯失败", 101);
                }

                Timer timer = request.getTimer();
                if (timer != null) {
                    timer.cancel();
                }
                requestList.remove(request);
                checkAndCloseGroup(request.getUuid(), request);
                return;
            }
        }

        // Types with no branch below leave this at 0, which counts as a successful send.
        int sysoType = 0;
        // Field layout read back by the receiving side: 2 object name, 6 "input:channel:0", 7
        // code, 8 mode, 9 rate, 10 code rate, 11 name.
        if (request.getType() == Request.VIDEO) {
            StringBuilder mssBuf = new StringBuilder();
            mssBuf.append("0003").append("@").append("0").append("@")
                    .append(request.getVideoClassName()).append("@")
                    .append("PG_CLASS_Video").append("@")
                    .append("0x0004").append("@").append("0").append("@")
                    .append(request.getInput()).append(":").append(request.getChannel()).append(":").append(0).append("@")
                    .append(parameter.code).append("@")
                    .append(parameter.mode).append("@")
                    .append(parameter.rate).append("@")
                    .append(parameter.codeRate).append("@")
                    .append(request.getUserName());
            sysoType = videoRequest(request.getVideoClassName(), request.getUuid(), mssBuf.toString());
        } else if (request.getType() == Request.AUDIO) {
            // Audio layout: 2 object name, 6 "input:channel", 7 "100", 8 audio code, 9 format, 10
            // name; the receiving acceptAudio reads fields 8 and 9.
            StringBuilder mssBuf = new StringBuilder();
            mssBuf.append("0002").append("@").append("0").append("@")
                    .append(request.getVideoClassName()).append("@")
                    .append("PG_CLASS_Audio").append("@")
                    .append("0x0004").append("@").append("0").append("@")
                    .append(request.getInput()).append(":").append(request.getChannel()).append("@")
                    .append(100).append("@")
                    .append(parameter.audioCode).append("@")
                    .append(parameter.format).append("@")
                    .append(request.getUserName());
            //设备连接
            sysoType = requestAudio(request.getVideoClassName(), request.getUuid(), mssBuf.toString());
        } else if (request.getType() == 8) {
            //查看直播音频通道
            boolean isAdd = getDefault().ObjectAdd(request.getVideoClassName(), "PG_CLASS_Audio", request.getUuid(), 16);
            // Type 8 listens to a live stream's audio. Its offer uses flag text "0x10", input and
            // channel 0, and zero code and format.
            if (isAdd) {
                StringBuilder suprt = new StringBuilder();
                suprt.append("0002").append("@").append("0").append("@").append(request.getVideoClassName()).append("@")
                        .append("PG_CLASS_Audio").append("@").append("0x10").append("@").append("0").append("@")
                        .append("0").append(":").append("0").append("@")
                        .append("100").append("@")
                        .append("0").append("@").append("0").append("@")
                        .append(mDeviceName);
                sysoType = getDefault().ObjectRequest(request.getUuid(), 36, suprt.toString(), "sendMes");
            } else {
                sysoType = 50;
            }
        } else if (request.getType() == Request.CHAT) {
            //发送视频选项
            boolean isAdd = getDefault().ObjectAdd(request.getVideoClassName(), "PG_CLASS_Video", request.getUuid(), 65584);
            // Talk-back uses the same layout as video, but adds its object with flag 65584
            // directly instead of through videoRequest.
            if (isAdd) {
                StringBuilder suprt = new StringBuilder();
                suprt.append("0003").append("@").append("0").append("@").append(request.getVideoClassName()).append("@")
                        .append("PG_CLASS_Video").append("@").append("0x0004").append("@").append("0").append("@")
                        .append(request.getInput()).append(":").append(request.getChannel()).append(":").append(0).append("@")
                        .append(parameter.code).append("@")
                        .append(parameter.mode).append("@")
                        .append(parameter.rate).append("@")
                        .append(parameter.codeRate).append("@")
                        .append(request.getUserName());
                sysoType = getDefault().ObjectRequest(request.getUuid(), 36, suprt.toString(), "sendMes");
            } else {
                sysoType = 50;
            }
        } else if (request.getType() == 9) {
            // Voice check; re00131 matches the answer by peer, input and channel.
            String body = "0013" + "@" + "0" + "@" + request.getInput() + "@" + request.getChannel();
            sysoType = getDefault().ObjectRequest(request.getUuid(), 36, body, "check_voice");
        } else if (request.getType() == 4) {
            // The file name must have at least five "/"-separated parts.
            // "/a/b/c/10.20.30-10.40.00.mp4" gives part "10.20.30-10.40.00.mp4", whose text before
            // "-" becomes "10:20:30".
            String timeStr = request.getFileName().split("/")[4];
            timeStr = timeStr.split("-")[0].replace(".", ":");
            //派发返回的录像
            String recordinfo = "0101" + "@" + request.getInput() + ":" + request.getChannel()
                    + "@" + request.getFileName() + "@" + timeStr + "@" + request.getVideoClassName();
            //设备连接
            sysoType = videoRequest(request.getVideoClassName(), request.getUuid(), recordinfo);
        } else if (request.getType() == 5) {
            String timeStr = request.getFileName().split("/")[4];
            timeStr = timeStr.split("-")[0].replace(".", ":");
            String recordinfo = "0102" + "@" + request.getInput() + ":" + request.getChannel()
                    + "@" + request.getFileName() + "@" + timeStr + "@" + request.getVideoClassName();
            //设备连接
            sysoType = videoRequest(request.getVideoClassName(), request.getUuid(), recordinfo);
        }

        Log.e("flag--", "startRequest(P2PSdk.java:2201)-->>" + sysoType);
        // Failure removes the request and checks the group but leaves the timer running; the timer
        // then only clears itself, because the status is not 1.
        if (sysoType > 0) {
            if (request.getListener() != null) {
                request.getListener().onFailed("输入源连接失败", sysoType);
            }
            requestList.remove(request);
            checkAndCloseGroup(request.getUuid(), request);
        } else {
            request.setStatus(1);//开始连接
            // Talk-back also needs the paired audio object, so that the peer's audio channel can
            // be matched later.
            if (request.getType() == 3) {
                String replace = request.getVideoClassName().replace("Video", "Audio");
                getDefault().ObjectAdd(replace, "PG_CLASS_Audio", request.getUuid(), 16);
            }
        }
    }

    public String getMsSuser() {
        return msSuser;
    }

    /**
     * 用户登录
     *
     * @param user        用户名
     * @param name        名称
     * @param address     服务器IP
     * @param port        服务器端口
     * @param timeOut     超时时间
     * @param version     版本
     * @param loginListen 登录监听
     */
    public void login(String user, String name, String address, String port, long timeOut, String version,
                      LoginListener loginListen) {
        // Stores the identity first, so it is set even when login stops early. An empty address
        // returns without any callback.
        mDeviceName = name;
        mUserName = user;
        mAddress = address;
        mPort = port;
        if (TextUtils.isEmpty(address)) {
            return;
        }

        //版本检测
        if (!TextUtils.isEmpty(version) && version.endsWith("_1")) {
            // New-version mode uses the user name, minus a leading "_DEV_", as this side's own
            // group.
            selfGroupName = user;
            if (selfGroupName.contains("_DEV_")) {
                selfGroupName = selfGroupName.substring(5,selfGroupName.length());
            }
            isNewVersion = true;
        }

        // getDefault creates the node on demand, so this check does not stop the login.
        if (getDefault() != null) {
            // 服务器信息
            msSuser = user;
            loginListener = loginListen;

            // initialize applies the node settings and starts the node; only then is the login
            // request sent and its timeout armed.
            if (initialize(address, port)) {
                p2pLogin(user, timeOut);
            } else {
                if (loginListen != null) {
                    loginListen.onFailed("登录失败");
                }
            }
        }
    }

    //注销退出
    public void logout() {
        // Leaves the server and drops groups but keeps the node, the window and the session lists,
        // so login can be called again with the same node.
        synchronized (P2PSdk.class) {
            if (sPgLibJNINode != null) {
                if (mAlbumOrientationEventListener != null) {
                    mAlbumOrientationEventListener.disable();
                    mAlbumOrientationEventListener = null;
                }

                for (String groupName : mJoinGroups) {
                    deleteObj(groupName);
                }
                mJoinGroups.clear();

                // 用户注销
                getDefault().ObjectRequest(S_S_SERVER, 33, "", "pgLogout");
                getDefault().ObjectDelete(selfGroupName);
                loginResult = 1;
            }
        }
    }

    public void p2pLogout() {
        // Like logout, but it also deletes the window, drops the node and clears requestList;
        // offers and pushes stay listed.
        synchronized (P2PSdk.class) {
            if (sPgLibJNINode != null) {
                if (mAlbumOrientationEventListener != null) {
                    mAlbumOrientationEventListener.disable();
                    mAlbumOrientationEventListener = null;
                }

                for (String groupName : mJoinGroups) {
                    deleteObj(groupName);
                }
                mJoinGroups.clear();

                getDefault().ObjectDelete(selfGroupName);

                // 用户注销
                getDefault().ObjectRequest(S_S_SERVER, 33, "", "pgLogout");

                // 删除窗口
                getDefault().WndDelete();

                // 销毁节点: the requests made through it get no answer any more
                sPgLibJNINode = null;
                // Requests are cleared without closing their objects or cancelling their timers.
                requestList.clear();
                loginResult = 1;
            }
        }
    }

    /**
     * 更改模式
     *
     * @param sysoFrom 模式
     * @param sysoTo   宽
     * @param sysoType 高
     */
    private void changeMode(int sysoFrom, int sysoTo, int sysoType) {
        // Despite the parameter names, the arguments are mode, width and height. The inner
        // settings are encoded and nested as the value of item 12; changeMode(9, 1280, 960)
        // encodes "(Mode){9}(Width){1280}(Height){960}".
        if (getDefault() == null)
            return;

        if (getDefault().ObjectAdd("_vTemp", "PG_CLASS_Video", "Chat", 0x00010000) == false)
            return;

        String sData = "";
        sData += "(Mode){" + sysoFrom + "}";
        sData += "(Width){" + sysoTo + "}";
        sData += "(Height){" + sysoType + "}";
        sData = "(Item){12}(Value){" + getDefault().omlEncode(sData) + "}";
        int u = getDefault().ObjectRequest("_vTemp", 2, sData, "");
        Log.e("flag--", "changeMode(P2PSdk.java:1713)-->>" + u);
        getDefault().ObjectDelete("_vTemp");
    }

    private boolean isSameDate(Date date1, Date date2) {
        // Compares year, month and day in the default time zone, so two times on the same calendar
        // day match whatever their hours; a null date never matches.
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    private Date strToDateLong(String strDate) {
        // The ParsePosition form of parse returns null instead of throwing when the text does not
        // match; the caller treats null as a mismatch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }

    public void requestBroadcast(String uuid, BroadMsg broadMsg, P2PRequestCallback callback) {
        // Invites a device to a broadcast as a type 5 request with a 30 s timeout. The peer's
        // "0201@1@result" answer is matched by peer in re02011. The send result is not checked, so
        // a lost invite ends through the timeout.
        Request request = new Request();
        request.setGroupName(broadMsg.getGroup().GroupName);
        request.setType(5);
        request.setUuid("_DEV_" + uuid);
        request.setListener(callback);
        request.setStatus(1);

        // The timeout must exist before the group join, because the failure path cancels it
        // directly.
        requestSetting(request, 30000);
        //通讯失败
        if (isNewVersion && addNewGroupAndPeer("_DEV_"+uuid)) {
            request.getTimer().cancel();
            request.setTimer(null);
            requestList.remove(request);
            checkAndCloseGroup(request.getUuid(), request);
            if (callback != null) {
                callback.onFailed("通讯失败", 100);
            }
            return;
        }

        //发送消息
        getDefault().ObjectRequest("_DEV_"+uuid, 36, broadMsg.Build(), "invite_broadcast");
    }

    //请求连接设备
    private void requestSetting(final Request request, long timeout) {
        // 请求超时
        request.setTimer(new Timer());
        // Times out a request still at status 1. Handlers that finish a request cancel and clear
        // its timer, so a late task sees a null timer and only clears it again.
        request.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (P2PSdk.this) {
                //检测请求时间
                if (request.getTimer() != null) {
                    if (request.getStatus() == 1) {
                        if (request.getListener() != null) {
                            request.getListener().onFailed("请求超时", 1);
                        }

                        // stop goes through the request, which reaches the Control.stop installed
                        // below.
                        request.stop();
                        requestList.remove(request);

                        checkAndCloseGroup(request.getUuid(), request);
                    }
                }

                request.setTimer(null);
                }
            }
        }, timeout);

        // 控制方法
        request.setControl(new Request.Control() {

            // Camera control for playing video requests: status 2, not audio and not type 5. It
            // sends "0005@0@0500@向上@input,channel,speed,index,0"; input 1, channel 2, speed 3 and
            // index 4 give "1,2,3,4,0".
            @Override
            public void ptzControl(int speed, int index) {
                if (request.getType() == 5)
                    return;

                if (request.getStatus() != 2) {
                    Log.i("P2PSdk", "视频未开始播放，无法控制");
                    return;
                }

                if (request.getType() == Request.AUDIO) {
                    Log.i("P2PSdk", "音频类型，无法控制");
                    return;
                }

                String param = request.getInput() + "," + request.getChannel() + "," + speed + "," + index + "," + "0";
                String mssData = "0005@0@0500@向上@" + param;
                Log.e("flag--", "ptzControl(P2PSdk.java:1843)-->>" + mssData);
                getDefault().ObjectRequest(request.getUuid(), 36, mssData, "control_up");
            }

            // Live requests (types 5 and 8) send the live cancel only in status 5 and otherwise
            // send nothing. Every other request sends the video cancel form, which the peer's
            // re00032 handles.
            @Override
            public void cancel() {
                if (request.getType() == 5 || request.getType() == 8) {
                    if (request.getStatus() == 5) {
                        //取消直播
                        getDefault().ObjectRequest(request.getUuid(), 36, "0202@0@100@" + request.getGroupName(), "cancelRequest");
                    }
                    return;
                }

                // 取消
                String requestData = "0003@2@" + request.getVideoClassName() + "@" + "0@" + "0@" + 0 + "@" + 0 + "@" + mDeviceName;
                getDefault().ObjectRequest(request.getUuid(), 36, requestData, "chat_cancel");
            }

            // Saves a frame of a playing, non-audio request with request code 37, repeating while
            // the node returns a positive result, up to 100 more times; true when the last result
            // was zero or less.
            @Override
            public boolean screenshot(String path) {
                if (request.getType() == 5)
                    return false;

                if (request.getStatus() != 2) {
                    Log.i("P2PSdk", "视频未开始播放，无法截图");
                    return false;
                }

                if (request.getType() == Request.AUDIO) {
                    Log.i("P2PSdk", "音频类型，无法截图");
                    return false;
                }

                StringBuilder sData = new StringBuilder();
                sData.append("(Peer){").append(request.getUuid()).append("}")
                        .append("(Path){").append(path).append("}");

                String mssData = sData.toString();
                int sysoType = getDefault().ObjectRequest(request.getVideoClassName(), 37, mssData, "screenshot");

                int index = 0;
                while (sysoType > 0 && index < 100) {
                    sysoType = getDefault().ObjectRequest(request.getVideoClassName(), 37, mssData, "screenshot");
                    index++;
                }

                if (sysoType > 0) {
                    return false;
                } else {
                    return true;
                }
            }

            // Type 2 requests record with request code 37 and say whether video is included; type
            // 1 requests use code 38 and say whether audio is included. Other types use code 38
            // with no flag. Failing sends are repeated as in screenshot.
            @Override
            public boolean startRecording(String path, int audioVideo) {
                if (request.getStatus() != 2) {
                    Log.i("P2PSdk", "视频未开始播放，无法录像");
                    return false;
                }

                int classVideoType = 38;
                if (request.getType() == 2) {
                    classVideoType = 37;
                }

                StringBuilder sData = new StringBuilder();
                sData.append("(Peer){").append(request.getUuid()).append("}")
                        .append("(Path){").append(path).append("}");

                if (request.getType() == 1) {
                    sData.append("(HasAudio){").append(audioVideo).append("}");
                } else if (request.getType() == 2) {
                    sData.append("(HasVideo){").append(audioVideo).append("}");
                }
                String mssData = sData.toString();
                int sysoType = getDefault().ObjectRequest(request.getVideoClassName(), classVideoType, mssData, "RecordVideo");
                int index = 0;
                while (sysoType > 0 && index < 100) {
                    sysoType = getDefault().ObjectRequest(request.getVideoClassName(), classVideoType, mssData, "RecordVideo");
                    index++;
                }

                if (sysoType > 0) {
                    return false;
                } else {
                    return true;
                }
            }

            // Stops recording with the code chosen as in startRecording and an empty path; the
            // result of the last attempt is not reported.
            @Override
            public void stopRecording() {
                if (!request.isRecording()) {
                    Log.i("P2PSdk", "未开始录像");
                    return;
                }

                int classVideoType = 38;
                if (request.getType() == 2) {
                    classVideoType = 37;
                }

                String mssData = "(Peer){" + request.getUuid() + "}" + "(Path){" + "" + "}";
                int sysoType = getDefault().ObjectRequest(request.getVideoClassName(), classVideoType, mssData, "RecordVideoStop");

                int index = 0;
                while (sysoType > 0 && index < 100) {
                    sysoType = getDefault().ObjectRequest(request.getVideoClassName(), classVideoType, mssData, "RecordVideoStop");
                    index++;
                }
            }

            // Finds the listed request with the same object name. If it is still connecting, the
            // peer gets a cancel: "0003" for types 1 and 3, "0002" for all others. Then its
            // objects are deleted and it is removed with its timer and listener, so no callback
            // follows.
            @Override
            public void stop(Request request) {
                int len = requestList.size();
                for (int i = 0; i < len; i++) {
                    Request request1 = requestList.get(i);
                    if (request1 == null || request == null || request.getVideoClassName() == null ||
                            !request.getVideoClassName().equals(request1.getVideoClassName())) {
                        continue;
                    }

                    String uuid = request1.getUuid();
                    if (request1.getStatus() == 1) {
                        String type = "0002";
                        if (request1.getType() == 1 || request1.getType() == 3) {
                            type = "0003";
                        }

                        String requestData = type + "@" + "2" + "@" + request1.getVideoClassName() + "@"
                                + "0" + "@" + "0" + "@" + 0 + "@" + 0 + "@" + request1.getUserName();
                        getDefault().ObjectRequest(uuid, 36, requestData, "video_cancel");
                    }

                    deleteObj(request1.getVideoClassName());

                    if (request1.getType() == 3) {
                        String s = request1.getVideoClassName().replace("Video", "Audio");
                        deleteObj(s);
                    }


                    request1.setStatus(0);
                    if (request1.getTimer() != null) {
                        request1.getTimer().cancel();
                        request1.setTimer(null);
                    }
                    // Clearing the listener before removal keeps the close event for the deleted
                    // object from reaching the caller.
                    request1.setListener(null);
                    requestList.remove(request1);
                    checkAndCloseGroup(request1.getUuid(), request1);
                    break;
                }
            }
        });

        // The request is listed here, before startRequest sends anything, so answers arriving at
        // once can find it.
        requestList.add(request);
        setConnectBean(request.getUuid(),request);
    }

    private void audioGetVolume(int channelType) {
        // Asks the shared "Audio" object for the volume of the channel type, 0 for input and 1 for
        // output in start; the result is not read here.
        String mssData = "(Peer){}" + "(Action){" + "0" + "}" + "(Type){" + channelType + "}"
                + "(Volume){" + "0" + "}" + "(Max){" + "0" + "}" + "(Min){" + "0" + "}";
        getDefault().ObjectRequest("Audio", 34, mssData, "audioGetVolume");
    }

    /**
     * Stops every push and offer and empties both lists; outgoing requests in requestList are not
     * touched.
     */
    public void stopAllRequest() {
        for (Push push : mPushList) {
            push.stop(push);
        }
        mPushList.clear();

        for (RequestBean requestBean : requestBeans) {
            requestBean.stop(requestBean);
        }
        requestBeans.clear();

        if (mAlbumOrientationEventListener != null) {
            mAlbumOrientationEventListener.disable();
        }
    }

    /**
     * Must run before login. It initialises the native library, creates the node, builds the proc
     * that forwards events to this object, and creates the shared 320 by 240 window. If library
     * initialisation fails, none of these are set up.
     */
    public void init(Context context) {
        mContext = context;
        if (!pgLibJNINode.Initialize(context)) {
            return;
        }

        // 创建本地节点 允许节点通知
        getDefault();
        mNodeProc = new pgLibJNINodeProc();
        mNodeProc.setListener(this);
        mSurfaceView = (SurfaceView) getDefault().WndNew(0, 0, 320, 240);//设置大小
    }

    /**
     * Handles the answer to this side's broadcast invite. The raw message goes to msgListener
     * first, then the first type 5 request from the peer is settled by the code in field 2. It
     * returns 0 when a request matched and null otherwise.
     */
    private Integer re02011(String mssg, String peer, String[] syso) {
       if (msgListener!=null){
           msgListener.onMessage(mssg, peer);
       }

        int size = requestList.size();
        for (int i = 0; i < size; i++) {
            Request request = requestList.get(i);
            if (request.getType() == 5 && peer.equals(request.getUuid())) {
                switch (syso[2]) {
                    case "0":
                        //允许开启直播
                        request.setStatus(2);

                        // On acceptance the request is removed only when a listener is set;
                        // without one it stays listed at status 2, which its timeout ignores.
                        if (request.getListener() != null) {
                            request.getListener().onSuccess(request, null);
                            requestList.remove(request);
                            checkAndCloseGroup(peer, request);
                        }
                        break;

                    case "1": {
                        failedHandler("对方拒绝开启广播", syso[2], request);
                        break;
                    }

                    case "2": {
                        failedHandler("对方正忙", syso[2], request);
                        break;
                    }

                    case "3": {
                        failedHandler("对方正忙", syso[2], request);
                        break;
                    }

                    case "4": {
                        failedHandler("无人操作", syso[2], request);
                        break;
                    }

                    case "5": {
                        failedHandler("当前设备输入口无视频输入", syso[2], request);
                        break;
                    }

                    case "6": {
                        failedHandler("当前设备输入口无音频输入", syso[2], request);
                        break;
                    }

                    case "7": {
                        failedHandler("当前设备输入口无视频，音频输入", syso[2], request);
                        break;
                    }

                    case "8": {
                        failedHandler("当前音频被占用", syso[2], request);
                        break;
                    }

                    case "9": {
                        failedHandler("当前视频被占用", syso[2], request);
                        break;
                    }

                    case "10": {
                        failedHandler("当前视频、音频同时被占用", syso[2], request);
                        break;
                    }
                }
                return 0;
            }
        }
        return null;
    }

    /**
     * Same clean-up as recordResultFailedHandler, with the result string parsed as the failure
     * code.
     */
    private void failedHandler(String message, String s, Request request) {
        request.setStatus(0);

        if (request.getListener() != null) {
            request.getListener().onFailed(message, Integer.valueOf(s));
        }

        if (request.getTimer() != null) {
            request.getTimer().cancel();
        }

        request.setTimer(null);
        requestList.remove(request);
        checkAndCloseGroup(request.getUuid(), request);
    }

    /**
     * Returns the index-th ":"-separated part, or an empty string past the end; splitField("a:b",
     * 2) gives "".
     */
    private static String splitField(String value, int index) {
        String[] parts = value.split(":");
        return index < parts.length ? parts[index] : "";
    }

    /**
     * Turns a live invite "0201@0@group@video@audio@data@deviceName" into an offer. Field 2 must
     * have at least three ":" parts, otherwise the invite is ignored. The offer type follows from
     * which of the video and audio fields are present and from their flag parts.
     */
    private int re02010(String peer, String[] syso) {
        String[] groupParams = syso[2].split(":");
        if (groupParams.length < 3) {
            return 0;
        }

        RequestBean bean = new RequestBean();

        String deviceName = syso[6];
        String firstParam = syso[3];
        String channelPermissions = syso[4];
        // Audio only: part 2 "1" gives type 9 and "0" gives 12. Both present: video part 1 "1"
        // gives 7 and "0" gives 10. Video only: "1" gives 8 and "0" gives 11. Example: video ""
        // and audio "a:x:1" give 9. If neither is present the type is left unset.
        if (TextUtils.isEmpty(firstParam) && !TextUtils.isEmpty(channelPermissions)) {
            if ("1".equals(splitField(channelPermissions, 2))) {
                bean.setType(9);
            } else if ("0".equals(splitField(channelPermissions, 2))) {
                bean.setType(12);
            }
        } else if (!TextUtils.isEmpty(firstParam) && !TextUtils.isEmpty(channelPermissions)) {
            if ("1".equals(splitField(firstParam, 1))) {
                bean.setType(7);
            } else if ("0".equals(splitField(firstParam, 1))) {
                bean.setType(10);
            }
        } else if (!TextUtils.isEmpty(firstParam) && TextUtils.isEmpty(channelPermissions)) {
            if ("1".equals(splitField(firstParam, 1))) {
                bean.setType(8);
            } else if ("0".equals(splitField(firstParam, 1))) {
                bean.setType(11);
            }
        }

        bean.setDeviceName(deviceName);
        bean.setPeer(peer);
        bean.setLiveStr(syso);
        // The third group part is kept as the object that startWatchLive starts; "grp:x:obj" gives
        // "obj".
        bean.setsObjec(groupParams[2]);
        setRequestBeanListener(bean,peer);
        requestBeans.add(bean);
        setConnectBean(peer,bean);

        if (msgListener!=null){
            msgListener.onRequest(bean);
        }

        return 0;
    }

    /**
     * Starts a broadcast from this side's camera or a local file. classType 1 starts video and
     * audio, 2 video only and 3 audio only; other values start nothing. It returns null when not
     * logged in.
     */
    public PgLive startBroadcast(BroadParam broadParam, Context mContext, int classType, String localUrl, BroadcastListener broadcastListener) {
        if (getDefault() == null) {
            return null;
        }

        if (loginResult == 1) {
            return null;
        }

        PgLive chatLive = new PgLive(classType);
        StringBuilder sParam = new StringBuilder();
        sParam.append("(Code){").append(broadParam.getCode()).append("}")
                .append("(Mode){").append(broadParam.getMode()).append("}")
                .append("(Rate){").append(broadParam.getRate()).append("}")
                .append("(Portrait){").append(1).append("}")
                .append("(BitRate){").append(broadParam.getBitRate()).append("}")
                .append("(MaxStream){").append(3).append("}")
                .append("(Forward){").append(0).append("}");

        chatLive.Initialize(1, mUserName, "", mAddress + ":" + mPort, "", 6, sParam.toString(),
                mContext, getDefault(), null, broadParam.getLiveName(), broadParam.getAudioName(), broadParam.getGroupName(),
                broadParam.getDataName(), false);

        chatLive.Start(mUserName);
        switch (classType) {
            case 1:
                chatLive.VideoStart(localUrl);
                chatLive.AudioStart();
                break;

            case 2:
                chatLive.VideoStart(localUrl);
                break;

            case 3:
                chatLive.AudioStart();
                break;
        }

        this.broadListener = broadcastListener;
        return chatLive;
    }

    /**
     * Starts a live stream without broadcast names. Audio is started only when localUrl is empty,
     * so type 1 with a file sends video only and type 3 with a file starts nothing.
     */
    public PgLive startLive(LiveParam liveParam, Context context, int classType, String localUrl) {
        if (getDefault() == null) {
            return null;
        }

        if (loginResult == 1) {
            return null;
        }

        PgLive chatLive = new PgLive(classType);
        String sParam = "(Code){" + liveParam.getCode() + "}(Mode){" + liveParam.getMode() + "}(Rate){" + liveParam.getRate()
                + "}(Portrait){1}(BitRate){" + liveParam.getBitRate() + "}(MaxStream){3}(Forward){0}";
        chatLive.Initialize(1, mUserName, "", mAddress + ":" + mPort, "", 3, sParam, context, getDefault(), null, null,
                null, null, null, true);

        chatLive.Start(mUserName);
        switch (classType) {
            case 1:
                chatLive.VideoStart(localUrl);
                if (TextUtils.isEmpty(localUrl)) {
                    chatLive.AudioStart();
                }
                break;

            case 2:
                chatLive.VideoStart(localUrl);
                break;

            case 3:
                if (TextUtils.isEmpty(localUrl)) {
                    chatLive.AudioStart();
                }
                break;
        }

        return chatLive;
    }

    //返回音视频直播数据播放
    public PgLive startLive(RequestBean bean) {
        // Answers a live offer of types 10 to 12 by starting this side's stream. It needs a
        // LiveParam on the bean and a login. Type 11 sends video only, 12 audio only and 10 both;
        // the acceptance "0201@1@0@deviceName" is sent only after the stream has started.
        if (bean.getLiveParam() == null) {
            return null;
        }

        LiveParam liveParam = bean.getLiveParam();

        if (getDefault() == null) {
            return null;
        }

        if (loginResult == 1) {
            return null;
        }
        int mClassType;
        switch (bean.getType()) {
            //只发视频
            case 11:
                mClassType = 2;
                break;
            //只发音频
            case 12:
                mClassType = 3;
                break;
            //发音视频数据
            default:
                mClassType = 1;
                break;
        }

        PgLive chatLive = new PgLive(mClassType);
        StringBuilder sParam = new StringBuilder();
        sParam.append("(Code){").append(liveParam.getCode()).append("}")
                .append("(Mode){").append(liveParam.getMode()).append("}")
                .append("(Rate){").append(liveParam.getRate()).append("}")
                .append("(Portrait){").append(1).append("}")
                .append("(BitRate){").append(liveParam.getBitRate()).append("}")
                .append("(MaxStream){").append(3).append("}")
                .append("(Forward){").append(0).append("}");

        chatLive.Initialize(1, mUserName, "", mAddress + ":" + mPort, "", 3, sParam.toString(),
                mContext, getDefault(), null, null, null, null,
                null, true);

        chatLive.Start(mUserName);
        switch (mClassType) {
            case 1:
                chatLive.VideoStart(bean.getLocalPath());
                chatLive.AudioStart();
                break;

            case 2:
                chatLive.VideoStart(bean.getLocalPath());
                break;

            case 3:
                chatLive.AudioStart();
                break;
        }

        String data = "0201@1@0" + "@" + mDeviceName;
        getDefault().ObjectRequest(bean.getPeer(), 36, data, "broadcast");
        return chatLive;
    }

    //返回音视频直播数据播放
    public PgLive startWatchLive(RequestBean bean) {
        // Watches a peer's live stream for offers of types 7 to 9. It needs a LiveParam and a node
        // on the bean, and takes the stream names from the invite unless a BroadParam overrides
        // them. It returns null when initialisation fails.
        if (bean.getLiveParam() == null) {
            return null;
        }

        LiveParam liveParam = bean.getLiveParam();

        if (bean.getNode() == null) {
            return null;
        }

        pgLibJNINode pgLibJNINode = bean.getNode();

        String sysoTest[] = bean.getLiveStr();
        String userName = "";
        String dataName = "";
        String groupName = "";
        String audioName = "";
        // Names are the first ":" part of fields 2 to 5; "grp:x:obj" in field 2 gives group "grp",
        // and empty video or audio fields give empty names.
        if (sysoTest != null) {
            userName = !TextUtils.isEmpty(sysoTest[3])?(splitField(sysoTest[3], 0)):"";
            groupName = splitField(sysoTest[2], 0);
            dataName = splitField(sysoTest[5], 0);
            audioName = !TextUtils.isEmpty(sysoTest[4])?(splitField(sysoTest[4], 0)):"";
        }

        if (bean.getBroadParam() != null) {
            BroadParam broadParam = bean.getBroadParam();
            userName = broadParam.getLiveName();
            groupName = broadParam.getGroupName().split(":")[0];
            dataName = broadParam.getDataName();
            audioName = broadParam.getAudioName();
        }

        int mClassType;
        switch (bean.getType()) {
            case 7:
                mClassType = 1;
                break;
            case 8:
                mClassType = 2;
                break;
            case 9:
                mClassType = 3;
                break;
            default:
                mClassType = 1;
                break;
        }

        //有文件输出
        if (!TextUtils.isEmpty(bean.getLocalPath())) {
            // A local output path forces the PgLive class to 1 (video and audio), but the streams
            // started below still follow the bean type.
            mClassType = 1;
        }

        StringBuilder sParam = new StringBuilder();
        sParam.append("(Code){").append(liveParam.getCode()).append("}")
                .append("(Mode){").append(liveParam.getMode()).append("}")
                .append("(Rate){").append(liveParam.getRate()).append("}")
                .append("(Portrait){").append(1).append("}")
                .append("(BitRate){").append(liveParam.getBitRate()).append("}")
                .append("(MaxStream){").append(0).append("}")
                .append("(Forward){").append(0).append("}");

        PgLive chatLive = new PgLive(mClassType);
        // Unlike the sending paths, this uses mode 0, MaxStream 0, this user's login name and the
        // bean's own node alongside the shared one.
        boolean isInit = chatLive.Initialize(0, msSuser, "", mAddress + ":" + mPort, "", 0, sParam.toString(),
                mContext, getDefault(), pgLibJNINode, userName, audioName, groupName, dataName, false);
        if (!isInit) {
            return null;
        }

        chatLive.Start(bean.getsObjec());
        switch (bean.getType()) {
            case 8:
                chatLive.VideoStart(bean.getLocalPath());
                break;

            case 9:
                chatLive.AudioStart();
                break;

            default:
                chatLive.VideoStart(bean.getLocalPath());
                chatLive.AudioStart();
                break;
        }

        return chatLive;
    }

    /**
     * Returns 5 when the peer's group cannot be joined, otherwise the native result of sending
     * "0006@0@0@user".
     */
    public int sendHeartbeat(String uuid) {
        if (isNewVersion && addNewGroupAndPeer(uuid)) {
            return 5;
        }
        return getDefault().ObjectRequest(uuid, 36, "0006@0@0@" + mUserName, "");
    }

    /**
     * Switches the preview camera and tells peers the matching rotation: 90 for camera 0 and 270
     * for any other. Only peers whose serial number, the id after the "_DEV_" prefix, has type
     * "0006" or "0003" are told.
     */
    public void switchCamera(int cameraIndex) {
        getDefault().ObjectRequest("Prvw", 2, "(Item){0}(Value){" + cameraIndex + "}", "");
        int rotate;
        if (cameraIndex == 0) {
            rotate = 90;
        } else {
            rotate = 270;
        }

        for (RequestBean bean : requestBeans) {
            String peer = bean.getPeer();
            String serialNumber = peer.substring(5);
            if (!"0006".equals(SerialNumberUtils.getType(serialNumber)) && !"0003".equals(SerialNumberUtils.getType(serialNumber))) {
                continue;
            }
            getDefault().ObjectRequest(peer, 36, "0008@0@" + msSuser + "@" + rotate, "");
        }

        for (Push push : mPushList) {
            if (push.getStatus() == 2 && push.isVideoPush()) {
                String uuid = push.getUuid();
                String serialNumber = uuid.substring(5);
                if (!"0006".equals(SerialNumberUtils.getType(serialNumber)) && !"0003".equals(SerialNumberUtils.getType(serialNumber))) {
                    continue;
                }
                getDefault().ObjectRequest(uuid, 36, "0008@0@" + msSuser + "@" + rotate, "");
            }
        }
    }

    /**
     * Opens two local port mappings to the peer and reports success only when both return 0. The
     * peer id is kept so tunnelStop can remove the same mappings; on failure the callback gets the
     * first mapping's result.
     */
    private void connectAdd(String peerId, TunnelCallback callback) {
        pgJniTunnel.OutClientAddr httpAddr = new pgJniTunnel.OutClientAddr();
        pgJniTunnel.OutClientAddr dataAddr = new pgJniTunnel.OutClientAddr();
        int httpResult = pgJniTunnel.ConnectAdd("", peerId, 0, 0, "127.0.0.1:80", "127.0.0.1:9001", httpAddr);
        int dataResult = pgJniTunnel.ConnectAdd("", peerId, 0, 0, "127.0.0.1:9880", "127.0.0.1:9880", dataAddr);
        if (httpResult == 0 && dataResult == 0) {
            this.peerId = peerId;
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailed(httpResult);
        }
    }

    /**
     * Starts the tunnel with the config file and a device description built from this user's name
     * plus "tunnel" and the MAC address. A non-zero start result is reported. Otherwise the
     * mappings are added one second later on a new executor thread.
     */
    private void tunnel(String cfgPath, String uuid, TunnelCallback callback) {
        String devId = mUserName + "tunnel";
        int result = pgJniTunnel.Start(cfgPath,
                "(DevID){" + devId + "}(MacAddr){" + P2PUtils.INSTANCE.getMacAddr(mContext)
                + "}(CpuMHz){0}(MemSize){0}(BrwVer){}(OSVer){}(OSSpk){}(OSType){Android}");
        if (result != 0) {
            if (callback != null) {
                callback.onFailed(result);
            }
            return;
        }

        Runnable runnable = () -> connectAdd(uuid, callback);
        Executors.newSingleThreadScheduledExecutor().schedule(runnable, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Copies the tunnel config from the app assets into the files directory on a background
     * thread, then starts the tunnel from that copy. Exceptions are only printed, so the listener
     * is not told about a failed copy.
     */
    public void tunnelStart(String uuid, TunnelCallback listener) {
        String sDataPath = mContext.getFilesDir().getAbsolutePath();
        String sFilePath = sDataPath + "/demoTunnel.cfg";
        AssetManager assetMng = mContext.getAssets();
        Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // 将隧道配置文件从 assets 复制到应用目录
                    InputStream input = assetMng.open("demoTunnel.cfg");
                    OutputStream output = new FileOutputStream(sDataPath + "/demoTunnel.cfg");
                    byte[] buffer = new byte[4096];
                    for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                    input.close();
                    output.flush();
                    output.close();
                    tunnel(sFilePath, uuid, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, TimeUnit.MILLISECONDS);
    }

    /**
     * Removes the two mappings only when connectAdd succeeded, then stops the tunnel in every
     * case.
     */
    public void tunnelStop() {
        if (!TextUtils.isEmpty(peerId)) {
            pgJniTunnel.ConnectDelete("", peerId, 0, 0, "127.0.0.1:80", "127.0.0.1:9001");
            pgJniTunnel.ConnectDelete("", peerId, 0, 0, "127.0.0.1:9880", "127.0.0.1:9880");
            peerId = null;
        }
        pgJniTunnel.Stop();
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Stops an object with request 33 and a tag made of its name plus "Stop", then deletes it. An
     * empty name returns false; otherwise it returns true whatever the node reports.
     */
    public boolean deleteObj(String filename2) {
        if (TextUtils.isEmpty(filename2))
            return false;

        String sSubject = "";
        getDefault().ObjectRequest(filename2, 33, sSubject, filename2 + "Stop");
        getDefault().ObjectDelete(filename2);
        Log.e("flag--", "deleteObj(P2PSdk.Kt:580)-->>删除对象：" + filename2);
        return true;
    }

    /**
     * Creates the node on first use with double-checked locking on the class, the same lock both
     * logout calls take.
     */
    public pgLibJNINode getDefault() {
        if (sPgLibJNINode == null) {
            synchronized (P2PSdk.class) {
                if (sPgLibJNINode == null) {
                    sPgLibJNINode = new pgLibJNINode();
                }
            }
        }

        return sPgLibJNINode;
    }

    private P2PSdk() {
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call; JVM
     * class initialisation makes that creation happen once.
     */
    private static class Holder {
        private static final P2PSdk INSTANCE = new P2PSdk();
    }

    public static P2PSdk getInstance() {
        return P2PSdk.Holder.INSTANCE;
    }

    public void setMsgListener(MessageListener messageListener) {
        this.msgListener = messageListener;
    }

    /**
     * Applies the node settings and starts the node; the Start result decides whether login sends
     * its request.
     */
    private boolean initialize(String ipAddress,String port) {
        initPGlibJNINode(ipAddress,port);
        return getDefault().Start(0);
    }

    /**
     * Sets the node's control, node, class, local, server and relay settings, which must all be in
     * place before Start. The relay uses the server's host on port 443.
     */
    private void initPGlibJNINode(String ipAddress,String port) {
        if (getDefault() != null) {
            // 控制类型
            getDefault().Control = "Type=" + 1 + ";" + "Sandbox=/mnt/sdcard/pgDemo";

            // 节点配置
            getDefault().Node = "Type=" + 0 + ";" +
                    "Option=" + 1 + ";" +
                    "SKTBufSize2=" + 1024 + ";" +
                    "P2PTryTime=" + 2;

            // One entry per object class with its per-class value, including the audio and video
            // classes that the session code creates objects of.
            getDefault().Class = "PG_CLASS_Data:" + 4 + ";" +
                    "PG_CLASS_File:" + 64 + ";" +
                    "PG_CLASS_Audio:" + 16 + ";" +
                    "PG_CLASS_Video:" + 16 + ";" +
                    "PG_CLASS_Board:" + 4 + ";" +
                    "PG_CLASS_Share:" + 128 + ";" +
                    "PG_CLASS_Table:" + 4 + ";" +
                    "PG_CLASS_Live:" + 4;

            // 本地地址列表
            getDefault().Local = ("Addr=0:0:0:127.0.0.1" + ":" + 0 + ":" + "0");
            // 服务器信息
            getDefault().Server = "Name=" + S_S_SERVER + ";" +
                    "Addr=" + ipAddress + ":" + port + ";" +
                    "Digest=" + 1;

            // 中继服务器列表
            getDefault().Relay = "(Relay0){(Type){0}(Load){0}(Addr){" + ipAddress + ":" + 443 + "}}";

            // Routes node events to mNodeProc, which init created; without init this is null and
            // no callbacks arrive.
            getDefault().NodeProc = mNodeProc;
        }
    }
}
