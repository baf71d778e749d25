/*
 * Holds one answer's list of invite rows; each row carries an account or organisation's id, names
 * and avatar, plus a type the screen fills in afterwards.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * appList / inviteList answer. type is set by the screen to tell the two lists apart.
 */
public class InviteListBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int id;
        /**
         * Stays 0 until setType is called, unless the answer itself fills it, so a screen must set
         * it before reading it to tell the two lists apart.
         */
        private int type;
        private String username;
        private String orgname;
        private String avatar;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUsername() {
            return username;
        }

        public String getOrgname() {
            return orgname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
