package briletor;

// Stand-in for PgLive, the live/broadcast session of the native P2P SDK (replaces the vendor class): no
// network, no media. It holds the names the app sets and reports on the main
// looper through its OnEventListener: Start/VideoStart/AudioStart report event("Start"|"VideoStart"|
// "AudioStart", "0", capture id); every peer invited by setInviteList/forceToJoin joins with
// memberUpdate(0, peer). A test plays a remote member of the running sessions with the static
// RemoteEvent(sAct, sData, sPeer): "Join"/"Leave" -> memberUpdate(0|1, sPeer), "Notify" ->
// notifyMessage(sData, sPeer), any other action (e.g. "BroadClose") -> event(sAct, sData, sPeer).
// The peers invited and the volume are held (getInvited, getVolume); running() lists the started sessions.
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import entity.BroadMsg;
import entity.DeviceBean;

public class PgLive {
    private static final List<PgLive> sRunning = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnEventListener mListener;
    private String m_sGroupName;
    private String mCapID;
    private final List<String> mInvited = new ArrayList<>();
    private int mVolume = 100;

    public interface OnEventListener {
        void event(String sAct, String sData, String sCapID);

        void memberUpdate(int iType, String sPeer);

        void notifyMessage(String sData, String sPeer);
    }

    public PgLive(int classType) {
    }

    public boolean Initialize(int iMode, String sUser, String sPass, String sSvrAddr, String sRelayAddr,
                              int iP2PTryTime, String sVideoParam, Context context, pgLibJNINode node,
                              pgLibJNINode nodeRender, String sLiveName, String sAudioName, String sGroupName,
                              String sDataName, boolean bLive) {
        m_sGroupName = sGroupName != null ? sGroupName : "thisGroup_" + sUser;
        return true;
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    public boolean Start(String sCapID) {
        mCapID = sCapID;
        if (!sRunning.contains(this)) {
            sRunning.add(this);
        }
        report("Start");
        return true;
    }

    public void Stop() {
        sRunning.remove(this);
    }

    public boolean VideoStart(String sPath) {
        report("VideoStart");
        return true;
    }

    public void VideoStop() {
    }

    public boolean AudioStart() {
        report("AudioStart");
        return true;
    }

    public void AudioStop() {
    }

    public boolean VideoRecordStart(String sPath) {
        return true;
    }

    public void VideoRecordStop() {
    }

    public void NotifySend(String sData) {
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public int getVolume() {
        return mVolume;
    }

    public String getM_sGroupName() {
        return m_sGroupName;
    }

    public String getBsCapID() {
        return mCapID;
    }

    public void setInviteList(List<DeviceBean.InfoBean> list, String sGroupLabel, String sUserName) {
        for (DeviceBean.InfoBean info : list) {
            join("_DEV_" + info.getUuid());
        }
    }

    public void forceToJoin(String sPeer, String sGroupLabel, String sUserName, BroadMsg broadMsg, int iType) {
        join(sPeer);
    }

    public void sendExcessMsg(String uuid, int input, int channel, int type, int action) {
    }

    public void sendStopMsg(List<String> userIds) {
    }

    public List<String> getInvited() {
        return new ArrayList<>(mInvited);
    }

    public static List<PgLive> running() {
        return new ArrayList<>(sRunning);
    }

    public static void RemoteEvent(String sAct, String sData, String sPeer) {
        for (PgLive live : new ArrayList<>(sRunning)) {
            OnEventListener listener = live.mListener;
            if (listener == null) {
                continue;
            }
            switch (sAct) {
                case "Join":
                    listener.memberUpdate(0, sPeer);
                    break;
                case "Leave":
                    listener.memberUpdate(1, sPeer);
                    break;
                case "Notify":
                    listener.notifyMessage(sData, sPeer);
                    break;
                default:
                    listener.event(sAct, sData, sPeer);
                    break;
            }
        }
    }

    private void report(String sAct) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.event(sAct, "0", mCapID);
            }
        });
    }

    private void join(String sPeer) {
        mInvited.add(sPeer);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.memberUpdate(0, sPeer);
            }
        });
    }
}
