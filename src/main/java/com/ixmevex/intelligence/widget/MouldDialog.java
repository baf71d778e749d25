/*
 * Shows a dialog listing MouldResult.InfoBean entries in a vertical RecyclerView and reports the
 * user's choice through a MouldResultListener. initView builds the adapter over the shared items
 * list. setData appends to that same list and notifies the adapter, so it works only after
 * initView has run. Tapping a row reports it through onEdit and tapping its delete button reports
 * it through onSelect; both paths then dismiss the dialog. A null payload reveals an empty-state
 * view instead of rows.
 */
package com.ixmevex.intelligence.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixmevex.intelligence.R;
import com.ixmevex.intelligence.entity.MouldResult;
import com.ixmevex.intelligence.screen.ScreenCallback;
import com.ixmevex.intelligence.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MouldDialog extends BaseDialog {
    /**
     * Stays null until setListener receives a MouldResultListener; while it is null, taps only
     * dismiss the dialog.
     */
    private MouldResultListener listener;
    private ItemAdapter adapter;
    private List<MouldResult.InfoBean> items;
    private View emptyView;

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.dialog_behavior_template, null);

        setContentView(view);

        ImageView close = view.findViewById(R.id.iv_dialog_bt);
        RecyclerView recyclerView = view.findViewById(R.id.rv_behavior_template);

        close.setOnClickListener(v -> MouldDialog.this.dismiss());

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, DensityUtils.dp2px(context, 10), Color.parseColor("#EAEAEA")));

        // Keeps any list already present so the adapter and addItems share one instance, and
        // addItems can append to it in place.
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new ItemAdapter(R.layout.item_behavior_template, items);

        recyclerView.setAdapter(adapter);

        // Fires only for child views registered in convert, which is the delete button; any child
        // click dismisses the dialog, with or without a listener.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, childView, position) -> {
            switch (childView.getId()) {
                case R.id.btn_item_bt_delete:
                    if (listener != null) {
                        listener.onSelect(items.get(position));
                    }
                    break;
                default:
                    break;
            }
            dismiss();
        });

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, itemView, position) -> {
            MouldResult.InfoBean infoBean = items.get(position);

            if (listener != null) {
                listener.onEdit(infoBean);
            }
            dismiss();
        });


        //空数据时显示的视图
        emptyView = View.inflate(context, R.layout.view_empty, null);
        adapter.setEmptyView(emptyView);
        // Hidden at first and revealed only when setData or addItems receives null.
        emptyView.setVisibility(View.GONE);
    }

    public MouldDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public BaseDialog setData(Object data) {
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            return this;
        }

        try {
            // The unchecked cast only checks that data is a List; anything else throws
            // ClassCastException, which is swallowed and leaves the dialog unchanged. Element
            // types are not checked here.
            addItems((List<MouldResult.InfoBean>) data);
        } catch (ClassCastException e) {
        }
        return this;
    }

    @Override
    public BaseDialog setListener(ScreenCallback listener) {
        try {
            // A callback of another type is ignored and the previous listener is kept; a null
            // argument clears it.
            this.listener = (MouldResultListener) listener;
        } catch (ClassCastException e) {
        }
        return this;
    }

    private class ItemAdapter extends BaseQuickAdapter<MouldResult.InfoBean, BaseViewHolder> {

        ItemAdapter(int layoutResId, @Nullable List<MouldResult.InfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MouldResult.InfoBean item) {
            // Registering the delete button routes its clicks to the child-click listener set in
            // initView.
            helper.addOnClickListener(R.id.btn_item_bt_delete);
            helper.setText(R.id.tv_bt_name, TextUtils.isEmpty(item.getModel_name()) ? "" : item.getModel_name());
        }
    }

    /**
     * Appends rather than replaces, so two setData calls show both batches.
     */
    private void addItems(List<MouldResult.InfoBean> items) {
        if (items != null) {
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
