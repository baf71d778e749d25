/*
 * Wraps the list of running lives; each entry names the live, the device streaming it and the user
 * with their avatar, all kept as plain strings.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getLiveList answer: the lives now running.
 */
public class LiveListBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        /**
         * Kept as text and never parsed or checked in this class.
         */
        private String live_device;
        private String live_name;
        private String username;
        private String avatar;

        public String getLive_device() {
            return live_device;
        }

        public String getLive_name() {
            return live_name;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
