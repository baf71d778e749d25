package com.briletor.plugin.android;

// Stand-in for pgDevAudioIn, the external audio input of the native P2P SDK (replaces the vendor class):
// it holds the callback and takes the recorded data without sending it anywhere.
public class pgDevAudioIn {
    private static OnCallback sCallback;

    public interface OnCallback {
        int Open(int Code, int Mode, int Channel, int Duration, int nType);

        void Close(int hHandle);
    }

    public static void SetCallback(OnCallback callback) {
        sCallback = callback;
    }

    public static int RecordProc(int hHandle, byte[] data, int iOffset, int iDelay) {
        return 0;
    }
}
