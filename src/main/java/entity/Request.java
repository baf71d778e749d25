/*
 * Holds the state of one play request for a device channel (uuid, channel, input, type, user,
 * timing, recording data and view) and forwards playback actions to a Control that the caller
 * sets. Each action method checks mControl first, so before setControl they do nothing and the
 * boolean ones return false. Only stop passes the Request itself, which lets one Control tell
 * requests apart.
 */
package entity;

import android.view.SurfaceView;

import callback.P2PRequestCallback;

import java.util.Timer;

import briletor.pgLibJNINode;

//播放类
public class Request {

      private String uuid ;
      private int channel ;
      private int input ;
      private pgLibJNINode mPgLibJNINode ;
      private long requestTime ;
      private String fileName ;
      //哪个类型，视频，语言或者聊天
      private int type ;
      private String userName ;
      /**
       * The Timer is only held here: this class never schedules or cancels it, so the code that
       * creates it has to cancel it.
       */
      private Timer mTimer ;
      private P2PRequestCallback  mListener ;
      private boolean isRecording ;
      private int status ;
      private SurfaceView mSurfaceView ;
      private Control mControl ;
      //视频
      public static int VIDEO = 0X01 ;
      //语音
      public static int AUDIO = 0X02 ;
      //聊天
      public static int CHAT = 0X03 ;
      //录音
      public static int RECORDING = 0X04 ;
      //推荐,码分辨率
      private VideoParameter mParameter ;

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    private String mGroupName ;
      public Request(){

      }

    /**
     * Passes this so the Control can identify which request to stop; with no Control set the call
     * does nothing.
     */
    public void stop(){
          if(mControl != null){
              mControl.stop(this);
          }
    }



    /**
     * Both ints go straight to the Control with no range checks.
     */
    public void ptzControl(int control,int value){
          if(mControl != null){
              mControl.ptzControl(control,value);
          }
    }

    /**
     * Returns the Control's result, or false when no Control is attached, so false alone does not
     * tell a failed start from a missing Control.
     */
    public boolean startRecording(String path,int length){
        if(mControl != null){
           return  mControl.startRecording(path,length) ;
        }
        return  false;
    }

    public void stopRecording(){
        if(mControl != null){
              mControl.stopRecording();
        }
    }

    public boolean screenshot(String path){
        if(mControl != null){
             return  mControl.screenshot(path);
        }
       return  false;
    }
    /**
     * The array is stored by reference, not copied, so later changes by the caller show through
     * getRecordingData.
     */
    public void setRecordingData(String[] recordingData) {
        this.recordingData = recordingData;
    }

    public String[] getRecordingData() {
        return recordingData;
    }

    private String[] recordingData ;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    /**
     * Unlike stop, this passes no Request, so the Control gets nothing that says which request it
     * is cancelling.
     */
    public void cancel(){
        if(mControl != null){
            mControl.cancel();
        }

    }
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public P2PRequestCallback getListener() {
        return mListener;
    }

    public void setListener(P2PRequestCallback listener) {

        mListener = listener;
    }



      private String videoClassName ;

      public String getVideoClassName() {
          return videoClassName;
      }

      public void setVideoClassName(String videoClassName) {
          this.videoClassName = videoClassName;
      }

      public String getUuid() {
          return uuid;
      }

      public void setUuid(String uuid) {
          this.uuid = uuid;
      }

      public int getChannel() {
          return channel;
      }

      public void setChannel(int channel) {
          this.channel = channel;
      }

      public int getInput() {
          return input;
      }

      public void setInput(int input) {
          this.input = input;
      }

      public pgLibJNINode getPgLibJNINode() {
          return mPgLibJNINode;
      }

      public void setPgLibJNINode(pgLibJNINode pgLibJNINode) {
          mPgLibJNINode = pgLibJNINode;
      }

      public long getRequestTime() {
          return requestTime;
      }

      public void setRequestTime(long requestTime) {
          this.requestTime = requestTime;
      }

      public int getType() {
          return type;
      }

      public void setType(int type) {
          this.type = type;
      }

      public String getUserName() {
          return userName;
      }

      public void setUserName(String userName) {
          this.userName = userName;
      }

      public Timer getTimer() {
          return mTimer;
      }

      public void setTimer(Timer timer) {
          mTimer = timer;
      }

    public void setControl(Control control) {
        mControl = control;
    }


//高低分辨率
    public static class  VideoParameter{
        public int code = 0X03 ;
        public int audioCode = 0X00 ;
        public int format = 0X00 ;
        public int mode = 0X07 ;
        public int rate = 40 ;
        public int codeRate = 0X03 ;
    }
    //设备
    public  static class Device{
        public String uuid  ;
        public  int channel ;
        public int input ;
    }

    public VideoParameter getParameter() {
        return mParameter;
    }
    public void setParameter(VideoParameter parameter) {
        mParameter = parameter;
    }

    /**
     * Implemented by the playback side and attached through setControl; each action method of
     * Request forwards here.
     */
    public interface Control{
          //停止
          void stop(Request request);
          //取消
          void cancel();
          //控制方向
          void ptzControl(int value ,int control);
          //开始录像
          boolean startRecording(String path ,int length);
          //停止录像
          void stopRecording();
          //截屏
          boolean screenshot(String path);
    }


}
