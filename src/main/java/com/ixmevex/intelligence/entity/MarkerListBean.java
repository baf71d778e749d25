/*
 * Value holder whose info object keeps two lists, device entries and mobile entries, each entry
 * with a name, device_id, avatar, online value and lat/lng pair. Device entries also carry map
 * fields, a distance, an alarm value and two extra booleans. Every field goes through plain
 * getters and setters with no checks. Lists stay null until set, and coordinates are kept as
 * strings, so callers must parse them before any numeric use.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

public class MarkerListBean {

    /**
     * Null until setInfo is called; getInfo returns whatever was last set, including null.
     */
    private InfoBean info;
    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Holds the two entry lists, both null until set. Each setter stores the list reference it is
     * given and each getter returns that same reference, so changes made through a returned list
     * show in this bean.
     */
    public static class InfoBean {
        private List<DeviceBean> device;
        private List<MobileBean> mobile;

        public List<DeviceBean> getDevice() {
            return device;
        }

        public void setDevice(List<DeviceBean> device) {
            this.device = device;
        }

        public List<MobileBean> getMobile() {
            return mobile;
        }

        public void setMobile(List<MobileBean> mobile) {
            this.mobile = mobile;
        }

        /**
         * One device entry. Field names use underscores (device_id, map_list_id and similar), and
         * the accessor names copy them, giving getDevice_id, getMap_list_id and so on.
         */
        public static class DeviceBean {

            private String avatar;
            private int config_type;
            private String device_id;
            private String device_name;
            /**
             * A float, unlike the int and String fields around it; it reads as 0.0f until set.
             */
            private float distance;
            /**
             * g and n are plain ints that start at 0, accessed as getG/setG and getN/setN.
             */
            private int g;
            private int id;
            /**
             * Kept as a String, while isonline below is an int. The two must be tested
             * differently: isalarm by string content, which may also be null, and isonline by
             * number.
             */
            private String isalarm;
            private int isonline;
            /**
             * lat and lng are Strings, so callers must parse them, for example with
             * Double.parseDouble, before numeric use. A null or non-numeric value makes that parse
             * throw.
             */
            private String lat;
            private String lng;
            private int map_id;
            private String map_image;
            private int map_list_id;
            private String map_name;
            private int n;
            private String remark;
            private String small;
            private int time;
            private String uuid;
            /**
             * Both booleans default to false. Their setters drop the is prefix, so they are
             * setStation and setPhone, read back through isStation and isPhone.
             */
            private boolean isStation;
            private boolean isPhone;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getConfig_type() {
                return config_type;
            }

            public void setConfig_type(int config_type) {
                this.config_type = config_type;
            }

            public String getDevice_id() {
                return device_id;
            }

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }

            public String getDevice_name() {
                return device_name;
            }

            public void setDevice_name(String device_name) {
                this.device_name = device_name;
            }

            public float getDistance() {
                return distance;
            }

            public void setDistance(float distance) {
                this.distance = distance;
            }

            public int getG() {
                return g;
            }

            public void setG(int g) {
                this.g = g;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getIsalarm() {
                return isalarm;
            }

            public void setIsalarm(String isalarm) {
                this.isalarm = isalarm;
            }

            public int getIsonline() {
                return isonline;
            }

            public void setIsonline(int isonline) {
                this.isonline = isonline;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public int getMap_id() {
                return map_id;
            }

            public void setMap_id(int map_id) {
                this.map_id = map_id;
            }

            public String getMap_image() {
                return map_image;
            }

            public void setMap_image(String map_image) {
                this.map_image = map_image;
            }

            public int getMap_list_id() {
                return map_list_id;
            }

            public void setMap_list_id(int map_list_id) {
                this.map_list_id = map_list_id;
            }

            public String getMap_name() {
                return map_name;
            }

            public void setMap_name(String map_name) {
                this.map_name = map_name;
            }

            public int getN() {
                return n;
            }

            public void setN(int n) {
                this.n = n;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSmall() {
                return small;
            }

            public void setSmall(String small) {
                this.small = small;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public boolean isStation() {
                return isStation;
            }

            public void setStation(boolean station) {
                isStation = station;
            }

            public boolean isPhone() {
                return isPhone;
            }

            public void setPhone(boolean phone) {
                isPhone = phone;
            }
        }

        /**
         * A mobile entry with the same avatar, device_id, device_name, isonline, lat and lng
         * fields as DeviceBean but none of its map, distance or alarm fields. The two classes
         * share no supertype, so code handling both must treat them separately.
         */
        public static class MobileBean {

            private String avatar;
            private String device_id;
            private String device_name;
            private int isonline;
            /**
             * As in DeviceBean, lat and lng are Strings that need parsing before numeric use.
             */
            private String lat;
            private String lng;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getDevice_id() {
                return device_id;
            }

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }

            public String getDevice_name() {
                return device_name;
            }

            public void setDevice_name(String device_name) {
                this.device_name = device_name;
            }

            public int getIsonline() {
                return isonline;
            }

            public void setIsonline(int isonline) {
                this.isonline = isonline;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
        }
    }
}
