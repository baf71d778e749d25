/*
 * Mutable holder of broadcast settings: names for the live stream, group, audio and data, plus
 * code, rate, bit rate and mode integers. Accessors store and return values unchanged, with no
 * validation, so unset strings stay null and unset numbers stay zero.
 */
package entity;

public class BroadParam {
    private String liveName;
    private String groupName;
    private String audioName;
    private String dataName;
    /**
     * These four integers mirror the ones in LiveParam; nothing here links the two types.
     */
    private int code;
    private int rate;
    private int bitRate;
    private int mode;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
