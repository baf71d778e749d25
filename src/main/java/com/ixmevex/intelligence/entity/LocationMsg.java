/*
 * Wraps per-phone tracks: each entry has the phone's uuid, its name and an ordered list of points
 * whose coordinates stay strings.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getLocation answer: per phone its name and track, the newest point last.
 */
public class LocationMsg {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String uuid;
        private String name;
        /**
         * The newest point is the last element, so the current position is location.get(size - 1);
         * a null or empty list has no position and must be checked first.
         */
        private List<LocationBean> location;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public List<LocationBean> getLocation() {
            return location;
        }

        public static class LocationBean {

            /**
             * Coordinates are text, so they need parsing, for example with Double.parseDouble,
             * before use on a map.
             */
            private String lat;
            private String lng;

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
