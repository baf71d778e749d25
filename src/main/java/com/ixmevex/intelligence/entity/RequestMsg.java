/*
 * Holds one incoming audio or video request for a dialog list: who sent it, from which uuid, its
 * text and type, plus two flags the dialog sets.
 */
package com.ixmevex.intelligence.entity;

/**
 * A pending audio/video request shown in AudioRequestDialog. time is the moment it came in and
 * identifies it; choosed marks a request already answered.
 */
public class RequestMsg {

    /**
     * Two requests with the same time cannot be told apart by it.
     */
    private long time;
    /**
     * A CharSequence rather than a String, so it can hold styled text as well as plain text.
     */
    private CharSequence msg;
    private String person;
    private int type;
    private String uuid;
    /**
     * Set independently of choosed; neither setter touches the other flag.
     */
    private boolean checked;
    private boolean choosed;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CharSequence getMsg() {
        return msg;
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
