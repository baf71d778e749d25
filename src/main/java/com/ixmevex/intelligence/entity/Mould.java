/*
 * Plain holder for one entry's settings: a device name and uuid, a file name and input name, a
 * position, an isSensor flag, and int ids for the video and audio inputs and channels. Every field
 * is set and read only through its own accessor, with no checks. Ints start at 0, isSensor at
 * false and strings at null.
 */
package com.ixmevex.intelligence.entity;

public class Mould {
    /**
     * Channel and input ids are ints here, while MainMould keeps its audio channel as a String, so
     * copying between the two needs a conversion.
     */
    private int audioChannelId;
    private int audioInputId;
    private String deviceName;
    private String fileName;
    private String inputName;
    private int position;
    /**
     * Read by isSensor() and written by setSensor, with no getter named getSensor.
     */
    private boolean isSensor;
    private String uuid;
    private int videoChannelId;
    private int videoInputId;

    public int getAudioChannelId() {
        return audioChannelId;
    }

    public int getAudioInputId() {
        return audioInputId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getInputName() {
        return inputName;
    }

    public int getPosition() {
        return position;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVideoChannelId() {
        return videoChannelId;
    }

    public int getVideoInputId() {
        return videoInputId;
    }

    public boolean isSensor() {
        return isSensor;
    }

    public void setAudioChannelId(int audioChannelId) {
        this.audioChannelId = audioChannelId;
    }

    public void setAudioInputId(int audioInputId) {
        this.audioInputId = audioInputId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSensor(boolean sensor) {
        isSensor = sensor;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoChannelId(int videoChannelId) {
        this.videoChannelId = videoChannelId;
    }

    public void setVideoInputId(int videoInputId) {
        this.videoInputId = videoInputId;
    }
}
