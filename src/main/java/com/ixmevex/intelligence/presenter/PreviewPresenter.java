/*
 * Runs a device preview for a PlaybackView. startPreview plays a looping sound while its P2P
 * request is pending and hands the stream to the view on success; loading the click sound triggers
 * the snapshot hook. Recording goes through either a RequestBean or a Request, whichever is given.
 * initSound must run before startPreview and detachView, as both use soundPool.
 */
package com.ixmevex.intelligence.presenter;

import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.FileSaveBean;
import com.ixmevex.intelligence.view.PlaybackView;
import com.ixmevex.intelligence.utils.CommonUtils;
import com.ixmevex.intelligence.utils.FileUtils;
import com.ixmevex.intelligence.utils.VideoParamStore;

import callback.P2PRequestCallback;

import entity.Request;
import entity.RequestBean;

import sdk.P2PSdk;

public class PreviewPresenter extends BasePresenter<PlaybackView>{
    private Request request;
    private boolean recording;
    private FileSaveBean saveFile;
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    /**
     * Starts at 1, CameraInfo.CAMERA_FACING_FRONT; switchCamera2 flips it between front and back.
     */
    private int cameraFacing =1;

    public PreviewPresenter(PlaybackView view){
        attachView(view);
    }
    public void initSound(){
        // Allows up to two sounds at once on the music stream.
        soundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,0);
        soundId = soundPool.load(CommonUtils.getAppContext(),R.raw.camera_click,1);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only the load of the click sample triggers takeSnapshot.
                if (sampleId == soundId){
                    view.takeSnapshot();
                }
            }
        });
    }
    //switch camera
    public void switchCamera2(){
        // The SDK gets 0 when switching away from the front camera and 1 when switching away from
        // the back.
        if (cameraFacing == CameraInfo.CAMERA_FACING_FRONT){
            P2PSdk.getInstance().switchCamera(0);
            cameraFacing =CameraInfo.CAMERA_FACING_BACK;  // back
        }else{
            P2PSdk.getInstance().switchCamera(1);
            cameraFacing = CameraInfo.CAMERA_FACING_FRONT;  // front
        }
    }
    //录屏
    public void toggleRecording(RequestBean bean,Request request2){
        // Stopping stops every source that is non-null, then saves the file record.
        if (recording){
            if (null != bean) {
                bean.stopRecording();
            }
            if(null!=request2){
                request2.stopRecording();
            }
            view.rewindPlayback();
            recording=false;
            if (saveFile != null){
                saveFile.save();
            }
            saveFile=null;
        }
        else if (null!=bean || null!=request2) {
            boolean ok=false;
            String path= FileUtils.createVideoFilePath();
            if (null!=bean) {
                ok=bean.startRecording(path);
            }else if(null!=request2){
                ok=request2.startRecording(path,0);
            }
            if (ok){
                view.pausePlayback();
                recording=true;
                saveFile=new FileSaveBean();
                // Type 0 marks a recording.
                FileUtils.fillFileSaveBean(saveFile,path,0);
            }
            else {
                CommonUtils.showToast(CommonUtils.getAppContext().getString(R.string.start_record_error));
            }
        }
    }
    //开始点播
    public void startPreview(final String id){
        Request.Device device=new Request.Device();
        device.uuid=id;
        Request.VideoParameter videoParameter=new Request.VideoParameter();
        String[] videoParams= VideoParamStore.loadVideoParams(CommonUtils.getAppContext().getApplicationContext());
        // The four stored parameters map in order to code, mode, rate and codeRate; each must
        // parse as an integer.
        videoParameter.code=Integer.valueOf(videoParams[0]);
        videoParameter.mode=Integer.valueOf(videoParams[1]);
        videoParameter.rate=Integer.valueOf(videoParams[2]);
        videoParameter.codeRate=Integer.valueOf(videoParams[3]);

        view.recordPlayback();
        // loop the sound until the stream is ready
        streamId = soundPool.play(soundId,0.8f,0.8f,1,-1,1);
        // 30-second timeout; the request returned here is replaced by the one passed to onSuccess.
        request =  P2PSdk.getInstance().request(device, 30*1000, videoParameter, 3,
                null, new P2PRequestCallback() {
                    @Override
                    public void onFailed(String s, int i) {
                        // On failure the sound stops and the SDK's message is shown.
                        soundPool.stop(streamId);
                        CommonUtils.showToast(s);
                        view.resumePlayback();
                    }

                    @Override
                    public void onSuccess(Request request_back, SurfaceView surfaceView) {
                        request = request_back;
                        view.startPlayback(request_back,surfaceView);
                        soundPool.stop(streamId);
                        view.releasePlayback();
                    }

                    @Override
                    public void onClosed(Request request1) {
                        view.resumePlayback();
                    }
                }, false);
    }

    //delete object
    public void deletePreview(RequestBean bean,Request request){
        // For a bean, the object id is the third entry of its video strings; for a request, its
        // video class name is used.
        if(null!=bean){
            String sObjectId=bean.getVideoStr()[2];
            P2PSdk.getInstance().deleteObj(sObjectId);
            P2PSdk.getInstance().getDefault().ObjectRequest("Prvw", 33, "", "");
        }
        if(null!=request){
            P2PSdk.getInstance().deleteObj(request.getVideoClassName());
            P2PSdk.getInstance().getDefault().ObjectRequest("Prvw", 33, "", "");
        }
    }

    @Override
    public void detachView() {
        // soundPool must exist, so initSound has to run before detach.
        soundPool.stop(streamId);
        soundPool.release();
        if(recording) {
            view.forwardPlayback();
            view.rewindPlayback();
            recording = false;
            if (saveFile != null) {
                saveFile.save();
            }
            saveFile = null;
        }
        super.detachView();
    }

    // 停止请求节点视频流
    public void stopRequest(){
        // Does nothing before startPreview has set a request.
        if (null != request) {
            request.stop();
        }
    }

    public void onAttach(){

    }
}
