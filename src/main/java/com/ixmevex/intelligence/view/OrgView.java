/*
 * Extends BaseView with organization callbacks for errors, the member list, organization details
 * and the form's states, plus finishing.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.OrganMemberListBean;
import com.ixmevex.intelligence.entity.OrganMsg;

import java.util.List;

public interface OrgView extends BaseView {
    /**
     * Errors arrive as an int code next to the message.
     */
    void showOrganError(int i, String message);
    void showOrganMemberList(List<OrganMemberListBean.InfoBean> memberList);
    void showOrganMsg(OrganMsg.Msg msg);
    void showOrgDisabled();
    void showOrgForm();

    void clearOrgForm();
    void finishOrg();
}
