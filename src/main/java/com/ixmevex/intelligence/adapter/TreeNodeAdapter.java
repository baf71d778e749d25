/*
 * Draws each node of a tree list as a row with an optional icon, a name and a checkbox. The
 * TreeListViewAdapter parent holds the inflater and takes the data, default expand level and
 * hideChecked flag. getConvertView overrides the parent's row hook and binds one node into a row
 * reused through a holder kept in the view's tag.
 */
package com.ixmevex.intelligence.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.helper.Node;
import com.ixmevex.intelligence.helper.TreeListViewAdapter;

import java.util.List;

public class TreeNodeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * The parent constructor declares IllegalAccessException, so callers must handle it.
     */
    public TreeNodeAdapter(ListView mTree, Context context,
                           List<T> datas, int defaultExpandLevel, boolean hideChecked) throws IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, hideChecked);
    }

    /**
     * The checked state is shown only by swapping background drawables; the CheckBox's own checked
     * flag is never set here.
     */
    private void setCheckBoxBackground(CheckBox checkBox, boolean bool) {
        if (bool) {
            checkBox.setBackgroundResource(R.drawable.cb_device_item_selected);
        } else {
            checkBox.setBackgroundResource(R.drawable.select_device);
        }
    }

    @Override
    public View getConvertView(final Node node,
                               int position, View convertView, ViewGroup parent) {
        TreeViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree, parent, false);
            holder = new TreeViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tree_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tree_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tree_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (TreeViewHolder) convertView.getTag();
        }

        // An icon of -1 hides the icon with INVISIBLE, which keeps its space in the row, unlike
        // GONE.
        if (node.getIcon() == -1) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }

        // Nodes flagged hideChecked lose the checkbox and its space entirely; for the others the
        // background shows the node's checked state.
        if (node.isHideChecked()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            setCheckBoxBackground(holder.checkBox, node.isChecked());

        }
        // The name is set on every bind, so a reused row always shows the current node's name.
        holder.name.setText(node.getName());
        return convertView;
    }

    /**
     * Caches the icon, name and checkbox of one tree row so that rebinding skips findViewById.
     */
    private final class TreeViewHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }

}
