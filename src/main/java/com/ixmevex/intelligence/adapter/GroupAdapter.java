/*
 * Binds a tree of Group rows: each row shows its name and holds a nested vertical RecyclerView
 * driven by a new GroupAdapter over that row's children, so the tree renders to any depth. Whether
 * the nested list shows depends on this adapter's expanded flag compared with the Group's own up
 * flag, and the arrow tap flips that flag. Tapping a child row opens DepartmentMemberActivity with
 * that child passed as the "group" extra.
 */
package com.ixmevex.intelligence.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.Group;
import com.ixmevex.intelligence.mvp.ui.activity.user.DepartmentMemberActivity;
import com.ixmevex.intelligence.utils.CommonUtils;

import java.util.List;

public class GroupAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {

    /**
     * Default state for rows of this adapter; nested adapters are built with false, so their rows
     * start collapsed unless a Group's up flag is set.
     */
    private boolean expanded = false;
    private Activity activity;

    public GroupAdapter(int layoutResId, @Nullable List<Group> data, boolean expanded, Activity activity) {
        super(layoutResId, data);
        this.expanded = expanded;
        this.activity = activity;
    }


    @Override
    protected void convert(BaseViewHolder helper, final Group item) {
        helper.setText(R.id.tv_title, item.getName());

        final List<Group> children = item.getChildren();
        final RecyclerView rv = helper.getView(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommonUtils.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Built anew on every bind because row views are recycled and would otherwise keep the
        // previous item's children.
        BaseQuickAdapter adapter = new GroupAdapter(R.layout.group_item, children, false, activity);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
        // Example: at the top level with expanded true and up false the list shows; in a nested
        // adapter, where expanded is false, it shows only once up is true.
        final boolean visible = expanded != item.isUp();
        rv.setVisibility(visible ? View.VISIBLE : View.GONE);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {// 跳转到该部门成员列表
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Group group = children.get(i);
                Intent intent = new Intent(activity, DepartmentMemberActivity.class);
                intent.putExtra("group", group);
                activity.startActivity(intent);
            }
        });

        final ImageView arrow = helper.getView(R.id.iv_arrow);
        // Stops an arrow rotation still running from an earlier bind of this recycled view, which
        // would otherwise override the rotation set next.
        arrow.animate().cancel();
        arrow.setRotation(visible ? 0 : -90);
        arrow.setOnClickListener(new View.OnClickListener() {// 展开或收起
            @Override
            public void onClick(View v) {
                // The Group item records whether its row differs from the adapter's flag;
                // flipping it after the view change makes the next tap do the opposite. The arrow sits at -90 when
                // collapsed and 0 when expanded.
                boolean up = item.isUp();
                if (expanded != up) {
                    rv.setVisibility(View.GONE);
                    arrow.animate().rotation(-90).setDuration(500).start();

                } else {
                    rv.setVisibility(View.VISIBLE);
                    arrow.animate().rotation(0).setDuration(500).start();
                }
                item.setUp(!up);
            }
        });
    }


}
