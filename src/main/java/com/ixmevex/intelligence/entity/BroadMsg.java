package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getBroadDetail answer: the log of one broadcast. Not the P2P broadcast message entity.BroadMsg.
 */
public class BroadMsg {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String time;
        private String info;

        public String getTime() {
            return time;
        }

        public String getInfo() {
            return info;
        }
    }
}
