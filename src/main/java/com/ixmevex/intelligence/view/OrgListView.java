/*
 * Extends BaseView with callbacks for an organization list and its empty state.
 */
package com.ixmevex.intelligence.view;

import com.ixmevex.intelligence.entity.OrgListBean;

import java.util.List;

public interface OrgListView extends BaseView {
    void showOrgList(List<OrgListBean.InfoBean> infoBeans);
    void showOrgEmpty();
}
