/*
 * Wraps saved addresses; each gives its address twice, as origin_name and custom_name, holds
 * coordinates as strings and points to the map it belongs to by map_list_id and map_name.
 */
package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getMapAddress answer: saved addresses, each on a map (map_list_id, map_name).
 */
public class MapAddressResult {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private int id;
        /**
         * Addresses that share this value sit on one map, so grouping by it gives the per-map
         * lists.
         */
        private int map_list_id;
        private String map_name;
        private String origin_name;
        private String custom_name;
        private String lat;
        private String lng;

        public int getId() {
            return id;
        }

        public int getMap_list_id() {
            return map_list_id;
        }

        public String getMap_name() {
            return map_name;
        }

        public String getOrigin_name() {
            return origin_name;
        }

        public String getCustom_name() {
            return custom_name;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
