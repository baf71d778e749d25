/*
 * Carries one request (peer, media status flags, stream strings, names, time, recording flag,
 * device and type) between Android components as a Parcelable. It routes playback actions to a
 * ControlListen and cancellation to a CancelListener. Each action method checks its listener first
 * and falls back to null, false or nothing. Only part of the state crosses the Parcel: the node,
 * the param objects, the listeners and the local path stay behind.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

import briletor.pgLibJNINode;

//调用播放类,通过这个实现播放啦.
    public class RequestBean implements Parcelable {
        private String peer ;
        private int videoStatus ;
        private int audioStatus ;
        private String[] videoStr;
        private String[] audioStr;
        private String[] liveStr ;
        private pgLibJNINode mNode ;
        private String videoName;
        private String audioName;
        private long time;
        private boolean isRecording;
        private String sObjec;
        private String localPath ;
        private String deviceName;
        //0请求视频，1请求语音，2关闭音频，3关闭视频，
        private int type ;
        private  BroadParam mBroadParam ;
        /**
         * volatile so that a LiveParam set on one thread is seen by reads on another thread
         * without further locking.
         */
        private volatile LiveParam mLiveParam ;
        private ControlListen mControlListen ;
        //获取这个类型
        public int getType() {
            return type;
        }

        /**
         * Passes type and bean straight through and returns whatever the listener returns. With no
         * ControlListen it returns null, which callers cannot tell apart from a listener that
         * returned null.
         */
        public Object handler(int type, RequestBean bean) {
            if(mControlListen != null){
               return mControlListen.handler(type, bean);
            }
            return null;
        }
        /**
         * Returns false both when no ControlListen is set and when the listener reports failure.
         */
        public boolean startRecording(String path){
           if(mControlListen != null){
               return mControlListen.startRecording(path) ;
           }
           return  false;
        }
        /**
         * Sends type code 3, which the type field's comment lists as closing video, for the given
         * bean rather than this one; the handler's result is dropped.
         */
        public void stop(RequestBean bean){
            if(mControlListen != null){
                 mControlListen.handler(3, bean);
            }
        }

        public void stopRecording(){
            if(mControlListen != null){
                  mControlListen.stopRecording();
            }
        }

        /**
         * The arguments reach the listener in the same order they arrive.
         */
        public void ptzControl(int value ,int control){
           if(mControlListen != null){
                 mControlListen.ptzControl(value,control);
           }
        }

        public boolean screenshot(String path){
           if(mControlListen != null){
               return  mControlListen.screenshot(path);
           }
            return false ;
        }

        public ControlListen getControlListen() {
            return mControlListen;
        }

        public void setControlListen(ControlListen controlListen) {
            mControlListen = controlListen;
        }


        public void setType(int type) {
            this.type = type;
        }



        public BroadParam getBroadParam() {
            return mBroadParam;
        }

        public void setBroadParam(BroadParam broadParam) {
            mBroadParam = broadParam;
        }
        public LiveParam getLiveParam() {
            return mLiveParam;
        }

        public void setLiveParam(LiveParam liveParam) {
            mLiveParam = liveParam;
        }


        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public RequestBean(){

        }
        public String getPeer() {
            return peer;
        }

        public void setPeer(String peer) {
            this.peer = peer;
        }

        public int getVideoStatus() {
            return videoStatus;
        }

        public void setVideoStatus(int videoStatus) {
            this.videoStatus = videoStatus;
        }

        public int getAudioStatus() {
            return audioStatus;
        }

        public void setAudioStatus(int audioStatus) {
            this.audioStatus = audioStatus;
        }

        public String[] getVideoStr() {
            return videoStr;
        }

        public void setVideoStr(String[] videoStr) {
            this.videoStr = videoStr;
        }

        public String[] getAudioStr() {
            return audioStr;
        }

        public void setAudioStr(String[] audioStr) {
            this.audioStr = audioStr;
        }

        public String[] getLiveStr() {
            return liveStr;
        }

        public void setLiveStr(String[] liveStr) {
            this.liveStr = liveStr;
        }

        public pgLibJNINode getNode() {
            return mNode;
        }

        public void setNode(pgLibJNINode node) {
            mNode = node;
        }

        public String getVideoName() {
            return videoName;
        }

        public void setVideoName(String videoName) {
            this.videoName = videoName;
        }

        public String getAudioName() {
            return audioName;
        }

        public void setAudioName(String audioName) {
            this.audioName = audioName;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isRecording() {
            return isRecording;
        }

        public void setRecording(boolean recording) {
            isRecording = recording;
        }

        public String getsObjec() {
            return sObjec;
        }

        public void setsObjec(String sObjec) {
            this.sObjec = sObjec;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here is the wire format: the Parcel constructor must read the same
            // fields in the same order with matching types, or every later value is misread.
            // mNode, localPath, mBroadParam, mLiveParam, mControlListen and mCancelListener are
            // not written.
            dest.writeString(this.peer);
            dest.writeInt(this.videoStatus);
            dest.writeInt(this.audioStatus);
            // writeStringArray accepts null and records it, so createStringArray on the reading
            // side gives back null rather than an empty array.
            dest.writeStringArray(this.videoStr);
            dest.writeStringArray(this.audioStr);
            dest.writeStringArray(this.liveStr);
            dest.writeString(this.videoName);
            dest.writeString(this.audioName);
            dest.writeLong(this.time);
            // The flag travels as one byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte(this.isRecording ? (byte) 1 : (byte) 0);
            dest.writeString(this.sObjec);
            dest.writeString(this.deviceName);
            dest.writeInt(this.type);
        }

        /**
         * Rebuilds a bean from a Parcel in exactly the order writeToParcel used. Fields that are
         * not parcelled come back null, so the listeners and the node must be set again before the
         * action methods do anything.
         */
        protected RequestBean(Parcel in) {
            this.peer = in.readString();
            this.videoStatus = in.readInt();
            this.audioStatus = in.readInt();
            this.videoStr = in.createStringArray();
            this.audioStr = in.createStringArray();
            this.liveStr = in.createStringArray();
            this.videoName = in.readString();
            this.audioName = in.readString();
            this.time = in.readLong();
            this.isRecording = in.readByte() != 0;
            this.sObjec = in.readString();
            this.deviceName = in.readString();
            this.type = in.readInt();
        }

        /**
         * Android uses this static CREATOR to rebuild beans and arrays of beans from a Parcel;
         * newArray only allocates, leaving each slot null.
         */
        public static final Creator<RequestBean> CREATOR = new Creator<RequestBean>() {
            @Override
            public RequestBean createFromParcel(Parcel source) {
                return new RequestBean(source);
            }

            @Override
            public RequestBean[] newArray(int size) {
                return new RequestBean[size];
            }
        };

        /**
         * Playback operations the bean delegates to. handler takes the type codes listed on the
         * type field, and stop uses it with code 3.
         */
        public interface ControlListen {
              Object  handler(int type, RequestBean bean) ;
              void ptzControl(int value,int control);
              boolean screenshot(String path);
              boolean startRecording(String path);
              void stopRecording();

        }

        public interface CancelListener{
           void  cancel(RequestBean requestBean);
        }
        private CancelListener mCancelListener ;
        /**
         * Hands this bean to the CancelListener, and does nothing until setCancelListener is
         * called.
         */
        public void cancel(){
            if(mCancelListener != null){
               mCancelListener.cancel(this);
            }
        }
        public void setCancelListener(CancelListener cancelListener) {
            mCancelListener = cancelListener;
        }
    }
