/*
 * Plain holder for one entry's settings: a device name and serial, a file name, a position, an
 * input and channel with their audio counterparts, two status values, and on/off flags for audio,
 * record and PTZ. Every field is read and written only through its own getter and setter, with no
 * checks. Until a setter runs, ints stay 0, booleans false and strings null.
 */
package com.ixmevex.intelligence.entity;

public class MainMould {
    private int audioGn;
    private String audioChannel;
    private int audioInput;
    /**
     * The three boolean fields carry an is prefix, so they pair as isAudio/setAudio,
     * isRecord/setRecord and isPTZ/setPTZ; there are no getAudio, getRecord or getPTZ methods.
     */
    private boolean isAudio;
    private boolean isRecord;
    private boolean isPTZ;
    /**
     * audioStatus and status are separate ints with separate setters, and setting one leaves the
     * other unchanged.
     */
    private int audioStatus;
    /**
     * Reached through getcName and setcName, with a lowercase c copied from the field name.
     */
    private String cName;
    private String channel;
    private String deviceName;
    private String deviceSer;
    private String fileName;
    private int input;
    private String inputName;
    private int position;
    private int status;

    public String getAudioChannel() {
        return audioChannel;
    }

    public int getAudioGn() {
        return audioGn;
    }

    public int getAudioInput() {
        return audioInput;
    }

    public int getAudioStatus() {
        return audioStatus;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSer() {
        return deviceSer;
    }

    public String getFileName() {
        return fileName;
    }

    public int getInput() {
        return input;
    }

    public String getInputName() {
        return inputName;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public String getcName() {
        return cName;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isPTZ() {
        return isPTZ;
    }

    public boolean isRecord() {
        return isRecord;
    }

    /**
     * Writes isAudio, which is read back through isAudio().
     */
    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setAudioChannel(String audioChannel) {
        this.audioChannel = audioChannel;
    }

    public void setAudioGn(int audioGn) {
        this.audioGn = audioGn;
    }

    public void setAudioInput(int audioInput) {
        this.audioInput = audioInput;
    }

    public void setAudioStatus(int audioStatus) {
        this.audioStatus = audioStatus;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSer(String deviceSer) {
        this.deviceSer = deviceSer;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setPTZ(boolean PTZ) {
        isPTZ = PTZ;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }
}
