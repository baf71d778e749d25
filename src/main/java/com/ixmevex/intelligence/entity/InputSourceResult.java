package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * A list of input sources; InputSourceAdapter shows a ListBean by its name.
 */
public class InputSourceResult {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
