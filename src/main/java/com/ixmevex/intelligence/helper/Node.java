/*
 * Holds one tree row: its own id, its parent's id, a name, and the state the adapter changes,
 * which is expand, checked, icon and the links to parent and children. Level and visibility are
 * not stored. They are computed on each call by walking up the parent links, so they follow any
 * change to expand at once.
 */
package com.ixmevex.intelligence.helper;

import com.ixmevex.intelligence.entity.SelectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree in TreeListViewAdapter. icon -1 means none (a leaf).
 */
public class Node {

    private String id;
    private String pId;
    private String name;
    private int icon = -1;
    private boolean checked;
    private boolean hideChecked;
    private boolean expand;
    private Node parent;
    /**
     * Filled by TreeListViewAdapter from pId matches; a node with no entries here counts as a leaf
     * whatever icon holds.
     */
    private final List<Node> children = new ArrayList<>();
    private SelectResource.InfoBean infoBean;

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHideChecked() {
        return hideChecked;
    }

    public void setHideChecked(boolean hideChecked) {
        this.hideChecked = hideChecked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public SelectResource.InfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(SelectResource.InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Example: a root is 0, its child 1 and a grandchild 2; each call walks up to the root, so the
     * cost grows with depth.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * A node is shown when every ancestor is expanded.
     */
    public boolean isVisible() {
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
