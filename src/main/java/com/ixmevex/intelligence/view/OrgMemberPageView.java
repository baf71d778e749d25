/*
 * Extends BaseView with callbacks for a page of organization members and for hiding them.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.OrganMemberListBean;

import java.util.List;

public interface OrgMemberPageView extends BaseView {
    void showMemberPage(List<OrganMemberListBean.InfoBean> infoList);
    void hideOrgMembers();
}
