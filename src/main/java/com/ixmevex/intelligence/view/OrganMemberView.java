/*
 * Extends BaseView with a callback for a page of organization members and an enablement setter.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.OrganMemberListBean;

import java.util.ArrayList;

public interface OrganMemberView extends BaseView {
    /**
     * pageNum is a boxed Integer, so it may be null.
     */
    void showOrganMembers(ArrayList<OrganMemberListBean.InfoBean> infoBeanArrayList, Integer pageNum);

    void setOrganEnabled(boolean enable);
}
