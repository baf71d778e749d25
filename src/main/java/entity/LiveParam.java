/*
 * Mutable holder for four integer settings (code, rate, bit rate and mode), set and read through
 * plain accessors with no checks and a default of zero.
 */
package entity;

public class LiveParam {
    private int code;
    private int rate;
    private int bitRate;
    private int mode;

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
