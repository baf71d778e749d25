package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getModel answer: the saved video wall templates. model_content is a JSON list of MouldItem.
 */
public class MouldResult {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int id;
        private String model_name;
        private String model_content;

        public int getId() {
            return id;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getModel_content() {
            return model_content;
        }
    }
}
