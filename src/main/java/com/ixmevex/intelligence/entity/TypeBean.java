/*
 * Holds a list of InfoBean entries, each with code, name, type and online_icon strings read from
 * JSON. Only name has a setter. toString returns name unchanged, so any widget that renders
 * entries as text shows each one by name, or null when the name is absent.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getDeviceTypeList / getResourceTypeList answer, also kept as JSON in the "typeList"
 * preference. Spinners show an InfoBean by toString().
 */
public class TypeBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String code;
        private String name;
        private String type;
        private String online_icon;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getOnline_icon() {
            return online_icon;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
