package com.ixmevex.intelligence.entity;

import java.util.List;

/**
 * getGroupByOrg answer: the organisation's top-level departments.
 */
public class GroupListBean {

    private List<Group> info;

    public List<Group> getInfo() {
        return info;
    }
}
