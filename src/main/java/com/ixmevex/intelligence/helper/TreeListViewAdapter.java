/*
 * Builds the tree once in the constructor. convertToNodes reads each bean by reflection into a
 * Node and links parents to children. sortedNodes puts the nodes in depth-first order and sets
 * which ones start open, and visibleNodes filters that list down to the rows shown. mAllNodes
 * keeps every node in that order, and mNodes is rebuilt from it whenever a row opens or closes, so
 * positions shift as rows open and close. Row views come from the subclass's getConvertView; this
 * class adds the indentation and the check box listener.
 */
package com.ixmevex.intelligence.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.SelectResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter that shows a flat list of beans as a tree with check boxes. Each bean is read
 * through its fields id, parent (the parent's id), name and check; a bean whose parent matches no
 * id is a root. Tapping a row opens or closes it; tapping its check box checks or unchecks it with
 * all its descendants. Subclasses build the row view.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Every node in tree order; mNodes holds the visible ones.
     */
    protected List<Node> mAllNodes;
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        /**
         * nodes are the node and its descendants, which now all have the node's checked state.
         */
        void onCheckChange(Node node, int position, List<Node> nodes, boolean checked);
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel, boolean hideChecked) throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllNodes = sortedNodes(convertToNodes(datas, hideChecked), defaultExpandLevel);
        mNodes = visibleNodes(mAllNodes);
        // The row is toggled before the listener runs. mNodes.get(position) still finds the tapped
        // node, because opening or closing only adds or removes rows after it.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    private void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (!node.isLeaf()) {
            node.setExpand(!node.isExpand());
            setIcon(node);
            mNodes = visibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * The new state comes from the tapped node alone and goes to all its descendants, hidden or
     * shown. Example: an unchecked, closed parent with one checked child makes both checked.
     * Ancestors keep their state.
     */
    private void checkNode(Node node, int position) {
        boolean checked = !node.isChecked();
        List<Node> nodes = new ArrayList<>();
        collect(node, nodes);
        for (Node n : nodes) {
            n.setChecked(checked);
        }
        notifyDataSetChanged();
        if (onTreeNodeClickListener != null) {
            onTreeNodeClickListener.onCheckChange(node, position, nodes, checked);
        }
    }

    /**
     * Pre-order: the node first, then each child's subtree in child order.
     */
    private static void collect(Node node, List<Node> out) {
        out.add(node);
        for (Node child : node.getChildren()) {
            collect(child, out);
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Node node = mNodes.get(position);
        // The check box listener is set again on each bind, so the box in a recycled row acts on
        // the node now shown in it.
        convertView = getConvertView(node, position, convertView, parent);
        // Each level is indented by 30px.
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        View checkBox = convertView.findViewById(R.id.tree_item_checkbox);
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNode(node, position);
                }
            });
        }
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    private List<Node> convertToNodes(List<T> datas, boolean hideChecked) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        // An id read from a non-String field, such as an int 5, becomes "5" through
        // String.valueOf, and so matches a parent value of 5 of any type.
        for (T t : datas) {
            Node node = new Node(text(t, "id"), text(t, "parent"), text(t, "name"));
            // Only a Boolean true counts as checked. A primitive boolean field arrives boxed from
            // Field.get, while a missing field or a String "true" leaves the node unchecked.
            node.setChecked(Boolean.TRUE.equals(field(t, "check")));
            node.setHideChecked(hideChecked);
            if (t instanceof SelectResource.InfoBean) {
                node.setInfoBean((SelectResource.InfoBean) t);
            }
            nodes.add(node);
        }
        // Every pair is compared, n squared checks for n beans. A bean whose parent is null or
        // matches no id gets no parent and becomes a root. If two beans share an id, a matching
        // child is added to both, and its parent is the later one.
        for (Node node : nodes) {
            for (Node other : nodes) {
                if (other.getpId() != null && other.getpId().equals(node.getId())) {
                    node.getChildren().add(other);
                    other.setParent(node);
                }
            }
        }
        return nodes;
    }

    /**
     * Roots first, each followed by its descendants; levels below defaultExpandLevel start open.
     */
    private List<Node> sortedNodes(List<Node> nodes, int defaultExpandLevel) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.getParent() == null) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    private void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        // Example: with defaultExpandLevel 1 the roots (level 0) start open and their children
        // start closed, so roots and their children are shown; with 0 only the roots are shown.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        setIcon(node);
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    /**
     * nodes must be in tree order, and the result keeps that order.
     */
    private static List<Node> visibleNodes(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    private static void setIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? R.drawable.tree_expand : R.drawable.tree_econpand);
        }
    }

    private static Object field(Object bean, String name) throws IllegalAccessException {
        // Searches the bean's class and then each superclass, and returns the first declared field
        // with that name; setAccessible lets private fields be read. A name found in none of them
        // gives null.
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static String text(Object bean, String name) throws IllegalAccessException {
        Object value = field(bean, name);
        return value == null ? null : String.valueOf(value);
    }
}
