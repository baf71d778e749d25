/*
 * Models one WebSocket message: a type string naming the event, the sender uuid, a text msg and a
 * Data payload. Data gathers every field any message type may carry, so one message fills only a
 * few of them and leaves the rest null or 0. Some Data fields have only a setter and others only a
 * getter.
 */
package com.ixmevex.intelligence.entity;

/**
 * A WebSocket message {type, uuid, msg, data}, in both directions. to is a uuid list or an
 * organisation id, hence the type parameter of Data.
 */
public class SocketMessage {

    private String type;
    private String uuid;
    private String msg;
    /**
     * Declared without a type argument, so a caller reading to must cast it to the form the
     * message was built with.
     */
    private Data data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data<T> {
        private String uid;         // initUid: 当前用户uuid
        private String join;        // initUid: 当前组织id
        private String uuid;
        private String deviceName;
        /**
         * Both default to 0.0 when the message has no coordinates, so a point at 0,0 cannot be
         * told from a missing one.
         */
        private double lat;
        private double lng;
        /**
         * Like uid and join, has only a setter, so this class lets code fill it in but offers no
         * way to read it back.
         */
        private String broadId;
        private String liveId;
        private String from;
        private String fromUserid;
        /**
         * A caller building a message must choose the T the receiver expects; the same field holds
         * either recipient form.
         */
        private T to;
        /**
         * Defaults to 0 when absent, a value that is neither of the two kinds.
         */
        private int toType;         // 1 私信, 2 群聊
        private int toUserid;
        /**
         * name, flag, device and event have only getters, so they are read from incoming messages
         * and never filled through this class.
         */
        private String name;
        private String avatar;
        private String msg;
        /**
         * Kept as text, so it must be parsed and multiplied by 1000 before use as milliseconds:
         * "12" becomes 12000.
         */
        private String time;        // 秒
        private String flag;
        private String device;
        private String event;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setJoin(String join) {
            this.join = join;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setBroadId(String broadId) {
            this.broadId = broadId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getFromUserid() {
            return fromUserid;
        }

        public void setFromUserid(String fromUserid) {
            this.fromUserid = fromUserid;
        }

        public T getTo() {
            return to;
        }

        public void setTo(T to) {
            this.to = to;
        }

        public int getToType() {
            return toType;
        }

        public void setToType(int toType) {
            this.toType = toType;
        }

        public int getToUserid() {
            return toUserid;
        }

        public void setToUserid(int toUserid) {
            this.toUserid = toUserid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getFlag() {
            return flag;
        }

        public String getDevice() {
            return device;
        }

        public String getEvent() {
            return event;
        }
    }
}
